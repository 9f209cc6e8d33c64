package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonClass

/**
 * 背诵评测
 * @property userId String
 * @property bookId String
 * @property pageId Long
 * @property trackId Int
 * @property evaluationId Int
 */
@JsonClass(generateAdapter = true)
data class RoomTrackReciteEvaluation(
    override var userId: String = "",
    override val bookId: String,
    override val pageId: Long,
    override val trackId: Int,
    override val evaluationId: Int
) :
    TrackEvaluation(userId, bookId, pageId, trackId, evaluationId)
