/*
 * Publishes search results to the search list state. A blank query with the empty-block flag set
 * gives an item with no result list. Otherwise, folder and channel searches run in parallel on IO
 * and their results are joined.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingItem
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun HomesViewModel.searchQuery(
    scope: CoroutineScope,
    query:String,
    isEmptyBlock: Boolean
){
    if(query.isBlank() && isEmptyBlock){
        _updateSearchList.value =
            SearchDrawingItem(
                        id = Random.nextLong()
                    )
    } else {
        val folders = scope.async(Dispatchers.IO){
           searchFolders(query)
        }
        val channels = scope.async(Dispatchers.IO) {
            searchChannels(query)
        }
        _updateSearchList.value =
            SearchDrawingItem(
                id = Random.nextLong(),
                items = awaitAll(
                    folders,
                    channels
                ).flatten()
            )
    }
}
