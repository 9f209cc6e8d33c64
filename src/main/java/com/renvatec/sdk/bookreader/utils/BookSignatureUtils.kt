/*
 * Gets the app's signature fingerprint and checks a server-supplied fingerprint against it, each
 * through one JniLib1740383342 call with a fixed integer.
 */
package com.renvatec.sdk.bookreader.utils

import com.fort.andJni.JniLib1740383342

object BookSignatureUtils {

    /**
     * 获取签名并生成指纹
     */
    fun getAppSignatureMD5(): String {
        // The as String cast throws if the native call returns another type.
        return JniLib1740383342.cL(this, 579) as String
    }

    /**
     * 比较外部指纹和本地的是否一致
     */
    fun contrastSignature(serviceSignature: String): Boolean {
        return JniLib1740383342.cZ(this, serviceSignature, 578)
    }

}
