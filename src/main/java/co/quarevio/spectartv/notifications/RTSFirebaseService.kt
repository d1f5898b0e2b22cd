/*
 * Turns Firebase Cloud Messaging data payloads into either an in-app broadcast or a system
 * notification, and stores refreshed push tokens. onMessageReceived pulls fixed keys from the data
 * map and hands them to parseNotificationData. That method picks a target from the uri or reminder
 * field and fills in an image URL when none was sent. It then either broadcasts to the running app
 * and stops, or builds a PendingIntent. Any image is loaded with Glide before showNotification
 * posts on a high-importance channel, and no state is kept between messages besides the injected
 * repository and context.
 */
package co.quarevio.spectartv.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.isAppForeground
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.splash.SplashFragmentArgs
import co.quarevio.spectartv.utils.ImageCompressHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements KoinComponent so dependencies can be fetched with inject() even though the system,
 * not Koin, creates the service.
 */
class RTSFirebaseService : FirebaseMessagingService(), KoinComponent {
    private val userRepository: UserRepository by inject()
    /**
     * Context supplied by Koin; used for foreground checks, broadcasts, deep links and the
     * notification manager, while the Glide request uses the service's own applicationContext.
     */
    val context: Context by inject()

    /**
     * Called whenever FCM issues a new registration token; each one is handed to the repository so
     * the stored token stays current.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e(TAG, "New Token received")
        userRepository.saveUserToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e(TAG, "New Message: $remoteMessage")

        // Only the data map is read; a notification block in the message, if any, is not used
        // here.
        val data = remoteMessage.data
        val id = data[MESSAGE_ID]

        // Arguments are positional: the "linear_channel_id" value becomes linearChannel and the
        // "vid" value becomes channelIdForReminder. Missing keys arrive as null.
        parseNotificationData(
            id, data[TITLE], data[MESSAGE], data[ICON], data[URI], data[CHANNEL_ID],
            data[CALLBACK_URL], data[VID]
        )
    }

    fun parseNotificationData(
        id: String?,
        title: String?,
        message: String?,
        iconUrl: String?,
        uri: String?,
        linearChannel: String?,
        callBackUrl: String?,
        channelIdForReminder: String?
    ) {
        Log.e(TAG, "ID: $id")
        Log.e(TAG, "Title: $title")
        Log.e(TAG, "Message: $message")
        Log.e(TAG, "IconUrl: $iconUrl")
        Log.e(TAG, "uri: $uri")
        var pendingIntent: PendingIntent? = null
        // Starts as the sent thumbnail URL; the content branches replace it with a derived image
        // URL only when it is null or empty.
        var url = iconUrl
        var bundle = Bundle()

        // The substring test lets the scheme appear anywhere in the string, and the cases below
        // are tested in order, so the first matching keyword wins.
        if (!uri.isNullOrBlank() && uri.contains("content://")) {
            when {
                uri.contains("content://vod") -> {
                    val vodId = UrlQuerySanitizer(uri).getValue("id")
                    if (url.isNullOrEmpty()) {
                        url = ImageCompressHelper.getVodImage(userRepository.baseRepo, vodId)
                    }
                    // While the app is in the foreground the broadcast replaces the system
                    // notification entirely, so the return skips the PendingIntent and image load.
                    if (context.isAppForeground()) {
                        showInAppDialog(messageId = id, title = title, message = message, vodId = vodId, catalogId = null, programId = null, urlAction = null, callbackUrl = callBackUrl, imageUrl = url, channelIdForReminder = null)
                        return
                    }
                    // These arguments reach the splash destination through the deep link built
                    // after the when block.
                    bundle = SplashFragmentArgs.Builder().setVodId(vodId)
                        .setCallBackUrl(callBackUrl).build().toBundle()
                }
                uri.contains("content://catalog") -> {
                    val catalogId = UrlQuerySanitizer(uri).getValue("id")
                    if (url.isNullOrEmpty()) {
                        url = ImageCompressHelper.getCatalogUrl(userRepository.baseRepo, catalogId)
                    }
                    if (context.isAppForeground()) {
                        showInAppDialog(messageId = id, title = title, message = message, vodId = null, catalogId = catalogId, programId = null, urlAction = null, callbackUrl = callBackUrl, imageUrl = url, channelIdForReminder = null)
                        return
                    }
                    bundle = SplashFragmentArgs.Builder().setCatalogId(catalogId)
                        .setCallBackUrl(callBackUrl).build().toBundle()
                }
                uri.contains("content://linear") -> {
                    val linearId = UrlQuerySanitizer(uri).getValue("id")
                    if (url.isNullOrEmpty()) {
                        url = ImageCompressHelper.getLinearUrl(userRepository.baseRepo, linearId)
                    }
                    if (context.isAppForeground()) {
                        showInAppDialog(messageId = id, title = title, message = message, channelId = linearId, catalogId = null, programId = null, urlAction = null, callbackUrl = callBackUrl, imageUrl = url, channelIdForReminder = null)
                        return
                    }
                    bundle = SplashFragmentArgs.Builder().setChannelId(linearId)
                        .setCallBackUrl(callBackUrl).build().toBundle()
                }
                uri.contains("content://epg") -> {
                    val programId = UrlQuerySanitizer(uri).getValue("id")
                    // A channel id sent in the message data takes precedence over the one in the
                    // uri query; the image, though, is derived from the program id.
                    val linearId = linearChannel ?: UrlQuerySanitizer(uri).getValue("linear_channel_id")
                    if (url.isNullOrEmpty()) {
                        url = ImageCompressHelper.getEpgUrl(userRepository.baseRepo, programId)
                    }
                    if (context.isAppForeground()) {
                        showInAppDialog(messageId = id, title = title, message = message, channelId = linearId, catalogId = null, programId = programId, urlAction = null, callbackUrl = callBackUrl, imageUrl = url, channelIdForReminder = null)
                        return
                    }
                    bundle = SplashFragmentArgs.Builder().setChannelId(linearId)
                        .setProgramId(programId).setCallBackUrl(callBackUrl).build().toBundle()
                }
            }

            // Shared by all four content cases: the deep link opens MainActivity on root_nav_graph
            // at splashFragment with whichever bundle was built.
            pendingIntent = NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.root_nav_graph)
                .setDestination(R.id.splashFragment)
                .setArguments(bundle)
                .createPendingIntent()

        } else if (channelIdForReminder != null) {
            if (context.isAppForeground()) {
                showInAppDialog(messageId = id, title = title, message = message, channelIdForReminder = channelIdForReminder)
                return
            }
            // The reminder's channel goes into the same channelId argument the linear case uses,
            // without a callback URL.
            bundle = SplashFragmentArgs.Builder().setChannelId(channelIdForReminder).build().toBundle()
            pendingIntent = NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.root_nav_graph)
                .setDestination(R.id.splashFragment)
                .setArguments(bundle)
                .createPendingIntent()

        } else if (!uri.isNullOrBlank()) {
            if (context.isAppForeground()) {
                showInAppDialog(messageId = id, title = title, message = message, channelId = null, catalogId = null, programId = null, urlAction = uri, callbackUrl = callBackUrl, imageUrl = iconUrl, channelIdForReminder = null)
                return
            }

            // Any other uri is opened with ACTION_VIEW, so the system chooses which app handles
            // it; request code 0 and flags 0 are passed to getActivity.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            pendingIntent = PendingIntent.getActivity(context, 0, browserIntent, 0)
        } else {
            // Fallback when there is neither a uri nor a reminder: the title and message
            // themselves are carried to the splash screen.
            if (context.isAppForeground()) {
                showInAppDialog(messageId = id, title = title, message = message, channelId = null, catalogId = null, programId = null, urlAction = null, callbackUrl = callBackUrl, imageUrl = iconUrl, channelIdForReminder = null)
                return
            }
            bundle = SplashFragmentArgs.Builder().setNotificationTitle(title)
                .setNotificationMessage(message).setCallBackUrl(callBackUrl).build().toBundle()
            pendingIntent = NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.root_nav_graph)
                .setDestination(R.id.splashFragment)
                .setArguments(bundle)
                .createPendingIntent()
        }

        // url is the sent or derived image URL here; with none, the notification is posted at once
        // without a picture.
        if (url.isNullOrBlank()) {
            showNotification(id = id, title = title, message = message, imgBitmap = null, gotoPendingIntent = pendingIntent)
            return
        }
        // Loads with the application context so the request is not tied to a UI lifecycle. The
        // notification is posted once the bitmap arrives, or without a picture if loading fails.
        Glide.with(applicationContext)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    showNotification(id = id, title = title, message = message, imgBitmap = resource, gotoPendingIntent = pendingIntent)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    showNotification(id = id, title = title, message = message, imgBitmap = null, gotoPendingIntent = pendingIntent)
                }

                // Nothing to clear: the bitmap is handed to the notification once in
                // onResourceReady and this target keeps no reference to it.
                override fun onLoadCleared(placeholder: Drawable?) {}

            })
    }

    /**
     * Sends a broadcast with action "rts.notification.action"; setPackage limits delivery to
     * receivers in this app's package. Every extra is written even when null, so a receiver sees
     * the same keys on every route, with unused ones null.
     */
    private fun showInAppDialog(messageId: String? = null,
                                title: String? = null,
                                message: String? = null,
                                channelId: String? = null,
                                vodId: String? = null,
                                programId: String? = null,
                                catalogId: String? = null,
                                urlAction: String? = null,
                                callbackUrl: String? = null,
                                imageUrl: String? = null,
                                channelIdForReminder: String? = null) {
        val intent = Intent("rts.notification.action")
        intent.setPackage(context.packageName)
        intent.putExtra("messageId", messageId)
        intent.putExtra("notificationTitle", title)
        intent.putExtra("notificationMessage", message)

        intent.putExtra("channelId", channelId)
        intent.putExtra("vodId", vodId)
        intent.putExtra("programId", programId)
        intent.putExtra("catalogId", catalogId)

        intent.putExtra("callBackUrl", callbackUrl)
        intent.putExtra("imageUrl", imageUrl)
        intent.putExtra("actionUrl", urlAction)
        intent.putExtra("channelIdForReminder", channelIdForReminder)
        context.sendBroadcast(intent)
    }

