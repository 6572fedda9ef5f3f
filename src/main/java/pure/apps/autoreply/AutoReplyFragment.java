/*
 * Drives the auto-reply settings screen and answers incoming chat messages on the user's behalf.
 * The view built in onCreateView lets the user edit the default reply and the minimum gap between
 * replies for direct and group chats. These settings live in the "Preferences" shared preferences,
 * which the reply path reads later. Messages arrive as local "Msg" broadcasts to
 * IncomingMessageReceiver, which sorts them into direct or group handling by their ticker text.
 * Both paths check the conversation's last-reply time in DB and send through RemoteReplySender,
 * using the notification that NotificationRegistry holds for that conversation. Lifecycle
 * callbacks keep an ongoing reminder notification in step with the "Notification" preference and
 * ask for notification access when it is missing.
 */
package pure.apps.autoreply;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.michael.easydialog.EasyDialog;

import java.text.DecimalFormat;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Holds the settings views, their listeners and the reply logic. The reply methods depend on db,
 * preferences and context, which onCreateView sets before it registers the receiver that calls
 * them.
 */
public class AutoReplyFragment extends Fragment {

    TextView yourReplyText;
    /**
     * Private "Preferences" store shared by the settings views and the reply path. It holds the
     * reply text ("YourReply"), both gaps in milliseconds, the first-run flags and the
     * "GroupChecked" and "Notification" switches.
     */
    SharedPreferences preferences;
    Toolbar toolbar;
    private static String exampleValue = "EXAMPLE";

    //To show ad at the start of app.
    InterstitialAd interstitialAd;

    //The seekbar object of both normal chat and group chat
    DiscreteSeekBar seekBar,groupSeekBar;
    //The container used to have options for group chats.
    RelativeLayout groupOptionsContainer;
    //Setting switch for group.
    CheckBox groupSwitch;
    //Storing current time data of normal and group.
    int timeSelected,timeGroupSelected;

    NativeExpressAdView adView;
    ImageView replyTextInfoIcon, timeInfoIcon;
    RelativeLayout replyContainer, replyTextInfoLayout, timeInfoLayout ;

    /**
     * Written by IncomingMessageReceiver from each broadcast; currentConversation is the title
     * handed to the send methods.
     */
    String ticker ,conversationTitle,currentConversation;
    /**
     * Refreshed in onCreateView and onResume; each RemoteReplySender is built with it to fire the
     * reply action.
     */
    Context context;
    NotificationManager notificationManager ;
    NotificationCompat.Builder mBuilder;
    /**
     * Answers whether notification listener access is on; onResume opens AccessActivity when it is
     * not.
     */
    private PC mNotificationAccessHelper;
    /**
     * The one "Msg" receiver; it outlives its screen so replies go on after the screen closes, and
     * the next screen's own receiver replaces it.
     */
    private static BroadcastReceiver mIncomingMessageReceiver;
    /**
     * Shared singleton that maps a conversation title to the notification whose reply action is
     * used to answer it.
     */
    private NotificationRegistry notificationRegistry = NotificationRegistry.getInstance();
    //Data Storage for normal and group chats.
    DB db;

    String pendingText = "";

