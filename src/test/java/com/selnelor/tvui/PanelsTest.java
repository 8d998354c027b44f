/*
 * Drives MainActivity, started over data/panels.json, with remote keys and checks what the EPG,
 * channel list and operator menu show. Each test reads results back from views, the list adapter,
 * ChannelHistory, the player and SharedReferenceUtil, so both the screen and the stored state are
 * checked. The operator menu test depends on order: the filter must be applied before the second
 * blue press, because red clears that filter.
 */
package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.dtv.channel.Channel;
import com.selnelor.tvui.util.SharedReferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /** GUIDE shows the current channel's present and following events with their durations. */
    @Test
    public void guideShowsEpg() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_GUIDE);
        TextView epg = main.findViewById(R.id.main_epg);
        // Each EPG event is one line of the text view, so the line count equals the number of
        // events.
        String[] lines = epg.getText().toString().split("\n");
        assertEquals(View.VISIBLE, epg.getVisibility());
        assertEquals(2, lines.length);
        // The pattern needs the event name, then text starting with a digit, then the duration at
        // the end; lines[0] is the failure message, so a mismatch prints the real line.
        assertTrue(lines[0], lines[0].matches("News \\d.* 30 min"));
        assertTrue(lines[1], lines[1].matches("Weather \\d.* 10 min"));
    }

    /** Fast forward opens the radio list; down and OK play the chosen row. */
    @Test
    public void channelListPlaysChosenRow() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // The list opens on the radio list of source 18, where channel 104 plays first.
        assertEquals(104, Panels.current(18));
        assertEquals(2, rows(main).getCount());
        TvHarness.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHarness.press(main, KeyEvent.KEYCODE_ENTER);
        // ChannelHistory and the player are both checked, so a row that is only recorded and never
        // played fails.
        assertEquals(105, Panels.current(18));
        assertEquals(105, Panels.player().getCurrentChannel().getChannelID());
    }

    /** The blue key's operator menu keeps only the profile's channels; red deletes the profile and the filter. */
    @Test
    public void operatorMenuFiltersAndDeletes() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_BLUE);
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf((ListView) menu.findViewById(R.id.op_menu_list)).performItemClick(0);
        TvHarness.idle();
        // The first profile keeps one of the two radio rows.
        assertEquals(1, rows(main).getCount());
        assertEquals(105, ((Channel) rows(main).getItem(0)).getChannelID());
        // The default of -1 makes a missing key fail, since the expected value is 1.
        assertEquals(1, SharedReferenceUtil.getIntValue(main, SharedReferenceUtil.KEY_OPERATOR_PROFILE_ROW_ID, -1));

        TvHarness.press(main, KeyEvent.KEYCODE_PROG_BLUE);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        TvHarness.idle();
        assertEquals(0, TvHarness.dtv().getCIPlus().getCIPlusOpInfoNum());
        // With a default of 0, a removed key would return 0, so this passes only when -1 is
        // stored.
        assertEquals(-1, SharedReferenceUtil.getIntValue(main, SharedReferenceUtil.KEY_OPERATOR_PROFILE_ROW_ID, 0));
        assertEquals(2, rows(main).getCount());
    }

    /** In the America area the info bar and the list's rows show the LCN as major-minor. */
    @Test
    public void americaChannelListShowsMajorMinor() throws Exception {
        MainActivity main = Panels.start("source", 19, "area", 1);
        assertEquals("6-1", ((TextView) main.findViewById(R.id.main_info_number)).getText().toString());
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        ListView list = main.findViewById(R.id.channel_list);
        // A null convertView makes the adapter build a new row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8-1", ((TextView) row.findViewById(R.id.channel_item_num)).getText().toString());
        assertEquals("A8", ((TextView) row.findViewById(R.id.channel_item_name)).getText().toString());
    }

    /**
     * The adapter is read on every call, so it shows the list as it is after each filter change.
     */
    private static ListAdapter rows(MainActivity main) {
        return ((ListView) main.findViewById(R.id.channel_list)).getAdapter();
    }
}
