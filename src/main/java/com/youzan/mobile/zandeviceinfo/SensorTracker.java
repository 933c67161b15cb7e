package com.youzan.mobile.zandeviceinfo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.youzan.mobile.zandeviceinfo.sensor.AccelerometerListener;
import com.youzan.mobile.zandeviceinfo.sensor.GyroscopeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes gyroscope and accelerometer samples to the registered listeners while listening. It
 * listens from a registration until stopSensorListening; without {@link #init} (or without the
 * sensors) no sample comes.
 */
public class SensorTracker {

    private static SensorManager sensorManager;
    private static final List<GyroscopeListener> gyroscopeListeners = new ArrayList<>();
    private static final List<AccelerometerListener> accelerometerListeners = new ArrayList<>();

    private static final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] v = event.values;
            long timestamp = System.currentTimeMillis();
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                for (GyroscopeListener listener : new ArrayList<>(gyroscopeListeners)) {
                    listener.onGyroscopeChanged(v[0], v[1], v[2], timestamp);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                for (AccelerometerListener listener : new ArrayList<>(accelerometerListeners)) {
                    listener.onAccelerometerChanged(v[0], v[1], v[2], timestamp);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void init(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static void registerGyroscopeListener(GyroscopeListener listener) {
        gyroscopeListeners.add(listener);
        listen(Sensor.TYPE_GYROSCOPE);
    }

    public static void registerAccelerometerListener(AccelerometerListener listener) {
        accelerometerListeners.add(listener);
        listen(Sensor.TYPE_ACCELEROMETER);
    }

    public static void stopSensorListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public static void clearSensorListeners() {
        gyroscopeListeners.clear();
        accelerometerListeners.clear();
    }

    private static void listen(int type) {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }
}
