/*
 * Implements SDKBookService; openBook passes the nullable activity and bundle to JniLib1740383342
 * and returns its Boolean unchanged.
 */
package com.renvatec.sdk.bookreader.service.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.init.service.SDKBookService

class SDKBookServiceImpl : SDKBookService {
    init {
        JniLib1740383342.cV(this, 576)
    }

    override fun openBook(activity: FragmentActivity?, bundle: Bundle?): Boolean {
        return JniLib1740383342.cZ(this, activity, bundle, 575)
    }
}
