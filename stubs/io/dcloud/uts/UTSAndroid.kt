// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the members that
// the plug-ins call, doing the host's work plainly.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

object UTSAndroid {
    private var uniActivity: Activity? = null
    private val activityResultCallbacks = CopyOnWriteArrayList<(Int, Int, Intent?) -> Unit>()

    /** Called by the host's entry activity when it starts. */
    fun setUniActivity(activity: Activity) {
        uniActivity = activity
    }

    fun getUniActivity(): Activity? = uniActivity

    fun getAppContext(): Context? = uniActivity?.applicationContext

    /** Only the host's "main" dispatcher exists: it runs blocks later on the main looper. */
    fun getDispatcher(name: String): UTSDispatcher = UTSDispatcher(Looper.getMainLooper())

    fun onAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
        activityResultCallbacks.add(callback)
    }

    fun offAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
        activityResultCallbacks.remove(callback)
    }

    /** Called by the host's entry activity with each activity result. */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultCallbacks.forEach { it(requestCode, resultCode, data) }
    }
}

class UTSDispatcher(looper: Looper) {
    private val handler = Handler(looper)

    fun async(block: (Any?) -> Unit) {
        handler.post { block(null) }
    }
}

/** A function of the host's script side; [function] plays that function here. */
class UTSCallback(private val function: (List<Any?>) -> Unit) {
    var fnJS: Any? = null

    fun invoke(vararg args: Any?) = function(args.toList())
}

class UTSError(message: String) : Exception(message)

/** A settled promise: a block that throws gives a rejected one. */
class UTSPromise<T>(val result: Result<T>)

fun <T> wrapUTSPromise(block: () -> T): UTSPromise<T> = UTSPromise(runCatching(block))

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> =
    CompletableDeferred<T>().apply { result.fold(::complete, ::completeExceptionally) }

object console {
    fun log(vararg messages: Any?) {
        Log.i("console", messages.joinToString(" "))
    }

    fun error(vararg messages: Any?) {
        Log.e("console", messages.joinToString(" "))
    }
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())
