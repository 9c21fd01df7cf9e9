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
            // Order decides overlaps: "darwin" holds "win", so it is tested before "win".
            return when {
                "darwin" in lower -> MAC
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
