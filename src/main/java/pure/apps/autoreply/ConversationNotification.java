/*
 * Pulls the reply inputs out of a notification's wearable actions so a reply can be sent through
 * them. The caller sets the identifier separately, and it travels with the object.
 */
package pure.apps.autoreply;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationNotification implements Serializable {
    private String identifier;
    private RemoteInput[] remoteInputs;
    private NotificationCompat.Action action;

    public ConversationNotification(NotificationCompat.WearableExtender wearableExtender) {
        // Collect the remote inputs of all wearable actions; the last action is kept
        List<RemoteInput> remoteInputList = new ArrayList<>();
        for (NotificationCompat.Action action : wearableExtender.getActions()) {
            if (action != null && action.getRemoteInputs() != null) {
                remoteInputList.addAll(Arrays.asList(action.getRemoteInputs()));
            }
            // Assigned for every entry, even one that is null or has no inputs, so the kept action
            // is whatever the list ends with; with no actions it stays null.
            this.action = action;
        }

        // toArray fills the presized array, so with no inputs the result is an empty array rather
        // than null.
        this.remoteInputs = new RemoteInput[remoteInputList.size()];
        remoteInputList.toArray(remoteInputs);
    }

    public RemoteInput[] getRemoteInputs() {
        return remoteInputs;
    }

    public NotificationCompat.Action getAction() {
        return action;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
