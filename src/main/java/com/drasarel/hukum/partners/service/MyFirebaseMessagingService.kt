/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification, using
 * the data payload's "title" and "body". When the payload's "notificationType" is "1", it also
 * sends a local "NEW_ORDER_RECEIVED" broadcast. showNotification builds a PendingIntent that opens
 * MainActivity, creates the notification channel on Android 8.0 (Oreo) and later, and posts the
 * notification. The notificationId counter is both the PendingIntent request code and the
 * notification id.
 */
package com.drasarel.hukum.partners.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.ui.activity.main.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Counter for this service instance: it is read for the request code and the id, then
     * incremented after notify, so notifications from the same instance do not replace each other.
     * It restarts at 0 whenever a new service instance is created.
     */
    private var notificationId = 0

    override fun onNewToken(token: String) {
        Log.d("TAG", "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        System.out.println("RRR FireBaseMessaging data payload: " + remoteMessage.data)
            // Runs for every message, before the type check. If "body" or "title" is missing, null
            // is passed through. The isChat value is only logged.
            showNotification(
                remoteMessage.data["body"],
                false,
                remoteMessage.data["title"]
            )

        // isEmpty is true for both a null and an empty value. Only the exact string "1" sends the
        // broadcast, and only receivers registered with LocalBroadcastManager in this process get
        // it.
        if (!TextUtils.isEmpty(remoteMessage.data["notificationType"])) {

            if (remoteMessage.data["notificationType"]==("1")) {
                LocalBroadcastManager.getInstance(this@MyFirebaseMessagingService)
                    .sendBroadcast(Intent("NEW_ORDER_RECEIVED"))
            }
        }
    }

    private fun showNotification(
        messageBody: String?,
        isChat: Boolean,
        title: String?
    ) {
        System.out.println("RRR FireBaseMessaging messageBody = [$messageBody], isChat = [$isChat]")
        val intent = Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // second copy being stacked on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Each notification's own id is its request code, so each gets its own PendingIntent:
        // FLAG_ONE_SHOT lets it be sent only once; Android 12+ also wants it marked immutable.
        val pendingIntent = PendingIntent.getActivity(
            this@MyFirebaseMessagingService,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this@MyFirebaseMessagingService, channelId)
            .setSmallIcon(R.drawable.logo1)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri).setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification. Creating a channel whose id already exists does not
            // reset its importance, so repeated calls leave the existing channel's importance as
            // it is.
            val channel = NotificationChannel(
                channelId,
                "Sample App", NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Post-increment means the first notification uses id 0 and the next uses id 1. The same
        // value was the PendingIntent request code.
        notificationManager.notify(notificationId++, /* ID of notification */
            notificationBuilder.build())

    }
}
