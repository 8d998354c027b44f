package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.selnelor.dtv.channel.Channel;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

/**
 * The play surface size, the return from a replacement service, the sort of equal channels and the
 * operator menu's focus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PlayRulesTest {

    /** A SurfaceView whose holder keeps the requested fixed size. */
    @Implements(SurfaceView.class)
    public static class ShadowSizedSurfaceView extends ShadowSurfaceView {
        int mWidth;
        int mHeight;
        private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public void setFixedSize(int width, int height) {
                mWidth = width;
                mHeight = height;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return mHolder;
        }
    }

    /** The play surface asks for play_surface_width by play_surface_height. */
    @Test
    @Config(shadows = ShadowSizedSurfaceView.class)
    public void playSurfaceFixedSizeIsWidthByHeight() {
        TvHarness.useData("data/book.json");
        ShadowSizedSurfaceView surface = Shadow.extract(TvHarness.startMain().findViewById(R.id.main_play_surface));
        assertEquals(1920, surface.mWidth);
        assertEquals(1080, surface.mHeight);
    }

    /** After a jump to the replacement service, the next status event plays back to the left channel. */
    @Test
    public void puStatusReturnsToLeftChannel() {
        TvHarness.useData("data/book.json");
        TvHarness.startMain();
        TvHarness.dispatch(12386309, 101, 2, 102);
        assertEquals(102, ChannelHistory.getInstance().getCurrentChn(18).getChannelID());
        TvHarness.dispatch(12386309, 101, 4, null);
        assertEquals(101, ChannelHistory.getInstance().getCurrentChn(18).getChannelID());
    }

    /** New channels with equal frequency and LCN sort without breaking the comparator contract. */
    @Test
    public void mixSortWithEqualChannels() {
        TvHarness.useData("data/mix_sort.json");
        List<Channel> sorted = ChannelUtil.mixSort(null, null);
        assertEquals(32, sorted.size());
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(sorted.get(i - 1).getLCN() <= sorted.get(i).getLCN());
        }
    }

    /** The operator menu from the channel list focuses its first row through its own OnShowListener. */
    @Test
    public void opMenuFocusesFirstRow() {
        TvHarness.useData("data/book.json");
        MainActivity main = TvHarness.startMain();
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_BLUE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.op_menu_list);
        assertTrue(list.hasFocus());
        assertEquals(0, list.getSelectedItemPosition());
    }
}
