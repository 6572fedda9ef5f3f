package pure.apps.autoreply;

import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

final class App {
    private App() {
    }

    /**
     * Starts each test as a new process would: Robolectric keeps static fields between tests, so
     * the local broadcast manager that earlier tests' screens registered with is dropped.
     */
    static void start(boolean access) throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        setAccess(access);
    }

    /**
     * Turns the app's notification access on or off, as the system settings screen does.
     */
    static void setAccess(boolean on) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", on ? "pure.apps.autoreply/pure.apps.autoreply.NSW" : "");
    }
}
