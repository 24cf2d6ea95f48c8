package io.caldemex.ntfy.service

import android.content.Context

/** Kept by the settings screen for the subscriber service; nothing asks it to do anything yet. */
class SubscriberServiceManager(private val context: Context)
