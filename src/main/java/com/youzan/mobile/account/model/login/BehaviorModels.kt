package com.youzan.mobile.account.model.login

import com.google.gson.annotations.SerializedName

/**
 * What the behaviour check sends (serialised with Gson, then encrypted): the touch down and up,
 * the gyroscope and accelerometer samples, the touched view's area and how long the page was shown.
 */
data class Touch(
        @SerializedName("x") val x: Double,
        @SerializedName("y") val y: Double,
        @SerializedName("force") val force: Float)

data class BehaviorTouchEvent(
        @SerializedName("touches") val touches: List<Touch> = emptyList(),
        @SerializedName("timestamp") val timestamp: Long = 0L)

data class TouchData(
        @SerializedName("touchstart") val touchStart: BehaviorTouchEvent,
        @SerializedName("touchend") val touchEnd: BehaviorTouchEvent)

data class GyroscopeTrack(
        @SerializedName("x") val x: Float,
        @SerializedName("y") val y: Float,
        @SerializedName("z") val z: Float,
        @SerializedName("timestamp") val timestamp: Long)

data class SpeedTrack(
        @SerializedName("x") val x: Float,
        @SerializedName("y") val y: Float,
        @SerializedName("z") val z: Float,
        @SerializedName("timestamp") val timestamp: Long)

data class ClickAreaData(
        @SerializedName("left") val left: Int,
        @SerializedName("top") val top: Int,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("marginTop") val marginTop: Int,
        @SerializedName("marginRight") val marginRight: Int,
        @SerializedName("marginBottom") val marginBottom: Int,
        @SerializedName("marginLeft") val marginLeft: Int)

data class GetPageExposureTime(
        @SerializedName("startTime") val startTime: Long,
        @SerializedName("endTime") val endTime: Long)

data class BehaviorVerificationData(
        @SerializedName("touchData") val touchData: TouchData,
        @SerializedName("gyroscopeTrack") val gyroscopeTrack: List<GyroscopeTrack>,
        @SerializedName("speedTrack") val speedTrack: List<SpeedTrack>,
        @SerializedName("clickArea") val clickArea: List<ClickAreaData>,
        @SerializedName("pageExposureTime") val pageExposureTime: GetPageExposureTime)
