package com.app.mlounge.data.remote.model

/** A stream as the app's player takes it. */
data class ChqStream(
    val name: String,
    val url: String,
    val quality: String?,
    val type: String?,
    val streamType: String?,
    val size: String?,
    val headers: Map<String, String>?,
    val seeders: Int?,
    val infoHash: String?,
    val fileIdx: Int?,
    val isTorrent: Boolean,
    val description: String?,
    val subtitles: List<HiAnimeTrack>?,
)

/** A subtitle track of a stream. */
data class HiAnimeTrack(val url: String, val lang: String, val kind: String, val isDefault: Boolean)
