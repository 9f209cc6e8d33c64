/*
 * Turns one signature byte into text through a JniLib1740383342 call; being a (Byte) ->
 * CharSequence, it fits joinToString's transform parameter.
 */
package com.renvatec.sdk.bookreader.utils

import com.fort.andJni.JniLib1740383342

/** 把签名的byte转换为字符串 */
private object SignatureByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return JniLib1740383342.cL(this, byte, 577) as CharSequence
    }
}
