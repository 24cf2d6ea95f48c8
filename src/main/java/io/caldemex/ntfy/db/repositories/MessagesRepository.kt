/*
 * Forwards message reads, writes and deletions to MessagesDao, one DAO call per method, and adds
 * no logic or state of its own. Rows are reached in three ways: by channel id, by channel address
 * string or by the uniqid string, and each method uses just one of these keys.
 */
package io.caldemex.ntfy.db.repositories

import androidx.paging.PagingSource
import io.caldemex.ntfy.db.dao.MessagesDao
import io.caldemex.ntfy.db.entities.MessagesEntity

class MessagesRepository(
    private val messagesDao: MessagesDao
)
{

    suspend fun changeReadableStateByChannelAddress(channelAddress:String,readable:Boolean) = messagesDao.changeReadableStateByChannelAddress(channelAddress,readable)
    /**
     * No channel or id is passed, so any limit on which rows change can only come from inside the
     * DAO.
     */
    suspend fun changeExpandedStateAllMessages(expanded:Boolean) = messagesDao.changeExpandedStateAllMessages(expanded)
    suspend fun changeExpandedStateById(id:Long,expanded:Boolean) = messagesDao.changeExpandedStateById(id,expanded)

    fun getMessagesByChannel(channelId:Long) = messagesDao.getMessagesByChannel(channelId)
    fun getMessageByUniq(uniqid:String) = messagesDao.getMessageByUniq(uniqid)
    fun saveIncomingMessage(message: MessagesEntity) = messagesDao.add(message)
    fun updNewAddr(oldAddr:String,newAddr:String) = messagesDao.updNewAddr(oldAddr,newAddr)
    fun deleteMessageById(id:Long) = messagesDao.deleteMessageById(id)
    fun deleteMessageByUniqId(uniqid: String) = messagesDao.deleteMessageByUniqId(uniqid)
    fun deleteAllFromChannel(address: String) = messagesDao.deleteAllFromChannel(address)
    /**
     * timestamp goes to the DAO unchanged, so its unit must match the stored message time.
     */
    fun deleteMessagesOlderThan(timestamp: Long) = messagesDao.deleteMessagesOlderThan(timestamp)
    fun getPagedMessagesByChannelAddr(channelAddr:String) = messagesDao.getPagedMessagesByChannelAddr(channelAddr)

    /**
     * channelAddress is a String and messageId a Long, matching the DAO signature.
     */
    suspend fun getMessagePositionById(channelAddress: String, messageId: Long) = messagesDao.getMessagePositionById(channelAddress,messageId)
}
