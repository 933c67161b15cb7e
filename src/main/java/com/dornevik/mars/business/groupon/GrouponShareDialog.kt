/*
 * Builds a bottom dialog that shows a group-buy share card and posts a snapshot of it to the
 * WeChat timeline as a single picture. The init block binds the views, sizes the window, fills in
 * the cover, avatar, nickname and title, and starts an async request for the QR code image.
 * Pressing share runs a chain on the main thread: capture the card layout, scale it to half size,
 * save it to a file, then pass that file's path to ShareManager. A successful share dismisses the
 * dialog.
 */
package com.dornevik.mars.business.groupon

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dornevik.mars.R
import com.dornevik.mars.business.groupon.remote.GrouponService
import com.dornevik.mars.business.share.callback.EmptyShareCallback
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback
import com.dornevik.mars.business.share.entity.ShareInfo
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.util.FileUtils
import com.dornevik.mars.medium.util.ResourceUtil
import com.dornevik.mars.medium.util.StringUtil
import com.squareup.picasso.Picasso
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.error.ui.BaseErrorObserver
import com.youzan.mobile.remote.response.ApiException
import com.youzan.mobile.remote.response.SingleResponse
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.ovulaovum.model.WeixinShareInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.ovulaovum.model.ShareContentType
import com.youzan.share.ShareManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class GrouponShareDialog(val activity: Activity, private val shareInfo: ShareInfo) : Dialog(activity, R.style.HunterDialogStyle), View.OnClickListener {

    /**
     * The layout is inflated with no parent, and setContentView in init attaches it to the dialog
     * window.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_groupon_share, null)
    private val tvTitle: TextView
    private val ivClose: ImageView
    private val ivCover: ImageView
    private val ivKolLogo: ImageView
    private val tvName: TextView
    private val tvPreviousPrice: TextView
    private val tvSalePrice: TextView
    private val tvShare: TextView
    private val ivCode: ImageView
    private val rlContent: RelativeLayout

    init {
        setContentView(contentView)
        tvTitle = contentView.findViewById<View>(R.id.title) as TextView
        ivClose = contentView.findViewById<View>(R.id.iv_close) as ImageView
        ivCover = contentView.findViewById<View>(R.id.cover) as ImageView
        ivKolLogo = contentView.findViewById<View>(R.id.kol_avatar) as ImageView
        tvName = contentView.findViewById<View>(R.id.nick_name) as TextView
        tvPreviousPrice = contentView.findViewById<View>(R.id.tv_previousPrice) as TextView
        tvSalePrice = contentView.findViewById<View>(R.id.tv_salePrice) as TextView
        tvShare = contentView.findViewById<View>(R.id.tv_share) as TextView
        ivCode = contentView.findViewById<View>(R.id.iv_code) as ImageView
        rlContent = contentView.findViewById<View>(R.id.rl_content) as RelativeLayout
        // On devices whose brand equals "Nokia" the dialog fades with default gravity; elsewhere
        // it slides up from the bottom edge.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            window!!.setWindowAnimations(R.style.FadeIn_Out)
        } else {
            window!!.setWindowAnimations(R.style.AnimBottom)
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // Display.getHeight gives the full display height in pixels, so the dialog fills the
        // screen height.
        @Suppress("DEPRECATION") val height = activity.windowManager.defaultDisplay.height
        lp.height = height
        window!!.attributes = lp
        if (!TextUtils.isEmpty(shareInfo.imgUrl)) {
            Picasso.get().load(shareInfo.imgUrl).into(ivCover)
        }
        // The avatar is only loaded when a user exists with a non-empty avatar URL, and it is
        // resized to a 40dp square.
        if (UserManager.getUser() != null && !TextUtils.isEmpty(UserManager.getUser().avatar)) {
            Picasso.get().load(UserManager.getUser().avatar).resize(ResourceUtil.dpToPx(40.0), ResourceUtil.dpToPx(40.0)).into(ivKolLogo)
        }
        // A missing user gives an empty nickname before the fixed phrase.
        tvName.text = "${UserManager.getUser()?.nickName ?: ""} 为你推荐好物"

        // The request is async; ivCode stays empty until onNext loads the returned URL.
        loadGrouponQrCode()
        tvTitle.text = shareInfo.title
        tvPreviousPrice.visibility = View.GONE;
        tvSalePrice.visibility = View.GONE;

        tvShare.setOnClickListener(this)
        ivClose.setOnClickListener(this)
    }

    private fun loadGrouponQrCode() {
        val service = if (UserManager.isLoggedIn()) ServiceFactory.createForUser(GrouponService::class.java) else ServiceFactory.createForGuest(GrouponService::class.java)
        val pageUrl = shareInfo.path
        val path = pageUrl.split("pintuan")
        // For "abcde/foo/pintuan/index?id=7" the split gives "abcde/foo/" and "/index?id=7".
        // Dropping the first five characters leaves "/foo/", so the request path is
        // "/packages/foo/groupon/index?id=7&is_share=1&from_source=choice_app". A path without
        // "pintuan" gives one element, so path[1] throws.
        val newPath = path[0].substring(5, path[0].length)
        service.syncCode("/packages$newPath" + "groupon" + path[1] + "&is_share=1&from_source=choice_app", 100)
                .compose(ResponseTransformer<SingleResponse<String>>(activity))
                .subscribe(object : BaseErrorObserver<SingleResponse<String>>(activity) {
                    override fun onNext(t: SingleResponse<String>) {
                        val url = t.response
                        // A null or empty URL leaves the QR code blank. Request errors are only
                        // printed.
                        if (!url.isNullOrEmpty()) {
                            Picasso.get().load(url).resize(ResourceUtil.dpToPx(80.0), ResourceUtil.dpToPx(80.0)).into(ivCode)
                        }
                    }

                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> dismiss()
            // observeOn comes before map, so the capture, scaling and saving run on the main
            // thread, which view drawing-cache access needs.
            R.id.tv_share -> Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        val bitmap = captureView(rlContent)
                        // The snapshot is halved in each dimension; a 720x1000 layout gives a
                        // 360x500 bitmap. A null capture fails the !! and goes to the error path.
                        val newBitmap = Bitmap.createScaledBitmap(bitmap!!, rlContent.measuredWidth / 2, rlContent.measuredHeight / 2, true)
                        return@map FileUtils.saveBitmap(newBitmap)
                    }
                    .subscribe(object : BaseErrorObserver<File>(activity) {
                        // Only a share that runs without throwing dismisses the dialog. Exceptions
                        // while building or sending the share are printed and leave the dialog
                        // open.
                        override fun onNext(file: File) {
                            try {
                                val weiXinShareInfo = WeixinShareInfo()
                                weiXinShareInfo.activity = activity
                                weiXinShareInfo.platform = SharePlatform.WX_TIMELINE
                                weiXinShareInfo.contentType = ShareContentType.SINGLE_PIC
                                weiXinShareInfo.imageResId = -1
                                weiXinShareInfo.imageSource = EmptyShareCallback()
                                weiXinShareInfo.setParentShare(NetworkErrorToastCallback())
                                weiXinShareInfo.installCallback = AppNotInstalledToastCallback()
                                // The saved file's path travels in linkUrl for the single-picture
                                // share.
                                weiXinShareInfo.linkUrl = file.path
                                weiXinShareInfo.text = ResourceUtil.getString(R.string.setting)
                                ShareManager.INSTANCE.share(weiXinShareInfo)
                                dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // Capture or save failures leave the dialog open and show the error
                        // message.
                        override fun onError(e: ApiException) {
                            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

    // Copies the view's drawing cache into a new bitmap, or returns null when no cache could be built.
    private fun captureView(view: View): Bitmap? {
        // The cache is rebuilt on each capture. It is turned off again only when a bitmap was
        // produced from it.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        val bitmap: Bitmap?
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
        } else {
            bitmap = null
        }
        return bitmap
    }
}
