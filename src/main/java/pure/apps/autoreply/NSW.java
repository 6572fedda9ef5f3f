/*
 * Notification listener that watches posts from one fixed package and records who each message
 * came from. For each post it cuts the title down to a conversation name, wraps the notification's
 * wearable extender, and files it in the shared NotificationRegistry under that name. It then
 * derives a sender name from the last inbox line, the ticker or the title, and adds a ReplyEntry
 * to DB when no entry with that title exists, setting first-run flags in "Preferences". Each
 * handled post ends with a local "Msg" broadcast; any exception is caught and printed, so a
 * malformed post is skipped without stopping the service.
 */
package pure.apps.autoreply;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

public class NSW extends NotificationListenerService {

    Context context;
    String senderName;
    /**
     * Built in a field initializer, before onCreate runs, with the service itself as the context.
     */
    DB database = new DB(this, 3);
    ArrayList<ReplyEntry> recentEntries;
    SharedPreferences preferences;
    /**
     * Set when the service is created; posts timed earlier than this skip the first sender-name
     * pass below.
     */
    long startTime;
    /**
     * Both fields hold the same singleton from NotificationRegistry.getInstance().
     */
    private NotificationRegistry notificationManager = NotificationRegistry.getInstance();
    private NotificationRegistry wearManager = NotificationRegistry.getInstance();
    String lastTitle;
    /**
     * Holds the wrapper built from the latest post whose title passed the filter; each such post
     * replaces it.
     */
    ConversationNotification wearableNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        final long postTime;

        try {
            // Becomes 1 when DB already holds an entry whose title equals the sender, which
            // suppresses the insert further down.
            int alreadyStored = 0;
            // Above API 23 the listener's post time is used; on older levels the notification's
            // own when timestamp, which the posting app supplies.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                postTime = sbn.getPostTime();
            } else {
                postTime = sbn.getNotification().when;
            }
            // Reset for each post, so a post that yields no sender leaves it empty and skips the
            // DB step.
            senderName = "";
            String tmpName = "";

