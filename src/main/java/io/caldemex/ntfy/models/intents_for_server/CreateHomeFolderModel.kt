package io.caldemex.ntfy.models.intents_for_server

import androidx.annotation.Keep

/** `{"type":"create_folder"|"create_dialog","name":…}`; the type comes from FolderTypes.createAction. */
@Keep
data class CreateHomeFolderModel(val type: String, val name: String)
