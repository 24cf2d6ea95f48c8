/*
 * Gives the folder-tree code one place to read and change ThreeItemEntity rows, and passes each
 * call straight to ThreeItemDao. Listing and search results are mapped from rows to search drawing
 * models before they are returned. A single row fetched by id comes back as a folder list. The
 * three active-state setters turn the Boolean flag into the stored integer.
 */
package io.caldemex.ntfy.db.repositories

import io.caldemex.ntfy.db.dao.ThreeItemDao
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.util.convertToFoldersList
import io.caldemex.ntfy.util.convertToSearchDrawingModel

/**
 * Wrapper over ThreeItemDao. The active (open) flag is stored as true = 0 and false = 1, as the folder list
 * shows activeState 0 as an open folder.
 */
class ThreeItemRepository(
    private val threeItemDao: ThreeItemDao,
) {

    fun allFoldersThreeFlow() = threeItemDao.allItemThreeFlow()

    internal suspend fun getAllElementsByType() = threeItemDao.getAllFolders()
        .map { it.convertToSearchDrawingModel() }

    suspend fun isNameExist(name: String) = threeItemDao.isNameExist(name)
    suspend fun isExistsUid(uid: String) = threeItemDao.isUidExist(uid)
    suspend fun changeNameById(uid: String, name: String) = threeItemDao.changeItemName(uid, name)
    suspend fun addNewFolder(folder: ThreeItemEntity) = threeItemDao.insertItem(folder)
    suspend fun deleteByUniqueId(uid: String) = threeItemDao.deleteById(uid)

    /**
     * changeActiveStateById(5, true) writes activeState 0 to the row with id 5, and false writes
     * 1; the All and ByName variants use the same mapping.
     */
    suspend fun changeActiveStateById(id: Long, isActive: Boolean) = threeItemDao.changeActiveStateById(id, if (isActive) 0 else 1)
    suspend fun changeActiveStateAll(isActive: Boolean) = threeItemDao.changeActiveStateAll(if (isActive) 0 else 1)
    suspend fun changeActiveStateByName(name: String, isActive: Boolean) = threeItemDao.changeActiveStateByName(name, if (isActive) 0 else 1)

    suspend fun getItemById(id: Long) = threeItemDao.getItemById(id).convertToFoldersList()

    internal suspend fun getItemsByQuery(query: String) = threeItemDao.getItemsByQuery(query)
        .map { it.convertToSearchDrawingModel() }
}
