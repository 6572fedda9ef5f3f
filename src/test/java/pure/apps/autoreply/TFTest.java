/*
 * Tests the second tab, TF, which lists every contact in the DB with its own reply, or the
 * "YourReply" default when it has none. Tapping a row opens an edit dialog, a long press toasts
 * the full reply or the normalreply string, and the list reloads on a local "Default" broadcast
 * and each time the tab is shown. Tests insert contacts before startTab, which opens MainActivity
 * on page 1; row builds a fresh view for a position from the adapter's current data.
 */
package pure.apps.autoreply;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TFTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rows inserted through this DB before startTab are what the tab lists when it is created.
     */
    private final DB db = new DB(app, 3);
    private ViewPager pager;
    private ListView list;
    private View tab;
    private ActivityController<MainActivity> screen;

    private void startTab() throws Exception {
        App.start(true);
        app.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("YourReply", "Busy").commit();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Page 1 holds TF; selecting it builds and shows the tab before its view is read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        tab = ((TF) pager.getAdapter().instantiateItem(pager, 1)).getView();
        list = (ListView) tab.findViewById(R.id.list);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call, so the row reflects
        // the data after any reload.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void setReply(int position, String reply) {
        // A tap on a row opens the dialog for that contact's reply; the newest dialog is then
        // filled and confirmed.
        list.performItemClick(row(position), position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(reply);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, position);
    }

    @Test
    public void eachContactShowsItsReplyAndCanBeGivenItsOwn() throws Exception {
        db.insert(new ReplyEntry(null, "Ann", 0, "Sorry, I am at the doctor's until noon"));
        db.insert(new ReplyEntry("Bob", 0));
        startTab();

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", text(row(0), R.id.id));
        // As on the first tab, a long reply is cut to its first 32 characters followed by " ...".
        assertEquals("Sorry, I am at the doctor's unti ...", text(row(0), R.id.description));
        assertTrue(((ImageView) row(0).findViewById(R.id.icon)).getDrawable() instanceof TextDrawable);
        assertEquals("Bob", text(row(1), R.id.id));
        // Bob has no own reply, so his row shows the default "Busy".
        assertEquals("Busy", text(row(1), R.id.description));

        longPress(0);
        assertEquals("Sorry, I am at the doctor's until noon", ShadowToast.getTextOfLatestToast());

        setReply(1, "Driving");
        // Confirming stores the text as Bob's own reply, and the row rebuilt afterwards shows it.
        assertEquals("Driving", db.getReplyMsg("Bob"));
        assertEquals("Driving", text(row(1), R.id.description));
    }

    @Test
    public void withNoContactTheEmptyTextShowsInsteadOfTheList() throws Exception {
        startTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noWhatTitle).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void contactsStoredByAnEarlierVersionAreClearedWhenTheAppUpgrades() throws Exception {
        // A DB opened with 2 holds Ann; once the tab opens it with 3, the list is empty and the
        // empty text shows.
        new DB(app, 2).insert(new ReplyEntry("Ann", 0));
        startTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noWhatTitle).getVisibility());
    }

    @Test
    public void anEmptyReplyIsRefusedAndALongPressFallsBackToTheDefaultText() throws Exception {
        db.insert(new ReplyEntry("Bob", 0));
        startTab();

        setReply(0, "");
        assertEquals("You Cannot send Empty Text", ShadowToast.getTextOfLatestToast());
        // An empty reply stores nothing, so Bob still has no own reply.
        assertEquals(null, db.getReplyMsg("Bob"));

        longPress(0);
        // With no own reply, the long press toasts the normalreply string.
        assertEquals(app.getString(R.string.normalreply), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListReloadsOnDefaultAndWhenShown() throws Exception {
        startTab();
        db.insert(new ReplyEntry("Cleo", 0));
        // App.start dropped the earlier broadcast manager, so this reaches only the receiver the
        // current tab registered.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Default"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Cleo", text(row(0), R.id.id));

        // Moving to page 0 and back reloads the list, so Dan, inserted while away, shows after
        // Cleo.
        pager.setCurrentItem(0);
        db.insert(new ReplyEntry("Dan", 0));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dan", text(row(1), R.id.id));
    }

    @Test
    public void aListLeftByARecreatedScreenNoLongerReloads() throws Exception {
        startTab();
        android.widget.ListAdapter shown = list.getAdapter();
        // After recreate, the old tab's list keeps the same adapter when "Default" is sent, so
        // only the new screen reloads.
        screen.recreate();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Default"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, list.getAdapter());
    }
}
