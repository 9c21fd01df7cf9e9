/*
 * Checks that fromOsName maps os.name strings to hosts. Both "Mac OS X" and "Darwin" give MAC, and
 * an unrecognised name gives null.
 */
package com.evnovel.wwise

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DesktopNativeHostTest {
    @Test
    fun mapsOsNamesToHosts() {
        // A version suffix after the OS name must still map to WINDOWS.
        assertEquals(DesktopNativeHost.WINDOWS, DesktopNativeHost.fromOsName("Windows 11"))
        assertEquals(DesktopNativeHost.MAC, DesktopNativeHost.fromOsName("Mac OS X"))
        assertEquals(DesktopNativeHost.MAC, DesktopNativeHost.fromOsName("Darwin"))
        assertEquals(DesktopNativeHost.LINUX, DesktopNativeHost.fromOsName("Linux"))
        assertEquals(null, DesktopNativeHost.fromOsName("Plan9"))
    }
}
