/*
 * Defines music sync callback kinds as single distinct bits, which callers combine with OR into
 * one callback mask.
 */
package com.evnovel.wwise

/**
 * Bitmask constants for music sync callback types.
 */
object MusicCallbackFlags {
    const val MUSIC_SYNC_BEAT     = 0x00000100
    const val MUSIC_SYNC_BAR      = 0x00000200
    const val MUSIC_SYNC_ENTRY    = 0x00000400
    const val MUSIC_SYNC_EXIT     = 0x00000800
    const val MUSIC_SYNC_GRID     = 0x00001000
    const val MUSIC_SYNC_USER_CUE = 0x00002000
    const val MUSIC_SYNC_POINT    = 0x00004000
    /**
     * Equals the OR of all seven flags above: 0x0F00 | 0x7000 = 0x7F00.
     */
    const val MUSIC_SYNC_ALL      = 0x00007F00
}
