/*
 * Draws one fixed-height, clickable search result: an icon and name row above a thin divider,
 * reporting taps with the displayed model.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel

/**
 * id goes to painterResource, so it must be a drawable or vector resource id.
 */
@Composable
fun SearchItem(
    id: Int,
    height: Dp,
    folder: SearchDrawingModel,
    onFolderClicked: (SearchDrawingModel) -> Unit
){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clickable {
                onFolderClicked(folder)
            },
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Weights 0.90 and 0.01 split the height about 99 to 1; with height 91.dp the row gets 90
        // dp and the divider 1 dp.
        Row(modifier = Modifier.weight(0.90f), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Spacer(modifier = Modifier.width(3.dp))
            // A null contentDescription keeps the icon out of accessibility announcements.
            Icon(
                painter = painterResource(id),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(0.1f),
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Icon weight 0.1 and text weight 1f share the width left after the 13 dp of spacers:
            // of 373 dp, the icon gets about 33 dp and the text about 327 dp.
            Text(
                text = folder.name,
                modifier = Modifier
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.sp, fontWeight = FontWeight.Light)
        }
        // Padding precedes background, so the divider colour is inset 10 dp on each side.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
                .background(color = MaterialTheme.colorScheme.onSurface)
                .weight(0.01f)
        )
    }
}
