/*
 * Holds a file's name alongside its size as a plain value pair.
 */
package io.caldemex.ntfy.util

data class FileInfo(
    val filename: String,
    val size: Long
)
