/*
 * Sets up the chat activity's background work and picks its first screen. initComponents must run
 * with the activity. It initialises Dependencies and Log, builds the WorkManager and the
 * notification dispatcher, and subscribes the messenger. It then enqueues three unique periodic
 * jobs, asks for the notification permission and starts the subscriber service. Each schedule
 * method compares a version stored through the helper with a fixed constant to decide whether an
 * existing job is kept or replaced, and writes the constant back when they differ.
 */
package io.caldemex.ntfy.ui_compose.base_activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.firebase.FirebaseMessenger
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.msg.NotificationDispatcher
import io.caldemex.ntfy.service.ServiceStartWorker
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.util.Log
import io.caldemex.ntfy.util.getDomainUrl
import io.caldemex.ntfy.work.DeleteWorker
import io.caldemex.ntfy.work.PollWorker
import java.util.concurrent.TimeUnit

class ChatActivityViewModel: ViewModel(){
    /**
     * Looked up on first access, which in initComponents comes after Dependencies.init. The
     * schedule methods read and write their worker versions through it.
     */
    private val helper          by lazy { (App.application as App).helper }
    private var workManager     : WorkManager? = null
    private var dispatcher      : NotificationDispatcher? = null
    private val messenger       = FirebaseMessenger()
    private var appBaseUrl      : String? = null
    private val startDestination = Navigation.Favorite

    companion object


    /**
     * A chat id that is neither null nor -1 wins over route. For chatId 5 and chatRoute null it
     * returns Chat(5, Favorite.route, true), and the third argument is false only when chatRoute
     * equals Mails.route. Otherwise a null route gives Favorite, Home's route gives Home, and any
     * other string also gives Favorite.
     */
    fun getStartDestination(route:String?, chatId: Long?, chatRoute: String?):Navigation{
        if(chatId != null && chatId!=-1L){
            return Navigation.Chat(chatId, chatRoute ?: Navigation.Favorite.route, chatRoute != Navigation.Mails.route)
        }

        return if(route == null) startDestination
        else when(route) {
            Navigation.Home.route -> Navigation.Home
            else -> Navigation.Favorite
        }
    }

    /**
     * Order matters: Dependencies and Log are initialised before anything that may log or use the
     * helper, and the work manager must exist before the schedule calls, which do nothing
     * while it is null.
     */
    fun initComponents(activity: Activity){
        Dependencies.init(activity)
        Log.init()
        workManager         = WorkManager.getInstance(activity)
        dispatcher          = NotificationDispatcher(activity, helper)
        appBaseUrl          = getDomainUrl()

        dispatcher?.init()
        // Subscribes the messenger to a fixed name on every call of initComponents.
        messenger.subscribe("~control")

        schedulePeriodicPollWorker()
        schedulePeriodicServiceRestartWorker()
        schedulePeriodicDeleteWorker()

        maybeRequestNotificationPermission(activity)
        startSubscriberService(activity)
    }


    /**
     * Sent with action START on every initComponents call, after the permission request has been
     * issued.
     */
    private fun startSubscriberService(activity: Activity) {
        val intent = Intent(activity, SubscriberService::class.java)
        intent.action = "START"
        activity.startService(intent)
    }

    private fun schedulePeriodicPollWorker() {
        // When the stored version already equals the constant, the queued job and its timing are
        // left alone. Any other stored value updates the job's definition and records the constant
        // before enqueueing.
        val existingPolicy = if (helper.getPollWorkerVersion() == 1174) {
            ExistingPeriodicWorkPolicy.KEEP // Do not update if stored value is already 1174
        } else {
            helper.setPollWorkerVersion(1174) // Now we are 1174
            ExistingPeriodicWorkPolicy.UPDATE // Update if stored value differs
        }
        Log.d("MainActivity", "schedulePeriodicPollWorker() $existingPolicy")

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED) // Do not require unmetered (e.g. Wifi), just connected
            .build()
        // Runs about once per 60 minutes, and only while a network connection is available.
        // Because the work is unique by name, repeated calls never add a second job.
        val work = PeriodicWorkRequestBuilder<PollWorker>(60L, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .addTag("NtfyPollWorker")
            .addTag("NtfyPollWorkerPeriodic")
            .build()
        workManager?.enqueueUniquePeriodicWork("NtfyPollWorkerPeriodic", existingPolicy, work)
    }

    private fun schedulePeriodicServiceRestartWorker() {
        val workerVersion       = 1174
        // Unlike the other two jobs, a version change cancels and re-enqueues this one, so its
        // period starts fresh instead of keeping the old schedule.
        val existingPolicy      = if (helper.getAutoRestartWorkerVersion() == workerVersion) {
            ExistingPeriodicWorkPolicy.KEEP // Do not update if stored value is already 1174
        } else {
            helper.setAutoRestartWorkerVersion(workerVersion) // Now we are 1174
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE // Use CANCEL_AND_REENQUEUE here as policy
        }

        // Repeats every 180 minutes with no constraints, so it also runs without a network.
        val work =
            PeriodicWorkRequestBuilder<ServiceStartWorker>(180L, TimeUnit.MINUTES)
                .addTag("NtfySubscriberService")
                .addTag("NtfyAutoRestartWorkerPeriodic")
                .build()
        workManager?.enqueueUniquePeriodicWork("NtfyAutoRestartWorkerPeriodic", existingPolicy, work)
    }

    private fun schedulePeriodicDeleteWorker() {
        val currentVersionVal  = 1174
        val existingPolicy      = if (helper.getDeleteWorkerVersion() == currentVersionVal) {
            ExistingPeriodicWorkPolicy.KEEP // Do not update if stored value is already 1174
        } else {
            helper.setDeleteWorkerVersion(currentVersionVal)
            ExistingPeriodicWorkPolicy.UPDATE
        }

        // Repeats every 480 minutes with no constraints. On a version change it uses UPDATE, the
        // same as the poll worker.
        val work =
            PeriodicWorkRequestBuilder<DeleteWorker>(480L, TimeUnit.MINUTES)
                .addTag("NtfyDeleteWorker")
                .addTag("NtfyDeleteWorkerPeriodic")
                .build()
        workManager?.enqueueUniquePeriodicWork("NtfyDeleteWorkerPeriodic", existingPolicy, work)
    }

    private fun maybeRequestNotificationPermission(activity: Activity) {
        // Asks only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission, and
        // only while it is denied. The request code is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                0
            )
        }
    }


}
