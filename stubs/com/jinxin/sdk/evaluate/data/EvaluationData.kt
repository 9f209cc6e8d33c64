// Stand-in for the speech-evaluation SDK's data types (com.jinxin.sdk.evaluate.data), which no
// registry serves; the project only passes them on.
package com.jinxin.sdk.evaluate.data

class EvaluationData

class EvalResult
