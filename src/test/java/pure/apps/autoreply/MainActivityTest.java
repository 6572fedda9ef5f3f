/*
 * Tests MainActivity's own controls with access on: the two tabs, the rate and share menu items,
 * the on/off switch, and the restore item that clears each contact's reply after a yes. Each test
 * builds a fresh screen and takes the toolbar's menu. select runs an item through
 * onOptionsItemSelected and idles the main looper, so dialogs and started activities are in place
 * before the checks.
 */
package pure.apps.autoreply;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private Menu menu;

    @Before
    public void startMainScreen() throws Exception {
        App.start(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private void select(int item) {
        main.onOptionsItemSelected(menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Intents started by the menu items are read from the application's shadow; each call takes
     * the next one.
     */
    private static Intent launched(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theMainScreenShowsBothTabsAndItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Reply To All", tabs.getTabAt(0).getText());
        assertEquals("Reply To Each", tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof AutoReplyFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TF);
        // With fresh preferences the switch starts checked.
        assertTrue(main.notificationSwitch.isChecked());

        select(R.id.action_rate);
        // Rate opens the store's market: page for this package.
        assertEquals(Uri.parse("market://details?id=pure.apps.autoreply"), launched(app).getData());

        select(R.id.action_share);
        // Share is wrapped in a chooser, and the inner send intent carries the store web link as
        // its text.
        Intent chooser = launched(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("AutoReply For WhatsApp", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=pure.apps.autoreply",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSwitchStoresBothStates() {
        // setChecked runs the switch's listener, which stores the state under "Notification" and
        // toasts it, for both states.
        main.notificationSwitch.setChecked(false);
        assertFalse(main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getBoolean("Notification", true));
        assertEquals("Auto-Reply is currently OFF", ShadowToast.getTextOfLatestToast());

        main.notificationSwitch.setChecked(true);
        assertTrue(main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getBoolean("Notification", false));
        assertEquals("Auto-Reply is currently ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreClearsEveryContactsOwnReplyOnlyOnYes() {
        main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("YourReply", "Busy").commit();
        DB db = new DB(main, 3);
        // The four-argument ReplyEntry, with null as its first argument, gives Ann her own reply.
        db.insert(new ReplyEntry(null, "Ann", 0, "Call me later"));

        select(R.id.action_default);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Call me later", db.getReplyMsg("Ann"));

        select(R.id.action_default);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes leaves Ann's reply empty, and the list row then shows the default "Busy" instead.
        assertEquals("", db.getReplyMsg("Ann"));
        // The list belongs to the second tab but lives in the same activity, so findViewById
        // reaches it.
        ListView list = (ListView) main.findViewById(R.id.list);
        TextView reply = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.description);
        assertEquals("Busy", reply.getText().toString());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoStoreAppTakesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes Robolectric refuse an intent that no registered activity
        // resolves. The market: link therefore fails, and only the web link below, answered by the
        // fake browser, can be started.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=pure.apps.autoreply");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);

        select(R.id.action_rate);
        // The fallback uses http, not the https link that share sends.
        assertEquals(web, launched(app).getData());
    }
}
