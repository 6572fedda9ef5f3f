/*
 * Checks that ReplyAdapter, fed the names DB.getStrings returns, shows one row per recorded name
 * in insertion order, each with its name and a "Message" button.
 */
package pure.apps.autoreply;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReplyAdapterTest {

    @Test
    public void showsOneRowWithAMessageButtonPerRecordedName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DB db = new DB(activity, 3);
        db.insert(new ReplyEntry("Ann", 0));
        db.insert(new ReplyEntry("Bob", 0));
        list.setAdapter(new ReplyAdapter(activity, db.getStrings()));
        activity.setContentView(list);
        // RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at 480 by 800 before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Both rows fit in 800 pixels, so the child count equals the two names.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(i == 0 ? "Ann" : "Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals("Message", ((Button) row.findViewById(R.id.replyButton)).getText().toString());
        }
    }
}
