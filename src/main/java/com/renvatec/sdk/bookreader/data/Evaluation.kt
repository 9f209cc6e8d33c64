/*
 * Holds one evaluated sentence: its text, translation, follow-reading and recite scores and
 * results, and audio start and end positions whose gap gives a duration.
 */
package com.renvatec.sdk.bookreader.data

import com.jinxin.sdk.evaluate.data.EvalResult
import com.squareup.moshi.JsonClass
import kotlin.math.absoluteValue

@JsonClass(generateAdapter = true)
data class Evaluation(
    var id: Int = 0,
    var evaluation: String? = null,
    var text : String? = null,
    var trans: String? = null,
    var audio_end: Long = 0,
    var followScore: Float? = null,
    var reciteScore: Float? = null,
    var followEvaluation: EvalResult? = null, //	跟读评测结果
    var reciteEvaluation:EvalResult? = null, //	背诵评测结果
) {
    /**
     * Not a constructor parameter, so the JSON adapter sets it after construction.
     */
    var audio_start: Float = 0F

    fun getAudioDuration(): Long {
        // Long minus Float yields a Float, which toLong truncates before taking the absolute
        // value, e.g. end 500, start 200.7 gives 299.3 and then 299.
        return (audio_end - audio_start).toLong().absoluteValue
    }
}
