/*
 * Shows the album folder list as a full-screen popup with a dimmed backdrop, placed below a title
 * view whose arrow icon is swapped on show and dismiss. Folders reach the list through
 * FolderAdapter, and updateSelectedCounts recomputes each folder's selection count from the chosen
 * media. Closing takes two steps: dismiss starts the list's exit animation, and only the animation
 * listener calls the real PopupWindow dismiss, with isAnimating blocking repeat calls meanwhile.
 * setPictureTitle must be called before showing or dismissing, since both animate that view.
 */
package com.youzan.mobile.zanim.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.picker.adapter.FolderAdapter
import com.youzan.mobile.zanim.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.loader.Folder
import com.youzan.mobile.zanim.picker.util.ArrowAnimator
import com.youzan.mobile.zanim.picker.util.DimensionUtils
import com.youzan.mobile.zanim.picker.widget.ListDividerDecoration

class FolderPopupWindow(private val context: Context, private val selectedIndex: Int) : PopupWindow(), View.OnClickListener {

    private val contentView: View

    private lateinit var folderList: RecyclerView
    private lateinit var rootLayout: LinearLayout
    private lateinit var itemLayout: LinearLayout
    private lateinit var pictureTitle: TextView
    private lateinit var folderAdapter: FolderAdapter

    private val arrowUpDrawable: Drawable
    private val arrowDownDrawable: Drawable
    private val dismissAnimation: Animation
    private val showAnimation: Animation
    /**
     * True from the start of the exit animation until it ends, so further dismiss calls, such as a
     * second tap, are ignored.
     */
    private var isAnimating = false

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.zanim_window_folder, null)
        setContentView(contentView)
        // The window covers the whole screen, so taps outside the folder list land on the root
        // layout, which dismisses it.
        width = DimensionUtils.getScreenWidth(context)
        height = DimensionUtils.getScreenHeight(context)
        super.setAnimationStyle(R.style.zanim_style_window)
        super.setFocusable(true)
        super.setOutsideTouchable(true)
        super.update()
        // Alpha 123 of 255 gives a roughly half-opaque black over what lies behind the window.
        super.setBackgroundDrawable(ColorDrawable(Color.argb(123, 0, 0, 0)))
        // 获取向上箭头的Drawable
        arrowUpDrawable = ContextCompat.getDrawable(context, R.drawable.zanim_arrow_up)!!
        // 获取向下箭头的Drawable
        arrowDownDrawable = ContextCompat.getDrawable(context, R.drawable.zanim_arrow_down)!!

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.zanim_album_show)
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.zanim_album_dismiss)
        initViews()
    }

    private fun initViews(){
        rootLayout = contentView.findViewById(R.id.id_ll_root) as LinearLayout
        itemLayout = contentView.findViewById(R.id.ll_item) as LinearLayout

        folderAdapter = FolderAdapter(context)
        folderList = (contentView.findViewById(R.id.folder_list) as RecyclerView).apply {
            // The list is capped at 70% of the display height, e.g. 1400 px on a 2000 px display.
            val height = (DimensionUtils.getDisplayHeight(context) * 0.7).toInt()
            layoutParams.height = height
            addItemDecoration(ListDividerDecoration(
                    context,
                    0,
                    DimensionUtils.dpToPx(context, 0F),
                    ContextCompat.getColor(context, R.color.zanim_transparent)))
            layoutManager = LinearLayoutManager(context)
            adapter = folderAdapter
        }

        rootLayout.setOnClickListener(this)
        itemLayout.setOnClickListener(this)
    }

    fun setFolders(folders: MutableList<Folder>) {
        folderAdapter.setMediaType(selectedIndex)
        folderAdapter.setFolders(folders)
    }

    fun setPictureTitle(view: TextView) {
        pictureTitle = view
    }


    override fun showAsDropDown(anchor: View) {
        try {
            // 适配android 7.0
            if (Build.VERSION.SDK_INT >= 24) {
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                val height = anchor.height
                super.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + height)
            } else {
                super.showAsDropDown(anchor)
            }
            isAnimating = false
            folderList.startAnimation(showAnimation)
            ArrowAnimator.animate(pictureTitle, arrowUpDrawable, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(onItemClickListener: FolderAdapter.OnFolderClickListener) {
        folderAdapter.setOnFolderClickListener(onItemClickListener)
    }

    override fun dismiss() {
        if (isAnimating) {
            return
        }
        // Unlike showAsDropDown, this has no try, so an unset pictureTitle throws here.
        ArrowAnimator.animate(pictureTitle, arrowDownDrawable, 2)
        isAnimating = true
        folderList.startAnimation(dismissAnimation)
        // Returns at once, as isAnimating is already set; the window closes when the animation ends.
        dismiss()
        dismissAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimating = false
                // On API 16 and below the real dismiss is posted to a Handler bound to the current
                // thread's looper instead of running inside the animation callback.
                if (Build.VERSION.SDK_INT <= 16) {
                    postDismiss()
                } else {
                    super@FolderPopupWindow.dismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    private fun postDismiss() {
        Handler().post { super@FolderPopupWindow.dismiss() }
    }

    /**
     * All counts are reset to zero first, so an empty media list leaves every folder at zero.
     * Example: a folder with paths a and b and selected media [a, c] gets a count of 1.
     */
    fun updateSelectedCounts(medias: List<MediaEntity>) {
        try {
            val folders = folderAdapter.getFolders()!!
            for (folder in folders) {
                folder.setSelectedCount(0)
            }

            if (medias.isNotEmpty()) {
                for (folder in folders) {
                    // Every matching pair of paths is counted.
                    val selectedCount = folder.getMedias()!!
                            .map { it.path }
                            .sumBy { path -> medias.count { path == it.path } }
                    folder.setSelectedCount(selectedCount)
                }
            }

            folderAdapter.setFolders(folders)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Taps on the backdrop and on the item area both close the window through the animated
     * dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_ll_root -> dismiss()
            R.id.ll_item -> dismiss()
        }
    }
}
