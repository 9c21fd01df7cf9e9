package com.evnovel.wwise

/**
 * Raw struct layout for JNI transfer (no timestamp).
 * Total: 152 bytes (4+4+4+4+4+4+128).
 */
data class RawMusicCallbackData(
    val playingID: Int,
    val musicSyncType: Int,
    val currentPositionMs: Int,
    val activeDurationMs: Int,
    val beatDurationSec: Float,
    val barDurationSec: Float,
    val userCueName: String
)