            if (sbn.getPackageName().equals("com.whatsapp")) {

                Bundle extras = sbn.getNotification().extras;

                if (extras != null) {

                    CharSequence[] texts = extras.getCharSequenceArray("android.textLines");
                    // A missing title makes the contains calls below throw NullPointerException,
                    // which the outer catch absorbs, ending handling of this post.
                    String title = extras.getString("android.title");

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (title.contains(" (")) {
                            // Cuts " (n messages)"; e.g. "Ann (2 messages)" gives "Ann". A "("
                            // with no space before it, as at the start, is kept.
                            title = title.substring(0, title.indexOf(" ("));
                        }
                        // Keeps only the part before the first colon; for example "Team: Ann"
                        // becomes "Team".
                        if (title.contains(":")) {
                            title = title.substring(0, title.indexOf(":"));
                        }
                        // A title equal to this literal is not filed in the registry.
                        if (!title.equals("WhatsApp")) {
                            wearableNotification = toWearableNotification(sbn);
                            wearableNotification.setIdentifier(title);
                            notificationManager.addNotificationWear(wearableNotification);
                            Log.e("BUNDLE2:::::", wearableNotification+" SBN "+title+" T");

                        }
                    }else {
                        // At API 23 and lower, the +2 skips the "@" and the character after it;
                        // for example "Ann @ Team" gives "Team".
                        if (title.contains("@")) {
                            title = title.substring(title.indexOf("@") + 2);
                        }
                        if (!title.equals("WhatsApp")) {
                            wearableNotification = toWearableNotification(sbn);
                            wearableNotification.setIdentifier(title);
                            notificationManager.addNotificationWear(wearableNotification);
                            Log.e("BUNDLE2:::::", wearableNotification+" SBN "+title+" T");

                        }
                    }

                    // This first pass runs only for posts no older than the service start; the
                    // second pass below overwrites senderName whenever the post has text lines or
                    // big text.
                    if (postTime >= startTime) {

                        if (texts != null && texts.length > 0) {
                            String text = texts[texts.length - 1].toString();
                            extras.getString("android.title");
                            // Requires ": " but cuts at the first ":"; for example "Ann: hi" gives
                            // "Ann".
                            if (text.contains(": ")) {
                                senderName = text.substring(0, text.indexOf(":"));
                                // For example "Ann @ Team: hi" first gives "Ann @ Team", then
                                // "Team", and sets the isGroup flag.
                                if (senderName.contains("@")) {
                                    senderName = senderName.substring(senderName.indexOf("@") + 2);
                                    preferences.edit().putBoolean("isGroup", true).apply();

                                }
                                if (tmpName.contains("@")) {
                                    tmpName = tmpName.substring(tmpName.indexOf("@") + 2);
                                    senderName = tmpName;
                                    preferences.edit().putBoolean("isGroup", true).apply();
                                    System.out.println(senderName + "Num2");

                                }
                            } else {
                                senderName = extras.getString("android.title");
                            }
                        } else if (extras.getCharSequence("android.bigText") != null) {
                            lastTitle = extras.getString("android.title");

                        } else {
                            extras.getString("android.title");
                        }
                    }

                    String ticker = "";
                    tmpName = extras.getString("android.title");

                    Log.w("IN::::::", "TATA");

                    // The ticker is optional; without it an empty string is sent, so the broadcast
                    // extra is never null.
                    if (sbn.getNotification().tickerText != null) {
                        ticker = sbn.getNotification().tickerText.toString();

                    } else {
                        ticker = "";
                    }

                    tmpName = extras.getString("android.title");

                    // Same array as texts above, but this pass runs whatever the post time and
                    // falls back to the cleaned title.
                    CharSequence[] textLines = extras.getCharSequenceArray("android.textLines");
                    if (textLines != null && textLines.length > 0) {
                        String text = textLines[textLines.length - 1].toString();

                        if (text.contains(": ")) {
                            senderName = text.substring(0, text.indexOf(":"));
                            if (senderName.contains("@")) {
                                senderName = senderName.substring(senderName.indexOf("@") + 2);
                                preferences.edit().putBoolean("isGroup", true).apply();

                            }
                            // A ticker containing "@" overrides the name taken from the text line;
                            // for example the ticker "Ann @ Team: hi" gives "Team: hi".
                            if (ticker.contains("@")) {
                                senderName = ticker.substring(ticker.indexOf("@") + 2);
                                preferences.edit().putBoolean("isGroup", true).apply();
                                System.out.println(senderName + "Num2");

                            }
                        } else {
                            // A line without ": " has no sender prefix, so the cleaned
                            // conversation title stands in as the sender.
                            senderName = title;
                        }
                    } else if (extras.getCharSequence("android.bigText") != null) {
                        senderName = title;
                    }

                    // Built before the DB step but sent after it, so receivers run only once any
                    // new entry has been inserted.
                    Intent msgrcv = new Intent("Msg");
                    msgrcv.putExtra("ticker", ticker);
                    msgrcv.putExtra("title", senderName);

                    // Fetches every stored entry on each post and scans them in turn for a title
                    // match.
                    recentEntries = database.getAllEntries();

                    if (!senderName.equals("")) {
                        if (recentEntries.size() != 0) {
                            for (ReplyEntry entry : recentEntries) {
                                if (entry.title.equals(senderName)) {
                                    alreadyStored = 1;
                                }
                            }
                        }
                        if (alreadyStored == 0) {
                            ReplyEntry entry = new ReplyEntry(senderName, System.currentTimeMillis());
                            database.insert(entry);
                            // commit writes synchronously, unlike the apply calls above.
                            preferences.edit().putBoolean("firstrun", true).commit();
                            // "isGroup" defaults to false and is never reset in this class, so once
                            // set it stays set.
                            if (preferences.getBoolean("isGroup", false)) {
                                preferences.edit().putBoolean("firstrungroup", true).commit();

                            }

                        }

                    }

                    // Sent for every post from the package whose extras are non-null, even when
                    // senderName is empty.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private ConversationNotification toWearableNotification(StatusBarNotification notification) {
        // Reads the posted notification's wearable extender, its actions and pages, into a new
        // ConversationNotification.
        return new ConversationNotification(new NotificationCompat.WearableExtender(notification.getNotification()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

}
