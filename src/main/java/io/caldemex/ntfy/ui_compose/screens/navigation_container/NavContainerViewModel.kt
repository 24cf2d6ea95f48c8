package io.caldemex.ntfy.ui_compose.screens.navigation_container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import io.caldemex.ntfy.models.ui_model.Navigation
import kotlinx.coroutines.launch

class NavContainerViewModel : ViewModel() {
    private var currentType: Navigation? = null

    fun bottomBarIconClickHandle(type: Navigation, navController: NavController) {
        // Taps on the tab that was last handled are dropped, so repeated taps never push a
        // duplicate destination; currentType starts null, so the first tap always navigates.
        if (currentType != type) {
            currentType = type
            viewModelScope.launch {
                navController.navigate(type) {
                    // Keeps one copy of the destination on top and restores its saved state when
                    // returning to it.
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }
}
