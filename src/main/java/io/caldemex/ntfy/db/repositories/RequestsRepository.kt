/*
 * Thin wrapper over RequestDao that inserts, lists and deletes request rows by id, adding no state
 * or logic.
 */
package io.caldemex.ntfy.db.repositories

import io.caldemex.ntfy.db.dao.RequestDao
import io.caldemex.ntfy.db.entities.RequestEntity

class RequestsRepository(
   private val requestsDao: RequestDao
) {

    fun insert(request: RequestEntity) = requestsDao.insert(request)

    fun getAll(): List<RequestEntity> = requestsDao.getAll()

    fun delete(id: Long) = requestsDao.delete(id)

}
