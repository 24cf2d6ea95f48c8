/*
 * Holds five required values, all strings except the Long id, with no defaults.
 */
package io.caldemex.ntfy.models.ui_model.folder

data class SearchDrawingModel(
    val id: Long,
    val uniqueId: String,
    val name: String,
    val path: String,
    val type: String
)
