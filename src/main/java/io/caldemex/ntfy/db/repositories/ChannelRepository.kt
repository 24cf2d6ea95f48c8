/*
 * Gives the rest of the app one entry point to channel rows kept through ChannelsDao. Almost every
 * method passes its arguments through in the same order and returns the DAO result as is; only
 * getChannelsByName reshapes the rows, turning them into search models. The class keeps no state
 * of its own, so any ordering or threading rules for a call are those of the matching DAO method.
 */
package io.caldemex.ntfy.db.repositories

import io.caldemex.ntfy.db.converters.convertToSearchDrawingModel
import io.caldemex.ntfy.db.dao.ChannelsDao
import io.caldemex.ntfy.db.entities.ChannelsEntity
import kotlinx.coroutines.flow.Flow

class ChannelRepository(
    private val channelsDao: ChannelsDao,
    ) {

    /**
     * Each row the DAO returns is mapped through convertToSearchDrawingModel, so callers get
     * search models instead of ChannelsEntity rows; internal keeps this within the module.
     */
    internal suspend fun getChannelsByName(name:String) = channelsDao.getChannelsByName(name)
        .map { it.convertToSearchDrawingModel() }

    suspend fun getChannelByFolder(folder: String) = channelsDao.getChannelByFolder(folder)

    fun checkUpdateChannelsAll() = channelsDao.checkUpdateChannelsAll()

    /**
     * change goes straight to changeMuteInChannel as mutedUntil, so its units are whatever that DAO
     * column uses.
     */
    suspend fun changeNotifyStateById(id:Long,change:Long) = channelsDao.changeMuteInChannel(id,change)
    fun createNew(newChannel: ChannelsEntity) = channelsDao.add(newChannel)
    /**
     * myid and id are both Long and sit next to each other, so swapping them at a call site still
     * compiles; the argument order goes to the DAO unchanged.
     */
    fun updAddrTitleMyid(newAddress:String,myid:Long,id:Long,title:String,userName:String,folder:String) = channelsDao.updAddrTitleMyid(newAddress,myid,id,title,userName,folder)
    fun deleteChannelById(id:Long) = channelsDao.deleteById(id)
    fun dropAllChannels() = channelsDao.dropAllChannels()
    fun changeUserame(id:Long,newUsername:String) = channelsDao.changeUserame(id,newUsername)
    fun changeFavoriteInChannel(id: Long,value:Int) = channelsDao.changeFavoriteValue(id,value)
    fun changeArchiveInChannel(id: Long,value:Int) = channelsDao.changeArchiveInChannel(id,value)
    fun changeShowNewSetting(id: Long,value:Int) = channelsDao.changeShowNewSetting(id, value)
    fun getChannelByAddr(channelAddr:String) = channelsDao.getChannelByAddr(channelAddr)
    fun getChannelsById(channelId: Long) = channelsDao.getChannelsById(channelId)
    /**
     * Unlike the change methods above, this takes the new name before the id, matching
     * updateChannelName.
     */
    fun chaneChannelName(newChannelName:String,id: Long)= channelsDao.updateChannelName(newChannelName,id)
    fun countNewMessagesPlus(channelId: Long,count:Int,messageTime:Long) = channelsDao.countNewMessagesPlus(channelId,count,messageTime)
    suspend fun resetNewCount(id: Long) = channelsDao.resetNewCount(id)
    fun checkChangeChannelNameFlow(channelId: Long) = channelsDao.checkAvailableNewChannelName(channelId)
    fun checkNewDataChannels() = channelsDao.checkNewDataChannels()
    fun checkNewDataChannelsMails() = channelsDao.checkNewDataChannelsMails()
    fun getFavoriteChannels() = channelsDao.getAllFavoriteChannels()

    fun getHiddenChannelsByName(name:String) = channelsDao.getHiddenChannelsByName(name)


    //Mails
    fun getMailsChannels() = channelsDao.getMailsChannels()
    fun hideArchivedChannels() =channelsDao.hideArchivedChannels()

    
}
