package com.youzan.mobile.zandeviceinfo.sensor;

/**
 * 加速度计监听
 *
 */

public interface AccelerometerListener {
    /**
     * IMU x y z 三轴加速度
     *
     * @param x x 轴加速度
     * @param y y 轴加速度
     * @param z z 轴加速度
     * @param timestamp 时间戳
     */
    void onAccelerometerChanged(float x, float y, float z, long timestamp);
}
