/*
 * Turns a touch on a view into a behavior verification. ACTION_DOWN records the touch and starts
 * gyroscope and accelerometer sampling. ACTION_UP or ACTION_CANCEL stops the sensors and bundles
 * the two touches, the sensor tracks, the view's screen bounds and the page exposure time into a
 * call to checkBehavior. checkBehavior gets a token and checks the data, falls back to a slide
 * captcha, and then reports the outcome to the BehaviorAction. The presenter is created on the
 * first touch, so checkBehavior must not run before a touch.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.login.BehaviorTouchEvent
import com.youzan.mobile.account.model.login.BehaviorVerificationData
import com.youzan.mobile.account.model.login.ClickAreaData
import com.youzan.mobile.account.model.login.GetPageExposureTime
import com.youzan.mobile.account.model.login.GyroscopeTrack
import com.youzan.mobile.account.model.login.SpeedTrack
import com.youzan.mobile.account.model.login.Touch
import com.youzan.mobile.account.model.login.TouchData
import com.youzan.mobile.account.ui.BehaviorPresenter
import com.youzan.mobile.account.ui.CaptchaCallback
import com.youzan.mobile.account.ui.CaptchaFragment
import com.youzan.mobile.zandeviceinfo.SensorTracker
import com.youzan.mobile.zandeviceinfo.sensor.AccelerometerListener
import com.youzan.mobile.zandeviceinfo.sensor.GyroscopeListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class BehaviorTouchListener @JvmOverloads constructor(private val behaviorAction: BehaviorAction,
                                                      private val captchaCallback: CaptchaCallback? = null) : View.OnTouchListener {

    val TAG: String = BehaviorTouchListener::class.java.simpleName

    /**
     * Set when the listener is built; it is paired with the release time to give the page exposure
     * window.
     */
    private val pageExposureStart: Long = System.currentTimeMillis()

    /**
     * Samples for the current gesture; the sensor listeners below fill these lists, and they are
     * cleared after each release.
     */
    private val speedTrack = mutableListOf<SpeedTrack>()

    private val gyroscopeTrack = mutableListOf<GyroscopeTrack>()

    private val behaviorSource = behaviorAction.getBehaviorSource()

    /**
     * Held weakly, so callers must handle get() returning null once the activity is gone.
     */
    private val hostActivity = WeakReference<FragmentActivity>(behaviorSource.hostActivity)

    private var actionDown: BehaviorTouchEvent? = null

    private val gyroscopeChangeListener = GyroscopeChangeListener()

    private val accelerometerChangeListener = AccelerometerChangeListener()

    /**
     * Time of the last checkBehavior call, used to drop calls that come less than 1000 ms apart.
     */
    private var lastCheckBehaviorTime: Long = 0L

    private lateinit var presenter: BehaviorPresenter

    /**
     * 检查有效性
     */
    private fun checkSession(data: BehaviorVerificationData): Observable<Boolean> {
        // A true result means the data passed and no captcha is needed.
        return presenter.checkBehaviorData(behaviorSource.bizType(), data, captchaCallback)
    }

    /**
     * 添加滑动验证码
     */
    private fun checkSessionWithSlidingCaptcha(): Observable<Boolean> {
        // Without an activity no captcha can be shown, so false is emitted, and the next step
        // turns it into an error.
        if (hostActivity.get() == null) {
            return Observable.just(false)
        }

        // Bridges the captcha dialog's result: true emits true and completes, while false or an
        // error ends the stream with an error.
        return Observable.create<Boolean> { slideCheckEmitter ->
            CaptchaFragment.getInstance(behaviorSource.phone(), behaviorSource.bizType())
                    .apply {
                        show(hostActivity.get()?.supportFragmentManager, "CaptchaFragment")
                        setCaptchaCallback(this@BehaviorTouchListener.captchaCallback)
                        observable().subscribe({
                            if (it) {
                                slideCheckEmitter.safelyOnNext(true)
                                slideCheckEmitter.safelyOnComplete()
                            } else {
                                slideCheckEmitter.safelyOnError(RuntimeException("验证码验证失败"))
                            }
                        }, {
                            it.printStackTrace()
                            slideCheckEmitter.safelyOnError(it)
                        })
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun checkBehavior(data: BehaviorVerificationData) {
        // A call within 1000 ms of the previous call is dropped and also restarts the window. For
        // example, with calls at 0, 600 and 1200 ms only the first runs, because 1200 is only 600
        // ms after the dropped call.
        if ((System.currentTimeMillis() - lastCheckBehaviorTime) < 1000) {
            lastCheckBehaviorTime = System.currentTimeMillis()
            return
        }

        lastCheckBehaviorTime = System.currentTimeMillis()
        // An action that needs no verification succeeds at once, without the verify lifecycle
        // callbacks.
        if (!behaviorAction.behaviorCheckEnable()) {
            behaviorAction.onCheckSuccess(presenter)
            return
        }
        // Set in onNext and read in doFinally, so onCheckSuccess runs after onEndVerify.
        var verifySuccess = false
        // The steps run in order: token, data check, then captcha if the check returned false. Any
        // error skips the remaining steps and goes to onCheckFailed.
        presenter.getToken(behaviorSource.bizType())
                .flatMap { checkSession(data) }
                .flatMap {
                    if (it) {
                        Observable.just(true)
                    } else {
                        checkSessionWithSlidingCaptcha()
                    }
                }
                .flatMap {
                    // Reached with false only when no activity was available for the captcha.
                    if (!it) {
                        throw RuntimeException("滑动验证码验证失败")
                    }
                    Observable.just(true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    Log.d(TAG, "onStartVerify")
                    behaviorAction.getBehaviorCallback().onStartVerify()
                }
                .doFinally {
                    Log.d(TAG, "onEndVerify")
                    behaviorAction.getBehaviorCallback().onEndVerify()
                    // doFinally runs after the subscriber has handled the result, so verifySuccess
                    // is already set; an error leaves it false.
                    if (verifySuccess) {
                        behaviorAction.onCheckSuccess(presenter)
                    }
                }
                .subscribe({
                    verifySuccess = true
                }, {
                    Log.e(TAG, "check behavior get token error")
                    it.printStackTrace()
                    // BaseBehaviorAction's onCheckFailed ignores a user-cancelled captcha and
                    // reports everything else.
                    behaviorAction.onCheckFailed(it)
                })
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // A null view or event, or an activity that is gone, leaves the event unhandled.
        view ?: return false
        event ?: return false
        hostActivity.get() ?: return false

        // Fetched once from the activity's ViewModelProvider and then reused for all later checks.
        if (!::presenter.isInitialized) {
            presenter = ViewModelProviders.of(hostActivity.get()!!, BehaviorPresenter.create(hostActivity.get()!!.application)).get(BehaviorPresenter::class.java)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                actionDown = BehaviorTouchEvent(
                        listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1.0f)),
                        System.currentTimeMillis()
                )

                SensorTracker.registerGyroscopeListener(gyroscopeChangeListener)
                SensorTracker.registerAccelerometerListener(accelerometerChangeListener)
                // Consuming ACTION_DOWN keeps the rest of this gesture coming to this listener.
                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                actionDown ?: return false
                // The sensors are stopped first, so the tracks stop growing before they are
                // copied.
                SensorTracker.stopSensorListening()
                SensorTracker.clearSensorListeners()

                // When the source is not ready, the gesture is discarded and its samples are
                // reset.
                if (!behaviorSource.checkEnable()) {
                    Log.e(TAG, "check enable false")
                    actionDown = null
                    speedTrack.clear()
                    gyroscopeTrack.clear()
                    return false
                }

                val actionDownData = actionDown ?: BehaviorTouchEvent()
                val actionUp = BehaviorTouchEvent(
                        listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1.0f)),
                        System.currentTimeMillis()
                )
                val touchData = TouchData(actionDownData, actionUp)
                val time = GetPageExposureTime(pageExposureStart, System.currentTimeMillis())

                val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val width = wm.defaultDisplay.width
                val height = wm.defaultDisplay.height

                // The view's screen left and top are raw minus local coordinates; then come its
                // size and its distances to the top, right, bottom and left edges. For example,
                // with a screen 1080 wide, a view at left 100 that is 200 wide, and a touch at
                // local x 50 (raw x 150), the right distance is 1080 - 150 - (200 - 50) = 780.
                val clickArea =
                    listOf(ClickAreaData(
                            (event.rawX - event.x).toInt(),
                            (event.rawY - event.y).toInt(),
                            view.width,
                            view.height,
                            (event.rawY - event.y).toInt(),
                            (width - event.rawX - (view.measuredWidth - event.x)).toInt(),
                            (height - event.rawY - (view.measuredHeight - event.y)).toInt(),
                            (event.rawX - event.x).toInt()
                    ))

                checkBehavior(BehaviorVerificationData(
                        touchData,
                        gyroscopeTrack.toMutableList(),
                        speedTrack.toMutableList(),
                        clickArea,
                        time
                ))
                speedTrack.clear()
                gyroscopeTrack.clear()
            }
        }
        // Apart from ACTION_DOWN, events are not consumed.
        return false
    }

    /**
     * Records each gyroscope sample while registered, that is, between ACTION_DOWN and release.
     */
    inner class GyroscopeChangeListener : GyroscopeListener {
        override fun onGyroscopeChanged(x: Float, y: Float, z: Float, timestamp: Long) {
            gyroscopeTrack.add(GyroscopeTrack(x, y, z, timestamp))
        }
    }

    inner class AccelerometerChangeListener : AccelerometerListener {
        override fun onAccelerometerChanged(x: Float, y: Float, z: Float, timestamp: Long) {
            speedTrack.add(SpeedTrack(x, y, z, timestamp))
        }
    }
}