    fun showNotification(
        id: String?,
        title: String?,
        message: String?,
        imgBitmap: Bitmap?,
        gotoPendingIntent: PendingIntent?
    ) {
        // The same string serves as channel ID and visible channel name, so changing the resource
        // text moves notifications to a new channel.
        val channelName = context.getString(R.string.channel_name_push)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, channelName)
            .setColor(ContextCompat.getColor(context, android.R.color.white))
            .setSmallIcon(R.mipmap.ic_launcher_rts)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(defaultSoundUri)
            .setContentIntent(gotoPendingIntent)
        // Without a bitmap the notification keeps the default style showing only title and text.
        if (imgBitmap != null) {
            notificationBuilder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(imgBitmap)
            )
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every post is harmless because createNotificationChannel
            // with an existing ID keeps the user's settings; IMPORTANCE_HIGH takes effect only
            // when the channel is first created.
            val channel = NotificationChannel(
                channelName,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The message ID must parse as an Int, for example "1042" becomes notification ID 1042,
        // and toInt throws on non-numeric text. Messages without an ID all use 0 and therefore
        // replace one another.
        notificationManager.notify(id?.toInt() ?: 0, notificationBuilder.build())
    }

    /**
     * Keys looked up in the message data map, plus the log tag.
     */
    companion object {
        const val TAG = "RTSFirebaseService"

        const val NOTIFICATION_ID = 1
        const val MESSAGE_ID = "message_id"
        const val TITLE = "title"
        const val MESSAGE = "body"
        const val ICON = "custom_thumbnail_url"
        const val URI = "uri"
        const val CHANNEL_ID = "linear_channel_id"
        const val CALLBACK_URL = "callback_url"
        const val VID = "vid"
    }
}
