/*
 * Tests the first tab of MainActivity, AutoReplyFragment, which edits the default reply and the
 * timing options. The fragment and these tests share the "Preferences" file: the reply under
 * "YourReply", the two intervals in milliseconds under "timeselected" and "timegroupselected",
 * group replies under "GroupChecked" and the on switch under "Notification". tab() starts
 * MainActivity with access on and returns the fragment's view, and the dialog helpers work on the
 * newest dialog a click opened.
 */
package pure.apps.autoreply;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyFragmentTest {
    /**
     * Opened by the same name the app uses, so a test can preset a value before the screen is
     * built and read back what the screen saved.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Kept so a test can pause and resume the screen after tab() returns.
     */
    private ActivityController<MainActivity> controller;

    private View tab() throws Exception {
        // Access must be on, or MainActivity opens the intro instead, as
        // withoutAccessTheTabOpensTheIntro shows.
        App.start(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
        // instantiateItem on the pager's adapter hands back the fragment at position 0, whose view
        // holds every control used below.
        return ((AutoReplyFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
    }

    private static AlertDialog typeReply(View tab, String text) {
        tab.findViewById(R.id.innerContainer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(text);
        return dialog;
    }

    private static String tipText(View tab, int icon) {
        tab.findViewById(icon).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        return ((TextView) tip.findViewById(R.id.tvInfoText)).getText().toString();
    }

    @Test
    public void theReplyCanBeSetShownAndExplained() throws Exception {
        preferences.edit().putString("YourReply", "I am driving and will answer you soon").commit();
        View tab = tab();
        TextView reply = (TextView) tab.findViewById(R.id.yourReplyText);
        // The 37-character reply is cut to its first 32 characters plus " ..." in the tab; the
        // long press below toasts it in full.
        assertEquals("I am driving and will answer you ...", reply.getText().toString());

        tab.findViewById(R.id.innerContainer).performLongClick();
        assertEquals("I am driving and will answer you soon", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = typeReply(tab, "In a meeting");
        // The counter shows the typed length over the 200 limit: "In a meeting" has 12 characters.
        assertEquals("12/200", ((TextView) dialog.findViewById(R.id.mTextView)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the button posted finish before the label and the stored value are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("In a meeting", reply.getText().toString());
        assertEquals("In a meeting", preferences.getString("YourReply", null));

        assertEquals(tab.getContext().getString(R.string.Reply_text_info), tipText(tab, R.id.infoReplyTextLayout));
        assertEquals(tab.getContext().getString(R.string.Reply_text_info_two), tipText(tab, R.id.infoReplyTextLayoutTwo));
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        View tab = tab();
        typeReply(tab, "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You Cannot send Empty Text", ShadowToast.getTextOfLatestToast());
        // Null, not an empty string, shows that nothing was written at all.
        assertNull(preferences.getString("YourReply", null));
    }

    @Test
    public void theIntervalsAreStoredInMilliseconds() throws Exception {
        View tab = tab();
        ((SeekBar) tab.findViewById(R.id.seekBar)).setProgress(45);
        assertEquals(45000, preferences.getInt("timeselected", 0));
        assertEquals("45", ((TextView) tab.findViewById(R.id.seekBarValue)).getText().toString());
        assertEquals("Seconds", ((TextView) tab.findViewById(R.id.seekseconds)).getText().toString());

        ((SeekBar) tab.findViewById(R.id.seekBarGroup)).setProgress(90);
        assertEquals(90000, preferences.getInt("timegroupselected", 0));
        assertEquals("1:5", ((TextView) tab.findViewById(R.id.seekBarValueGroup)).getText().toString());
    }

    @Test
    public void theGroupBoxShowsAndHidesTheGroupOptions() throws Exception {
        View tab = tab();
        View box = tab.findViewById(R.id.mySwitchGroup);
        View options = tab.findViewById(R.id.innerContainerGroupOptions);
        // With fresh preferences the group options start shown. Each click flips them between
        // VISIBLE and INVISIBLE and stores the new state. The defaults passed to getBoolean are
        // the opposite of the expected value, so a missing key fails.
        assertEquals(View.VISIBLE, options.getVisibility());

        box.performClick();
        assertEquals(View.INVISIBLE, options.getVisibility());
        assertFalse(preferences.getBoolean("GroupChecked", true));

        box.performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        assertTrue(preferences.getBoolean("GroupChecked", false));
    }

    @Test
    public void theReminderFollowsTheNotificationSetting() throws Exception {
        tab();
        // After setup the tab has posted a notification with id 12 titled "AutoReply is On".
        assertEquals("AutoReply is On",
                shadowOf(notifications).getNotification(12).extras.getString("android.title"));

        // The static nested receiver is run directly with an empty intent and cancels that
        // notification.
        new AutoReplyFragment.switchButtonListener().onReceive(controller.get(), new Intent());
        assertNull(shadowOf(notifications).getNotification(12));

        // Pausing posts it again; once "Notification" is false, resuming cancels it.
        controller.pause();
        assertNotNull(shadowOf(notifications).getNotification(12));
        preferences.edit().putBoolean("Notification", false).commit();
        controller.resume();
        assertNull(shadowOf(notifications).getNotification(12));
    }

    @Test
    public void withoutAccessTheTabOpensTheIntro() throws Exception {
        // With access off, MainActivity starts AccessActivity as its next activity.
        App.start(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AccessActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
