/*
 * Builds the home screen: a scaffold with a title, a search toggle in the title area, action
 * buttons and a body with alert content above the folder list. Every composable here shares one
 * HomesViewModel, which defaults to viewModel() but can be passed in. The composables only forward
 * clicks and search input to that model and hand its flows to HomeContent. Navigation goes through
 * the given NavHostController, or through the caller's settings callback.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import io.caldemex.ntfy.models.enums.AlertDialogTypes
import io.caldemex.ntfy.ui_compose.screens.home.folder.HomeContent
import io.caldemex.ntfy.ui_compose.sreen_components.ScaffoldWithActions
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.AddDialogButton
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.AddFolderButton
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.DialogSearchButton
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.DialogSettingsButton
import yy.team.cht.R

@Composable
fun HomeScreen(
    navController: NavHostController,
    paddingValues: PaddingValues,
    navigateToSettings: () -> Unit,

    model: HomesViewModel = viewModel()
) {
    // The search button reads the current expanded value and writes back its negation, so each tap
    // toggles the state.
    ScaffoldWithActions(
        title = stringResource(R.string.title_home),
        screenContent = { padding -> HomeScreenContent(model, navController, padding, paddingValues) },
        actions = { HomeScreenActions(model::changeAlertVisibleState, navigateToSettings) },
        titleContent = { DialogSearchButton { model.changeExpandedState(!model.isExpandedState.value) } }
    )
}

@Composable
fun HomeScreenContent(viewModel: HomesViewModel, navController: NavHostController, padding : PaddingValues,paddingValues: PaddingValues) {
    // AlertContent receives the same model whose alert state the top-bar buttons change.
    AlertContent(viewModel)

    // Top padding comes from this scaffold's inner padding and bottom padding from the outer
    // paddingValues, so the content clears both the top bar and any outer bottom bar.
    HomeContent(
        mModifier = Modifier.fillMaxWidth()
            .padding(top = padding.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
            .background(color = MaterialTheme.colorScheme.surface),
        drawerSearchFlow = viewModel.updateSearchList,
        onSearchItemClicked = { item, list -> viewModel.onSearchItemClick(navController, item, list) },
        onSearch = { viewModel.onSearch(it) },
        foldersFlow = viewModel.serverListFlow,
        viewModel =  viewModel,
        onItemClicked = { folder -> viewModel.handleItemClick(folder, navController) }
    )
}

@Composable
private fun HomeScreenActions(
    showAlertDialog: (Boolean, AlertDialogTypes) -> Unit,
    navigateToSettings: () -> Unit,
) {

    // Both add buttons pass true and differ only in the AlertDialogTypes value, which picks the
    // dialog to open.
    AddDialogButton { showAlertDialog(true, AlertDialogTypes.ADD_CHANNEL) }
    AddFolderButton { showAlertDialog(true, AlertDialogTypes.ADD_FOLDER) }
    // Settings navigation is left to the caller's callback and does not go through the view model.
    DialogSettingsButton(clickListener = {
        navigateToSettings()
    })
}
