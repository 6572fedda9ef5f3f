/*
 * Service whose start requests each call OnAlarmReceiver.setAlarm with the service as context; it
 * offers no binding, since onBind returns null.
 */
package pure.apps.autoreply;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class YourService extends Service {
    SharedPreferences preferences;
    /**
     * One receiver instance is created with the service and reused for every setAlarm call.
     */
    OnAlarmReceiver alarmReceiver = new OnAlarmReceiver();
    public YourService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        preferences =getSharedPreferences("Preferences",MODE_PRIVATE);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Let it continue running until it is stopped.
        alarmReceiver.setAlarm(YourService.this);
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, which sets the alarm again.
        return START_STICKY;
    }
    @Override
    public void onStart(Intent intent, int startid) {
        alarmReceiver.setAlarm(YourService.this);
    }
}
