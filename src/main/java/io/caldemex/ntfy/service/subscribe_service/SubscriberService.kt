/*
 * Runs a sticky foreground Android service that keeps one websocket connection for each
 * NetConnection the Helper knows about, and reacts to what arrives on them. Intents with the
 * actions START, STOP, RECONNECT, SEND and CANCEL_NOTIFY reach it through onStartCommand. START
 * creates a wake lock and reconciles the connects map with the helper's list, while RECONNECT
 * rebuilds every existing connection; both run on IO coroutines guarded by refreshMutex. Each
 * WsConnection receives this service's methods as callbacks: chat messages are stored and alerted,
 * JSON commands change channels, folders, messages and pending requests in the Dependencies
 * repositories, options go to shared preferences, and connection-state changes rewrite the
 * foreground notification. Removal of the task schedules a restart, destruction signals one, and
 * the started or stopped state is kept in the service's own preferences file.
 */
package io.caldemex.ntfy.service.subscribe_service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.backup.BroadcastMessage
import io.caldemex.ntfy.backup.Broadcasters
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.MessagesEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.managers.VibrationService
import io.caldemex.ntfy.models.Helper
import io.caldemex.ntfy.models.stranges_classes.NetConnection
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.msg.IncomingWsOption
import io.caldemex.ntfy.msg.NotificationDispatcher
import io.caldemex.ntfy.service.IConnection
import io.caldemex.ntfy.service.WsConnection
import io.caldemex.ntfy.service.subscribe_service.helpers.AutoRestartReceiver
import io.caldemex.ntfy.service.subscribe_service.helpers.ServiceState
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.util.Colors
import io.caldemex.ntfy.util.Log
import io.caldemex.ntfy.util.formatDateShort
import io.caldemex.ntfy.util.getDomainUrl

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import yy.team.cht.R

class SubscriberService : Service() {

    /**
     * Created in startService and null before that, so the acquire calls in the message callbacks
     * do nothing until the service has started; stopService releases it and sets it back to null.
     */
    internal var wakeLock: PowerManager.WakeLock?=null
    /**
     * Makes a repeated START only refresh connections instead of creating a second wake lock;
     * stopService resets it.
     */
    private var isServiceStarted = false
    private var notificationManager: NotificationManager? = null
    /**
     * Holds the last foreground notification built; wsDisconnectAlarm replaces it on each
     * connection-state change.
     */
    private var serviceNotification: Notification? = null

    /**
     * Requires the application object to be App; the lookup happens on first use, once the service
     * has its application attached.
     */
    internal val helper: Helper by lazy {
        (application as App).helper
    }
    internal val dispatcher: NotificationDispatcher by lazy { NotificationDispatcher(this, helper) }
    private val refreshMutex = Mutex() // Keeps connection refreshes from running concurrently
    /**
     * Keyed by NetConnection and compared as a set with helper.allConnectionsUris, so that type's
     * equality decides whether a connection is kept, added or closed. IO coroutines change it
     * while rawSend and stopService read it.
     */
    private val connects = ConcurrentHashMap<NetConnection, IConnection>()

    /**
     * A null value reads the stored option and returns it, or an empty string when it is absent.
     * Any other value is a write: it is broadcast and stored, and "" is returned.
     */
    internal fun wsOptionListener(option: IncomingWsOption): String {
        val sharedPreference = this.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        if (option.value == null) return sharedPreference.getString(option.name, "") ?: ""
        // A real PasswordKey also opens a 30-minute window: with the clock at 1,000 s,
        // PasswordAllowedTime becomes 1,000 + 1,800 = 2,800 s. The values "" and "-" skip this
        // step but are still stored below.
        if (option.name == "PasswordKey" && option.value!="" && option.value!="-")  {
            sharedPreference.edit().apply{
                putLong("PasswordAllowedTime", (System.currentTimeMillis() / 1000).plus(1800))
                apply()
            }
        }

        // Every write is broadcast, PasswordKey included, before the value reaches preferences;
        // apply() saves asynchronously.
        Broadcasters.serverOptionBroadcast.postValue(BroadcastMessage(option.name,option.value))

        sharedPreference.edit().apply{
            putString(option.name, option.value)
            apply()
        }
        return ""
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and in that case a
     * null intent arrives and no action runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: executed with startId: $startId")
        if (intent != null) {
            Log.d(TAG, "onStartCommand: using an intent with action ${intent.action}")
            when (intent.action) {
                "START" -> startService()
                "STOP" -> stopService()
                "RECONNECT" -> forceReconnect()
                "SEND" -> findConnectionAndSendWs(intent)
                "CANCEL_NOTIFY" -> notifyCancel(intent)
                else -> Log.w(TAG, "onStartCommand: This should never happen. No action in the received intent")
            }
        } else {
            Log.d(TAG, "onStartCommand: with a null intent. It has been probably restarted by the system.")
        }
        return START_STICKY
    }

