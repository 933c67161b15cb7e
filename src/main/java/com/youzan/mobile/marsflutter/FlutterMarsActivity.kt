package com.youzan.mobile.marsflutter

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * Hosts a Flutter page: extras "route" (the flutter:// url), "logo", "access_token" and
 * "statusHigh" (status bar height in dp) are handed to the Dart side through the method channel;
 * "openUrl" calls from Dart go to [FlutterRouter].
 */
class FlutterMarsActivity : Activity() {

    private var engine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flutterEngine = FlutterEngine(this)
        engine = flutterEngine
        MethodChannel(flutterEngine.dartExecutor, methodChannel).setMethodCallHandler { call, result ->
            when (call.method) {
                "initParams" -> result.success(mapOf(
                        "route" to intent.getStringExtra("route"),
                        "logo" to intent.getStringExtra("logo"),
                        "access_token" to intent.getStringExtra("access_token"),
                        "statusHigh" to intent.getDoubleExtra("statusHigh", 0.0)))
                "openUrl" -> result.success(FlutterRouter.openUrl(call.argument<String>("url") ?: "",
                        call.argument<String>("extra")))
                "close" -> {
                    finish()
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }
}
