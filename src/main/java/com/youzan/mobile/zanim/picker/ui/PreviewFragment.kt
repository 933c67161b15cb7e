/*
 * Shows a swipeable full-screen preview of the items held in the picked data store, letting the
 * user toggle each one in or out of a selection list and then confirm it. Arguments supply the
 * start position, the initial selection and a pick mode; onViewCreated binds the views, setupViews
 * registers on the bus and styles the bars, and setupPager reads the arguments and wires the
 * pager. The selection list is shared by the check toggle, the OK button label, the posted
 * selection events and both result paths. Confirming either posts a result event on the bus or
 * sets an activity result carrying the list, depending on the pick mode.
 */
package com.youzan.mobile.zanim.picker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.chrisbanes.photoview.PhotoView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.ZanVideoView
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.bus.BusProvider
import com.youzan.mobile.zanim.picker.bus.PickedDataStore
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.zanim.picker.core.MimeType
import com.youzan.mobile.zanim.picker.loader.MediaEvent
import com.youzan.mobile.zanim.picker.util.DimensionUtils
import com.youzan.mobile.zanim.picker.util.StatusBarUtils
import com.youzan.mobile.zanim.picker.util.ThemeUtils
import com.youzan.mobile.zanim.picker.widget.PreviewViewPager
import java.io.Serializable

class PreviewFragment : BaseFragment(), View.OnClickListener, Animation.AnimationListener {

    /**
     * Index of the page on screen; set from arguments, kept current by onPageSelected, and used by
     * onActivityResult to find the edited item.
     */
    private var currentPosition = 0
    /**
     * Items paged through; setupPager replaces this with the store's list, so getCount and every
     * index lookup follow that list.
     */
    private var pictures = mutableListOf<MediaEntity>()
    private lateinit var adapter: PreviewAdapter
    /**
     * Items the user has chosen; membership is matched by path, not identity, and each entry's
     * index holds its 1-based order.
     */
    private var selectedList = mutableListOf<MediaEntity>()
    /**
     * Holds the last flag passed to updateOkState, which is reused when the count animation ends.
     */
    private var shouldNotify: Boolean = false
    /**
     * Entity id of the page last shown, sent with each selection event.
     */
    private var selectedEntityId: Int = 0
    /**
     * Used by updateCheckState to decide which page covers more than half the screen during a
     * drag.
     */
    private var screenWidth: Int = 0
    private var pickMode: Int = 0

