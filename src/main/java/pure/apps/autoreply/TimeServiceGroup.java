/*
 * Started service that waits a delay read from the "timegroupselected" preference (300 seconds if
 * unset), then sets the "timerGroup" preference to true. Each start request posts another delayed
 * write, and START_STICKY asks the system to restart it if killed.
 */
package pure.apps.autoreply;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

public class TimeServiceGroup extends Service {
    SharedPreferences preferences;
    int delaySeconds;
    @Override
    public void onCreate() {
         preferences =getSharedPreferences("Preferences",MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        delaySeconds = preferences.getInt("timegroupselected",300);
        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                preferences.edit().putBoolean("timerGroup",true).apply();
            }
        };

        // Seconds converted to milliseconds: the default 300 gives 300000 ms, five minutes.
        h.postDelayed(r, delaySeconds*1000);


        return Service.START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
