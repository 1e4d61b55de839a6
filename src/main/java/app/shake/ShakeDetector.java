package app.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and tells its listener when the phone is shaken: several strong
 * accelerations within half a second.
 */
public class ShakeDetector implements SensorEventListener {

    /** Told once per shake. */
    public interface ShakeListener {
        void openCabHailing();
    }

    /** Acceleration (m/s², gravity included) above which a sample counts as a jolt. */
    private static final float THRESHOLD = 13f;
    private static final long WINDOW_NANOS = 500_000_000L;
    private static final int JOLTS_PER_SHAKE = 4;

    private final ShakeListener listener;
    private SensorManager sensorManager;
    private long windowStart;
    private int jolts;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    /** Starts listening with the given sensor delay; false when the device has no accelerometer. */
    public boolean start(SensorManager sensorManager, int sensorDelay) {
        if (this.sensorManager != null) {
            return true;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        this.sensorManager = sensorManager;
        sensorManager.registerListener(this, accelerometer, sensorDelay);
        return true;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (x * x + y * y + z * z < THRESHOLD * THRESHOLD) {
            return;
        }
        if (jolts == 0 || event.timestamp - windowStart > WINDOW_NANOS) {
            windowStart = event.timestamp;
            jolts = 0;
        }
        jolts++;
        if (jolts >= JOLTS_PER_SHAKE) {
            jolts = 0;
            listener.openCabHailing();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
