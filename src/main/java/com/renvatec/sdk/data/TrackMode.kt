package com.renvatec.sdk.data

/**
 * The reader's reading mode. NORMAL is the mode that every exit returns to.
 */
enum class TrackMode {
    NORMAL,
    RECITE,
    REPEAT_READING,
    FOLLOW_READING,
    CONTINUE_READING,
}

fun TrackMode.isContinue() = this == TrackMode.CONTINUE_READING

fun TrackMode.isRepeat() = this == TrackMode.REPEAT_READING
