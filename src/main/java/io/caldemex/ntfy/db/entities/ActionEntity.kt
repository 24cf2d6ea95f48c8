package io.caldemex.ntfy.db.entities

/**
 * One action button of a notification; id is the action's id string, index its position.
 */
data class ActionEntity(val id: String, val index: Int)
