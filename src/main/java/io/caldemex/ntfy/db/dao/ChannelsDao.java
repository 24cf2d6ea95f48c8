package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.ChannelsEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Channel table access; Continuation methods are suspend functions, Flow methods re-emit on table
 * changes.
 */
public interface ChannelsDao {

    /**
     * Inserts one channel row.
     */
    public void add(ChannelsEntity channel);

    public
    void deleteById(long id);

    /**
     * Rewrites address, title, myid, user name and folder of the channel with the given id in one call.
     */
    public
    void updAddrTitleMyid(String newAddress, long myid, long id, String title, String userName, String folder);

    public
    Flow<List<ChannelsEntity>> checkUpdateChannelsAll();

    public
    ChannelsEntity getChannelByAddr(String address);

    /**
     * Suspending lookup by folder; the result arrives through the continuation.
     */
    public
    Object getChannelByFolder(String folder, Continuation<? super List<ChannelsEntity>> continuation);

    public
    ChannelsEntity getChannelsById(long id);

    public
    Object getChannelsByName(String name, Continuation<? super List<ChannelsEntity>> continuation);

    public
    Flow<List<ChannelsEntity>> checkNewDataChannels();

    public
    Flow<List<ChannelsEntity>> checkNewDataChannelsMails();

    /**
     * Blocking call; run it off the main thread.
     */
    public
    List<ChannelsEntity> getMailsChannels();

    public
    List<ChannelsEntity> getHiddenChannelsByName(String name);

    // все фаворитные каналы
    public
    List<ChannelsEntity> getAllFavoriteChannels();

    // меняем архивность
    void changeArchiveInChannel(long channelId, int isArchived);

    // меняем фаворитность
    void changeFavoriteValue(long channelId, int isFavorite);

    // устанавливаем показ нового
    void changeShowNewSetting(long channelId, int isShowNew);

    // скрываем все архивные каналы
    void hideArchivedChannels();

    //назначить канал заглушенным
    public
    Object changeMuteInChannel(long channelId, long mutedUntil, Continuation<? super Unit> continuation);

    // сбрасываем счетчик на 0
    public
    Object resetNewCount(long channelDbId, Continuation<? super Unit> continuation);

    // добавляем к счетчику
    void countNewMessagesPlus(long channelId, int count, long snippetTime);

    //назначить канал вашим именем
    void changeUserame(long channelId, String userame);

    // меняем заголовок
    void updateChannelName(String newName, long channelId);

    /**
     * Emits again whenever the channel's name data changes.
     */
    public
    Flow<String> checkAvailableNewChannelName(long channelId);

    // удаляем все диалоги
    void dropAllChannels();

}
