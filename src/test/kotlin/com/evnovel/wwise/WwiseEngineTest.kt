/*
 * Exercises the engine against a fresh bank folder: every test starts initialised with Init.bnk
 * loaded and ends with terminate. It checks 1 for success, consecutive playing IDs and exact
 * callback records. It also checks a 32-record poll limit, cue names cut at 128 bytes, and that
 * stopAll and terminate drop pending callbacks.
 */
package com.evnovel.wwise

import com.evnovel.wwise.MusicCallbackFlags.MUSIC_SYNC_ALL
import com.evnovel.wwise.MusicCallbackFlags.MUSIC_SYNC_BEAT
import com.evnovel.wwise.MusicCallbackFlags.MUSIC_SYNC_USER_CUE
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

/** Runs against the wwisebridge stand-in built from stubs/wwisebridge.c. */
class WwiseEngineTest {
    /**
     * A new temporary folder per test keeps bank files from carrying over between tests.
     */
    @TempDir
    lateinit var banks: File

    @BeforeEach
    fun start() {
        // The file only has to exist for loadBank to return 1; Missing.bnk is never written, so it
        // fails.
        File(banks, "Init.bnk").writeText("bank")
        assertEquals(1, WwiseEngine.initialize(banks.path))
        assertEquals(1, WwiseEngine.loadBank("Init.bnk"))
    }

    /**
     * Resets the singleton so the next test's initialize starts from scratch.
     */
    @AfterEach
    fun stop() = WwiseEngine.terminate()

    @Test
    fun initializeNeedsAnExistingFolder() {
        assertNotEquals(1, WwiseEngine.initialize(File(banks, "missing").path))
    }

    @Test
    fun loadsAndUnloadsBanks() {
        assertNotEquals(1, WwiseEngine.loadBank("Missing.bnk"))
        assertEquals(1, WwiseEngine.unloadBank("Init.bnk"))
        // A second unload of the same bank must fail.
        assertNotEquals(1, WwiseEngine.unloadBank("Init.bnk"))
        // With no bank loaded, postEvent gives 0 instead of a playing ID.
        assertEquals(0, WwiseEngine.postEvent("Play"))
    }

    @Test
    fun postEventGivesNewPlayingIDs() {
        val first = WwiseEngine.postEvent("Play")
        assertTrue(first > 0)
        assertEquals(first + 1, WwiseEngine.postEvent("Play"))
    }

    @Test
    fun setsRTPC() {
        assertEquals(1, WwiseEngine.setRTPC("Volume", 0.5f))
    }

    @Test
    fun postsPollsAndCancelsMusicCallbacks() {
        val id = WwiseEngine.postEventWithCallbacks("Cue_A", MUSIC_SYNC_BEAT or MUSIC_SYNC_USER_CUE)
        // One BEAT|USER_CUE post gives two records in flag order. The beat record has an empty cue
        // name, and the user-cue record carries the event name.
        assertEquals(
            listOf(
                RawMusicCallbackData(id, MUSIC_SYNC_BEAT, 500, 16000, 0.5f, 2.0f, ""),
                RawMusicCallbackData(id, MUSIC_SYNC_USER_CUE, 1000, 16000, 0.5f, 2.0f, "Cue_A")
            ),
            WwiseEngine.pollMusicCallbacks()
        )
        val kept = WwiseEngine.postEventWithCallbacks("Keep", MUSIC_SYNC_BEAT)
        // Cancelling right after the post removes all of Drop's records, while Keep's stay queued.
        WwiseEngine.cancelEventCallbacks(WwiseEngine.postEventWithCallbacks("Drop", MUSIC_SYNC_ALL))
        assertEquals(listOf(kept), WwiseEngine.pollMusicCallbacks().map { it.playingID })
    }

    @Test
    fun pollTakesAtMost32Records() {
        // Five MUSIC_SYNC_ALL posts queue 35 records (seven each). A poll returns at most 32 and
        // leaves 3 for the next call.
        repeat(5) { WwiseEngine.postEventWithCallbacks("Play", MUSIC_SYNC_ALL) }
        assertEquals(32, WwiseEngine.pollMusicCallbacks().size)
        assertEquals(3, WwiseEngine.pollMusicCallbacks().size)
        assertEquals(0, WwiseEngine.pollMusicCallbacks().size)
    }

    @Test
    fun cueNameFillingAll128BytesIsDecodedWhole() {
        // 130 one-byte characters exceed the 128-byte cue field; the full 128 must come back with
        // nothing dropped.
        val name = "c".repeat(130)
        WwiseEngine.postEventWithCallbacks(name, MUSIC_SYNC_USER_CUE)
        assertEquals(name.take(128), WwiseEngine.pollMusicCallbacks().single().userCueName)
    }

    @Test
    fun stopAllDropsPendingCallbacks() {
        WwiseEngine.postEventWithCallbacks("Play", MUSIC_SYNC_ALL)
        assertEquals(1, WwiseEngine.stopAll())
        assertEquals(0, WwiseEngine.pollMusicCallbacks().size)
    }

    @Test
    fun terminateLeavesTheEngineUninitialised() {
        WwiseEngine.postEventWithCallbacks("Play", MUSIC_SYNC_ALL)
        // @AfterEach terminates again, so a second terminate must be harmless.
        WwiseEngine.terminate()
        assertEquals(0, WwiseEngine.pollMusicCallbacks().size)
        assertNotEquals(1, WwiseEngine.loadBank("Init.bnk"))
        assertNotEquals(1, WwiseEngine.setRTPC("Volume", 0.5f))
    }

    @Test
    fun suspendWakeupAndHostActivityAnswerWithoutNativeCode() {
        // Terminating first shows these three calls return 1 even when uninitialised.
        WwiseEngine.terminate()
        WwiseEngine.setHostActivity(Any())
        assertEquals(1, WwiseEngine.suspendRendering())
        assertEquals(1, WwiseEngine.wakeupFromSuspend())
    }
}
