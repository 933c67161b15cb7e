package com.youzan.mobile.zandeviceinfo.sensor;

/**
 * 陀螺仪监听
 *
 */

public interface GyroscopeListener {
    /**
     * IMU x y z 三轴角速度
     *
     * @param x x 轴角速度
     * @param y y 轴角速度
     * @param z z 轴角速度
     * @param timestamp 时间戳
     */
    void onGyroscopeChanged(float x, float y, float z, long timestamp);
}
