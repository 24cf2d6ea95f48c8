/*
 * Returns the items that threeRepository finds for the query.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.db.Dependencies

suspend fun searchFolders(query:String) = run {
    Dependencies.threeRepository.getItemsByQuery(query)
}
