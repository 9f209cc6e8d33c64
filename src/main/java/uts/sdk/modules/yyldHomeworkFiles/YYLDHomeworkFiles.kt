/*
 * Copies picker-selected documents on a background thread into a fresh UUID-named folder under the
 * app cache. It reports a JSON string back on the main thread, either {"files":[{path,name,size}]}
 * or {"error":message}, and on failure it removes the folder so nothing partial is left behind.
 * release deletes such copies, accepting only paths inside this module's cache folder.
 */
package uts.sdk.modules.yyldHomeworkFiles

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/// 使用系统授权临时复制选中文件；上层只收到应用私有沙盒路径，
/// 不负责、也不扩大原始文件权限。
class YYLDHomeworkFiles {
	companion object {
		private val directory = "yyld-homework-files"
		@JvmStatic
		fun copy(context: Context, data: Intent, limit: Int, callback: (String) -> Unit) {
			// Copying runs off the main thread, which keeps large files from blocking the UI.
			Thread {
				val target = File(context.cacheDir, "$directory/${UUID.randomUUID()}")
				val result = try {
					val uris = mutableListOf<Uri>()
					val clipData = data.clipData
					// Multi-select results arrive in clipData, and a single pick uses data.data.
					if (clipData != null) {
						for (index in 0 until clipData.itemCount)
							uris.add(clipData.getItemAt(index).uri)
					} else data.data?.let { uris.add(it) }
					if (uris.isEmpty()) throw IllegalArgumentException("未读取到所选文件")
					// The limit is clamped to 1..5: limit 0 allows one file and limit 8 allows
					// five, while three URIs with limit 2 fail.
					if (uris.size > limit.coerceIn(1, 5)) throw IllegalArgumentException("所选文件超过剩余可上传数量")
					if (!target.mkdirs()) throw IllegalStateException("无法创建文件缓存")
					val files = JSONArray()
					uris.forEachIndexed { index, uri ->
						var name = ""
						context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
							if (cursor.moveToFirst()) name = cursor.getString(0) ?: ""
						}
						// 本地文件名加序号前缀并只保留名称部分，避免路径字符或重复名造成冲突。
						if (name.isBlank()) throw IllegalArgumentException("无法读取文件名")
						// Index 0 with display name "a/b.pdf" becomes "0-b.pdf".
						val local = File(target, "$index-${File(name).name}")
						context.contentResolver.openInputStream(uri)?.use { input ->
							// 流式复制，无需先读取整个文件到内存。
							local.outputStream().use { input.copyTo(it) }
						} ?: throw IllegalStateException("无法读取所选文件")
						// size is the copied file's length on disk.
						files.put(JSONObject().put("path", local.absolutePath).put("name", name).put("size", local.length()))
					}
					JSONObject().put("files", files)
				} catch (error: Exception) {
					// Any failure discards every copy made so far.
					target.deleteRecursively()
					JSONObject().put("error", error.message ?: "文件读取失败，请重试")
				}
				Handler(Looper.getMainLooper()).post { callback(result.toString()) }
			}.start()
		}

		@JvmStatic
		fun release(context: Context, json: String) {
			val root = File(context.cacheDir, directory)
			// The trailing separator stops a sibling such as "yyld-homework-files-old" from
			// matching.
			val prefix = root.canonicalPath + File.separator
			val paths = JSONArray(json)
			for (index in 0 until paths.length()) {
				val file = File(paths.getString(index))
				// 只允许删除本模块生成的缓存文件，避免被页面逻辑误用删除任意私有文件。
				if (file.canonicalPath.startsWith(prefix)) {
					file.delete()
					// Deleting the parent only succeeds once the UUID folder is empty, so it goes
					// with its last file.
					file.parentFile?.delete()
				}
			}
		}
	}
}
