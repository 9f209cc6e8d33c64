package com.renvatec.sdk.nb_tools.persistence.db

/** One evaluation of a track of a book's page, by a user. */
open class TrackEvaluation(
    open var userId: String,
    open val bookId: String,
    open val pageId: Long,
    open val trackId: Int,
    open val evaluationId: Int,
)

class EvaluationDetail
