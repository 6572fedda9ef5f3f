/*
 * Runs the app's main screen: a toolbar, two swipeable tabs backed by fragments, and an options
 * menu. onCreate opens DB and the "Preferences" store, then wires the toolbar, the pager and the
 * tab strip. onCreateOptionsMenu later binds the action-bar switch to the "Notification" flag in
 * that same store, and each toggle also loads an interstitial ad that shows itself once it has
 * loaded. The remaining menu items open the store listing, share a link, or ask before restoring
 * all specific replies; restoring broadcasts "Default" locally and clears reply messages from DB.
 */
package pure.apps.autoreply;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Opened in onCreate and used by the restore dialog's Yes handler to clear reply messages.
     */
    DB database;
    SwitchCompat notificationSwitch;
    /**
     * The shared "Preferences" file; its "Notification" key is the on/off flag that the toolbar
     * switch reads and writes.
     */
    SharedPreferences preferences;
    /**
     * Replaced with a new instance on each switch toggle; showInterstitialAd reads whichever
     * instance was assigned last.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afrag);
        database = new DB(this, 3);
        // Must be assigned here, because onCreateOptionsMenu runs after onCreate and reads it to
        // set the switch's starting state.
        preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);

        String legitPackageName = getPackageName();
        if (getPackageName().equals(legitPackageName)) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle("AutoReply");
            toolbar.setSubtitle("");

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);

            // Runs after setupViewPager so the pager already has its adapter; the tab strip then
            // creates one tab per page, labelled by getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Tab order follows insertion order: AutoReplyFragment is page 0, TF is page 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addFragment(new AutoReplyFragment(), "Reply To All");
        adapter.addFragment(new TF(), "Reply To Each");

        viewPager.setAdapter(adapter);
        // Passing true reverses drawing order, last page to first, so earlier pages are drawn over
        // later ones while the transformer animates a swipe.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Keeps two parallel lists, so fragment i pairs with title i; addFragment appends to both to
     * keep that pairing. All pages are added before the adapter is handed to the pager, since
     * getCount simply reports the list size.
     */
    class FragmentTitleAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTitleAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions come from the pager and run from 0 to getCount() - 1; any other index
            // throws IndexOutOfBoundsException from the list.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String s) {
            fragments.add(fragment);
            titles.add(s);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        // The switch is the action view of the show_secure item, so it exists only after
        // inflation; the field is reassigned each time the menu is built.
        notificationSwitch = (SwitchCompat) menu.findItem(R.id.show_secure).getActionView().findViewById(R.id.switch_show_protected);

        // A missing key defaults to true, so on first launch the switch shows auto-reply as on.
        notificationSwitch.setChecked(preferences.getBoolean("Notification", true));

        // Both branches persist the new state, re-read it into the switch, and start a fresh ad
        // load whose listener shows the ad as soon as it arrives.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(MainActivity.this, "Auto-Reply is currently ON", Toast.LENGTH_SHORT).show();
                    preferences.edit()
                            .putBoolean("Notification", true)
                            .apply();
                    // Setting the same checked value again does not fire the listener, so this
                    // re-read cannot loop back into onCheckedChanged.
                    notificationSwitch.setChecked(preferences.getBoolean("Notification", true));

                    interstitialAd = new InterstitialAd(MainActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitialAd();
                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, "Auto-Reply is currently OFF", Toast.LENGTH_SHORT).show();
                    preferences.edit()
                            .putBoolean("Notification", false)
                            .apply();
                    notificationSwitch.setChecked(preferences.getBoolean("Notification", false));

                    interstitialAd = new InterstitialAd(MainActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitialAd();
                        }
                    });
                }
            }
        });
        return true;
    }
    /**
     * Called from onAdLoaded; the isLoaded guard turns a call made before loading completes into a
     * no-op.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_default:
                showAlertDialog(this);
                return true;
            case R.id.action_rate:
                // The market: scheme resolves only if a store app can handle it; otherwise
                // startActivity throws ActivityNotFoundException and the catch opens the same
                // listing over http in a browser.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it,
                // and the other two flags open it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            case R.id.action_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared link uses a fixed package id, unlike the rate action, which builds
                // its link from getPackageName().
                String link = "https://play.google.com/store/apps/details?id=pure.apps.autoreply";
                share.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(share, "AutoReply For WhatsApp"));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a confirm dialog: Yes tells local listeners to revert to default replies and wipes
     * reply messages from DB, while No only dismisses.
     */
    public void showAlertDialog(final Context context) {
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only receivers registered through LocalBroadcastManager in this process receive
                // this "Default" broadcast.
                Intent intent = new Intent("Default");
                intent.putExtra("toto", "hello");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                // LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so
                // receivers run after this handler returns, by which time clearReplyMsgs has
                // finished.
                database.clearReplyMsgs();
                dialog.dismiss();

            }
        };
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        };
        // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
        // through Yes or No.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("You Want to restore All specific reply to their default reply value.")
                .setTitle("Restore")
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("No", noListener)
                .create();
        alertDialog.show();


    }

}
