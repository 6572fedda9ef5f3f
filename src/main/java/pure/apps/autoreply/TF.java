/*
 * Fragment that lists reply entries loaded from DB and shows a separate empty view instead of the
 * list when there are none. The list is reloaded when the view is created, when the fragment is
 * reported visible, and when a local broadcast with action "Default" arrives. Tapping a row opens
 * a dialog that edits the stored reply message for that row's title, then rebuilds the list at the
 * same scroll position. Long-pressing a row shows that message in a toast.
 */
package pure.apps.autoreply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class TF extends Fragment {

    TextView emptyView;
    DB database;
    SharedPreferences preferences;
    ListView listView;
    NativeExpressAdView adView;
    /**
     * First visible position and its pixel offset, saved by showDialog before the edit and passed
     * to setSelectionFromTop after saving so the rebuilt list does not jump back to the top.
     */
    public int index = 0, top = 0;
    ArrayList<ReplyEntry> replies;
    /**
     * Title text of the last tapped row, read from its R.id.id view.
     */
    public String selected;
    /**
     * Registered in onCreateView with the local broadcast manager and unregistered in
     * onDestroyView; it reloads the list whenever a "Default" intent is sent.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tf_fragmen, container, false);

        database = new DB(getContext(), 3);
        preferences = getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        emptyView = (TextView) view.findViewById(R.id.noWhatTitle);
        listView = (ListView) view.findViewById(R.id.list);
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Entries are fetched fresh on each load; the same empty-versus-list switch is repeated in
        // setUserVisibleHint and RefreshReceiver.
        replies = database.getAllEntries();
        if (replies.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        ListAdapter adapter = new ListAdapter(getContext(), R.layout.itemlistrow, replies);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The lookup key is the text shown in the row, not replies.get(pos), so it depends
                // on the row view displaying the title.
                String title = ((TextView) arg1.findViewById(R.id.id)).getText().toString();
                // A null or empty stored message falls back to the normalreply string.
                if (database.getReplyMsg(title) != null && !database.getReplyMsg(title).equals("")) {
                    Toast.makeText(getContext(), database.getReplyMsg(title), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.normalreply, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selected = ((TextView) view.findViewById(R.id.id)).getText().toString();
                showDialog(selected);
            }
        });

        // Must be unregistered with this same receiver instance in onDestroyView, or it keeps
        // reloading into a destroyed view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("Default"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Only the visible case does work: it rebuilds the entries and adapter from the database so
     * edits made elsewhere show up.
     */
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {

            replies = database.getAllEntries();
            if (replies.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            ListAdapter adapter = new ListAdapter(getContext(), R.layout.itemlistrow, replies);
            listView.setAdapter(adapter);
        }

    }

    public void showDialog(final String selected) {
        // save index and top position
        index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // Offset is the first child's top minus the list's top padding: a row at top -20 with
        // padding 8 gives -28. With no children v is null and the offset is 0.
        top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getContext());


        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog, null);
        alert.setView(view);

        final EditText edit1 = (EditText) view.findViewById(R.id.edit1);
        final TextView mTextView = (TextView) view.findViewById(R.id.mTextView);
        // The counter text is read once from the layout, so each edit rebuilds it from the
        // original rather than from the previous result.
        final String template = mTextView.getText().toString();

        edit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged (CharSequence s, int start, int count, int after){

              }
            public void onTextChanged (CharSequence s,int start, int before, int count){

                  // Keeps the template text before the character preceding "/", inserts the
                  // current length, then appends the template from index 1. For a template such as
                  // "0/160", five typed characters give "5/160". The template must contain "/" at
                  // index 1 or later, or substring throws.
                  String temp = template.substring(0,template.indexOf("/") - 1)+String.valueOf(s.length())+template.substring(1,template.length());

                  mTextView.setText(temp);
             }
            public void afterTextChanged (Editable s){

             }
        });

        alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (edit1.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "You Cannot send Empty Text", Toast.LENGTH_LONG).show();
                else {
                    // The row id is looked up from the title; the entry carries only id and
                    // message, which is all updateWhatTitleReplyMsg is given.
                    ReplyEntry reply = new ReplyEntry(database.getIdByTitle(selected), edit1.getText().toString());

                    database.updateWhatTitleReplyMsg(reply);

                    // Rebuild from the database so the new message appears, then restore the
                    // scroll position captured when the dialog opened.
                    replies = database.getAllEntries();
                    ListAdapter adapter = new ListAdapter(getContext(), R.layout.itemlistrow, replies);
                    listView.setAdapter(adapter);
                    listView.setSelectionFromTop(index, top);
                    dialog.dismiss();
                }
            }
        });

        alert.create().show();


    }

    /**
     * Same reload as onCreateView, using the broadcast's context for the adapter.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            replies = database.getAllEntries();
            if (replies.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            ListAdapter adapter = new ListAdapter(context, R.layout.itemlistrow, replies);
            listView.setAdapter(adapter);
        }
    }

}
