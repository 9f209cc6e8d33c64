/*
 * Models the steps of an evaluation as a sealed set of states, most of which carry the
 * EvaluationData they concern, plus a check for which states count as exits.
 */
package com.renvatec.sdk.bookreader.data

import com.jinxin.sdk.evaluate.data.EvaluationData

sealed class EvaluationState(val evaluationData: EvaluationData? = null) {
    /**
     * As a member extension, this can only be called where an EvaluationState receiver is in
     * scope, e.g. inside with(state). It is true for cancel, fail, success and result display, and
     * false for every other state.
     */
    fun EvaluationState.isExitState(): Boolean {
        return when (this) {
            CancelEvaluate,
            is EvaluationFail,
            is EvaluationSuccess,
            is ShowEvaluationResult -> {
                true
            }
            else -> {
                false
            }
        }
    }

    data class StartPlayTrack(val data: EvaluationData, val isRestart: Boolean) :
        EvaluationState(data)

    data class StartCountDown(val data: EvaluationData) : EvaluationState(data)
    data class RestartEvaluate(val data: EvaluationData) : EvaluationState(data) //重测

    /**
     * Object states pass no data, so their evaluationData is null.
     */
    object CountingDown : EvaluationState() // 倒计时中
    /**
     * The only data class here whose data may be null.
     */
    data class ShowEvaluationResult(val data: EvaluationData?) : EvaluationState(data) //查看评测结果
    data class Evaluating(val data: EvaluationData) : EvaluationState(data) // 评测中
    object StopEvaluation : EvaluationState() // 停止评测

    data class EvaluationSuccess(val data: EvaluationData) : EvaluationState(data)  // 评测分数
    data class EvaluationFail(val data: EvaluationData) : EvaluationState(data)  // 评测分数
    object CancelEvaluate : EvaluationState() // 结束评测 状态复位
}
