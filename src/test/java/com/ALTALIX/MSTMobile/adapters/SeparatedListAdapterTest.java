/*
 * Tests the adapter that splits a list into titled sections, and the multi-select version of it.
 * SeparatedListAdapter puts each section's header row in front of its items and keeps one
 * view-type number space across all sections; the header adapter passed to the constructor holds
 * the titles. MultiSelectionAdapter adds selection that spreads from a header to its section and
 * back from the items to the header. The first test lays out a real ListView so the rows it draws
 * can be checked; the second works on rows built with getView alone.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The titled-sections list behind the fleet, drivers and geo-asset lists and the report's multi-select. */
@RunWith(RobolectricTestRunner.class)
public class SeparatedListAdapterTest extends AppTest {

    @Test
    public void sectionsGiveHeaderThenItemsWithTheirOwnViewTypes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The header adapter starts empty; addSection puts each title into it, and header rows use
        // list_header's title view.
        SeparatedListAdapter adapter = new SeparatedListAdapter(activity, new ArrayAdapter<>(activity, R.layout.list_header, R.id.list_header_title));
        adapter.addSection("Acme/NORTH", new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a1", "a2", "a3")));
        // This section claims two view types and gives each item its own, so the combined
        // numbering has to shift it past the earlier types.
        adapter.addSection("Acme/SOUTH", new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("b1", "b2")) {
            @Override public int getViewTypeCount() { return 2; }
            @Override public int getItemViewType(int position) { return position; }
        });
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // The list is measured and laid out 4000 pixels tall, so all seven rows exist as children
        // at the same time.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        String[] rows = {"Acme/NORTH", "a1", "a2", "a3", "Acme/SOUTH", "b1", "b2"};
        // Type 0 is kept for headers, the first section's single type becomes 1, and the second
        // section's types 0 and 1 become 2 and 3. That gives 1 + 1 + 2 = 4 types.
        int[] types = {0, 1, 1, 1, 0, 2, 3};
        assertEquals(rows.length, list.getChildCount());
        assertEquals(4, adapter.getViewTypeCount());
        assertEquals(Arrays.asList("Acme/NORTH", "Acme/SOUTH"), Arrays.asList(adapter.headers.getItem(0), adapter.headers.getItem(1)));
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], adapter.getItem(i));
            assertEquals(types[i], adapter.getItemViewType(i));
            // Header rows are disabled and item rows enabled, so only items react to taps.
            assertEquals(types[i] != 0, adapter.isEnabled(i));
            TextView shown = types[i] == 0 ? list.getChildAt(i).findViewById(R.id.list_header_title) : (TextView) list.getChildAt(i);
            assertEquals(rows[i], shown.getText().toString());
        }
    }

    @Test
    public void reportMultiSelectionSelectsWholeSectionsFromTheirHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSelectionAdapter multi = new MultiSelectionAdapter(activity, new SimpleMultiAdapter<>(activity, new ArrayList<>()));
        multi.addSection("Acme", new SimpleMultiAdapter<>(activity, new ArrayList<>(Arrays.asList("NORTH", "SOUTH"))));
        multi.addSection("Beta", new SimpleMultiAdapter<>(activity, new ArrayList<>(Arrays.asList("EAST"))));
        ListView list = new ListView(activity);
        // Two headers plus three items gives five rows: Acme, NORTH, SOUTH, Beta, EAST.
        assertEquals(5, multi.getCount());
        // Position 3 is the Beta header, and headers keep view type 0.
        assertEquals(0, multi.getItemViewType(3));

        // Tapping a header selects every item in its section.
        multi.getView(0, null, list).performClick();
        assertEquals(Arrays.asList("NORTH", "SOUTH"), multi.getSelectedValues(false));
        multi.getView(4, null, list).performClick();
        // Choosing the only item of Beta one at a time also marks Beta's header as selected.
        assertEquals(Arrays.asList("NORTH", "SOUTH", "EAST"), multi.getSelectedValues(false));
        assertTrue(((SimpleMultiAdapter<?>) multi.headers).selected.get(1));
        multi.getView(2, null, list).performClick();
        // Clearing SOUTH leaves Acme only partly chosen, so its header is cleared as well.
        assertEquals(Arrays.asList("NORTH", "EAST"), multi.getSelectedValues(false));
        assertFalse(((SimpleMultiAdapter<?>) multi.headers).selected.get(0));
    }
}
