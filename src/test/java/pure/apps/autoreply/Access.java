package pure.apps.autoreply;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/**
 * Turns the app's notification access on or off, as the system settings screen does.
 */
final class Access {
    private Access() {
    }

    static void set(boolean on) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", on ? "pure.apps.autoreply/pure.apps.autoreply.NSW" : "");
    }
}
