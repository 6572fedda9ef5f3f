/*
 * Checks the entry activity that the launcher starts. With notification access it hands over to
 * MainActivity and finishes. Without access it stays on a four-slide intro whose second slide,
 * NPF, opens the system's notification listener settings, explains why access is needed, and keeps
 * the pager from moving on until access is on. Each test calls App.start to reset shared state and
 * set access, then launch; Launch reuses the static launch helper.
 */
package pure.apps.autoreply;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessActivityTest {

    /**
     * Starts AccessActivity as Android's launcher does.
     */
    static AccessActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<AccessActivity> controller = Robolectric.buildActivity(AccessActivity.class, launcher).create();
        // As on Android, an activity that finishes in onCreate goes through no further start.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs what the activity posted to the main looper while starting, so a forward to the
        // next screen or a slide's views are in place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void withAccessTheLauncherOpensTheMainScreenAndEnds() throws Exception {
        App.start(true);
        AccessActivity access = launch();

        // Robolectric removes the intent it returns here, so a later call sees the following start
        // or null.
        Intent next = shadowOf(access).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(access.isFinishing());

        // MainActivity is built from the exact intent AccessActivity sent, as the system would
        // start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Reply To All", tabs.getTabAt(0).getText());
        assertEquals("Reply To Each", tabs.getTabAt(1).getText());
    }

    @Test
    public void withoutAccessTheIntroAsksForAccessAndDoneOpensTheMainScreen() throws Exception {
        App.start(false);
        AccessActivity access = launch();

        assertNull(shadowOf(access).getNextStartedActivity());
        assertFalse(access.isFinishing());
        List<Fragment> slides = access.getSlides();
        // The expected order is welcome, permission, then two library slides; the indices below
        // depend on it.
        assertEquals(4, slides.size());
        assertTrue(slides.get(0) instanceof WelcomeSlide);
        assertTrue(slides.get(1) instanceof NPF);
        assertTrue(slides.get(2) instanceof AppIntroFragment);
        assertTrue(slides.get(3) instanceof AppIntroFragment);

        View permission = slides.get(1).getView();
        // The grant button opens the notification listener settings screen, checked by its action
        // string.
        permission.findViewById(R.id.btGrantReadNotifications).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(access).getNextStartedActivity().getAction());
        permission.findViewById(R.id.ivReadNotificationsInfo).performClick();
        // The info icon opens a dialog whose tvInfoText shows the permissions_info string.
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInfoText);
        assertTrue(tip.isShown());
        assertEquals(access.getString(R.string.permissions_info), tip.getText().toString());

        // onDonePressed is called directly with the last slide instead of tapping through the
        // pager.
        access.onDonePressed(slides.get(3));
        assertEquals(MainActivity.class.getName(), shadowOf(access).getNextStartedActivity().getComponent().getClassName());
        assertTrue(access.isFinishing());
    }

    @Test
    public void thePermissionSlideLetsTheUserOnOnlyOnceAccessIsOn() throws Exception {
        App.start(false);
        AccessActivity access = launch();
        // The next button belongs to the AppIntro library's layout, so its id comes from that
        // library's R.
        View next = access.findViewById(com.github.paolorotolo.appintro.R.id.next);
        access.getPager().setCurrentItem(1);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With access off, next on slide 1 only shows this toast and the pager stays on slide 1.
        assertEquals("Please you should grant \"Read Notification Permission\"", ShadowToast.getTextOfLatestToast());
        assertEquals(1, access.getPager().getCurrentItem());

        // Access is switched on without relaunching, and the same tap now reaches slide 2, so
        // access is read on each tap rather than once at start.
        App.setAccess(true);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, access.getPager().getCurrentItem());
    }

    @Test
    public void thePermissionSlideShowsAlreadyGrantedOnlyWhileAccessIsOn() throws Exception {
        App.start(false);
        NPF slide = (NPF) launch().getSlides().get(1);
        View overlay = slide.getView().findViewById(R.id.overlayGrantStuff);
        View granted = slide.getView().findViewById(R.id.tvAlreadyGranted);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, granted.getVisibility());

        App.setAccess(true);
        // onResume is called by hand after access changes; the test relies on it to hide the
        // overlay and show the already-granted text.
        slide.onResume();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, granted.getVisibility());
    }
}
