/*
 * Opens the "url" extra in whatever app handles ACTION_VIEW, then cancels the notification named
 * by the "notificationId" extra and finishes, so one tap both follows the link and clears the
 * notification.
 */
package io.caldemex.ntfy.service.notification_service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import yy.team.cht.R;

/**
 * Calls a URL view action, but also clears the notification.
 */
public final class ViewActionWithClearActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var url = getIntent().getStringExtra("url");
        var notificationId = getIntent().getIntExtra("notificationId", 0);
        // With no URL it finishes early and leaves the notification shown.
        if (url == null) {
            finish();
            return;
        }

        try {
            var intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // If no app can handle the URL, the toast shows the URL; other failures show the
            // exception message.
            Toast.makeText(
                    this,
                    getString(R.string.detail_item_cannot_open_url,
                            e instanceof ActivityNotFoundException ? url : e.getMessage()),
                    Toast.LENGTH_LONG
            ).show();
        }

        // Reached after success or failure alike.
        new NotificationService(this).cancel(notificationId);
        finish();
    }
}
