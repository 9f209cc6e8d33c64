/*
 * States of a book download; only PENDING and DOWNLOADING can still be paused or cancelled.
 */
package com.renvatec.sdk.bookreader.download

enum class DownloadStatus {
    PENDING,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
}