    /**
     * Posts the foreground notification as soon as the service is created, before any action is
     * handled. From API 34 a foreground service type must be passed, here special use.
     */
    override fun onCreate() {
        super.onCreate()

        val appName = getString(R.string.app_name)
        notificationManager = createNotificationChannel()
        val notification = createNotification(appName, "Connecting...")
        serviceNotification = notification
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(SERVICE_NOTIFICATION_ID, notification)
        } else {
            val foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            startForeground(SERVICE_NOTIFICATION_ID, notification, foregroundServiceType) // API 34
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Every connection is closed and STOPPED is saved before the broadcast to AutoRestartReceiver.
     */
    override fun onDestroy() {
        stopService()

        // Let the receiver restart this service
        sendBroadcast(Intent(this, AutoRestartReceiver::class.java))

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) { // schedule a restart of this service one second later
        val restartService = Intent(applicationContext, SubscriberService::class.java)
        restartService.setPackage(packageName)
        restartService.action = "START"
        // FLAG_ONE_SHOT + FLAG_IMMUTABLE adds two distinct bits, which gives the same result as
        // OR.
        val pendingIntent = PendingIntent.getService(this, 1, restartService, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_IMMUTABLE)
        val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The indexed set calls AlarmManager.set(type, time, intent). ELAPSED_REALTIME does not
        // wake the device, so the restart may wait until the device is awake.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000] = pendingIntent
    }

    /**
     * A START while running only reconciles connections. The first START marks the service
     * started, saves STARTED and creates a partial wake lock without acquiring it.
     */
    private fun startService() {
        if (isServiceStarted) { refreshConnections();return }
        isServiceStarted = true
        saveServiceState(this, ServiceState.STARTED)

        wakeLock =
            (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SubscriberService:lock")
            }
        refreshConnections()
    }

    private fun stopService() {
        // Every connection is closed and the map emptied, so a later START rebuilds them all from
        // the helper.
        connects.forEach{ action -> action.value.close() }
        connects.clear()
        try {
            wakeLock?.let {
                // Each incoming message adds a timed acquire to the reference-counted lock, so
                // release repeats until no hold remains.
                while (it.isHeld) {
                    it.release()
                }
            }
            wakeLock=null
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (e: Exception) {
            Log.d(TAG, "Service stopped without being started: ${e.message}")
        }
        isServiceStarted = false
        saveServiceState(this, ServiceState.STOPPED)
    }

    /**
     * Shares refreshMutex with refreshConnections through tryLock, so a request that arrives while
     * either one runs is skipped, not queued.
     */
    private fun forceReconnect() {
        CoroutineScope(Dispatchers.IO).launch {
            if (!refreshMutex.tryLock()) {
                Log.d(TAG, "Refreshing subscriptions already in progress. Skipping.")
                return@launch
            }
            try {
                reallyForceReconnect()
            } finally {
                refreshMutex.unlock()
            }
        }
    }

    /**
     * Rebuilds each existing connection under the same key: the old one is removed and closed
     * before its replacement is stored and started. The helper's list is not consulted, so adding
     * or dropping entries is left to refreshConnections. Keys are copied to a set first, so the
     * map can change during the loop.
     */
    private suspend fun reallyForceReconnect() {
        val current = Collections.list(connects.keys()).toSet()
        current.forEach { connection ->
            val temp = connects.remove(connection)
            temp?.close()
            // Create and save connection
            val connect = WsConnection(
                connection,
                Dependencies.userRepository.getUser(connection.uri),
                "",
                this.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
                ::rawSend,
                ::eventListener,
                ::wsCommandListener,
                ::onWsNotifyReceived,
                helper.appUniqId,
                helper.appPassKey ?: "",
                ::wsOptionListener,
                ::acceptReady,
                ::wsMessageListener,
                ::wsDisconnectAlarm
            )
            connects[connection] = connect
            connect.start()
        }
    }

    /**
     * Follows the same skip rule as forceReconnect.
     */
    private fun refreshConnections() {
        CoroutineScope(Dispatchers.IO).launch {
            if (!refreshMutex.tryLock()) {
                Log.d(TAG, "Refreshing subscriptions already in progress. Skipping.")
                return@launch
            }
            try {
                reallyRefreshConnections()
            } finally {
                refreshMutex.unlock()
            }
        }
    }

    /**
     * Reconciles the map with the helper. For sync {A, B} and current {B, C}, missing is {A} and
     * gets a new, started WsConnection, while extra is {C} and is removed and closed. Equal sets
     * return at once.
     */
    private suspend fun reallyRefreshConnections() {
        // Gather the connection URIs known to the helper
        val sync = helper.allConnectionsUris
        val current = Collections.list(connects.keys()).toSet()
        // Find connections that are missing locally, and that are extra
        val missing = sync.subtract(current)
        val extra = current.subtract(sync)
        if (current == sync) { Log.d(TAG, "- match!");return }

        missing.forEach {
            val connect = WsConnection(
                it,
                Dependencies.userRepository.getUser(it.uri),
                "",
                this.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
                ::rawSend,
                ::eventListener,
                ::wsCommandListener,
                ::onWsNotifyReceived,
                helper.appUniqId,
                helper.appPassKey ?: "",
                ::wsOptionListener,
                ::acceptReady,
                ::wsMessageListener,
                ::wsDisconnectAlarm
            )
            connects[it]=connect
            connect.start()
        }
        extra.forEach {
            val temp = connects.remove(it)
            temp?.close()
        }
    }

    /**
     * A missing extra gives id 0, which is passed on unchanged.
     */
    private fun notifyCancel(intent: Intent){
        val data = intent.getIntExtra("CurrentLaunchedDialogID",0)
        dispatcher.cancelNotifyById(data)
    }

    /**
     * Hands the text to saveRequestTask on an IO coroutine; nothing is sent from here directly.
     */
    private fun findConnectionAndSendWs(intent: Intent){
        val dataS = intent.getCharSequenceExtra("message_text").toString()
        saveRequest(dataS)
    }

    private fun saveRequest(message: String){
        CoroutineScope(Dispatchers.IO).launch {
            saveRequestTask(message)
        }
    }

    /**
     * Sends over the first connection whose uri equals baseUrl and returns the send result, or
     * false if that entry was removed after the key snapshot. When nothing matches, a refresh
     * starts so a later call may find the connection, and false is returned now.
     */
    internal fun rawSend(baseUrl:String, message:String):Boolean{
        Collections.list(connects.keys()).toSet().forEach {
            if (it.uri == baseUrl) {
                Log.d(TAG, "SubscribeService: findConnectionAndSendWs() [2] find base url: $baseUrl")
                connects[it]?.send(message)?.let{return it} ?: return false
            }
        }
        refreshConnections()
        return false
    }

    internal fun eventListener(event: String){
        when (event){
            "open"->{ }
        }
    }

    /**
     * Holds the wake lock for up to ten minutes while the dispatcher runs on IO, and releases it
     * once dispatchNotify returns.
     */
    internal fun onWsNotifyReceived(title:String, text:String, id:Int){
        wakeLock?.acquire(10*60*1000L /*10 minutes*/)
        Log.d(TAG, "onWsNotifyReceived(): $title [$text]")
        CoroutineScope(Dispatchers.IO).launch {
            dispatcher.dispatchNotify(title, text, id)
            wakeLock?.let { if (it.isHeld) it.release() }
        }
    }

    /**
     * Handles only JSON objects. Malformed JSON, or a missing "type" that makes the !! throw, is
     * caught and logged.
     */
    internal fun wsCommandListener(message: String){
        try{
            val rootType = Gson().fromJson(message, JsonElement::class.java)
            if (rootType.isJsonObject) {
                rootType.asJsonObject.let {
                    val type = it.get("type")!!.asString
                    handleCommandResponse(type, it)
                }
            }
        }catch (e:Exception){
            Log.d("super_buug!",  "wsMessageListener error $e")
        }
    }

    /**
     * Passes the arguments in swapped order to the suspend overload of the same name on an IO
     * coroutine; this call returns at once.
     */
    private fun handleCommandResponse(type:String, objeect:JsonObject){
        CoroutineScope(Dispatchers.IO).launch {
            handleCommandResponse(objeect, type)
        }
    }

        /**
         * A missing uniqid throws inside the try and is only logged.
         */
        internal suspend fun deleteFolder(objeect:JsonObject){
            try {
                val channelUniqId = objeect.get("uniqid").asString
                Dependencies.threeRepository.deleteByUniqueId(channelUniqId)
            }catch (e:Exception){
                Log.d("super_buug!",  "deleteFolder error $e")
            }
        }

        /**
         * Reads name and uniqid before the try, so a missing field throws to the caller; later
         * repository failures are only logged. An existing uniqid renames its folder, otherwise a
         * new folder is added.
         */
        internal suspend fun createOrUpdateFolder(objeect:JsonObject){
            val folderName = objeect.get("name").asString
            val folderUniqId = objeect.get("uniqid").asString
            try {
                val threeRep = Dependencies.threeRepository
                if (threeRep.isExistsUid(folderUniqId)) {
                    threeRep.changeNameById(folderUniqId, folderName)
                } else {
                    val folder = ThreeItemEntity(0L, folderUniqId, folderName, 0)
                    threeRep.addNewFolder(folder)
                }
            }catch (e:Exception){
                android.util.Log.d("super_buug!",  "createNewItem error $e")
            }
        }

        /**
         * Re-sends every stored request to the domain URL, each tagged with its stored id as
         * request_id.
         */
        internal fun acceptReady(){
        Dependencies.requestsRepository.getAll().forEach {
            val rootType = Gson().fromJson(it.json, JsonElement::class.java)
            if (!rootType.isJsonObject) return
            rootType.asJsonObject.apply {
                this.addProperty("request_id", it.id)
                rawSend(getDomainUrl(), Gson().toJson(rootType.asJsonObject))
            }
        }
    }

        /**
         * Parses the string id as a number for the request row, and looks up the linked message
         * with "#" in front. So id "42" deletes request 42 and message "#42". A non-numeric id
         * makes toLong throw.
         */
        internal fun requestAccept(obj:JsonObject) {
        val id = obj.get("id").asString
        Dependencies.requestsRepository.delete(id.toLong())
        Dependencies.messagesRepository.deleteMessageByUniqId("#$id")
    }

        /**
         * Without an address field nothing is deleted.
         */
        internal fun cleanChannel(objeect:JsonObject){
        objeect.get("address")?.asString?.let { Dependencies.messagesRepository.deleteAllFromChannel(it) }
    }

        internal fun deleteMessage(objeect:JsonObject){
        objeect.get("uniqid")?.asString?.let { Dependencies.messagesRepository.deleteMessageByUniqId(it) }
    }

        /**
         * Looks up the uniqid as a channel address. The messages are deleted by the stored address
         * before the channel row is removed; an unknown address changes nothing.
         */
        internal fun deleteChannel(objeect:JsonObject){
        objeect.get("uniqid")?.asString?.let {
            val chanRep = Dependencies.channelRepository
            val storedChannel = chanRep.getChannelByAddr(it)
            if (storedChannel != null) {
                Dependencies.messagesRepository.deleteAllFromChannel(storedChannel.address)
                chanRep.deleteChannelById(storedChannel.id)
            }
        }
    }

        /**
         * A title that cannot be read as a string falls back to new_address. Folder and username
         * fall back to empty, and an empty username takes the stored general user name, or "IM" if
         * none is stored.
         */
        internal fun channelCreateOrUpdate(objeect:JsonObject) {
        val oldAddress = objeect.get("old_address")?.asString
        val newAddress = objeect.get("new_address")?.asString
        val channelType = objeect.get("channel_type")?.asString
        val channelTitle = try {
            objeect.get("title")?.asString ?: ""
        } catch (e:Exception){
            objeect.get("new_address")?.asString
        }
        val id = objeect.get("myid")?.asNumber
        val folder = try {
            objeect.get("folder")?.asString ?: ""
        } catch (e:Exception){""}
        val uName = try {
            objeect.get("username")?.asString ?: ""
        } catch (e:Exception){""}
        var userName = ""
        if (uName.isEmpty())
            try {
                userName = SharedPreferencesManager.getDataFromSPString(GENERAL_USER_NAME, defValue = "IM")
            } catch (e:Exception){Log.d("super_buug!",  "GENERAL_USER_NAME error $e")}
            else
                userName = uName
        // All four values are required; if any of them is missing, the command is ignored.
        if (oldAddress != null && newAddress !=null && channelTitle!=null && id != null){
            val channelRep = Dependencies.channelRepository
            // A channel found at old_address is updated in place and its messages are moved to the
            // new address. Otherwise a channel is created at new_address, but only if none exists
            // there yet.
            val chanFromRep = channelRep.getChannelByAddr(oldAddress)
            if (chanFromRep != null){
                channelRep.updAddrTitleMyid(
                    newAddress,
                    id.toLong(),
                    chanFromRep.id,
                    channelTitle,
                    userName,
                    folder
                )
                Dependencies.messagesRepository.updNewAddr(oldAddress, newAddress)
            } else {
                // Anything other than a mail channel is stored as a default channel
                val newChannelType = if (channelType == CHANNEL_TYPE_MAIL) CHANNEL_TYPE_MAIL else CHANNEL_TYPE_DEFAULT
                if (channelRep.getChannelByAddr(newAddress)==null)
                    // The flag after the type is true for every non-mail channel. myid is narrowed
                    // to Int here, while the update branch passes it as a Long.
                    channelRep.createNew(ChannelsEntity(
                        0L,
                        0L,
                        newAddress,
                        System.currentTimeMillis() / 1000,
                        0,
                        1L,
                        0L,
                        0,
                        true,
                        channelTitle,
                        newChannelType,
                        newChannelType != CHANNEL_TYPE_MAIL,
                        userName,
                        0,
                        0,
                        3,
                        id.toInt(),
                        folder
                    ))
            }
        }
    }

        /**
         * The fields id, time, text, userId and channel are required; if one is missing, get
         * returns null and the read throws. The wake lock is held for up to ten minutes.
         */
        internal fun wsMessageListener(time:Long, topic:String, message: JsonObject, topicUrl:String) {
        wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
        val user: String = if (message.has("userName")) message.get("userName").asString else ""
        val entity = MessagesEntity(
            0L,
            0L,
            message.get("id").asString,
            message.get("time").asLong,
            message.get("text").asString,
            0L,
            true,
            message.get("userId").asInt,
            user,
            message.get("channel").asString
        )
        val messagesRepository = Dependencies.messagesRepository
        // Deduplicates on the message's uniq id: a message already stored is not saved again, but
        // the alert steps below still run.
        val storedMessageId = messagesRepository.getMessageByUniq(message.get("id").asString)
        if (storedMessageId == null){messagesRepository.saveIncomingMessage(entity)}
        //self notification
        val channelRep = Dependencies.channelRepository
        val chanFromRep = channelRep.getChannelByAddr(message.get("channel").asString)
        if (chanFromRep != null){
            // A userId of -1, or one equal to the channel's myid, marks the user's own message,
            // which gets the vibration sequence but no notification.
            val isMine = message.get("userId").asInt == -1 || message.get("userId").asInt == chanFromRep.myid
            VibrationService.startVibrationSequence(App.appContext, chanFromRep.mutedUntil, isMine)
            if (!isMine) {
                // If the open dialog stored under CurrentLaunchedDialogID is another channel, a
                // notification is posted on IO. If it is this channel (for example both ids are
                // 7), the phone only vibrates for 300 ms, and only when mutedUntil is 0.
                if (SharedPreferencesManager.getDataFromSPInt(CurrentKey).toLong() != chanFromRep.id) {
                    CoroutineScope(Dispatchers.IO).launch {
                        notifyIncomingChannelMessage(chanFromRep, message, chanFromRep.type)
                    }
                } else if (chanFromRep.mutedUntil == 0L){
                    vibratePhone(applicationContext)
                }
            }
        }
    }

        /**
         * Mail channels map to the Mails route whatever favorite is; other channels go to Favorite
         * or Home.
         */
        internal fun parentType(type:String, favorite:Boolean):String{
            return if (type == CHANNEL_TYPE_MAIL){
                 Navigation.Mails.route
            } else{ if (favorite){ Navigation.Favorite.route } else Navigation.Home.route}
        }

        /**
         * State 1 shows a reconnecting message with the error icon, and state 0 a connected
         * message with the normal icon; other values change nothing. Both reuse
         * SERVICE_NOTIFICATION_ID, so the foreground notification is replaced rather than added.
         */
        internal fun wsDisconnectAlarm(state: Int) {
            val unixLong = System.currentTimeMillis() / 1000
            val strDate = formatDateShort(unixLong)

            if (state==1) {
                val notification = createNotification("Соединение потеряно", "$strDate Переподключение...", 1)
                serviceNotification = notification
                notificationManager?.notify(SERVICE_NOTIFICATION_ID, notification)
            }
            if (state==0) {
                val notification = createNotification("Приём сообщений", "Connect OK! $strDate")
                serviceNotification = notification
                notificationManager?.notify(SERVICE_NOTIFICATION_ID, notification)
            }
        }



    /**
     * The channel id must match the one createNotification builds with. Low importance and no
     * badge keep the service notification quiet. Creating an existing channel again does not
     * change its importance.
     */
    private fun createNotificationChannel(): NotificationManager {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val chanName = getString(R.string.channel_subscriber_service_name)
        val channel = NotificationChannel("ntfy-subscriber", chanName, NotificationManager.IMPORTANCE_LOW)
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)
        return notificationManager
    }

    /**
     * Severity 0 gives the star icon, and any other value the error icon. Tapping opens
     * ChatActivity; the notification is ongoing, with no sound and no timestamp.
     */
    private fun createNotification(title: String, text:String, severity:Int=0): Notification {
        val notificationIntent = Intent(this, ChatActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(this, "ntfy-subscriber")
            .setSmallIcon(if (severity == 0) R.drawable.baseline_star_24 else R.drawable.baseline_error_outline_24)
            .setColor(ContextCompat.getColor(this, Colors.notificationIcon(this)))
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setSound(null)
            .setShowWhen(false)
            .setOngoing(true)
            .setGroup(NOTIFICATION_GROUP_SERVICE)
        return builder.build()
    }

    private fun vibratePhone(context: Context) {
        // From API 31 the default vibrator comes from VibratorManager; older versions use the
        // vibrator system service.
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)!!.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        vibrator.vibrate(VibrationEffect.createOneShot(300L, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    companion object {
        private const val TAG = "NtfySubscriberService"
        private const val SERVICE_NOTIFICATION_ID = 2586
        private const val NOTIFICATION_GROUP_SERVICE = "io.caldemex.ntfy.NOTIFICATION_GROUP_SERVICE"
        private const val PREFS_SERVICE = "SubscriberService"
        private const val KEY_STATE = "ServiceState"
        private const val CHANNEL_TYPE_MAIL = "mail"
        private const val CHANNEL_TYPE_DEFAULT = "default"
        private const val GENERAL_USER_NAME = "generalUserName"
        private const val CurrentKey = "CurrentLaunchedDialogID"

        /**
         * Stores the enum name through the ktx edit, which applies asynchronously.
         */
        fun saveServiceState(context: Context, state: ServiceState) {
            val sp = context.getSharedPreferences(PREFS_SERVICE, Context.MODE_PRIVATE)
            sp.edit {
                putString(KEY_STATE, state.name)
            }
        }

        /**
         * Defaults to STOPPED when nothing is stored; a stored name that matches no constant makes
         * valueOf throw.
         */
        fun readServiceState(context: Context): ServiceState {
            val sp = context.getSharedPreferences(PREFS_SERVICE, Context.MODE_PRIVATE)
            val valueStr = sp.getString(KEY_STATE, ServiceState.STOPPED.name)

            return ServiceState.valueOf(valueStr!!)
        }
    }


}
