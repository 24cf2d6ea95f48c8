package io.caldemex.ntfy.msg

/**
 * A server option frame `{"type":"option","name":…,"value":…}`, e.g. inviteCode, PasswordKey or
 * generalUserName. A null value asks the service for the stored one.
 */
data class IncomingWsOption(val name: String, val value: String?)
