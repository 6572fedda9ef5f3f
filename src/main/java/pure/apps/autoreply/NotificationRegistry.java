package pure.apps.autoreply;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one store of each conversation's newest ConversationNotification, kept under its
 * identifier, the conversation title: NSW adds them, the reply senders read them back.
 */
public class NotificationRegistry {
    private static final NotificationRegistry instance = new NotificationRegistry();
    private final Map<String, ConversationNotification> notifications = new HashMap<>();

    public static NotificationRegistry getInstance() {
        return instance;
    }

    public void addNotificationWear(ConversationNotification notification) {
        notifications.put(notification.getIdentifier(), notification);
    }

    /**
     * Null when the conversation has posted no notification.
     */
    public ConversationNotification getNotificationByConverName(String name) {
        return notifications.get(name);
    }
}
