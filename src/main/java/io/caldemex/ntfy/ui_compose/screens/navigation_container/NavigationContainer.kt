/*
 * MainScreen shows the navigation graph above an optional bottom bar, and styles the system
 * navigation bar once to match the theme surface. Each back stack change is turned into a
 * Navigation value by rememberCurrentNavigationScreen. That value hides the bar on Chat and tells
 * the bar which item is selected. SetupNavGraph maps each typed Navigation destination to its
 * screen. Requests to open another activity go out through the navigateToOtherActivity callback,
 * tagged with an ActivityType.
 */
package io.caldemex.ntfy.ui_compose.screens.navigation_container

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.toRoute
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.ui_compose.screens.chat.ChatScreen
import io.caldemex.ntfy.ui_compose.screens.favorites.FavoriteScreen
import io.caldemex.ntfy.ui_compose.screens.home.HomeScreen
import io.caldemex.ntfy.ui_compose.screens.mails.MailsScreen
import io.caldemex.ntfy.ui_compose.sreen_components.MainBottomBar

@Composable
fun MainScreen(
    startDestination: Navigation,
    navController: NavHostController,
    navigateToOtherActivity: (type: ActivityType, dial: Long?, parentScreen: String?) -> Unit,
    model: NavContainerViewModel = viewModel(),
){
    // Delegated state, so MainScreen recomposes every time the back stack's top entry changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()

    // Starts as null until the first effect runs; null still shows the bottom bar, because null is
    // not Navigation.Chat, and the bar then receives null as the selected item.
    val currentRoute = remember { mutableStateOf<Navigation?>(null) }

    // Keyed on the destination's route string, so it reruns only when the destination changes;
    // moving between two Chat entries keeps the value from the first one.
    LaunchedEffect(navBackStackEntry?.destination?.route) {
        currentRoute.value = rememberCurrentNavigationScreen(navBackStackEntry)
    }

    // Recomputes only when currentRoute changes, e.g. Chat gives false and Home or null gives
    // true.
    val showBottomBar by remember { derivedStateOf { currentRoute.value !is Navigation.Chat } }

    val context = LocalContext.current
    // Read during composition because MaterialTheme is only reachable there; the effect below
    // captures this first value.
    val navBarColor = MaterialTheme.colorScheme.surface.toArgb()
    // Keyed on Unit, so it runs once while MainScreen stays composed; a later theme change does
    // not recolor the bar.
    LaunchedEffect(Unit) {
        // A context that is not a ComponentActivity skips the styling silently.
        val activity = context as? ComponentActivity ?: return@LaunchedEffect
        val window = activity.window ?: return@LaunchedEffect
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)

        window.navigationBarColor = navBarColor
        // Dark navigation bar icons on a light surface, light ones on a dark surface.
        insetsController.isAppearanceLightNavigationBars = ColorUtils.calculateLuminance(navBarColor) > 0.5
    }

    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Weight 10 against the bar's 1 gives the graph 10/11 of the height; with the bar hidden
        // it is the only weighted child and takes all the remaining space.
        SetupNavGraph(
            values = PaddingValues(),
            controller = navController,
            navigation = startDestination,
            navigateToOtherActivity = navigateToOtherActivity,
            modifier = Modifier.weight(10f)
        )
        if (showBottomBar) {
            // Clicks go to the view model together with the controller, which performs the
            // navigation.
            MainBottomBar(
                navigation = currentRoute.value,
                navigateTo = { model.bottomBarIconClickHandle(it, navController) },
                modifier = Modifier.navigationBarsPadding().weight(1f)
            )
        }
    }
}

@Composable
private fun SetupNavGraph(
    values: PaddingValues,
    controller: NavHostController,
    navigation: Navigation,
    navigateToOtherActivity: (type: ActivityType, dial: Long?, parentScreen: String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The start destination is a typed Navigation object, not a route string.
    NavHost(
        navController = controller,
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        startDestination = navigation,
    ) {
        // Favorite and Mails get their route as screenName; Home receives no screen name.
        composable<Navigation.Favorite>{
            FavoriteScreen(
                screenName = Navigation.Favorite.route,
                paddingValues = values,
                navController = controller,
                navigateToSettings = {
                    navigateToOtherActivity.invoke(
                        ActivityType.MAIN_SETTINGS,
                        null,
                        null,
                    )
                }
            )
        }

        composable<Navigation.Home> {
            HomeScreen(
                navController = controller,
                paddingValues = values,
                navigateToSettings = {
                    navigateToOtherActivity(
                        ActivityType.MAIN_SETTINGS,
                        null,
                        null,
                    )
                }
            )
        }

        composable<Navigation.Mails>{
            Log.d("NavDebug", "Mails")
            MailsScreen(
                screenName = Navigation.Mails.route,
                paddingValues = values,
                navController = controller,
                navigateToSettings = {
                    navigateToOtherActivity.invoke(
                        ActivityType.MAIN_SETTINGS,
                        null,
                        null,
                    )
                }
            )
        }

        // toRoute rebuilds the Chat object from the entry's arguments, supplying dialogId, input
        // visibility and parentScreen.
        composable<Navigation.Chat> { navBackStack ->
            val route = navBackStack.toRoute<Navigation.Chat>()
            ChatScreen(
                route.dialogId,
                controller,
                { dial -> navigateToOtherActivity(
                    ActivityType.DIALOG_SETTINGS,
                    dial,
                    route.parentScreen,
                ) },
                showInputField = route.isInputTextAvailable,
                parentScreen = route.parentScreen,
            )
        }
    }
}

// Maps the back stack entry's route back to the matching Navigation destination
private fun rememberCurrentNavigationScreen(
    navBackStackEntry: NavBackStackEntry?
): Navigation? {

    // Argument-less destinations match only when the route string equals the object's canonical
    // class name.
    return when(navBackStackEntry?.destination?.route){
        Navigation.Favorite.javaClass.canonicalName -> Navigation.Favorite
        Navigation.Home.javaClass.canonicalName -> Navigation.Home
        Navigation.Mails.javaClass.canonicalName -> Navigation.Mails
        else -> {
            // Any other route containing "Chat" is decoded as a Chat with its arguments;
            // everything else, including a null entry before the graph is set, yields null.
            if (navBackStackEntry?.destination?.route != null &&
                navBackStackEntry.destination.route?.contains("Chat") == true
            ){
                navBackStackEntry.toRoute<Navigation.Chat>()
            } else null
        }
    }

}
