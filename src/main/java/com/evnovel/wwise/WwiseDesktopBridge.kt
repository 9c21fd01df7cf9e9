package com.evnovel.wwise

import java.io.File

/**
 * JNI bridge to the wwisebridge native library on desktop JVM (Windows/macOS/Linux).
 *
 * Loads the platform-specific native library via [System.loadLibrary].
 */
internal object WwiseDesktopBridge {

    /**
     * Runs on first access to this object. If it throws, that access fails with
     * ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
     */
    init {
        try {
            // Searches java.library.path using the platform file name, such as wwisebridge.dll or
            // libwwisebridge.so.
            System.loadLibrary("wwisebridge")
        } catch (e: UnsatisfiedLinkError) {
            // Fallback: try loading from the native build output directory
            val nativePath = findNativeLibInBuildOutput()
            if (nativePath != null) {
                // System.load requires an absolute path, which is why the search returns
                // absolutePath.
                System.load(nativePath)
            } else {
                throw UnsatisfiedLinkError(
                    "wwisebridge native library not found. " +
                    "Build it with: ./gradlew :wwiseKmp:buildDesktop"
                )
            }
        }
    }

    /**
     * Attempts to locate the native library in the native build output directory.
     * This is a development convenience.
     */
    private fun findNativeLibInBuildOutput(): String? {
        val host = DesktopNativeHost.current ?: return null
        // Walk up from current working directory looking for the build output
        var dir = File(System.getProperty("user.dir"))
        // Checks the working directory and up to 9 ancestors, stopping before the filesystem root.
        // For example, from /a/b/app it checks /a/b/app, /a/b and /a, then returns null.
        repeat(10) {
            // Directories without a parent (filesystem root) are not searched
            val parent = dir.parentFile ?: return null
            // The relative path starts at the wwiseKmp module directory, so a match comes from the
            // directory that contains wwiseKmp.
            val candidate = File(dir, host.buildOutputRelativePath)
            if (candidate.exists()) return candidate.absolutePath
            dir = parent
        }
        return null
    }

    @JvmStatic external fun nativeSetHostActivity(host: Any)

    @JvmStatic external fun nativeInit(basePath: String): Int

    @JvmStatic external fun nativeLoadBankFile(bankFileName: String): Int

    @JvmStatic external fun nativeUnloadBank(bankFileName: String): Int

    @JvmStatic external fun nativePostEventName(eventName: String): Int

    @JvmStatic external fun nativeSetRTPC(rtpcName: String, value: Float): Int

    @JvmStatic external fun nativeTerminate()

    @JvmStatic external fun nativePostEventWithCallbacks(
        eventName: String, callbackFlags: Int
    ): Int

    /**
     * Returns serialized [RawMusicCallbackData] for pending music callbacks.
     * Each struct is 152 bytes in little-endian byte order:
     *   [0-3]   Int     playingID
     *   [4-7]   Int     musicCallbackSyncType (bitmask)
     *   [8-11]  Int     musicCallbackPosition (ms)
     *   [12-15] Int     musicCallbackActiveDuration (ms)
     *   [16-19] Float   musicBeatDurationSec
     *   [20-23] Float   musicBarDurationSec
     *   [24-151] 128 bytes UTF-8 userCueName (null-padded)
     */
    @JvmStatic external fun nativePollMusicCallbacks(maxCount: Int): ByteArray?

    @JvmStatic external fun nativeCancelEventCallbacks(playingID: Int)

    @JvmStatic external fun nativeStopAll(): Int
}
