package co.quarevio.spectartv.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShareUtil {

    private const val INSTAGRAM_STORY_ACTION = "com.instagram.share.ADD_TO_STORY"

    /**
     * Opens the system share sheet with the url as plain text.
     */
    fun shareUrl(activity: Activity, url: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, url)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Shares to an Instagram story: the image (downloaded off the main thread and stored in the
     * media store) is the background and contentUrl the attached link. Without Instagram the link
     * goes to the share sheet instead.
     */
    suspend fun shareInstaStory(activity: Activity, imageUrl: String?, contentUrl: String) {
        val imageUri = withContext(Dispatchers.IO) {
            imageUrl?.let {
                try {
                    val bitmap = Glide.with(activity).asBitmap().load(it).submit().get()
                    MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, null, null)
                } catch (e: Exception) {
                    null
                }
            }
        }
        val intent = Intent(INSTAGRAM_STORY_ACTION)
            .setDataAndType(imageUri?.let { Uri.parse(it) }, "image/*")
            .putExtra("content_url", contentUrl)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            shareUrl(activity, contentUrl)
        }
    }
}
