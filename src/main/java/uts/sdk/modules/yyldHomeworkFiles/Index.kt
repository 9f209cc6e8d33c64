/*
 * Opens the system document picker for one request at a time and returns the outcome to the caller
 * as a JSON string. pickHomeworkFiles stores the callback and limit in shared top-level state and
 * registers onPickerResult. onPickerResult unregisters itself, clears that state and passes the
 * returned Intent to YYLDHomeworkFiles.copy. The ByJs functions adapt a UTSCallback to these
 * Kotlin entry points.
 */
package uts.sdk.modules.yyldHomeworkFiles

import android.app.Activity
import android.content.Intent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.compareTo

/**
 * Only results carrying this request code are handled, and other activity results pass through
 * untouched.
 */
val requestId = 52461

/**
 * While true, a second pick is refused, and every exit path resets it.
 */
var picking = false
var resultCallback: ((result: String) -> Unit)? = null
var selectionLimit: Number = 1

val onPickerResult: (Int, Int, Intent?) -> Unit = { id: Int, resultCode: Int, data: Intent? ->
	if (id == requestId) {
		// Unregistering first means each pick's listener runs at most once.
		UTSAndroid.offAppActivityResult(onPickerResult)
		val callback = resultCallback
		resultCallback = null
		if (callback == null) {
			picking = false
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			// picking stays true until copy reports back, so a new pick cannot start mid-copy.
			val appContext = UTSAndroid.getAppContext()
			if (appContext == null) {
				picking = false
				callback("{\"error\":\"无法读取文件\"}")
			} else
				YYLDHomeworkFiles.copy(appContext, data, selectionLimit.toInt()) { payload ->
					picking = false
					callback(payload)
				}
		} else {
			// A cancelled or empty result yields an empty file list rather than an error.
			picking = false
			callback("{\"files\":[]}")
		}
	}
}

val pickHomeworkFiles: (limit: Number, callback: (result: String) -> Unit) -> Unit = fun(limit: Number, callback: (result: String) -> Unit) {
	val activity = UTSAndroid.getUniActivity()
	if (activity == null || picking) {
		callback("{\"error\":\"文件选择器暂时不可用\"}")
		return
	}
	picking = true
	resultCallback = callback
	selectionLimit = limit
	// The listener is registered before the picker launches so the result cannot arrive
	// unobserved.
	UTSAndroid.onAppActivityResult(onPickerResult)
	try {
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
			addCategory(Intent.CATEGORY_OPENABLE)
			type = "*/*"
			// Multi-select is offered only when limit exceeds 1, and copy enforces the real cap.
			putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		}
		activity.startActivityForResult(intent, requestId)
	} catch (error: Throwable) {
		// Undoes all state set above so a later pick can proceed.
		picking = false
		resultCallback = null
		UTSAndroid.offAppActivityResult(onPickerResult)
		callback("{\"error\":\"无法打开系统文件选择器\"}")
	}
}

val releaseHomeworkFiles: (paths: String) -> Unit = { paths: String ->
	val appContext = UTSAndroid.getAppContext()
	if (appContext != null)
		YYLDHomeworkFiles.release(appContext, paths)
}

fun pickHomeworkFilesByJs(count: Number, callback: UTSCallback) {
	// 复用已绑定的 JS 回调包装，避免每次调用重新创建
	if (callback.fnJS == null) {
		// Caching the wrapper in fnJS reuses one function across calls.
		callback.fnJS = { payload: String -> callback.invoke(payload) }
	}
	@Suppress("UNCHECKED_CAST")
	pickHomeworkFiles(count, callback.fnJS as (result: String) -> Unit)
}

fun releaseHomeworkFilesByJs(paths: String) {
	releaseHomeworkFiles(paths)
}
