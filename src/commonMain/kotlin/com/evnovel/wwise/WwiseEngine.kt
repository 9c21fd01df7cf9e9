/*
 * Declares the audio engine API that each platform fulfils. Calls return Int status codes or
 * playing IDs, and music callback records are fetched by polling.
 */
package com.evnovel.wwise

/**
 * The wwise:kmp engine singleton, implemented per platform.
 */
expect object WwiseEngine {
    fun setHostActivity(host: Any)
    fun initialize(basePath: String): Int
    fun loadBank(bankFileName: String): Int
    fun unloadBank(bankFileName: String): Int
    fun postEvent(eventName: String): Int
    fun setRTPC(rtpcName: String, value: Float): Int
    fun suspendRendering(): Int
    fun wakeupFromSuspend(): Int
    fun terminate()
    /**
     * Returns a playing ID that later poll records carry and that cancelEventCallbacks accepts.
     */
    fun postEventWithCallbacks(eventName: String, callbackFlags: Int): Int
    fun pollMusicCallbacks(): List<RawMusicCallbackData>
    fun cancelEventCallbacks(playingID: Int)
    fun stopAll(): Int
}
