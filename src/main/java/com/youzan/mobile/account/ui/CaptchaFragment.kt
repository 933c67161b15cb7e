/*
 * Runs a slide-puzzle captcha in a dialog. It fetches captcha data through BehaviorPresenter,
 * loads the background and piece images with Picasso, records the drag path reported by a child
 * SlideSquareFragment, and submits it for checking. The outcome goes to the optional
 * CaptchaCallback and to the Observable from observable(): success emits true and completes, while
 * any dismissal without success emits SlideCaptchaUserCancelException. Build it with getInstance
 * so the arguments exist. onCreate obtains the presenter, and onViewCreated wires the views and
 * starts the first load. Rejections, errors and reload clicks raise retryTimes and reload with a
 * fresh token, and onDismiss sends the exposure, retry and result analytics.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.youzan.mobile.account.R
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.captcha.AccountAnalyseConstants
import com.youzan.mobile.account.model.captcha.SlidingEvent
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.account.utils.tryVerbosely
import com.youzan.mobile.growinganalytics.Tracker

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

class CaptchaFragment : DialogFragment() {

    private lateinit var loadingContent: RelativeLayout
    private lateinit var backgroundImg: AppCompatImageView
    private lateinit var slidingImg: AppCompatImageView
    private lateinit var loadingBackground: RelativeLayout
    private lateinit var reloadBtn: AppCompatImageView
    /**
     * Child fragment added in onViewCreated; it owns the drag track, tip text, loading spinner and
     * the success, fail and error states.
     */
    private lateinit var slideSquareFragment: SlideSquareFragment

    private lateinit var presenter: BehaviorPresenter
    /**
     * Counts every reload after a rejection, a check error, an image error or a reload click;
     * onDismiss sends it as "num".
     */
    private var retryTimes = 0
    private var captchaCallback: CaptchaCallback? = null
    private val disposables = CompositeDisposable()

    fun setCaptchaCallback(captchaCallback: CaptchaCallback?) {
        this.captchaCallback = captchaCallback
    }


    /**
     * Observable.create runs its lambda once per subscription, so each new subscriber replaces
     * this emitter and only the latest one receives the result.
     */
    private var resultEmitter: ObservableEmitter<Boolean>? = null
    fun observable(): Observable<Boolean> {
        return Observable.create {
            resultEmitter = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The factory needs the Application, and the non-local return leaves onCreate early
            // when none is available. ViewModelProviders.of(it) scopes the presenter to the
            // activity, so fragments of the same activity share one instance.
            val bizFactory= BehaviorPresenter.create(activity?.application ?: return)
            presenter= ViewModelProviders.of(it, bizFactory).get(BehaviorPresenter::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.zanaccount_captcha_fragment, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backgroundImg = view.findViewById(R.id.captcha_base)
        slidingImg = view.findViewById(R.id.slide_image)
        loadingContent = view.findViewById(R.id.loading_content)
        reloadBtn = view.findViewById(R.id.reload)

        // Falls back to -1 only when there are no arguments; a bundle lacking the key yields
        // Bundle.getInt's default of 0.
        bizType = arguments?.getInt("bizType") ?: -1
        slideSquareFragment = SlideSquareFragment.getInstance()
        // commitNow attaches the child synchronously, because the listener below and initCaptcha
        // call into it right away.
        childFragmentManager.beginTransaction().add(R.id.slide_fragment, slideSquareFragment).commitNow()
        slideSquareFragment.setOnDragListener(object : SlideSquareFragment.DragListener {
            var lastX = 0
            var lastTs = 0L
            override fun drag(x: Float) {
                // Captures the piece's position before it moves, so the difference taken after
                // translation is the step of this drag event, in service coordinates.
                lastX = translate2FECoordinate(slidingImg.x).toInt()
                slidingImg.translationX = x
                // Steps are recorded only after startDrag has seeded the list; reloadCaptcha
                // clears it, so drag calls that arrive without startDrag record nothing.
                if (slidingEventList.size != 0) {
                    // Example: with a 280 px wide background the scale is 2, so moving the piece
                    // from x 10 to x 25 gives an increment of 50 - 20 = 30.
                    val increaseMentX: Int = translate2FECoordinate(slidingImg.x).toInt() - lastX
                    val increaseMentTS = System.currentTimeMillis() - lastTs
                    lastTs = System.currentTimeMillis()
                    Log.e("drag", "increaseMentX: $increaseMentX  increaseMentTS: $increaseMentTS")
                    // Every event after the first holds the x increment, the absolute y and the
                    // milliseconds since the previous event.
                    slidingEventList.add(SlidingEvent(increaseMentX, translate2FECoordinate(slidingImg.y).toInt(), increaseMentTS))
                }
            }

            override fun startDrag() {
                lastTs = System.currentTimeMillis()
                startDragTime = System.currentTimeMillis()
                // The seed event differs from the later ones: it holds the absolute x and y and a
                // wall-clock timestamp rather than deltas.
                slidingEventList.add(SlidingEvent(translate2FECoordinate(slidingImg.x).toInt(), translate2FECoordinate(slidingImg.y).toInt(), System.currentTimeMillis()))
            }

            override fun endDrag() {
                endDragTime = System.currentTimeMillis()
                // Sends the final position in the 560-wide space, a constant 1f and the whole
                // recorded track.
                val model= SlidingRequestModel(translate2FECoordinate(slidingImg.x).toInt(), translate2FECoordinate(slidingImg.y).toInt(), 1f, slidingEventList)
                disposables.add(presenter.checkSlidingCaptcha(bizType, model)
                        .doOnSubscribe({
                            slideSquareFragment.startLoading()
                        })
                        .doOnTerminate({
                            slideSquareFragment.stopLoading()
                        })
                        .subscribe(
                                {
                                    if (it) {
                                        slideSquareFragment.makeSuccess()
                                        captchaCallback?.sliderCaptchaSuccess()
                                        // The 500 ms delay lets the success state show before the
                                        // result is emitted and the dialog closes.
                                        // verficationSuccess is set before the dismiss, so
                                        // onDismiss does not report a cancellation.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            resultEmitter.safelyOnNext(true)
                                            resultEmitter.safelyOnComplete()
                                            verficationSuccess = true
                                            tryVerbosely {
                                                // The fragment may already have been hidden or its
                                                // manager destroyed during the delay, so dismissal
                                                // is attempted only while it is still visible.
                                                if (isVisible && fragmentManager?.isDestroyed != true) {
                                                    dismissAllowingStateLoss()
                                                }
                                            }
                                        }, 500)

                                    } else {
                                        slideSquareFragment.setTipsText("验证失败")
                                        slideSquareFragment.makeFail()
                                        captchaCallback?.sliderCaptchaFailed()
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            // If the view was destroyed during the delay, the
                                            // reload is skipped, because initCaptcha touches
                                            // views.
                                            if (this@CaptchaFragment.view == null) return@postDelayed
                                            retryTimes++
                                            initCaptcha(true)
                                        }, 500)

                                    }
                                },
                                { throwable ->
                                    if (throwable is SlideCaptchaNetworkException) {
                                        // Network failures show the child's error state and wait
                                        // for the user's retry. Any other error shows its message
                                        // in a toast and reloads by itself after 500 ms.
                                        captchaCallback?.sliderCaptchaError()
                                        slideSquareFragment.makeError {
                                            whenErrorRetryClicked()
                                        }
                                    }else {
                                        slideSquareFragment.setTipsText("验证失败")
                                        // The toast is shown only while the hosting activity is
                                        // attached and not finishing.
                                        activity?.takeIf {
                                            !it.isFinishing
                                        }?.run {
                                            Toast.makeText(this, throwable.message, Toast.LENGTH_LONG).show()
                                        }
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            if (this@CaptchaFragment.view == null) return@postDelayed
                                            retryTimes++
                                            initCaptcha(true)
                                        }, 500)
                                    }

                                }))
            }
        })

        // A manual reload counts as a retry and fetches a new token first.
        reloadBtn.setOnClickListener {
            retryTimes++
            initCaptcha(true)
        }

        view.findViewById<RelativeLayout>(R.id.close).setOnClickListener {
            dismiss()
        }

        // Tints the indeterminate progress spinner opaque red.
        view.findViewById<ProgressBar>(R.id.progressbar)
                .indeterminateDrawable.setColorFilter(0xFFFF0000.toInt(), android.graphics.PorterDuff.Mode.SRC_IN)
        loadingBackground = view.findViewById(R.id.loadingBackground)

        // The first load skips the token request. Every later load goes through getToken before
        // fetching captcha data.
        initCaptcha(false)
        // Exposure time runs from here to onDismiss.
        startExposureTime = System.currentTimeMillis()
    }

    override fun onStart() {
        super.onStart()
        dialog?.takeIf {
            it.window != null
        }?.run {
            // The dialog window exists by onStart, so its size is set here to wrap its content and
            // centered just below.
            window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val params = dialog?.window?.attributes
        params?.gravity = Gravity.CENTER
        dialog?.window?.setAttributes(params)
    }

    override fun onDestroyView() {
        // Drops pending check and load subscriptions so their callbacks cannot reach views that no
        // longer exist. clear, unlike dispose, leaves the container usable if the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun goHome() {
        // Puts the piece back at its starting x, offset by its own scrollX.
        slidingImg.translationX = 0F - slidingImg.scrollX
    }

    private fun startLoading() {
        loadingBackground.visibility = View.VISIBLE
        loadingContent.visibility = View.VISIBLE

    }

    /**
     * Only the dimmed background is hidden here; loadingContent keeps whatever visibility it had.
     */
    private fun stopLoading() {
        loadingBackground.visibility = View.GONE
    }

    /**
     * Replaces the puzzle with the network-error image and hides the piece and every loading
     * layer.
     */
    private fun loadingError() {
        backgroundImg.setImageResource(R.drawable.zanaccount_net_error)
        backgroundImg.visibility = View.VISIBLE
        slidingImg.visibility = View.GONE
        loadingBackground.visibility = View.GONE
        loadingContent.visibility = View.GONE
    }

    private fun reloadCaptcha() {
        // Nothing happens until a captcha result has been stored.
        val value = result ?: return
        slidingImg.visibility = View.VISIBLE
        backgroundImg.visibility = View.VISIBLE
        loadingBackground.visibility = View.GONE
        loadingContent.visibility = View.GONE
        Picasso.get()
                .load(value.bigUrl)
                .error(R.drawable.zanaccount_net_error)
                .into(backgroundImg, object : Callback {
                    // Sliding was forbidden in initCaptcha and is re-enabled only once the
                    // background image has loaded.
                    override fun onSuccess() {
                        captchaCallback?.captchaImageLoadSuccess()
                        slideSquareFragment.resumeSliding()
                        triggleLoadBigUrl()
                    }

                    override fun onError(e: Exception?) {
                        captchaCallback?.sliderCaptchaError()
                        slideSquareFragment.makeError {
                            whenErrorRetryClicked()
                        }
                    }
                })
        // cy is relative to a background image 316 units high
        val scale = value.cy.toFloat() / 316
        // Example: a cy of 158 on a background shown 600 px high gives 0.5 × 600 = 300 px. This
        // uses the view's current laid-out height, not that of the image still loading.
        slidingImg.translationY = scale * backgroundImg.height
        Picasso.get().load(value.smallUrl)
                .fit()
                .centerCrop()
                .into(slidingImg)
        stopLoading()
        slideSquareFragment.setTipsText("向右拖动滑块填充拼图")
        // Clearing the list means the next drag records a fresh track, starting again with its
        // seed event.
        slidingEventList.clear()

        goHome()
    }

    fun triggleLoadBigUrl() {

    }

    private var result: CaptchaObtainInfoResult? = null
    private var verficationSuccess = false
    @SuppressLint("CheckResult")
    fun initCaptcha(fetchToken: Boolean = false) {
        // Resets the slider and locks it while new data loads, so a drag cannot be submitted
        // against a stale puzzle.
        slideSquareFragment.goHome()
        slideSquareFragment.makeUsual()
        startLoading()
        slideSquareFragment.setTipsText("加载中")
        slideSquareFragment.stopLoading()
        slideSquareFragment.forbidSliding()
        reloadBtn.visibility = View.VISIBLE
        // With fetchToken, flatMap requests the captcha data only after getToken emits, and an
        // error in either step reaches the same error handler.
        val obs = if (fetchToken) {
            presenter.getToken(bizType)
                    .flatMap { presenter.getSlidingCaptchaData() }
        } else {
            presenter.getSlidingCaptchaData()
        }
        disposables.add(obs.subscribe({ result ->
            result ?: return@subscribe
            // Stored so that reloadCaptcha, which reads only this field, can render it.
            this.result = result
            reloadCaptcha()
        }, { throwable ->
            throwable.printStackTrace()
            captchaCallback?.sliderCaptchaError()
            // The error state's retry button goes through whenErrorRetryClicked, which counts a
            // retry and fetches a new token.
            slideSquareFragment.makeError {
                whenErrorRetryClicked()
            }
            loadingError()
        }))
    }

    private fun whenErrorRetryClicked() {
        retryTimes++
        initCaptcha(true)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Any dismissal before a confirmed success, including the close button, counts as a cancel
        // for both the callback and the observable.
        if (!verficationSuccess){
            captchaCallback?.sliderCaptchaError()
            resultEmitter.safelyOnError(SlideCaptchaUserCancelException())
        }
        endExposureTime = System.currentTimeMillis()
        // Example: open for 4500 ms reports a time of 4.5 seconds. The account falls back to an
        // empty string when there are no arguments.
        val duration = endExposureTime - startExposureTime
        val account = arguments?.getString("account") ?: ""
        Tracker.getInstance(context).newEvent(AccountAnalyseConstants.slide_captcha_exposure_time).setParams(
                mapOf("time" to duration / 1000f,
                "account" to account)).send()

        Tracker.getInstance(context).newEvent(AccountAnalyseConstants.login_slide_captcha_retry).setParams(mapOf(
                "num" to retryTimes,
                "account" to account)).send()

        if (verficationSuccess == true){
            Tracker.getInstance(context).newEvent(AccountAnalyseConstants.login_slide_captcha_success).setParams(mapOf("account" to account)).send()
        }else{
            Tracker.getInstance(context).newEvent(AccountAnalyseConstants.login_slide_captcha_fail).setParams(mapOf("account" to account)).send()
        }


        super.onDismiss(dialog)
    }

    private var startExposureTime = -1L
    private var endExposureTime = -1L


    private var startDragTime = -1L
    private var endDragTime = -1L

    /**
     * Drag track sent with each check. It is filled by the drag listener and cleared on every
     * reload.
     */
    private val slidingEventList = mutableListOf<SlidingEvent>()

    private var bizType = -1

    // Scales a view coordinate to the 560-wide coordinate space used by the captcha service
    private fun translate2FECoordinate(x: Float): Float {
        // Example: a background 280 px wide gives a scale of 2, so a view x of 100 maps to 200.
        val scaleX = 560f / backgroundImg.width
        return x * scaleX
    }


    companion object {
        @JvmStatic
        fun getInstance(account: String, bizType: Int): CaptchaFragment {
            val fragment = CaptchaFragment()
            val argument = Bundle()
            argument.putString("account", account)
            argument.putInt("bizType",bizType)
            fragment.arguments= argument
            return fragment
        }
    }
}
