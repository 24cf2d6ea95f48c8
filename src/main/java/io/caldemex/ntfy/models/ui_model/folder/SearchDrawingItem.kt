/*
 * Wraps a list of untyped items with an id; both have defaults, 0 and an empty list.
 */
package io.caldemex.ntfy.models.ui_model.folder

data class SearchDrawingItem(
    private val id: Long = 0L,
    val items: List<Any> = listOf()
)
