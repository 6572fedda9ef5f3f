/*
 * Entry screen that sends the user straight to MainActivity when PC reports
 * the listener enabled. Otherwise it shows an AppIntro slide flow: a welcome slide, a notification
 * permission slide and two tutorial slides. Pressing done on the last slide launches the same
 * MainActivity.
 */
package pure.apps.autoreply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class AccessActivity extends AppIntro {

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Intent intent = new Intent(AccessActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PC notificationAccessChecker = new PC(this);

        // Checked once per creation; when enabled no slides are added and the activity ends before
        // it is shown.
        if (notificationAccessChecker.isListenerEnabled()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setFlowAnimation();
            setGoBackLock(false);
            showSkipButton(false);
            addSlide(new WelcomeSlide());
            if (!notificationAccessChecker.isListenerEnabled())
                addSlide(new NPF());
            addSlide(AppIntroFragment.newInstance(getString(R.string.tutorial)
                    , getString(R.string.DescOne)
                    , R.drawable.tutorial_1, getResources().getColor(R.color.colorPrimary)));
            addSlide(AppIntroFragment.newInstance(getString(R.string.tutorial)
                    , getString(R.string.DescTwo)
                    , R.drawable.tutorial_2, getResources().getColor(R.color.colorPrimary)));
        }
    }
}
