/*
 * Onboarding slide that asks for notification-listener access and blocks moving past it until
 * access is on. onCreateView inflates the slide, creates the PC checker, and wires the grant
 * button to the system listener settings and the info icon to a pop-up tip. onResume re-checks
 * access every time the slide is shown again and swaps the grant overlay for an "already granted"
 * label. The intro library calls isPolicyRespected before it advances, and calls
 * onUserIllegallyRequestedNextPage when it refuses.
 */
package pure.apps.autoreply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlidePolicy;
import com.michael.easydialog.EasyDialog;

public class NPF  extends Fragment implements ISlidePolicy {

    /**
     * Created in onCreateView; isPolicyRespected and onResume both dereference it, so they rely on
     * the view having been built first.
     */
    private PC accessChecker;
    private Button grantButton;
    private ImageView infoImage;
    private RelativeLayout overlayLayout;
    private TextView alreadyGrantedText;

    public static NPF newInstance() {
        return new NPF();
    }

    /**
     * The request code comes back to onActivityResult, which only forwards to the superclass; the
     * visible state is refreshed by onResume once the settings screen closes.
     */
    void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivityForResult(new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0x0000000F);
        } else {
            startActivityForResult(new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0x0000000F);
        }
    }

    void showPermissionInfo() {
        // Inflated with a null parent, so the root's XML layout params are not applied; EasyDialog
        // sizes and places the view instead.
        View view = getActivity().getLayoutInflater().inflate(R.layout.tips_info, null);

        TextView permissionInfoText = (TextView) view.findViewById(R.id.tvInfoText);
        permissionInfoText.setText(getString(R.string.permissions_info));

        // The pop-up is anchored to the info icon through setLocationByAttachedView, which is why
        // infoImage is kept as a field.
        new EasyDialog(getActivity())
                .setLayout(view)
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color_black))
                .setGravity(1)
                .setLocationByAttachedView(infoImage)
                .setAnimationTranslationShow(1, 1000, -600, 100, -50, 50, 0)
                .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(1, 500, -50, 800)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setMatchParent(false)
                .setTouchOutsideDismiss(true)
                .setMarginLeftAndRight(24, 24)
                .show();
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getActivity(), "Please you should grant \"Read Notification Permission\"", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isPolicyRespected() {
        // Reads the live setting on each call, so granting access in system settings and coming
        // back is enough to let the user advance.
        return accessChecker.isListenerEnabled();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permission_slide, container, false);

        accessChecker = new PC(getActivity());

        grantButton = (Button) view.findViewById(R.id.btGrantReadNotifications);
        infoImage = (ImageView) view.findViewById(R.id.ivReadNotificationsInfo);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.overlayGrantStuff);
        alreadyGrantedText = (TextView) view.findViewById(R.id.tvAlreadyGranted);

        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionInfo();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the slide, including after the settings screen opened by the
        // grant button closes, so the overlay follows the current grant state.
        if (accessChecker.isListenerEnabled()) {
            overlayLayout.setVisibility(View.GONE);
            alreadyGrantedText.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
            alreadyGrantedText.setVisibility(View.GONE);
        }
    }
}
