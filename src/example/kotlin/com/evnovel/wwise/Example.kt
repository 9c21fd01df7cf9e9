/*
 * Runs the engine through one full lifecycle in the order an app needs: initialize the folder,
 * load banks, post and tune events, then do a callback round trip. It then stops playback, unloads
 * the same banks and terminates last.
 */
package com.evnovel.wwise

/**
 * Goes through [WwiseEngine] as an app would and prints every result.
 * Arguments: a bank folder, then the bank file names to load from it.
 */
fun main(args: Array<String>) {
    // Only the folder is required, so banks may be empty and loading or unloading then does
    // nothing.
    require(args.isNotEmpty()) { "Arguments: BANK_FOLDER [BANK_FILE...]" }
    val banks = args.drop(1)
    println("initialize(${args[0]}) = ${WwiseEngine.initialize(args[0])}")
    banks.forEach { println("loadBank($it) = ${WwiseEngine.loadBank(it)}") }
    println("postEvent(Play_Theme) = ${WwiseEngine.postEvent("Play_Theme")}")
    println("setRTPC(Music_Volume, 0.75) = ${WwiseEngine.setRTPC("Music_Volume", 0.75f)}")
    // The returned playing ID is kept so the cancel call below targets exactly this post.
    val playingID = WwiseEngine.postEventWithCallbacks("Play_Theme", MusicCallbackFlags.MUSIC_SYNC_ALL)
    println("postEventWithCallbacks(Play_Theme, MUSIC_SYNC_ALL) = $playingID")
    val callbacks = WwiseEngine.pollMusicCallbacks()
    println("pollMusicCallbacks() = ${callbacks.size} records")
    callbacks.forEach { println("  $it") }
    WwiseEngine.cancelEventCallbacks(playingID)
    println("cancelEventCallbacks($playingID) done")
    println("stopAll() = ${WwiseEngine.stopAll()}")
    // Banks are unloaded before terminate, since loadBank and similar calls no longer succeed
    // after it.
    banks.forEach { println("unloadBank($it) = ${WwiseEngine.unloadBank(it)}") }
    WwiseEngine.terminate()
    println("terminate() done")
}
