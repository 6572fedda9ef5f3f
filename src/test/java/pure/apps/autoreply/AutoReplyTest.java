/*
 * Runs the reply path end to end. post builds a messaging notification with a wearable reply
 * action and hands it to the NSW service, which records the chat and answers through the action's
 * PendingIntent. Robolectric keeps each such broadcast, and repliesTo reads the reply texts back
 * out of them. Before each test access is on, the default reply is "Busy, back soon", MainActivity
 * is set up and NSW is created; the tests cover default and per-contact replies, the interval,
 * group chats, other apps and the off switch.
 */
package pure.apps.autoreply;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private NSW listener;
    private ActivityController<MainActivity> screen;

    @Before
    public void startAppAndListener() throws Exception {
        App.start(true);
        preferences.edit().putString("YourReply", "Busy, back soon").commit();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The service is only created, not bound; notifications reach it through direct
        // onNotificationPosted calls.
        listener = Robolectric.buildService(NSW.class).create().get();
    }

    /**
     * Posts a messaging notification whose wearable reply action is a broadcast named after the
     * chat.
     */
    private void post(String pkg, String title, String ticker, String line) {
        // The action is named after the chat title so repliesTo can tell which chat each reply
        // went to.
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply:" + title), 0);
        // There are two remote inputs, and repliesTo requires both to carry the same text, so a
        // reply that fills only one fails.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("text").build())
                .addRemoteInput(new RemoteInput.Builder("quick").build()).build();
        Notification notification = new NotificationCompat.Builder(app)
                .setContentTitle(title).setTicker(ticker)
                .setStyle(new NotificationCompat.InboxStyle().addLine(line))
                .extend(new NotificationCompat.WearableExtender().addAction(action)).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        // Idling runs the work NSW posted to the main looper, so any reply has gone out before the
        // test counts replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void message(String from) {
        post("com.whatsapp", from, "Message from " + from, "hello");
    }

    /**
     * The texts sent through the reply action of the chat, under the "text" key.
     */
    private List<String> repliesTo(String title) {
        List<String> texts = new ArrayList<>();
        // getBroadcastIntents returns every broadcast sent so far, so counts grow across posts
        // within one test: a second answered message makes two.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals("reply:" + title)) {
                // getResultsFromIntent reads the texts NSW attached to the reply intent, keyed by
                // remote input.
                Bundle results = RemoteInput.getResultsFromIntent(sent);
                assertEquals(results.getCharSequence("text"), results.getCharSequence("quick"));
                texts.add(results.getCharSequence("text").toString());
            }
        }
        return texts;
    }

    @Test
    public void aMessageFromAContactIsAnsweredWithTheDefaultReply() {
        message("Ann");

        assertEquals("Ann", NotificationRegistry.getInstance().getNotificationByConverName("Ann").getIdentifier());
        assertTrue(new DB(app, 3).getIdByTitle("Ann") != null);
        assertEquals(1, repliesTo("Ann").size());
        assertEquals("Busy, back soon", repliesTo("Ann").get(0));
    }

    @Test
    public void aChatTitledWithItsMessageCountIsAnsweredAndRecordedUnderTheName() {
        // The reply goes to the full title, while the DB keeps only the name before " (2
        // messages)".
        post("com.whatsapp", "Jon Snow (2 messages)", "Message from Jon Snow", "ping");

        assertEquals(1, repliesTo("Jon Snow (2 messages)").size());
        assertEquals(1, new DB(app, 3).getAllEntries().size());
        assertEquals("Jon Snow", new DB(app, 3).getAllEntries().get(0).title);
    }

    @Test
    public void repliesGoOutOnceAfterTheScreenIsRecreatedAndGoOnAfterItCloses() {
        ((DiscreteSeekBar) screen.get().findViewById(R.id.seekBar)).setProgress(0);
        screen.recreate();
        message("Ann");
        assertEquals(1, repliesTo("Ann").size());

        // With the screen destroyed, NSW still answers, for two replies in total.
        screen.pause().stop().destroy();
        message("Ann");
        assertEquals(2, repliesTo("Ann").size());
    }

    @Test
    public void aContactsOwnReplyWinsOverTheDefault() {
        message("Ann");
        DB db = new DB(app, 3);
        db.updateWhatTitleReplyMsg(new ReplyEntry(db.getIdByTitle("Ann"), "Ann, I'll call you"));
        // Unlike aSecondMessageWithinTheIntervalGetsNoReply, the second message here is answered
        // after the entry was rewritten through updateReply with 0, and it carries the contact's
        // own text.
        db.updateReply(new ReplyEntry(db.getIdByTitle("Ann"), "Ann", 0));

        message("Ann");
        assertEquals("Ann, I'll call you", repliesTo("Ann").get(1));
    }

    @Test
    public void aSecondMessageWithinTheIntervalGetsNoReply() {
        message("Ann");
        // With the interval left as the fresh preferences give it, this second message gets no
        // reply.
        message("Ann");
        assertEquals(1, repliesTo("Ann").size());
    }

    @Test
    public void groupMessagesAreAnsweredOnlyWhileGroupRepliesAreOn() {
        preferences.edit().putBoolean("GroupChecked", false).commit();
        // The title "Team: Ann" and ticker "Ann @ Team" make this a group message; with
        // GroupChecked false it gets no reply.
        post("com.whatsapp", "Team: Ann", "Ann @ Team", "Ann: hi all");
        assertTrue(repliesTo("Team: Ann").isEmpty());

        preferences.edit().putBoolean("GroupChecked", true).commit();
        post("com.whatsapp", "Team: Ann", "Ann @ Team", "Ann: hi all");
        assertEquals(1, repliesTo("Team: Ann").size());
        assertEquals("Busy, back soon", repliesTo("Team: Ann").get(0));
    }

    @Test
    public void otherAppsAndTheSwitchedOffStateGetNoReply() {
        post("com.other.chat", "Bob", "Message from Bob", "hello");
        // A package other than com.whatsapp is neither recorded nor answered.
        assertNull(new DB(app, 3).getIdByTitle("Bob"));
        assertTrue(repliesTo("Bob").isEmpty());

        // With "Notification" false, even a WhatsApp contact gets no reply.
        preferences.edit().putBoolean("Notification", false).commit();
        message("Carl");
        assertTrue(repliesTo("Carl").isEmpty());
    }
}
