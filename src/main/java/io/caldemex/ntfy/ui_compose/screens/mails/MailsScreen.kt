/*
 * Shows the mails channel list in a titled scaffold with a settings action. After asking the view
 * model to load data once, it passes the model's channel and progress flows to ChannelsRefresh
 * with swiping on, refresh fixed at false and the archived-channels alert a no-op.
 */
package io.caldemex.ntfy.ui_compose.screens.mails

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import io.caldemex.ntfy.ui_compose.sreen_components.ChannelsRefresh
import io.caldemex.ntfy.ui_compose.sreen_components.ScaffoldWithActions
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.DialogSettingsButton
import kotlinx.coroutines.flow.MutableStateFlow
import yy.team.cht.R

/**
 * Only the bottom of paddingValues is used; the default model comes from viewModel(), so it
 * survives recomposition.
 */
@Composable
fun MailsScreen(
    screenName: String,
    paddingValues: PaddingValues,
    navController: NavHostController,
    navigateToSettings:() -> Unit,
    model: MailsScreenViewModel = viewModel()
){

    // A constant key runs initScreenData once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(null){
        model.initScreenData()
    }

    // Swipes forward the swipe direction and item id to swipeDialog, and the settings button calls
    // navigateToSettings rather than navController.
    ScaffoldWithActions(
        title = stringResource(id = R.string.mails),
        screenContent = {

            ChannelsRefresh(screenName,
                it,
                navController,
                model.commonChannelsInfoFlow,
                isProgressBarVisibleFlow = model.isProgressBarVisible,
                isRefreshFlow = MutableStateFlow(false),
                bottomPadding = paddingValues.calculateBottomPadding(),
                showAlertHideArchivedChannels = {},
                isSwipeElements = true,
                swipeTo = { isSwipeToEnd, id ->
                    model.swipeDialog(isSwipeToEnd, id)
                },
                false,
                false,
            )

        },
        actions = {
            DialogSettingsButton({
                navigateToSettings()
            })
        }
    )
}
