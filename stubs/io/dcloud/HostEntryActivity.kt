// Stand-in for the app host's entry activity: the host program is not rebuilt. It makes itself
// the host activity that the plug-ins get from UTSAndroid and forwards its activity results there.
package io.dcloud

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.dcloud.uts.UTSAndroid

class HostEntryActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.setUniActivity(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UTSAndroid.dispatchActivityResult(requestCode, resultCode, data)
    }
}
