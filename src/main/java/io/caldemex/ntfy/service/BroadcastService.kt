package io.caldemex.ntfy.service

import android.content.Context

/** Broadcasts to other apps; they are off in this app (Helper.broadcastEnabled), so it holds only its context. */
class BroadcastService(private val context: Context)
