package pure.apps.autoreply;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;

public class RemoteReplySender {
    private Context context;
    private NotificationRegistry registry;

    public RemoteReplySender(Context context) {
        this.context = context;
        registry = NotificationRegistry.getInstance();
    }

    /**
     * Sends the reply string to the conversation name
     */
    public boolean sendReply(String conversationName, String textToSend) {
        boolean result = false;
        Log.v("potato::::::",conversationName+textToSend+"SendMessage");
        // First, get the information for the notification handle for the given conversation name.
        ConversationNotification notification = registry.getNotificationByConverName(conversationName);
        if (notification != null) {
            // If the conversation is valid, create an intent with the new-task flag.
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Bundle up a reply, get all remote inputs for the conversation, add to the bundle,
            // add to the intent.
            Bundle localBundle = new Bundle();
            for (RemoteInput remoteInput : notification.getRemoteInputs()) {
                // The same text is put under every remote input key, so each input of the action
                // receives the reply.
                localBundle.putCharSequence(remoteInput.getResultKey(), textToSend);
            }
            RemoteInput.addResultsToIntent(notification.getRemoteInputs(), localIntent, localBundle);

            // Get the action associated with the remote input and send the notification
            try {
                NotificationCompat.Action action = notification.getAction();
                if (action != null) {
                    // Sending the notification's own action with the filled-in results makes the
                    // owning app handle the reply as if typed in the notification.
                    action.actionIntent.send(context, 0, localIntent);
                    result = true;
                }
            } catch (PendingIntent.CanceledException e) {
                result = false;
            }
        }

        return result;
    }
}
