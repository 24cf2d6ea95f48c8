package io.caldemex.ntfy.db.repositories

import io.caldemex.ntfy.db.dao.UserDao
import io.caldemex.ntfy.db.entities.UserEntity

/**
 * Pass-through to UserDao; getUser returns null when no credentials exist for the server.
 */
class UserRepository(
    private val userDao: UserDao
) {

    suspend fun getUsers(): List<UserEntity> = userDao.list()

    suspend fun getUser(baseUrl: String): UserEntity? = userDao.get(baseUrl)
}
