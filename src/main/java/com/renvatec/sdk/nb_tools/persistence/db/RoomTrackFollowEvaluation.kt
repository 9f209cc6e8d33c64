/*
 * Adds scores, audio locations, a batch id and a timestamp to the user, book, page, track and
 * evaluation ids that it passes up to TrackEvaluation, and Moshi generates its JSON adapter.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonClass

/**
 * 跟读评测
 */
@JsonClass(generateAdapter = true)
data class RoomTrackFollowEvaluation(
    override var userId: String = "",
    override val bookId: String,
    override val pageId: Long,
    override val trackId: Int,
    override val evaluationId: Int
) : TrackEvaluation(userId, bookId, pageId, trackId, evaluationId) {
    /**
     * These body properties are not constructor parameters, so each starts as null or 0 until it
     * is set.
     */
    var accuracy: Int? = null
    var batchId: Long = 0
    var details: List<EvaluationDetail>? = null
    var fluency: Int? = null
    var integrity: Int? = null
    var localAudio: String? = null
    var remoteAudio: String? = null
    var score: Int? = null
    var timestamp: Long = 0
}
