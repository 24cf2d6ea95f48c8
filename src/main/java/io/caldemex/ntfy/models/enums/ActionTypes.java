/*
 * Actions a classic confirmation dialog can trigger on its positive button.
 */
package io.caldemex.ntfy.models.enums;

public enum ActionTypes {
   DELETE_CHANNEL,
   CLEAR_MESSAGES_HISTORY,
   HIDE_SILENT_CHANNELS;
}
