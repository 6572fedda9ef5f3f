/*
 * List adapter that renders ReplyEntry rows as a title, a shortened reply message and a round
 * letter icon. The list passed to the three-argument constructor is both handed to ArrayAdapter
 * and kept in items. getCount, getItem and getView read items directly. Blank messages fall back
 * to the reply text saved under "YourReply" in the "Preferences" shared preferences.
 */
package pure.apps.autoreply;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ReplyEntry> {
    private ArrayList<ReplyEntry> items;
    String firstLetter;
    DB db;
    SharedPreferences preferences;

    public ListAdapter(Context context, int tvResId) {
        super(context, tvResId);
    }

    public ListAdapter(Context context, int tvResId,
                       ArrayList<ReplyEntry> modelList) {
        super(context, tvResId, modelList);
        this.items = modelList;
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReplyEntry getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        db = new DB(this.getContext(), 3);
        preferences = getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // A recycled row view is reused as is, and only a null one is inflated from itemlistrow.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this
                    .getContext());
            view = layoutInflater.inflate(R.layout.itemlistrow, null);
        }
        ReplyEntry model = this.items.get(position);
        if (model != null) {
            TextView idTextView = (TextView) view.findViewById(R.id.id);
            TextView descTextView = (TextView) view
                    .findViewById(R.id.description);
            ImageView imgView = (ImageView) view.findViewById(R.id.icon);
            RelativeLayout wrapper = (RelativeLayout) view
                    .findViewById(R.id.headerLinearLay);


            if (idTextView != null) {
                if (model.title != null) {
                    // The first character is kept in a field and used for the icon below.
                    firstLetter = model.title.substring(0, 1);
                    idTextView.setText(model.title);
                }
            }

            if (descTextView != null) {

                if (model.message != null) {
                    // An empty message, as left by DB.clearReplyMsgs, shows the saved YourReply
                    // preference, or the built-in text when none is saved; a null message does the
                    // same.
                    if (model.message.equals(""))
                        descTextView.setText(preferences.getString("YourReply", "Hi there, I am busy right now ..."));
                    else if (model.message.length() > 32) {
                        // Keeps the first 32 characters and appends " ...", so a 40-character
                        // message shows 32 of them, while one of exactly 32 characters shows
                        // whole.
                        String tmp = model.message.substring(0, 32) + " ...";
                        descTextView.setText(tmp);
                    } else {
                        descTextView.setText(model.message);
                    }
                } else {
                    descTextView.setText(preferences.getString("YourReply", "Hi there, I am busy right now ..."));
                }
            }
            if (imgView != null) {
                int color;
                if (firstLetter != null) {
                    // ColorGenerator.MATERIAL derives the color from the letter, so titles with
                    // the same first letter get the same icon color.
                    color = ColorGenerator.MATERIAL.getColor(firstLetter);
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(firstLetter, color);
                    imgView.setImageDrawable(drawable);
                }
            }
        }

        return view;
    }
}
