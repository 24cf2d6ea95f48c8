/*
 * Shows an overflow icon button that opens a dropdown with three folder actions, keeping the open
 * or closed state locally. Choosing an item closes the menu, then passes the matching
 * FolderDropDownTypes value to the caller's action callback. The component only reports which item
 * was picked and does no folder work itself.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import io.caldemex.ntfy.models.enums.FolderDropDownTypes

import yy.team.cht.R

@Composable
fun FolderDropDownMenu(
    action: (FolderDropDownTypes) -> Unit,
    tint: Color
) {
    // The flag is held by remember inside this composition, so callers cannot open or close the
    // menu from outside. It starts closed again if the composable leaves the tree.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentSize(Alignment.TopEnd)
    ) {
        // The click negates the current flag, so tapping the button while the menu is open closes
        // it.
        IconButton(onClick = { expanded = !expanded }) {
            Icon(painterResource(id = R.drawable.more_vert), contentDescription = "More", tint = tint)
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .background(Color(0xFF21272F))
                .padding(10.dp),
        ) {
            DropdownMenuItem(
                text = { Text("Add new folder") },
                onClick = { expanded = false; action(FolderDropDownTypes.CREATE_DIALOG) }
            )
            DropdownMenuItem(
                text = { Text("Change folder name") },
                onClick = { expanded = false; action(FolderDropDownTypes.CHANGE_FOLDER_NAME) }
            )
            DropdownMenuItem(
                text = { Text("Delete folder") },
                onClick = { expanded = false; action(FolderDropDownTypes.DELETE_FOLDER) }
            )
        }
    }
}
