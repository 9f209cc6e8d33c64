package com.renvatec.sdk.bookreader.download

/**
 * 下载任务数据类
 * @param url 资源url
 * @param path 资源存储路径
 * @param fileSize 文件大小,用于进度计算
 * @param status 任务的下载状态
 */
data class ResourceTask(
    val url: String = "",
    val path: String,
    val fileSize: Long = 0L,
    var status: DownloadStatus = DownloadStatus.PENDING
)