    /**
     * Shows the ad only if loading has finished; it is called from onAdLoaded, so isLoaded is
     * expected to be true there.
     */
    private void showInterstitial()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    /**
     * Replies to a direct chat unless the last reply to the same title is more recent than the
     * "timeselected" gap. The "firstrun" flag bypasses the gap and is shared by all direct
     * conversations, not kept per title.
     */
    public void async_send_chat(String title)
    {

        long milliseconds = System.currentTimeMillis();
        long lastReplyTime = db.getReply(title);

        // The gap and the elapsed time are both truncated to whole seconds before comparing. With
        // the default of 10000 ms, a last reply 12,500 ms ago gives 12 >= 10, so the reply is
        // sent; at 9,900 ms it gives 9 and nothing happens.
        if(((milliseconds-lastReplyTime)/1000)>=((preferences.getInt("timeselected", 10000)/1000)) || preferences.getBoolean("firstrun",true)) {

            // The reply time is stored before sending, so a failed send still starts a new gap;
            // setting "firstrun" back to true on failure is what lets the next message retry at
            // once.
            ReplyEntry entry = new ReplyEntry(db.getIdByTitle(title), title, System.currentTimeMillis());
            db.updateReply(entry);


            ConversationNotification notification = notificationRegistry.getNotificationByConverName(title);
            RemoteReplySender sender = new RemoteReplySender(context);

            String savedReply = db.getReplyMsg(title);
            // A per-conversation reply that is missing or empty falls back to the global
            // "YourReply" text, or to the built-in default if none was ever set.
            if (savedReply == null || savedReply.equals("")) {
                // A null registry entry fails fast here; sendReply also returns false when the
                // action is missing or its PendingIntent was cancelled.
                if (notification != null && sender.sendReply(title,
                        preferences.getString("YourReply", "Hi there, I am busy right now ..."))) {
                    preferences.edit().putBoolean("firstrun", false).commit();
                } else {
                    Log.d("Error", "Occured");
                    preferences.edit().putBoolean("firstrun", true).commit();
                }
            } else {
                if (notification != null && sender.sendReply(title, savedReply)) {
                    preferences.edit().putBoolean("firstrun", false).commit();

                } else {
                    Log.d("Error", "Occured");
                    preferences.edit().putBoolean("firstrun", true).commit();

                }
            }


        }
    }
    /**
     * Group counterpart of async_send_chat with its own gap ("timegroupselected") and flag
     * ("firstrungroup"), so direct and group throttling do not affect each other.
     */
    public void async_send_chat_group(String title)
    {

        long milliseconds = System.currentTimeMillis();
        long lastReplyTime = db.getReply(title);

        // The default group gap is 300000 ms, i.e. 300 seconds between replies to one group title.
        if(((milliseconds-lastReplyTime)/1000)>=((preferences.getInt("timegroupselected", 300000)/1000)) || preferences.getBoolean("firstrungroup",true)) {

            ReplyEntry entry = new ReplyEntry(db.getIdByTitle(title), title, System.currentTimeMillis());
            db.updateReply(entry);


            ConversationNotification notification = notificationRegistry.getNotificationByConverName(title);
            RemoteReplySender sender = new RemoteReplySender(context);

            String savedReply = db.getReplyMsg(title);
            // Only a null saved reply falls back to the global text here; an empty saved string is
            // passed to sendReply as it is.
            if (savedReply == null) {
                if (notification != null && sender.sendReply(title,
                        preferences.getString("YourReply", "Hi there, I am busy right now ..."))) {
                    preferences.edit().putBoolean("firstrungroup", false).commit();
                } else {
                    Log.d("Error", "Occured");
                    preferences.edit().putBoolean("firstrungroup", true).commit();
                }
            } else {
                if (notification != null && sender.sendReply(title, savedReply)) {
                    preferences.edit().putBoolean("firstrungroup", false).commit();

                } else {
                    Log.d("Error", "Occured");
                    preferences.edit().putBoolean("firstrungroup", true).commit();

                }
            }


        }
    }
    /**
     * Builds the settings view, wires every control to its preference key, and replaces the shared
     * "Msg" receiver with one bound to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        //Accessing activity main .xml
        View view = inflater.inflate(R.layout.activity_main,container,false);

        //Checks whether the app has access to the phone's notifications.
        mNotificationAccessHelper = new PC(getActivity());

        notificationRegistry = NotificationRegistry.getInstance();

        db = new DB(getContext(),3);

        preferences = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);



        // The interstitial is tried only on the very first launch. The flag is cleared at the end
        // of this block, right after loading starts, so a failed load is not retried later.
        if(preferences.getBoolean("firstrunad",true)) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

            //  Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            //  Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);

            //  Set Ad Listener to use the callbacks below
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
            preferences.edit().putBoolean("firstrunad",false).apply();
        }

        groupOptionsContainer = (RelativeLayout) view.findViewById(R.id.innerContainerGroupOptions);
        groupSwitch = (CheckBox) view.findViewById(R.id.mySwitchGroup);
        // Group options default to shown ("GroupChecked" true) until the user unticks the box.
        if(preferences.getBoolean("GroupChecked",true))
        {
            groupOptionsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            groupOptionsContainer.setVisibility(View.INVISIBLE);
        }
        // Visibility and the stored flag change only on a real click. The setChecked call below
        // restores the saved state without going through this listener.
        groupSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (((CheckBox) view).isChecked()) {
                    groupOptionsContainer.setVisibility(View.VISIBLE);
                    preferences.edit().putBoolean("GroupChecked",true).apply();
                }
                else
                {
                    preferences.edit().putBoolean("GroupChecked",false).apply();
                    groupOptionsContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
        groupSwitch.setChecked(preferences.getBoolean("GroupChecked",true));

        groupSeekBar = (DiscreteSeekBar) view.findViewById(R.id.seekBarGroup);
        // Seekbar progress is in seconds while the stored value is in milliseconds. A progress
        // below 1000 is scaled up, so 300 becomes 300000 and serves as the fallback when no value
        // is stored.
        timeGroupSelected = groupSeekBar.getProgress();
        if (timeGroupSelected < 1000)
            timeGroupSelected = 1000 * groupSeekBar.getProgress();
        else
            timeGroupSelected = groupSeekBar.getProgress();
        final TextView groupValueView = (TextView) view.findViewById(R.id.seekBarValueGroup);
        // The stored milliseconds are turned into minutes for the label: 300000 / 1000 = 300 s,
        // and 300 / 60 = 5.0, shown as "5". A decimal point, if any, is swapped for ":".
        double groupMinutes = (double) (preferences.getInt("timegroupselected",timeGroupSelected)/1000)/60;
        groupValueView.setText(new DecimalFormat("##.##").format(groupMinutes).replace(".",":"));
        // The knob is restored in seconds from the stored millisecond value.
        groupSeekBar.setProgress(preferences.getInt("timegroupselected",timeGroupSelected)/1000);
        groupSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                String s = new DecimalFormat("##.##").format((double)value/60).replace(".",":");
                groupValueView.setText(s);
                // Each move saves progress times 1000, keeping the milliseconds unit that
                // async_send_chat_group divides back to seconds.
                preferences.edit().putInt("timegroupselected", value * 1000).apply();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });


        seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekBar);

        // Same seconds-to-milliseconds fallback as the group seekbar, used when "timeselected" has
        // never been stored.
        timeSelected = seekBar.getProgress();

        if (timeSelected < 1000)
            timeSelected = 1000 * seekBar.getProgress();
        else
            timeSelected = seekBar.getProgress();
       final TextView valueView = (TextView) view.findViewById(R.id.seekBarValue);
        final TextView sec = (TextView) view.findViewById(R.id.seekseconds);

       seekBar.setProgress(preferences.getInt("timeselected",timeSelected)/1000);



        // Gaps longer than 60 seconds are labelled in minutes; 60 seconds or less is shown as a
        // whole number of seconds.
        if(preferences.getInt("timeselected",timeSelected)/1000>60)
        {

            double minutes = (double) (preferences.getInt("timeselected",timeSelected)/1000)/60;

            valueView.setText(new DecimalFormat("##.##").format(minutes).replace(".",":"));
                sec.setText("Minutes");
        }
        else {
            valueView.setText(String.valueOf(preferences.getInt("timeselected",timeSelected)/1000));
            sec.setText("Seconds");
        }

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The unit is picked from the stored value before the write below saves the new
                // one. For example, moving from 60 to 61 is still labelled in seconds, and the
                // next move switches to minutes.
                if(preferences.getInt("timeselected",timeSelected)/1000>60)
                {
                    String s = new DecimalFormat("##.##").format((double)value/60).replace(".",":");
                    valueView.setText(s);
                    sec.setText("Minutes");
                    preferences.edit().putInt("timeselected", value * 1000).apply();
                }
                else {
                    valueView.setText(String.valueOf(value));
                    preferences.edit().putInt("timeselected", value * 1000).apply();
                    sec.setText("Seconds");
                }
            }
        });


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The reply text falls back to the same default message that the send methods use.
        String yourReplyTemp = preferences.getString("YourReply", "Hi there, I am busy right now ...");




            if(getActivity().getPackageName().equals(getActivity().getPackageName())){
            yourReplyText = (TextView) view.findViewById(R.id.yourReplyText);
            // The preview shows at most 32 characters of the reply followed by " ...", so the row
            // keeps a fixed width.
            if(yourReplyTemp.length()>32){
                String temp = yourReplyTemp.substring(0,32)+" ...";
                yourReplyText.setText(temp);
            }
            else
                yourReplyText.setText(yourReplyTemp);

            replyContainer = (RelativeLayout) view.findViewById(R.id.innerContainer);
            replyTextInfoLayout = (RelativeLayout) view.findViewById(R.id.infoReplyTextLayout);
            timeInfoLayout = (RelativeLayout) view.findViewById(R.id.infoReplyTextLayoutTwo);
            replyTextInfoIcon = (ImageView) view.findViewById(R.id.infoReplyText);
            timeInfoIcon = (ImageView) view.findViewById(R.id.infoTime);
        }


        // Opens a tooltip with the time help text, anchored to the time info icon; touching
        // outside it closes it.
        timeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView =
                        getActivity().getLayoutInflater().
                                inflate(R.layout.tips_info, null);
                TextView tv = (TextView) contentView.findViewById(R.id.tvInfoText);
                tv.setText(getString(R.string.Reply_text_info_two));
                EasyDialog dialog = new EasyDialog(getActivity());
                dialog.setLayout(contentView)
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_pressed))
                        .setGravity(1)
                        .setLocationByAttachedView(timeInfoIcon)
                        .setAnimationTranslationShow(1, 1000, -600, 100, -50, 50, 0)
                        .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                        .setAnimationTranslationDismiss(1, 500, -50, 800)
                        .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                        .setMatchParent(false)
                        .setTouchOutsideDismiss(true)
                        .setMarginLeftAndRight(24, 24)
                        .show();
            }
        });

        // Same tooltip as the time help, but it shows the reply-text help and points at the reply
        // info icon.
        replyTextInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView =
                        getActivity().getLayoutInflater().
                                inflate(R.layout.tips_info, null);
                TextView tv = (TextView) contentView.findViewById(R.id.tvInfoText);
                tv.setText(getString(R.string.Reply_text_info));
                EasyDialog dialog = new EasyDialog(getActivity());
                dialog.setLayout(contentView)
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_pressed))
                        .setGravity(1)
                        .setLocationByAttachedView(replyTextInfoIcon)
                        .setAnimationTranslationShow(1, 1000, -600, 100, -50, 50, 0)
                        .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                        .setAnimationTranslationDismiss(1, 500, -50, 800)
                        .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                        .setMatchParent(false)
                        .setTouchOutsideDismiss(true)
                        .setMarginLeftAndRight(24, 24)
                        .show();
            }
        });

        // A tap opens the editor; a long press below shows the full stored reply in a toast, since
        // the preview may be cut short.
        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        replyContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast.makeText(getContext(),preferences.getString("YourReply", "Hi there, I am busy right now ..."), Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        // Loads the native banner. onResume, onPause and onDestroy forward their lifecycle to it
        // only when it is not null.
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // The new receiver is an inner class, so it replies with this fragment's db, preferences
        // and context rather than those of an earlier screen.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mIncomingMessageReceiver);
        mIncomingMessageReceiver = new IncomingMessageReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mIncomingMessageReceiver, new IntentFilter("Msg"));

        return view;
    }
    /**
     * Stores the group checkbox state under "GroupChecked", as the click listener does, but leaves
     * the options container's visibility unchanged.
     */
    public void itemClicked(View view) {
        //code to check if this checkbox is checked!
        switch(view.getId()) {

            case R.id.mySwitchGroup:
                if (((CheckBox) view).isChecked()) {
                    preferences.edit().putBoolean("GroupChecked",true).apply();
                }
                else
                    preferences.edit().putBoolean("GroupChecked",false).apply();
                break;
            default:
                break;
        }
    }


