/*
 * Plain data holder for one attachment, with type, size, expiry and content URI nullable.
 */
package io.caldemex.ntfy.db.entities

data class AttachmentEntity (val name: String, val type:String?, val size:Long?,  val expires: Long?,
                             val url: String, val contentUri : String?, val progress: Int)
