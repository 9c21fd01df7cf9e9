package com.evnovel.wwise

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger

/**
 * Desktop (JVM) implementation of the wwise:kmp engine singleton.
 *
 * Delegates to [WwiseDesktopBridge] JNI on supported desktop hosts.
 *
 * On unsupported OS (anything that is not Windows, macOS, or Linux via
 * `os.name`), every method becomes a safe no-op/stub: most return `1`
 * (AK_SUCCESS), event posts return locally generated playing IDs and
 * polling returns no callbacks, so the app module can link and run in
 * "audio disabled" mode.
 */
actual object WwiseEngine {

    /**
     * Computed once. On unsupported hosts WwiseDesktopBridge is never touched, so its init never
     * tries to load the library.
     */
    private val isNativeSupported: Boolean = DesktopNativeHost.current != null

    /**
     * Shared by both post methods. IDs start at 1000 and are atomic across threads, and they wrap
     * to negative past Int.MAX_VALUE.
     */
    private val nextPlayingID = AtomicInteger(1000)

    actual fun setHostActivity(host: Any) {
        // no-op on all desktop platforms -- desktop has no Android Activity concept
    }

    actual fun initialize(basePath: String): Int {
        if (!isNativeSupported) {
            println("[Desktop] WwiseEngine.initialize called on unsupported OS (no-op): $basePath")
            return 1 // AK_SUCCESS
        }
        return WwiseDesktopBridge.nativeInit(basePath)
    }

    actual fun loadBank(bankFileName: String): Int {
        if (!isNativeSupported) return 1
        return WwiseDesktopBridge.nativeLoadBankFile(bankFileName)
    }

    actual fun unloadBank(bankFileName: String): Int {
        if (!isNativeSupported) return 1
        return WwiseDesktopBridge.nativeUnloadBank(bankFileName)
    }

    actual fun postEvent(eventName: String): Int {
        if (!isNativeSupported) return nextPlayingID.getAndIncrement()
        return WwiseDesktopBridge.nativePostEventName(eventName)
    }

    actual fun setRTPC(rtpcName: String, value: Float): Int {
        if (!isNativeSupported) return 1
        return WwiseDesktopBridge.nativeSetRTPC(rtpcName, value)
    }

    /**
     * Returns success on every host, including supported ones, without calling native code.
     */
    actual fun suspendRendering(): Int = 1

    actual fun wakeupFromSuspend(): Int = 1

    actual fun terminate() {
        if (!isNativeSupported) return
        WwiseDesktopBridge.nativeTerminate()
    }

    actual fun postEventWithCallbacks(eventName: String, callbackFlags: Int): Int {
        if (!isNativeSupported) return nextPlayingID.getAndIncrement()
        return WwiseDesktopBridge.nativePostEventWithCallbacks(eventName, callbackFlags)
    }

    actual fun pollMusicCallbacks(): List<RawMusicCallbackData> {
        if (!isNativeSupported) return emptyList()
        // Requests at most 32 records, so a full buffer is up to 32 × 152 = 4864 bytes. A null
        // result means no callbacks.
        val bytes = WwiseDesktopBridge.nativePollMusicCallbacks(MAX_POLL_COUNT) ?: return emptyList()
        return decodeMusicCallbacks(bytes)
    }

    actual fun cancelEventCallbacks(playingID: Int) {
        if (!isNativeSupported) return
        WwiseDesktopBridge.nativeCancelEventCallbacks(playingID)
    }

    actual fun stopAll(): Int {
        if (!isNativeSupported) return 1
        return WwiseDesktopBridge.nativeStopAll()
    }

    // Struct layout of the polled callback records
    private const val MAX_POLL_COUNT = 32
    /**
     * These must match the native layout: 24 bytes of numeric fields plus 128 bytes of name gives
     * 152.
     */
    private const val STRUCT_SIZE = 152
    private const val CUE_NAME_OFFSET = 24
    private const val CUE_NAME_MAX_LEN = 128

    private fun decodeMusicCallbacks(bytes: ByteArray): List<RawMusicCallbackData> {
        // A trailing partial record is dropped. For example, 310 bytes gives 2 records and 6
        // unused bytes.
        val structCount = bytes.size / STRUCT_SIZE
        if (structCount == 0) return emptyList()
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        return (0 until structCount).map { i ->
            val offset = i * STRUCT_SIZE
            buf.position(offset)
            val playingID = buf.int
            val syncType = buf.int
            val position = buf.int
            val activeDuration = buf.int
            val beatDuration = buf.float
            val barDuration = buf.float

            val nameBytes = ByteArray(CUE_NAME_MAX_LEN)
            // After six 4-byte reads the position is already offset + 24; this keeps the name read
            // tied to CUE_NAME_OFFSET.
            buf.position(offset + CUE_NAME_OFFSET)
            buf.get(nameBytes)
            // The first zero byte ends the name. With no zero byte, all 128 bytes are decoded.
            val nullIdx = nameBytes.indexOf(0)
            val cueName = if (nullIdx == 0) ""
            else String(nameBytes, 0, if (nullIdx < 0) CUE_NAME_MAX_LEN else nullIdx, Charsets.UTF_8)

            RawMusicCallbackData(
                playingID, syncType, position, activeDuration,
                beatDuration, barDuration, cueName
            )
        }
    }
}
