/*
 * Checks that, with no recognised desktop host, every call returns a fixed value without failing.
 * Status calls give 1, posts give consecutive playing IDs from 1000, and a poll gives an empty
 * list.
 */
package com.evnovel.wwise

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Runs in its own JVM, where the pom sets os.name to an unknown OS. */
class AudioDisabledTest {
    @Test
    fun everyCallIsASafeNoOp() {
        // Confirms the disabled path is in effect before the other assertions rely on it.
        assertEquals(null, DesktopNativeHost.current)
        assertEquals(1, WwiseEngine.initialize("/no/such/folder"))
        assertEquals(1, WwiseEngine.loadBank("Missing.bnk"))
        assertEquals(1000, WwiseEngine.postEvent("Play"))
        // Expects 1001 only because the post just above took 1000, so these two calls must stay in
        // this order.
        assertEquals(1001, WwiseEngine.postEventWithCallbacks("Play", MusicCallbackFlags.MUSIC_SYNC_ALL))
        assertEquals(emptyList<RawMusicCallbackData>(), WwiseEngine.pollMusicCallbacks())
        WwiseEngine.cancelEventCallbacks(1001)
        assertEquals(1, WwiseEngine.setRTPC("Volume", 0.5f))
        assertEquals(1, WwiseEngine.stopAll())
        assertEquals(1, WwiseEngine.unloadBank("Missing.bnk"))
        WwiseEngine.terminate()
    }
}
