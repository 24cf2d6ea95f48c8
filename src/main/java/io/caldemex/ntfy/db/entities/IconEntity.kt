/*
 * Pairs an icon's URL with an optional local content URI, without Room table annotations.
 */
package io.caldemex.ntfy.db.entities

data class IconEntity(val url: String, val contentUri: String?)