    private lateinit var numberAnimation: Animation
    private lateinit var titleLayout: RelativeLayout
    private lateinit var backButton: ImageView
    private lateinit var titleText: TextView
    private lateinit var checkLayout: LinearLayout
    private lateinit var checkText: TextView
    private lateinit var previewPager: PreviewViewPager
    private lateinit var bottomLayout: RelativeLayout
    private lateinit var okLayout: LinearLayout
    private lateinit var okText: TextView
    private lateinit var okNumber: TextView


    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_preview, container, false)
    }

    /**
     * Views must be bound before setupViews and setupPager run, because both write to these
     * lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleLayout = view.findViewById(R.id.preview_rl_title) as RelativeLayout
        backButton = view.findViewById(R.id.pickTvBack) as ImageView
        titleText = view.findViewById(R.id.pickTvTitle) as TextView
        checkLayout = view.findViewById(R.id.ll_check) as LinearLayout
        checkText = view.findViewById(R.id.tv_check) as TextView
        previewPager = view.findViewById(R.id.preview_pager) as PreviewViewPager
        bottomLayout = view.findViewById(R.id.preview_rl_bottom) as RelativeLayout
        okLayout = view.findViewById(R.id.preview_ll_ok) as LinearLayout
        okText = view.findViewById(R.id.preview_tv_ok_text) as TextView
        okNumber = view.findViewById(R.id.preview_tv_ok_number) as TextView

        setupViews()
        setupPager()
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregisters only when registered, so a fragment whose view was never created does not fail
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (BusProvider.bus.isRegistered(this)) {
            BusProvider.bus.unregister(this)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun setupViews() {
        // Guarded so that creating the view a second time does not register the fragment twice.
        if (!BusProvider.bus.isRegistered(this)) {
            BusProvider.bus.register(this)
        }

        screenWidth = DimensionUtils.getScreenWidth(activity!!)
        ThemeUtils.applyToolbarColor(activity!!, toolbarColor)
        StatusBarUtils.setLightStatusBar(activity!!, false)
        titleLayout.setBackgroundColor(toolbarColor)
        // With the gray toolbar color the bottom bar matches it; with any other color the bar is
        // white and the OK button gets a drawable tinted with the toolbar color.
        if (toolbarColor == MediaOption.COLOR_GRAY) {
            bottomLayout.setBackgroundColor(toolbarColor)
        } else {
            bottomLayout.setBackgroundColor(Color.WHITE)
            okLayout.background = getTintedDrawable(R.drawable.zanim_btn_primary, toolbarColor)
        }

        okText.text = getString(R.string.zanim_please_select)
        // Loaded once here; updateOkState restarts it on the count label each time the selection
        // is non-empty.
        numberAnimation = AnimationUtils.loadAnimation(pickerContext, R.anim.zanim_window_in)

        checkLayout.setOnClickListener(this)
        backButton.setOnClickListener(this)
        okLayout.setOnClickListener(this)
    }

    private fun setupPager() {
        // Requires arguments; a missing bundle throws here.
        currentPosition = arguments!!.getInt("KEY_POSITION", 0)
        selectedList = arguments!!.getParcelableArrayList<MediaEntity>("KEY_PICK_LIST")
        // Pages come from the shared picked store rather than from the arguments, so the pager
        // shows whatever that list holds.
        pictures = PickedDataStore.instance.pickedList as MutableList<MediaEntity>
        pickMode = arguments!!.getInt("")
        // The title is 1-based: position 2 of 5 pictures shows "3/5".
        titleText.text = "%d/%d".format(currentPosition + 1, pictures.size)
        // Passes false so the initial label update does not post a selection event.
        updateOkState(false)
        refreshCheckStateAt(currentPosition)
        // Guarded because an empty list has no item at currentPosition.
        if (pictures.isNotEmpty()) {
            selectedEntityId = pictures[currentPosition].entityId
        }

        adapter = PreviewAdapter()
        previewPager.adapter = adapter
        previewPager.currentItem = currentPosition
        previewPager.offscreenPageLimit = 0
        // Mode 256 shows both the check toggle and the OK button, 257 hides both, and 258 hides
        // the toggle but shows the bottom bar and the OK button. Other values leave the visibility
        // set by the layout.
        when (pickMode) {
            256 -> {
                checkLayout.visibility = View.VISIBLE
                okLayout.visibility = View.VISIBLE
            }
            257 -> {
                checkLayout.visibility = View.GONE
                okLayout.visibility = View.GONE
            }
            258 -> {
                checkLayout.visibility = View.GONE
                bottomLayout.visibility = View.VISIBLE
                okLayout.visibility = View.VISIBLE
            }
        }
        previewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // Reads the fragment's inherited flag, not a property of this listener.
                val isScrolling = this@PreviewFragment.isScrolling
                updateCheckState(isScrolling, position, positionOffsetPixels)
            }

            // Check state is refreshed here only when not scrolling; while scrolling,
            // onPageScrolled keeps it current.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                titleText.text = "%d/%d".format(currentPosition + 1, pictures.size)
                val entity = pictures[currentPosition]
                selectedEntityId = entity.entityId
                val isScrolling = this@PreviewFragment.isScrolling
                if (!isScrolling) {
                    refreshCheckStateAt(currentPosition)
                }
            }
        })
    }

    /**
     * During a drag the toggle reflects whichever page holds more of the screen. With a 1080-pixel
     * screen, an offset of 500 keeps the page at position, while 600 switches to position + 1.
     */
    private fun updateCheckState(isScrolling: Boolean, position: Int, offsetPixels: Int) {
        if (isScrolling) {
            if (pictures.size > 0) {
                if (offsetPixels < screenWidth / 2) {
                    val entity = pictures[position]
                    checkText.isSelected = isEntitySelected(entity)
                } else {
                    val entity = pictures[position + 1]
                    checkText.isSelected = isEntitySelected(entity)
                }
            }
        }
    }

    /**
     * Renumbers after a removal so the indexes stay contiguous: removing the second of three items
     * turns 1, 2, 3 into 1, 2.
     */
    private fun refreshSelectedIndexes() {
        selectedList.forEachIndexed { index, mediaEntity -> mediaEntity.index = index + 1 }
    }

    fun refreshCheckStateAt(position: Int) {
        if (pictures.isNotEmpty()) {
            val entity = pictures[position]
            checkText.isSelected = isEntitySelected(entity)
        } else {
            checkText.isSelected = false
        }
    }

    /**
     * Compares paths, so a different object for the same file still counts as selected.
     */
    fun isEntitySelected(image: MediaEntity): Boolean = selectedList.any { it.path == image.path }

    @SuppressLint("StringFormatMatches", "SetTextI18n")
    private fun updateOkState(shouldNotify: Boolean) {
        this.shouldNotify = shouldNotify
        if (selectedList.size > 0) {
            okLayout.isEnabled = true
            okLayout.alpha = 1f
            okNumber.startAnimation(numberAnimation)
            okNumber.visibility = View.VISIBLE
            okNumber.text = "(" + selectedList.size + ")"
            okText.text = getString(R.string.zanim_picture_completed)
        } else {
            okLayout.isEnabled = false
            okLayout.alpha = 0.7f
            okNumber.visibility = View.GONE
            okText.text = getString(R.string.zanim_please_select)
        }

        postSelectionEvent(this.shouldNotify)
    }

    /**
     * Posts the current selection with the id of the page on screen; nothing is sent when the flag
     * is false.
     */
    private fun postSelectionEvent(shouldNotify: Boolean) {
        if (shouldNotify) {
            val event = MediaEvent(2774, selectedList, selectedEntityId)
            BusProvider.bus.post(event)
        }
    }

    /**
     * Re-posts using the flag stored by the last updateOkState call.
     */
    override fun onAnimationEnd(animation: Animation) {
        postSelectionEvent(shouldNotify)
    }

    @SuppressLint("StringFormatMatches")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.pickTvBack -> {
                // Closes with a fade-out exit and no enter animation.
                activity!!.finish()
                activity!!.overridePendingTransition(0, R.anim.zanim_activity_fade_out)
            }
            // Uses the pager's current item rather than currentPosition, so the toggle acts on the
            // page actually on screen.
            R.id.ll_check -> {
                if (pictures.isNotEmpty()) {
                    val entity = pictures[previewPager.currentItem]
                    val selected = checkText.isSelected
                    // Adding beyond maxSelectNum is refused with a message; removing an already
                    // selected item skips this check.
                    if (selectedList.size >= maxSelectNum && !selected) {
                        showMessage(getString(R.string.zanim_message_max_number, maxSelectNum))
                        return
                    }
                    // When trimming is off, an item longer than (maxDuration + 1) * 1000 or larger
                    // than maxFileSize is blocked with a dialog. For example, a maxDuration of 15
                    // allows a duration of up to 16000.
                    if (!enableTrim) {
                        if (entity.duration > (maxDuration + 1) * 1000 || entity.fileSize > maxFileSize) {
                            AlertDialog.Builder(pickerContext)
                                    .setMessage(R.string.zanim_video_size_limit)
                                    .setPositiveButton(R.string.zanim_i_know, DismissClickListener)
                                    .show()
                            return
                        }
                    }

                    if (selected) {
                        checkText.isSelected = false
                        // The entry is found by path because the list may hold a different object
                        // than the page's entity.
                        val removeEntity = selectedList.firstOrNull { it.path == entity.path }
                        removeEntity?.let {
                            selectedList.remove(removeEntity)
                            refreshSelectedIndexes()
                        }
                    } else {
                        checkText.isSelected = true
                        selectedList.add(entity)
                        // A newly added item takes the next 1-based order, which equals the new
                        // list size.
                        entity.index = selectedList.size
                    }
                    // Passes true so the change is posted on the bus.
                    updateOkState(true)
                }
            }
            R.id.preview_ll_ok -> {
                confirmSelection()
            }
        }
    }

    /**
     * Stores the returned path as editedPath on the shown item and on any selected entry with the
     * same path. It then rebuilds the pages so instantiateItem loads the edited file, and posts
     * the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val path = intent?.getStringExtra("KEY_FILE_PATH")
        pictures[this.currentPosition].editedPath = path
        selectedList.forEach {
            if (TextUtils.equals(it.path, pictures[this.currentPosition].path)) {
                it.editedPath = path
            }
        }
        this.adapter.notifyDataSetChanged()
        postSelectionEvent(true)
    }

    private inner class PreviewAdapter : PagerAdapter() {

        override fun getCount(): Int = pictures.size

        /**
         * Each page is the inflated view itself, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        /**
         * Video pages carry their listener in the view tag; detaching it here means pager events
         * stop reaching a destroyed page's player.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            ((`object` as View).tag as? VideoPageListener)?.let { previewPager.removeOnPageChangeListener(it) }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val contentView = LayoutInflater.from(container.context)
                    .inflate(R.layout.adapter_preview, container, false)
            val imageView = contentView.findViewById(R.id.preview_image) as PhotoView
            val videoView = contentView.findViewById(R.id.preview_video) as ZanVideoView
            val entity = pictures[position]
            val mimeType = entity.mimeType
            // An empty mime type falls back to mediaType; otherwise any type starting with "video"
            // counts as video.
            val isVideo = if (TextUtils.isEmpty(mimeType)) entity.mediaType == MimeType.videoType else mimeType.startsWith(
                    "video")
            // An edited copy, when present, is shown in place of the source file.
            val path = if (TextUtils.isEmpty(entity.editedPath)) entity.path else entity.editedPath
            if (isVideo) {
                videoView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                videoView.setIvCancelGone(View.GONE)
                videoView.setUrl(path)
                val videoListener = VideoPageListener(videoView)
                contentView.tag = videoListener
                previewPager.addOnPageChangeListener(videoListener)
            } else {
                videoView.visibility = View.GONE
                imageView.visibility = View.VISIBLE

                PictureMedia.config().imageLoader.loadImage(this@PreviewFragment.context,
                        imageView, path, 0)
            }
            container.addView(contentView, 0)
            return contentView
        }

        /**
         * Pauses its page's video as soon as the user starts dragging the pager, so playback stops
         * on a swipe.
         */
        inner class VideoPageListener(private val videoView: ZanVideoView) : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    videoView.pauseVideo()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        }
    }

    /**
     * Posts the chosen list as a result event, then closes the activity.
     */
    fun returnResult(images: List<MediaEntity>) {
        val event = MediaEvent(2771, images)
        BusProvider.bus.post(event)

        activity!!.finish()
        activity!!.overridePendingTransition(0, R.anim.zanim_activity_fade_out)
    }

    /**
     * Only modes 256 and 258 return anything; in any other mode the OK button does nothing.
     */
    private fun confirmSelection() {
        if (256 == pickMode) {
            confirmPictureSelection()
        } else if (258 == pickMode) {
            returnPickedList()
        }
    }

    /**
     * The minimum is checked only when minSelectNum is positive. The message names images when the
     * first selected item's mime type starts with "image", and uses a generic wording otherwise.
     * For example, with minSelectNum 2 and one image selected, the image message is shown and
     * nothing is returned.
     */
    private fun confirmPictureSelection() {
        val pictureType = if (selectedList.size > 0) selectedList[0].mimeType else ""
        val size = selectedList.size
        val eqImg = !TextUtils.isEmpty(pictureType) && pictureType.startsWith("image")
        if (minSelectNum > 0) {
            if (size < minSelectNum) {
                when {
                    eqImg -> showMessage(getString(R.string.zanim_min_img_num, minSelectNum))
                    else -> showMessage(getString(R.string.zanim_message_min_number, minSelectNum))
                }
                return
            }
        }
        returnResult(selectedList)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shared listener for the size-limit dialog's button; it only closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    /**
     * Returns the list through the activity result under the same key the initial selection was
     * read from, rather than through the bus.
     */
    private fun returnPickedList() {
        val intent = Intent()
        intent.putExtra("KEY_PICK_LIST", selectedList as Serializable)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
        activity!!.overridePendingTransition(0, R.anim.zanim_activity_fade_out)
    }

    companion object {
        /**
         * Creates the fragment without arguments; setupPager needs an arguments bundle to be set
         * before the view is created.
         */
        fun newInstance(): PreviewFragment {
            return PreviewFragment()
        }
    }
}