    /**
     * Opens a dialog for editing the global reply, with a live character counter beneath the
     * input.
     */
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog,null);

        alert.setView(view);

        final EditText input = (EditText) view.findViewById(R.id.edit1);
        final TextView mTextView = (TextView) view.findViewById(R.id.mTextView);
        // The counter label's text is captured once, so every edit rebuilds the label from this
        // template and not from the previous count.
        final String template = mTextView.getText().toString();


        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the counter text from the original label template: the part before
                // the character preceding "/", then the current length, then template from index
                // 1 on. It assumes template contains "/" at index 1 or later, otherwise substring
                // throws.
                String temp = template.substring(0,template.indexOf("/")-1);
                temp+=String.valueOf(s.length());
                temp+=template.substring(1,template.length());
                mTextView.setText(temp);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // An empty input is not saved; the user only gets a toast, and "YourReply" keeps its
            // old value.
            if(input.getText().toString().equals(""))
            {
                Toast.makeText(getActivity(),"You Cannot send Empty Text",Toast.LENGTH_LONG).show();
            }
            else {
                // Texts longer than 36 characters get a preview of their first 32 characters plus
                // " ..."; shorter ones are shown whole. The full text is always saved below.
                if (input.getText().length() > 36) {
                    String temp = input.getText().toString().substring(0, 32) + " ...";
                    yourReplyText.setText(temp);
                } else
                    yourReplyText.setText(input.getText().toString());
                preferences.edit().putString("YourReply", input.getText().toString()).apply();
                dialog.dismiss();
            }
        }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * Shows or removes the ongoing "AutoReply is On" reminder under notification id 12, according
     * to the "Notification" preference; the lifecycle methods call it on each resume, pause and
     * destroy.
     */
    private void updateNotification(Context context)
    {
        if(preferences.getBoolean("Notification",true)) {


            Intent intent1 = new Intent(getContext(), MainActivity.class);
            Intent switchIntent = new Intent(getContext(), switchButtonListener.class);
            PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(getContext(), 0, switchIntent, 0);


            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), (int) System.currentTimeMillis(), intent1, 0);
            mBuilder = new NotificationCompat.Builder(getActivity())
                    .setSmallIcon(R.drawable.autoreply)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.autoreply))
                    .setContentTitle("AutoReply is On")
                    .setContentText("Just a Reminder")
                    .setAutoCancel(false)
                    .setOngoing(true);
            Intent resultIntent = new Intent(getActivity(),MainActivity.class);

            // Building through TaskStackBuilder with MainActivity's parent stack gives the tap a
            // proper back stack. FLAG_UPDATE_CURRENT makes a reused PendingIntent take the new
            // intent's extras.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.getNotification().flags |= Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT;
            mBuilder.setContentIntent(resultPendingIntent);


            notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            // Using the fixed id 12 means each call replaces the existing reminder instead of
            // stacking a new one.
            notificationManager.notify(12, mBuilder.build());
        }
        else
        {
            notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // With the preference off, the same id is cancelled, which does nothing if no reminder
            // is showing.
            notificationManager.cancel(12);
        }
    }


    /**
     * Static so it holds no fragment reference and can be created on its own by the system. It
     * removes the id 12 reminder that switchIntent targets.
     */
    public static class switchButtonListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Here","I am here");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        context = getContext();
        updateNotification(getActivity());
        if (adView != null) {
            adView.resume();
        }
        // Without notification listener access no "Msg" broadcasts can be produced, so the user is
        // sent to AccessActivity on every resume until it is granted.
        if (!mNotificationAccessHelper.isListenerEnabled()) {
            startActivity(new Intent(getActivity(),AccessActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateNotification(getActivity());
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       updateNotification(getActivity());
        if (adView != null) {
            adView.destroy();
        }
    }


    /**
     * Sorts each incoming message by its ticker: one containing "@" counts as group, any other
     * non-empty ticker without "added you" counts as direct, and an empty ticker is ignored.
     */
    class IncomingMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each received message is announced as a "Default" local broadcast that carries no
            // extras.
            Intent broadcastIntent = new Intent("Default");
            intent.putExtra("toto","hello");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
            // The "ticker" extra must be present, because the equals calls below are made on it
            // directly.
            conversationTitle = intent.getStringExtra("title");
            ticker = intent.getStringExtra("ticker");


            // Direct replies need the "Notification" switch on; the ticker is also screened for
            // "added you" before anything is sent.
            if(!ticker.equals("") && !(ticker.contains("@"))&& !ticker.contains("added you")) {
                currentConversation = conversationTitle;
                if(preferences.getBoolean("Notification",true)) {
                    async_send_chat(currentConversation);
                }
            }
            // Group replies need both the "Notification" and "GroupChecked" switches on.
            if(!ticker.equals("") && (ticker.contains("@"))) {
                currentConversation = conversationTitle;
                if(preferences.getBoolean("Notification",true) && preferences.getBoolean("GroupChecked",true)) {
                    async_send_chat_group(currentConversation);
                }
            }

        }
    }

}
