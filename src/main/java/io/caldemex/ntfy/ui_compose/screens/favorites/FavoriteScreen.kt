/*
 * Shows the favorite channels list inside a scaffold with a settings button, and asks the view
 * model to load its data when the screen first enters composition. The list reads the view model's
 * channel, progress-bar and refresh flows, and sends swipes back to `swipeDialog`. A local
 * `showDialog` flag links the list's hide-archived request to the confirmation dialog below.
 */
package io.caldemex.ntfy.ui_compose.screens.favorites

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import io.caldemex.ntfy.ui_compose.alert_dialogs.AlertClassic
import io.caldemex.ntfy.ui_compose.sreen_components.ChannelsRefresh
import io.caldemex.ntfy.ui_compose.sreen_components.ScaffoldWithActions
import io.caldemex.ntfy.ui_compose.sreen_components.ShowToast
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.DialogSettingsButton

import yy.team.cht.R

@Composable
fun FavoriteScreen(
    screenName: String,
    paddingValues: PaddingValues,
    navController: NavHostController,
    navigateToSettings: () -> Unit,
    viewModel: FavoriteViewModel = viewModel()
) {

    // Set by the list's hide-archived callback and cleared by both dialog buttons; `remember`
    // keeps it across recompositions only.
    var showDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // The constant `null` key runs the load once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(key1 = null) {
        viewModel.initScreenData()
    }
    ShowToast(LocalContext.current, viewModel.showToast)

    ScaffoldWithActions(
        title = stringResource(id = R.string.favorite),
        screenContent =  { contentPadding ->
            ChannelsRefresh(
                parentScreen = screenName,
                paddingValues = contentPadding,
                navController = navController,
                commonChannelsFlow = viewModel.commonChannelsInfoFlow,
                isProgressBarVisibleFlow = viewModel.isProgressBarVisible,
                isRefreshFlow = viewModel.isRefresh,
                bottomPadding = paddingValues.calculateBottomPadding(),
                showAlertHideArchivedChannels = remember(viewModel) { {
                    // Requests the progress bar on, opens the dialog, then requests it off with a
                    // 1000 ms `delayTime`, whose handling lies in `changeProgressBarState`.
                    viewModel.changeProgressBarState(newValue = true)
                    showDialog = true
                    viewModel.changeProgressBarState(newValue = false, delayTime = 1000L)
                }},
                isSwipeElements = true,
                isPullToRefreshEnabled = true,
                swipeTo = remember(viewModel) { { isSwipeToEnd, dialogId ->
                    viewModel.swipeDialog(isSwipeToEnd, dialogId)
                }}
            )
        },
        actions = {
            DialogSettingsButton(
                clickListener = {
                    navigateToSettings()
                }
            )
        }
    )

    // The dialog is always composed and shows only while `showDialog` is true. Confirm hides
    // archived channels with the captured context and then closes it; dismiss just closes it. The
    // remembered lambdas keep the same identity across recompositions.
    AlertClassic(
        showDialog = showDialog,
        onDismissTap = remember {{ showDialog = false }},
        onConformTap = remember(viewModel, context) {{ viewModel.hideArchivedChannels(context = context); showDialog = false }},
        dialogTitle = R.string.hide_archived_channels,
        completeText = R.string.ok,
        notCompleteText = R.string.cancel,
        dialogTextResourseId = R.string.do_you_want_to_hide_archived_channels
    )
}
