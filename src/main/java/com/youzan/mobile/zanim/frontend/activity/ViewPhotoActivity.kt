/*
 * Shows one image full screen. The container grows out of a preview rectangle passed in the
 * intent, and when the viewer closes it shrinks back into that rectangle. A derived URI is first
 * tried from Picasso's cache straight into the PhotoView. Whether that succeeds or fails, the
 * original URI is then requested into a Target, and the Target stores the decoded bitmap in
 * `bitmap`. A null `bitmap` blocks both save paths. Long-press opens a popup at the last touch
 * point, which a replacement attacher installed by reflection records. Saving writes a JPEG to
 * external storage and registers it with MediaStore.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.FactoryImpl
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.SimpleListPopupWindow
import com.youzan.mobile.zanim.util.toBuilder
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Field

class ViewPhotoActivity : AppCompatActivity() {

    private lateinit var photoView: PhotoView
    private lateinit var closeView: View
    private lateinit var saveView: View
    /**
     * Stays null until the Target receives a bitmap, so long-press and the save button do nothing
     * before then.
     */
    private var bitmap: Bitmap? = null
    /**
     * Rectangle from the intent extra "preview_frame". It is both the start of the opening
     * animation and the end of the closing one. `finish` reads it, so `finish` must not run before
     * `onContentChanged` has set it.
     */
    private lateinit var previewFrame: Rect
    private var popupX = 0f
    private var popupY = 0f
    private val picasso = FactoryImpl.get().picasso

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_view_photo)
    }

    /**
     * `setContentView` in `onCreate` triggers this callback, so the views and intent extras are
     * read here, once the layout exists.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        photoView = findViewById(R.id.photoview) as PhotoView
        closeView = findViewById(R.id.close)
        saveView = findViewById(R.id.btn_save_pic)
        replaceAttacher(photoView)
        photoView.setOnClickListener { finish() }
        // Throws if the intent has no extras. The casts below also throw if "url" or
        // "preview_frame" is missing or has the wrong type.
        val extras = intent.extras!!
        val url = extras.get("url") as String
        previewFrame = extras.get("preview_frame") as Rect

        val largeUri: Uri
        if (!url.startsWith("content")) {
            val originParse = Uri.parse(url)
            largeUri = originParse.toBuilder()
                    .path(originParse.path + "!200x200.jpg")
                    .fragment(null)
                    .build()
        } else {
            largeUri = Uri.parse(url)
        }
        val originUri = Uri.parse(url)

        // Only this Target ever sets `bitmap`, so only the load of `originUri` enables saving.
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // Throws if Picasso reports a success with a null bitmap.
                this@ViewPhotoActivity.bitmap = bitmap!!
                photoView.setImageBitmap(bitmap)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}
        }

        // Picasso keeps only a weak reference to a Target, so the tag keeps it reachable while the
        // view lives.
        photoView.tag = target

        // Requests the original URI into `target`. The `!==` check compares the two Uri objects by
        // identity, not by their text.
        val loadFull = {
            if (largeUri !== originUri) {
                picasso.load(originUri).into(target)
            }
            Unit
        }

        // OFFLINE means this request only reads Picasso's caches. The callback then requests the
        // original whatever the outcome.
        picasso.load(largeUri)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(photoView, ImageLoadCallback(loadFull))

        closeView.setOnClickListener { finish() }

        // Returning true consumes the long press only when there is a bitmap to save.
        photoView.setOnLongClickListener {
            if (null != bitmap) {
                showSavePopup()
                true
            } else {
                false
            }
        }

        saveView.setOnClickListener {
            if (null != bitmap) {
                saveImage()
            }
        }

        // Animate the container from the preview frame to its laid-out bounds
        val view = findViewById<View>(R.id.container)
        val viewTreeObserver = view.viewTreeObserver
        val rect = RectF()
        rect.set(previewFrame)
        // Registered now so that the animation starts after the container has its laid-out
        // position and size.
        viewTreeObserver.addOnPreDrawListener(PreDrawAnimationListener(view, rect))
    }

    // Swaps PhotoView's attacher for one that records the touch position
    private fun replaceAttacher(imageView: PhotoView) {
        val attacher = TouchTrackingPhotoAttacher(imageView)
        val attacherField: Field
        // `getDeclaredField` throws NoSuchFieldException if PhotoView declares no field with this
        // name, which would end `onContentChanged` with an exception.
        attacherField = PhotoView::class.java.getDeclaredField("a")
        attacherField.isAccessible = true
        attacherField.set(imageView, attacher)
    }

    /**
     * Runs `loadFull` on both success and error, so the second request does not depend on the
     * cache hit.
     */
    class ImageLoadCallback(private val loadFull: () -> Unit) : Callback {
        override fun onSuccess() {
            loadFull()
        }

        override fun onError(e: Exception) {
            loadFull()
        }

    }

    /**
     * Runs once, just before the first draw. Returning false cancels that frame, so the container
     * is not drawn at its final bounds before the animation takes over the following frames.
     */
    class PreDrawAnimationListener(private val view: View, private val rect: RectF) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val observer = view.viewTreeObserver
            if (observer.isAlive) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            // Width and height have no animatable property here, so they change through layout
            // params plus `requestLayout`. For example, a 100x100 frame at (20,300) grows to a
            // 1080x1920 container at (0,0) over 200 ms, with x going from 20 to 0 and width from
            // 100 to 1080.
            val animatorX = ObjectAnimator.ofFloat(view, "x", rect.left, view.x)
            val animatorY = ObjectAnimator.ofFloat(view, "y", rect.top, view.y)
            val animatorWidth = ValueAnimator.ofInt(rect.width().toInt(), view.width)
            val animatorHeight = ValueAnimator.ofInt(rect.height().toInt(), view.height)
            animatorWidth.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                view.layoutParams.width = value
                view.requestLayout()
            }
            animatorHeight.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                view.layoutParams.height = value
                view.requestLayout()
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorX, animatorY, animatorWidth, animatorHeight)
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.start()
            return false
        }

    }

    private fun showSavePopup() {
        val popupWindow = SimpleListPopupWindow(this, listOf("保存图片")) { which ->
            if (which == 0) {
                saveImage()
            }
        }
        // The cast relies on `replaceAttacher` having installed `TouchTrackingPhotoAttacher`. The
        // values are raw screen coordinates, which suits `showAtLocation` with NO_GRAVITY.
        popupX = (photoView.attacher as TouchTrackingPhotoAttacher).touchX
        popupY = (photoView.attacher as TouchTrackingPhotoAttacher).touchY
        popupWindow.showAtLocation(photoView, Gravity.NO_GRAVITY, popupX.toInt(), popupY.toInt())
    }

    /**
     * Stores the raw screen position of each ACTION_DOWN and calls `performClick` on the view. It
     * then passes every event to the base attacher, so zoom and pan still work.
     */
    inner class TouchTrackingPhotoAttacher(private val imageView: ImageView) : PhotoViewAttacher(imageView) {
        var touchX: Float = 0f
            private set
        var touchY: Float = 0f
            private set

        override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
            // Throws on a null event. A null view on ACTION_DOWN also throws at `performClick`.
            when (ev!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = ev.rawX
                    touchY = ev.rawY
                    v!!.performClick()
                }
            }
            return super.onTouch(v, ev)
        }
    }

    /**
     * Reverses the opening animation back to the preview rectangle. The real finish waits for the
     * animation to end, and `overridePendingTransition(0, 0)` suppresses the window transition so
     * only this shrink is visible.
     */
    override fun finish() {
        val view = findViewById<View>(R.id.container)
        val rect = RectF(previewFrame)
        val animatorX = ObjectAnimator.ofFloat(view, "x", view.x, rect.left)
        val animatorY = ObjectAnimator.ofFloat(view, "y", view.y, rect.top)
        val animatorWidth = ValueAnimator.ofInt(view.width, rect.width().toInt())
        val animatorHeight = ValueAnimator.ofInt(view.height, rect.height().toInt())
        animatorWidth.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            view.layoutParams.width = value
            view.requestLayout()
        }
        animatorHeight.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            view.layoutParams.height = value
            view.requestLayout()
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY, animatorWidth, animatorHeight)
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                callSuperFinish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
        animatorSet.start()
    }

    /**
     * Reaches the framework `finish` and skips the animated override, which would otherwise start
     * the closing animation again.
     */
    private fun callSuperFinish() {
        super.finish()
    }

    /**
     * Writes `bitmap` as a quality-100 JPEG named after the current milliseconds into the "youzan"
     * folder on external storage. If `mkdir` fails, the stream constructor throws, and that catch
     * returns before any toast.
     */
    private fun saveImage() {
        val dir = File(Environment.getExternalStorageDirectory(), "youzan")
        if (!dir.exists()) {
            dir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(dir, fileName)
        try {
            FileOutputStream(file).use { fos ->
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // A failure here also returns early, so the scan broadcast, the toast and the hidden
            // button only follow a full success.
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // 最后通知图库更新
        val uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        sendBroadcast(intent)
        Toast.makeText(this, R.string.zanim_save_pic_success, Toast.LENGTH_SHORT).show()
        // Hiding the button stops repeated saves through it, but the long-press popup can still
        // save again.
        saveView.visibility = View.GONE
    }

    companion object

}
