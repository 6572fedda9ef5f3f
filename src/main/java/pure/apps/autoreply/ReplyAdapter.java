/*
 * RecyclerView adapter that shows one row per name in the given list, each with the name and a
 * button labelled "Message".
 */
package pure.apps.autoreply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the caller
     * notifies the adapter.
     */
    private List<String> contacts;
    private Context context;

    public ReplyAdapter(Context context, List<String> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_stack, viewGroup, false);
        return new ReplyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, int i) {
        String userName = contacts.get(i);
        holder.nameText.setText(userName);
        holder.replyButton.setText("Message");
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up both row views once per inflated row, so binding does no findViewById calls.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        Button replyButton;

        public ReplyViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.name);
            replyButton = (Button) v.findViewById(R.id.replyButton);
        }
    }
}
