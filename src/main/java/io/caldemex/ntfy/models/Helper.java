/*
 * Holds one process-wide SharedPreferences handle and turns each setting into a typed getter and
 * setter under a fixed key. A read returns the default when its key was never written. Each setter
 * writes through apply(), so the new value can be read at once while the disk write finishes in
 * the background. getAllConnectionsUris builds the server set from the stored base URL.
 */
package io.caldemex.ntfy.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import io.caldemex.ntfy.models.stranges_classes.NetConnection;

/**
 * The app's settings, kept in the "MainPreferences" preferences where the service also writes the
 * password key and its time window. A Java class, so Kotlin callers may use both the property and
 * the getter form.
 */
public class Helper {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Helper instance;
    private final SharedPreferences prefs;

    private Helper(Context context) {
        // The application context is taken, so the singleton never holds on to the activity or
        // service that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("MainPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on the first call still end up with one instance;
     * later calls ignore their context argument.
     */
    public static synchronized Helper getInstance(Context context) {
        if (instance == null) instance = new Helper(context);
        return instance;
    }

    public String getAppUniqId() { return prefs.getString("AppUniqId", "1"); }
    public void setAppUniqId(String value) { prefs.edit().putString("AppUniqId", value).apply(); }

    /**
     * Returns null until a value has been stored.
     */
    public String getAppPassKey() { return prefs.getString("PasswordKey", null); }
    public void setAppPassKey(String value) { prefs.edit().putString("PasswordKey", value).apply(); }

    public String getDefaultBaseUrl() { return prefs.getString("DefaultBaseUrl", ""); }
    public void setDefaultBaseUrl(String value) { prefs.edit().putString("DefaultBaseUrl", value).apply(); }

    /** The one server the app talks to: the server-URL setting, none while it is empty. */
    public Set<NetConnection> getAllConnectionsUris() {
        String url = getDefaultBaseUrl();
        // A stored URL gives a one-element set holding it; both sets that can be returned are
        // unmodifiable.
        return url.isEmpty() ? Collections.emptySet() : Collections.singleton(new NetConnection(url));
    }

    /**
     * NotificationDispatcher.isGloballyMuted reads this value as epoch seconds: 1 means muted with
     * no end, and the default 0 means not muted.
     */
    public long getGlobalMutedUntil() { return prefs.getLong("GlobalMutedUntil", 0L); }
    public void setGlobalMutedUntil(long value) { prefs.edit().putLong("GlobalMutedUntil", value).apply(); }

    /**
     * The stored int is widened to long; 0 comes back when the key is absent.
     */
    public long getCurrentOpenChannelId() { return prefs.getInt("CurrentLaunchedDialogID", 0); }

    /**
     * Reads any long setting by its key, or 0 when it is missing.
     */
    public long getAppPrefLongByKey(String key) { return prefs.getLong(key, 0L); }

    public long getAutoDownloadMaxSize() { return prefs.getLong("AutoDownloadMaxSize", 0L); }
    public void setAutoDownloadMaxSize(long value) { prefs.edit().putLong("AutoDownloadMaxSize", value).apply(); }

    public long getAutoDeleteSeconds() { return prefs.getLong("AutoDeleteSeconds", 0L); }
    public void setAutoDeleteSeconds(long value) { prefs.edit().putLong("AutoDeleteSeconds", value).apply(); }

    public int getMinPriority() { return prefs.getInt("MinPriority", 1); }
    public void setMinPriority(int value) { prefs.edit().putInt("MinPriority", value).apply(); }

    public boolean getInsistentMaxPriorityEnabled() { return prefs.getBoolean("InsistentMaxPriority", false); }
    public void setInsistentMaxPriorityEnabled(boolean value) { prefs.edit().putBoolean("InsistentMaxPriority", value).apply(); }

    public boolean getBroadcastEnabled() { return prefs.getBoolean("BroadcastEnabled", false); }
    public void setBroadcastEnabled(boolean value) { prefs.edit().putBoolean("BroadcastEnabled", value).apply(); }

    public boolean getUnifiedPushEnabled() { return prefs.getBoolean("UnifiedPushEnabled", false); }
    public void setUnifiedPushEnabled(boolean value) { prefs.edit().putBoolean("UnifiedPushEnabled", value).apply(); }

    /**
     * ChatActivity passes this value to AppCompatDelegate.setDefaultNightMode, where the default
     * -1 is MODE_NIGHT_FOLLOW_SYSTEM.
     */
    public int getDarkMode() { return prefs.getInt("DarkMode", -1); }
    public void setDarkMode(int value) { prefs.edit().putInt("DarkMode", value).apply(); }

    /**
     * The log-recording flag has only a setter in this class.
     */
    public void setRecordLogsEnabled(boolean value) { prefs.edit().putBoolean("RecordLogs", value).apply(); }

    /**
     * Each of the three worker version counters starts at 0 until it is stored.
     */
    public int getPollWorkerVersion() { return prefs.getInt("PollWorkerVersion", 0); }
    public void setPollWorkerVersion(int value) { prefs.edit().putInt("PollWorkerVersion", value).apply(); }

    public int getAutoRestartWorkerVersion() { return prefs.getInt("AutoRestartWorkerVersion", 0); }
    public void setAutoRestartWorkerVersion(int value) { prefs.edit().putInt("AutoRestartWorkerVersion", value).apply(); }

    public int getDeleteWorkerVersion() { return prefs.getInt("DeleteWorkerVersion", 0); }
    public void setDeleteWorkerVersion(int value) { prefs.edit().putInt("DeleteWorkerVersion", value).apply(); }
}
