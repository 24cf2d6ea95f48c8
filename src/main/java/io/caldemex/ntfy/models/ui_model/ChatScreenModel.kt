/*
 * Bundles one chat's id and message list with a first-download flag.
 */
package io.caldemex.ntfy.models.ui_model

data class ChatScreenModel(
    val id: Long = 0,
    val data: List<MessageData> = listOf(),
    val isFirstDownload: Boolean = false
)
