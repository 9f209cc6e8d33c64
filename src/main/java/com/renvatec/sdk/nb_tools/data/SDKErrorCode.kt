/*
 * Errors that openBook reports, each with a Chinese description in desc.
 */
package com.renvatec.sdk.nb_tools.data

enum class SDKErrorCode(val desc: String) {
    SDK_NOT_INIT("SDK 未初始化"),
    BOOK_ID_EMPTY("书本 id 为空"),
}
