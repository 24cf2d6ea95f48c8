package io.caldemex.ntfy.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.Helper
import io.caldemex.ntfy.util.Log

/**
 * The application: makes the database and the log ready for the service and the workers, which
 * run without an activity, and hands WorkManager its configuration (no merged manifest starts it).
 */
class App : Application(), Configuration.Provider {
    /**
     * Built on first use, not in onCreate, so nothing is created until a caller reads it.
     */
    val helper: Helper by lazy { Helper.getInstance(this) }

    /**
     * Each read builds a new default Configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Both lateinit fields are set before Dependencies.init and Log.init run. Reading either
        // field before onCreate throws UninitializedPropertyAccessException.
        appContext = applicationContext
        application = this
        Dependencies.init(this)
        Log.init()
    }

    companion object {
        lateinit var appContext: Context
        lateinit var application: Application
    }
}
