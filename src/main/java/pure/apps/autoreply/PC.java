/*
 * Reports whether this app appears in the secure setting that lists enabled notification
 * listeners.
 */
package pure.apps.autoreply;

import android.content.Context;
import android.provider.Settings;

public class PC {
    private Context context;

    PC(Context context) {
        this.context = context.getApplicationContext();
    }

    boolean isListenerEnabled() {

        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // A plain substring test on the package name; a null setting means no listener is enabled.
        return  listeners != null && listeners.contains(context.getPackageName());
    }
}
