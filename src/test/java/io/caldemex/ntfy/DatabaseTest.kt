/*
 * Checks the Room-backed storage in two ways under Robolectric. One test writes a channel, a
 * folder, a message and a request through the repositories, reads each back, then deletes. The
 * other builds a SQLite file by hand, shaped as schema version 22 left it, and lets
 * Dependencies.init open it, so the migrations must carry its rows over. Both reach the
 * repositories only through Dependencies, which must be initialised with the application context
 * first. Repository calls run inside onIo blocks, and flows are read once with first().
 */
package io.caldemex.ntfy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.MessagesEntity
import io.caldemex.ntfy.db.entities.RequestEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * The application Robolectric creates; it is used both for Dependencies.init and to locate the
     * database file that the upgrade test prepares.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun storesAndReadsBackThroughTheRepositories() = onIo {
        // Must run before any repository is touched, since every repository below is reached
        // through Dependencies.
        Dependencies.init(context)
        // The channel's folder is f1, the same value given to the folder on the next line, so
        // getChannelByFolder("f1") returns this channel.
        Dependencies.channelRepository.createNew(ChannelsEntity(address = "news", displayName = "News", type = "default", folder = "f1"))
        Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f1", "Work", 0))
        Dependencies.messagesRepository.saveIncomingMessage(MessagesEntity(0, 0, "m1", 100, "hello", 0, true, 7, "Ann", "news"))
        Dependencies.requestsRepository.insert(RequestEntity(0, "{\"type\":\"new_invite\"}", ""))

        // The !! makes a missing row fail here rather than in a later assertion; channel.id is the
        // generated key, reused for the message lookup and the delete.
        val channel = Dependencies.channelRepository.getChannelByAddr("news")!!
        assertEquals("News", channel.displayName)
        assertEquals(listOf("news"), Dependencies.channelRepository.getChannelByFolder("f1").map { it.address })
        // allFoldersThreeFlow is a Flow; first() takes its current list and stops collecting.
        assertEquals(listOf("Work"), Dependencies.threeRepository.allFoldersThreeFlow().first().map { it.name })
        assertTrue(Dependencies.threeRepository.isNameExist("Work"))
        assertEquals(listOf("hello"), Dependencies.messagesRepository.getMessagesByChannel(channel.id).map { it.text })
        // single() also asserts that exactly one request was stored.
        val request = Dependencies.requestsRepository.getAll().single()
        assertEquals("{\"type\":\"new_invite\"}", request.json)

        // Deletes by the generated ids read back above, then checks both tables: getAll() comes
        // back empty and the address lookup gives null.
        Dependencies.requestsRepository.delete(request.id)
        Dependencies.channelRepository.deleteChannelById(channel.id)
        assertTrue(Dependencies.requestsRepository.getAll().isEmpty())
        assertNull(Dependencies.channelRepository.getChannelByAddr("news"))
    }

    /**
     * The raw SQLite setup runs on the test thread, and its use block closes the file before
     * Dependencies.init opens it; only the repository reads afterwards go through onIo.
     */
    @Test
    fun upgradesVersion22To24KeepingRows() {
        // A database as version 22 left it: channels without a folder, the old folder tree, messages
        // still with isHighlighted and without a default for isExpanded.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `ChannelsEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection` INTEGER NOT NULL, `address` TEXT NOT NULL, `lastActive` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `mutedUntil` INTEGER NOT NULL, `autoDelete` INTEGER NOT NULL, `newCount` INTEGER NOT NULL, `newCountShow` INTEGER NOT NULL, `displayName` TEXT, `type` TEXT NOT NULL, `iCanSend` INTEGER NOT NULL, `myName` TEXT NOT NULL, `archived` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `myid` INTEGER NOT NULL)")
            // Column order matters: the INSERTs below give values by position, 17 for
            // ChannelsEntity and 12 here, so they must match these column lists.
            db.execSQL("CREATE TABLE `MessagesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel` INTEGER NOT NULL, `uniqId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `text` TEXT NOT NULL, `autoDeleteAt` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT NOT NULL, `channelAddr` TEXT NOT NULL, `isHighlighted` INTEGER NOT NULL DEFAULT 0, `isExpanded` INTEGER NOT NULL)")
            // Creates the rest of the old schema with its indexes, plus one row each in the folder
            // tree, channels and messages. The message's channel column is 1, the channel's id,
            // and its channelAddr is the channel's address news.
            for (sql in listOf(
                "CREATE TABLE `SubscriptionEntity` (`id` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `topic` TEXT NOT NULL, `instant` INTEGER NOT NULL, `mutedUntil` INTEGER NOT NULL, `minPriority` INTEGER NOT NULL, `autoDelete` INTEGER NOT NULL, `insistent` INTEGER NOT NULL, `lastNotificationId` TEXT, `icon` TEXT, `upAppId` TEXT, `upConnectorToken` TEXT, `displayName` TEXT, `dedicatedChannels` INTEGER NOT NULL, `hiden` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE UNIQUE INDEX `index_SubscriptionEntity_baseUrl_topic` ON `SubscriptionEntity` (`baseUrl`, `topic`)",
                "CREATE UNIQUE INDEX `index_SubscriptionEntity_upConnectorToken` ON `SubscriptionEntity` (`upConnectorToken`)",
                "CREATE TABLE `NotificationEntity` (`id` TEXT NOT NULL, `subscriptionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `encoding` TEXT NOT NULL, `notificationId` INTEGER, `priority` INTEGER NOT NULL DEFAULT 3, `tags` TEXT NOT NULL, `click` TEXT NOT NULL, `actions` TEXT, `deleted` INTEGER NOT NULL, `userId` INTEGER NOT NULL DEFAULT 0, `icon_url` TEXT, `icon_contentUri` TEXT, `attachment_name` TEXT, `attachment_type` TEXT, `attachment_size` INTEGER, `attachment_expires` INTEGER, `attachment_url` TEXT, `attachment_contentUri` TEXT, `attachment_progress` INTEGER, PRIMARY KEY(`id`, `subscriptionId`))",
                "CREATE TABLE `UserEntity` (`baseUrl` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`baseUrl`))",
                "CREATE TABLE `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `tag` TEXT NOT NULL, `level` INTEGER NOT NULL, `message` TEXT NOT NULL, `exception` TEXT)",
                "CREATE TABLE `CategoryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT NOT NULL, `position` INTEGER NOT NULL)",
                "CREATE TABLE `RequestEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL, `systemJson` TEXT NOT NULL)",
                "CREATE TABLE `threeItemEntity` (`id` INTEGER NOT NULL PRIMARY KEY, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, `activeState` INTEGER NOT NULL DEFAULT 0, `isVisible` INTEGER NOT NULL DEFAULT 1, `isNotify` INTEGER NOT NULL DEFAULT 1, `timeAndData` TEXT NOT NULL DEFAULT '', `newMessagesCount` TEXT NOT NULL DEFAULT '')",
                "INSERT INTO threeItemEntity (id, name, path, type, activeState) VALUES (1, 'Work', 'f1', 'folder', 1)",
                "INSERT INTO ChannelsEntity VALUES (1, 0, 'news', 5, 0, 0, 0, 2, 1, 'News', 'default', 1, 'me', 0, 1, 0, 3)",
                "INSERT INTO MessagesEntity VALUES (1, 1, 'm1', 5, 'old text', 0, 1, 4, 'Bob', 'news', 0, 0)",
            )) db.execSQL(sql)
            // Sets SQLite's user_version; Room compares it with its own version on open and runs
            // the migrations from 22 upward, which is what this test exercises.
            db.version = 22
        }

        // Opens the prepared file through Room; the reads below check that the old rows survived
        // the upgrade.
        Dependencies.init(context)

        val channel = onIo { Dependencies.channelRepository.getChannelByAddr("news")!! }
        val texts = onIo { Dependencies.messagesRepository.getMessagesByChannel(channel.id).map { it.text } }
        assertEquals("News", channel.displayName)
        assertEquals(listOf("old text"), texts)
        val folder = onIo { Dependencies.threeRepository.allFoldersThreeFlow().first() }.single()
        // The old tree row with path f1 must come back as the only folder, with that path as its
        // uniqueId and its name unchanged.
        assertEquals(listOf("Work", "f1"), listOf(folder.name, folder.uniqueId))
    }
}
