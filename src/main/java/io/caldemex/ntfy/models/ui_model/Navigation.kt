/*
 * Defines the app's navigation destinations as a closed, serializable set, each with a fixed route
 * string and a drawable icon. Home, Favorite and Mails are singletons, while Chat carries
 * arguments.
 */
package io.caldemex.ntfy.models.ui_model

import androidx.annotation.DrawableRes
import kotlinx.serialization.Serializable
import yy.team.cht.R

@Serializable
sealed class Navigation(
    val route: String,
    @DrawableRes val iconId: Int) {

    @Serializable
    data object Home : Navigation(
        route = "HOME_ROUTE",
        iconId = R.drawable.cottage_24dp)

    @Serializable
    data object Favorite : Navigation(
        route = "FAVORITE_ROUTE",
        iconId = R.drawable.favorite_24dp)

    /**
     * Every Chat shares the route CHAT_ROUTE whatever its dialogId, so only its fields tell two
     * chats apart.
     */
    @Serializable
    data class Chat(val dialogId: Long, val parentScreen: String, val isInputTextAvailable: Boolean) : Navigation(
        route = "CHAT_ROUTE",
        iconId = R.drawable.baseline_chat_24)

    @Serializable
    data object Mails : Navigation(
        route = "MAILS_ROUTE",
        iconId = R.drawable.mail_24dp
    )
}
