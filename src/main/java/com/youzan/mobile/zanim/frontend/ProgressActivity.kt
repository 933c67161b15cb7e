/*
 * Base activity that shows a centered progress view over the window while requests run.
 * showProgress and hideProgress share a counter, so the view is added on the first start and
 * removed only when the last request ends. applyProgressBar ties the pair to an Observable's
 * subscription and termination. createResponseTransformer chains scheduling, error mapping and
 * that progress handling for Retrofit responses.
 */
package com.youzan.mobile.zanim.frontend

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.remote.rx.SchedulerTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import retrofit2.Response

open class ProgressActivity: BaseActivity() {

    /**
     * This counts showProgress calls not yet matched by hideProgress, and it never drops below
     * zero.
     */
    private var progressCount = 0
    private var progressView: View? = null

    // Only the first of nested requests adds the progress view
    fun showProgress() {
        ++progressCount
        if (progressCount == 1) {
            progressView = LayoutInflater.from(this).inflate(R.layout.zanim_progressbar_layout, null)
            (window.decorView as ViewGroup).addView(progressView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { gravity = Gravity.CENTER })
        }
    }

    fun hideProgress() {
        // Extra hide calls are ignored, so the counter stays at zero and the next show adds the
        // view again.
        if (progressCount > 0) {
            --progressCount
            if (progressCount == 0) {
                (window.decorView as ViewGroup).removeView(progressView)
            }
        }
    }

    fun<T: BaseResponse> createResponseTransformer(): ResponseTransformer<T> {
        return object : ResponseTransformer<T>(this) {
            override fun apply(upstream: Observable<Response<T>>): ObservableSource<T> {
                return upstream.compose(SchedulerTransformer())
                        .compose(ErrorMapper(this@ProgressActivity))
                        .compose(applyProgressBar())
            }
        }
    }

    fun<T> applyProgressBar(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(upstream: Observable<T>): ObservableSource<T> {
                // doFinally runs on completion, error and disposal, so each subscription pairs one
                // show with exactly one hide.
                return upstream.doOnSubscribe { showProgress() }
                        .doFinally { hideProgress() }
            }
        }
    }
}
