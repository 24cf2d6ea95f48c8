package io.caldemex.ntfy.models.intents_for_server

import androidx.annotation.Keep

/** `{"old":<folder uniqid or channel address>,"new":<new name>,"type":"edit_folder"|"edit_dialog"}`. */
@Keep
data class RenameHomeItemModel(val old: String, val new: String, val type: String)
