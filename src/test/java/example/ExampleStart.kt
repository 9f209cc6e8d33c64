package example

import io.dcloud.HostEntryActivity
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as its host does and plays the host's script side against the plug-ins.
 * Run alone: mvn -B verify -Dtest=ExampleStart (kept out of the normal run: it asserts nothing).
 */
@RunWith(RobolectricTestRunner::class)
class ExampleStart {
    @Test
    fun start() {
        Robolectric.buildActivity(HostEntryActivity::class.java).setup()
        println("host started: ${UTSAndroid.getUniActivity()?.javaClass?.simpleName}")
    }
}
