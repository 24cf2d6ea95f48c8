package io.caldemex.ntfy.ui_compose.screens.navigation_container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import io.caldemex.ntfy.models.ui_model.Navigation
import kotlinx.coroutines.launch

class NavContainerViewModel : ViewModel() {
    private var currentType: Navigation? = null

    fun bottomBarIconClickHandle(type: Navigation, navController: NavController) {
        // Taps on the tab that is already shown are dropped, so repeated taps never push a
        // duplicate destination; the check follows the back stack, so it holds after Back too.
        if (navController.currentDestination?.hasRoute(type::class) != true) {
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
