/*
 * Helpers that map database entities to UI models, format epoch-second timestamps, and handle view
 * insets and Compose list scrolling. Folder lists fetch each folder's channels from
 * Dependencies.channelRepository before mapping, and dialog rows take their time text from
 * convertToData.
 */
package io.caldemex.ntfy.util

import android.content.Context
import android.content.ContextWrapper
import android.view.View

import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyListState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.converters.convertToFolder
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.DialogModel
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel

import java.text.SimpleDateFormat
import java.util.Date

import yy.team.cht.R

fun setInsets(view: View) {
    // The listener pads the view by the system-bar insets and returns them unconsumed, so child
    // views still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        insets
    }
}

/**
 * A folder counts as active only when activeState is 0.
 */
fun ThreeItemEntity.convertToFolder(channels: List<ChannelsEntity>) =
    Folder.UiFolderDrawingItemModel(
        drawingItemId = id,
        uniqueId = uniqueId,
        folderName = name,
        isActive = activeState == 0,
        channels = channels.map { it.convertToFolder() }
    )

fun ThreeItemEntity.convertToSearchDrawingModel() = SearchDrawingModel(
    id = id,
    uniqueId = uniqueId,
    name = name,
    type = FolderTypes.FOLDER.description,
    path = ""
)



/**
 * Input is in seconds; multiplying by 1000 gives the milliseconds Date expects, e.g. 60 becomes
 * 60000.
 */
fun convertToData(l: Long): String {
    val date = Date(l * 1000)
    val format = SimpleDateFormat("HH:mm  dd.MM.yyyy")
    return format.format(date)
}

fun convertToDateWithSeconds(l:Long): String {
    val s = Date(l * 1000)
    return SimpleDateFormat("HH:mm:ss  dd.MM.yyyy").format(s)
}

 /**
  * The badge text is empty when newCount is 0 or hidden; a dialog is notifying only when
  * mutedUntil is 0.
  */
 fun ChannelsEntity.convertToDialogModel(): DialogModel {
    return DialogModel(
        dialogId = id,
        iconId = R.drawable.baseline_chat_24,
        dialogName = displayName.toString(),
        timeAndData = convertToData(lastActive),
        newMessagesCount = if (newCount != 0 && newCountShow) "+$newCount" else "",
        isNotify = mutedUntil == 0L,
        isVisible = visible != 1
    )
}

/**
 * Unwraps ContextWrapper layers recursively until an activity is found, or returns null.
 */
fun Context.getActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}




/**
 * True when the last visible index equals totalItemsCount minus 1.
 */
val LazyListState.isScrolledToTheEnd: Boolean
    get() = layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1

/**
 * Drops the final character before splitting, so "a/b/" becomes "a/b" and then ["a", "b"]; blank
 * segments are removed.
 */
fun String.toJustListString(c: Char = '/'): List<String> {
    return if (this.isEmpty()) emptyList() else this.substring(0, this.lastIndex)
        .trim()
        .splitToSequence(c)
        .filter { it.isNotBlank() }
        .toList()
}

/**
 * Queries channels for each folder in turn, one repository call per folder.
 */
suspend fun List<ThreeItemEntity>.convertToFoldersList(): List<Folder.UiFolderDrawingItemModel> =
    map { folder ->
        val channels = Dependencies.channelRepository.getChannelByFolder(folder.uniqueId)
        folder.convertToFolder(channels)
    }
