/*
 * Copies the given text to the system clipboard through the ClipboardManager that the held context
 * provides.
 */
package io.caldemex.ntfy.domain.usecase.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICopyToClipboardUseCase

/**
 * Puts the message text on the system clipboard as plain text.
 */
class CopyToClipboardUseCase(
    private val context: Context
) : ICopyToClipboardUseCase {

    override suspend fun invoke(message: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "message" is only the clip's label; the text argument is what gets pasted, and it
        // replaces the current primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("message", message))
    }
}
