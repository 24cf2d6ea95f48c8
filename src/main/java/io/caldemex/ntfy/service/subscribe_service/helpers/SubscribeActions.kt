/*
 * Turns channel and home-folder operations into JSON text and hands each one to SubscriberService
 * as an intent with action "SEND", carrying the server address from getDomainUrl() under
 * "base_uri" and the JSON under "message_text". Every public method ends in the same intent shape.
 * Most pass a model object to sendAction, which serializes it with Gson, while the channel move
 * writes its JSON by hand. No state is kept between calls, and each call starts the service with
 * its own fresh intent.
 */
package io.caldemex.ntfy.service.subscribe_service.helpers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.intents_for_server.CreateChannelModel
import io.caldemex.ntfy.models.intents_for_server.CreateHomeFolderModel
import io.caldemex.ntfy.models.intents_for_server.DeleteChannelModel
import io.caldemex.ntfy.models.intents_for_server.DeleteHomeItemModel
import io.caldemex.ntfy.models.intents_for_server.RenameHomeItemModel
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.util.getDomainUrl

object SubscribeActions {
    /**
     * The message is built by string template rather than from a model, so the keys type, address
     * and folder are fixed here. For a channelName of a"b, the address field becomes "a\"b".
     */
    fun changeChannelPath(channelName: String, folderId: String, context: Context = App.appContext) {
        val actionIntent = Intent(context, SubscriberService::class.java)
        actionIntent.putExtra("base_uri", getDomainUrl())
        // Values are JSON-encoded so quotes or backslashes in names cannot break the message
        actionIntent.putExtra(
            "message_text",
            "{\"type\":\"channel_move\",\"address\":${Gson().toJson(channelName)}, \"folder\":${Gson().toJson(folderId)}}",
        )
        actionIntent.action = "SEND"
        context.startService(actionIntent)
    }

    fun deleteChannelByUniqueId(uniqueId: String, context: Context = App.appContext) {
        sendAction(DeleteChannelModel(uniqueId), context)
    }

    fun sendCreateDialog(
        newDialogName: String,
        folderId: String,
        context: Context = App.appContext,
    ) {
        sendAction(CreateChannelModel(newDialogName, folderId), context)
    }
    fun sendCreateFolder(
        context: Context,
        itemType: FolderTypes,
        itemName: String,
    ) {
        // The action string comes from the folder type itself, so the same method serves every
        // FolderTypes value.
        sendAction(CreateHomeFolderModel(itemType.createAction, itemName), context)
    }
    fun sendRenameFolderAction(
        context: Context,
        itemType: FolderTypes,
        oldName: String,
        newName: String
    ) {
        sendAction(RenameHomeItemModel(oldName, newName, itemType.editAction), context)
    }
    fun sendDeleteFolderAction(
        itemType: FolderTypes,
        name: String,
        deleteChildren: Boolean,
        context: Context = App.appContext,
    ) {
        // deleteChildren is sent as a number, with true becoming 1 and false becoming 0.
        sendAction(
            DeleteHomeItemModel(
                name,
                itemType.deleteAction,
                (if (deleteChildren) 1 else 0)
            ), context
        )
    }
    /**
     * actionClass is typed Any, so the JSON fields are whatever properties the passed model has.
     * The base URI is read again on every call rather than cached.
     */
    private fun sendAction(actionClass: Any, context: Context) {
        val actionIntent = Intent(context, SubscriberService::class.java)
        actionIntent.putExtra("base_uri", getDomainUrl())
        actionIntent.putExtra("message_text", Gson().toJson(actionClass))
        actionIntent.action = "SEND"
        context.startService(actionIntent)
    }
}
