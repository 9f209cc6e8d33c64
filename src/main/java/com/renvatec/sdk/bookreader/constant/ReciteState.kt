/*
 * The two states of a recite: started and finished.
 */
package com.renvatec.sdk.bookreader.constant

enum class ReciteState {
    START,
    FINISH,
}
