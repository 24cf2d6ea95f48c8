/*
 * Compose building blocks for one channel row in a list: an optionally swipeable wrapper, the row
 * itself, a tinted icon and a two-line text block. DialogItemSwipe either wraps the row in
 * SwipeableItem or draws it plainly. DialogItem lays out DialogIcon beside InfoTextItem and
 * reports taps with the dialog id. One colour flows down from DialogItem's color parameter, by
 * default the theme's inverseSurface, to both the icon tint and the texts.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.caldemex.ntfy.models.ui_model.DialogModel

/**
 * DialogModel twin of DialogFileItemSwipe: a swipe reports its direction flag and the dialog id;
 * with isSwipeElements false the row is not swipeable.
 */
@Composable
fun DialogItemSwipe(
    model: DialogModel,
    onClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    isSwipeElements: Boolean,
    swipeTo: (Boolean, Long) -> Unit,
) {
    if (isSwipeElements) {
        // The caller's modifier goes to the inner DialogItem, not to SwipeableItem, so any size or
        // padding it carries applies to the row inside the swipe area.
        SwipeableItem(
            content = { DialogItem(model, onClick, modifier) },
            onSwipe = { direction -> swipeTo(direction, model.dialogId) },
        )
    } else {
        // Without swiping, the same row is drawn directly, so both branches look alike apart from
        // gesture handling.
        DialogItem(model, onClick, modifier)
    }
}

@Composable
private fun DialogItem(
    model: DialogModel,
    onClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.inverseSurface
) {
    // The background is painted in the 6dp rounded shape and the content is then clipped to it;
    // because clickable comes after clip, the press ripple also stays inside the rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(6.dp))
            .clip(RoundedCornerShape(6.dp))
            .clickable { onClick(model.dialogId) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 48dp icon and a 5dp gap; InfoTextItem fills the rest of the fixed 60dp-high row.
        DialogIcon(id = model.iconId, size = 48.dp, colorFilter = color)
        Spacer(modifier = Modifier.width(5.dp))
        // As in DialogFileItem, the counter counts up only when the dialog is not notifying.
        InfoTextItem(
            name = model.dialogName,
            msgCount = model.newMessagesCount,
            isUpCount = !model.isNotify,
            timeLastMsg = model.timeAndData,
            colorFilter = color
        )
    }
}

/**
 * contentDescription is null, marking the icon as decorative for accessibility; the requested size
 * is appended to the caller's modifier.
 */
@Composable
fun DialogIcon(
    @DrawableRes id: Int,
    modifier: Modifier = Modifier,
    size: Dp,
    colorFilter: Color
) {
    Icon(
        painter = painterResource(id = id),
        contentDescription = null,
        modifier = modifier.size(size),
        tint = colorFilter
    )
}

/**
 * Name and time of the last message on the first line, the new-message counter below; the counter
 * is drawn in the primary colour when isUpCount is set.
 */
@Composable
fun InfoTextItem(
    name: String,
    msgCount: String,
    isUpCount: Boolean,
    timeLastMsg: String,
    colorFilter: Color,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
        Row(verticalAlignment = Alignment.Top) {
            // weight(1f) gives the name all the width left after the time and the trailing 8dp
            // spacer, so a long name is cut with an ellipsis on one line rather than pushing the
            // time out.
            Text(
                text = name,
                modifier = Modifier.weight(1f),
                color = colorFilter,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(text = timeLastMsg, color = colorFilter, fontSize = 12.sp)
            Spacer(modifier = Modifier.width(8.dp))
        }
        // msgCount is shown exactly as passed in; no formatting happens here.
        Text(
            text = msgCount,
            color = if (isUpCount) MaterialTheme.colorScheme.primary else colorFilter,
            fontSize = 12.sp
        )
    }
}
