package io.caldemex.ntfy.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Credentials for one server; baseUrl is the key.
 */
@Entity
data class UserEntity(
    @PrimaryKey val baseUrl: String,
    val username: String,
    val password: String
)
