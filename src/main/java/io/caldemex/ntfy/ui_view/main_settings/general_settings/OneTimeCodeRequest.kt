package io.caldemex.ntfy.ui_view.main_settings.general_settings

import android.content.Intent

import androidx.preference.Preference

import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.util.getDomainUrl

import yy.team.cht.R

internal fun requestOneTimeCode(preference: Preference, fragment: SettingsFragment) {
	// Disable button while request in process
	preference.isEnabled = false
	// Sends an instant text message with body `{"type":"new_invite"}`
	val intent = Intent(fragment.requireActivity(), SubscriberService::class.java)
	// The request goes to the current domain; the service reads "base_uri", "message_text" and the
	// "SEND" action.
	val baseUri = getDomainUrl()
	intent.putExtra(
		"base_uri",
		baseUri
    )
	val newInviteMsg = """{"type":"new_invite"}"""
	intent.putExtra("message_text", newInviteMsg)
	intent.action = "SEND"
	// The preference stays disabled until the reply handler enables it again; nothing here
	// restores it on failure.
	fragment.requireActivity().startService(intent)
	// Set UI to indicate waiting for return
	preference.summary = fragment.getString(R.string.getting_code)
}
