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

    private static AccessActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<AccessActivity> controller = Robolectric.buildActivity(AccessActivity.class, launcher).create();
        // As on Android, an activity that finishes in onCreate goes through no further start.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void withAccessTheLauncherOpensTheMainScreenAndEnds() {
        Access.set(true);
        AccessActivity access = launch();

        Intent next = shadowOf(access).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(access.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Reply To All", tabs.getTabAt(0).getText());
        assertEquals("Reply To Each", tabs.getTabAt(1).getText());
    }

    @Test
    public void withoutAccessTheIntroShowsFourSlidesAndDoneOpensTheMainScreen() {
        Access.set(false);
        AccessActivity access = launch();

        assertNull(shadowOf(access).getNextStartedActivity());
        assertFalse(access.isFinishing());
        List<Fragment> slides = access.getSlides();
        assertEquals(4, slides.size());
        assertTrue(slides.get(0) instanceof WelcomeSlide);
        assertTrue(slides.get(1) instanceof NPF);
        assertTrue(slides.get(2) instanceof AppIntroFragment);
        assertTrue(slides.get(3) instanceof AppIntroFragment);
        access.onDonePressed(slides.get(3));
        assertEquals(MainActivity.class.getName(), shadowOf(access).getNextStartedActivity().getComponent().getClassName());
        assertTrue(access.isFinishing());
    }
}
