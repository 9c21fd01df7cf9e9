package com.evnovel.wwise

/**
 * Identifies the host OS for desktop (JVM) native library loading.
 * Each host maps to its native build output path for dev-mode fallback.
 */
enum class DesktopNativeHost(val buildOutputRelativePath: String) {
    WINDOWS("wwiseKmp/build/native/windows/wwisebridge.dll"),
    MAC("wwiseKmp/build/native/mac/libwwisebridge.dylib"),
    LINUX("wwiseKmp/build/native/linux/libwwisebridge.so");

    companion object {
        /**
         * Maps an `os.name` value to the corresponding [DesktopNativeHost],
         * or null if the OS is unrecognized (unsupported).
         */
        fun fromOsName(osName: String): DesktopNativeHost? {
            val lower = osName.lowercase()
            // Order decides overlaps: any name containing "win" maps to WINDOWS before "mac" or
            // "linux" is tested, so "darwin" would give WINDOWS.
            return when {
                "win" in lower -> WINDOWS
                "mac" in lower -> MAC
                "linux" in lower -> LINUX
                else -> null
            }
        }

        /** Lazily resolved host for the current JVM process. */
        val current: DesktopNativeHost? by lazy {
            // An absent os.name property is treated as unrecognized, so current becomes null and
            // the host counts as unsupported.
            fromOsName(System.getProperty("os.name") ?: "")
        }
    }
}
