package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.storage.ChatStateStorage
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISaveChatStateUseCase

/**
 * Use case for managing chat state persistence.
 *
 * Provides methods to save and restore user-specific chat state such as input text and scroll position.
 * All operations are scoped to individual chats using chat-specific keys.
 */
class SaveChatStateUseCase(
    private val storage: ChatStateStorage,
) : ISaveChatStateUseCase {

    /**
     * Saves the current input text for the specified chat.
     */
    override suspend fun saveInputText(chatId: Long, text: String) {
        val inputTextKey = getInputTextKey(chatId)
        storage.saveString(inputTextKey, text)
    }

    /**
     * Restores the saved input text for the specified chat.
     */
    override suspend fun restoreInputText(chatId: Long): String {
        val inputTextKey = getInputTextKey(chatId)
        // An empty string is returned both when nothing was saved and when an empty draft was
        // saved; callers cannot tell the two apart.
        return storage.getString(inputTextKey, "")
    }

    /**
     * Saves the top visible message ID for scroll position restoration.
     */
    override suspend fun saveAnchorMessageId(chatId: Long, messageId: Long, offset: Int) {
        val messageKey = getAnchorMessageKey(chatId)
        val offsetKey = getAnchorOffsetKey(chatId)
        // The ID and offset are two separate writes; restore treats the ID alone as the signal
        // that a position exists.
        storage.saveLong(messageKey, messageId)
        storage.saveInt(offsetKey, offset)
    }

    /**
     * Restores the anchor message ID to restore scroll position.
     */
    override suspend fun restoreAnchorMessageId(chatId: Long): Pair<Long, Int>? {
        val messageKey = getAnchorMessageKey(chatId)
        val offsetKey = getAnchorOffsetKey(chatId)

        val messageId = storage.getLong(messageKey, -1L)
        val offset = storage.getInt(offsetKey, 0)

        // -1 is the "nothing saved" sentinel, so a stored message ID of -1 also restores as null.
        // The offset defaults to 0 when only the ID was stored.
        return if (messageId != -1L) messageId to offset else null
    }

    /**
     * Returns the storage key for storing input text.
     */
    private fun getInputTextKey(chatId: Long): String {
        // Keys are prefixed with the chat ID, so each chat keeps its own draft and position; for
        // chat 42 this is "42 INPUT_TEXT_KEY".
        return "$chatId INPUT_TEXT_KEY"
    }

    /**
     * Returns the storage key for storing anchor message ID.
     */
    private fun getAnchorMessageKey(chatId: Long): String {
        return "$chatId ANCHOR_MESSAGE_ID"
    }

    /**
     * Returns the storage key for storing anchor offset.
     */
    private fun getAnchorOffsetKey(chatId: Long): String {
        return "$chatId ANCHOR_OFFSET"
    }
}
