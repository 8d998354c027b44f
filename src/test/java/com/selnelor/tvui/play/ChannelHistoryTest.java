package com.selnelor.tvui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.provider.Settings;

import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.tvui.TvHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHistoryTest {
    private ChannelHistory mHistory;
    private ChannelManager mChannels;

    @Before
    public void setUp() {
        TvHarness.useData("dtv_data.json");
        mHistory = ChannelHistory.getInstance();
        mChannels = TvHarness.dtv().getChannelManager();
    }

    /** With nothing remembered: the source's first use group, and the channel cur_channel_id names, else the first. */
    @Test
    public void defaultsFromSourceAndSavedChannelId() {
        assertEquals(101, mHistory.getCurrentChn(18).getChannelID());
        assertEquals(201, mHistory.getCurrentChn(0).getChannelID());
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 112);
        assertEquals(112, mHistory.getCurrentChn(1).getChannelID());
        assertEquals(2, mHistory.getCurrentList(1).getChannelCount());
        assertNull(mHistory.getCurrentList(13));
    }

    /** The previous channel and list are kept per source; a null list keeps the source's list. */
    @Test
    public void previousChannelPerSource() {
        ChannelList tv = mHistory.getCurrentList(18);
        mHistory.setCurrent(18, tv, mChannels.getChannelByID(101));
        mHistory.setCurrent(18, null, mChannels.getChannelByID(102));
        mHistory.setCurrent(1, null, mChannels.getChannelByID(111));
        assertEquals(101, mHistory.getLastChn(18).getChannelID());
        assertSame(tv, mHistory.getPreList(18));
        assertSame(tv, mHistory.getCurrentList(18));
        assertNull(mHistory.getLastChn(1));
    }

    /** Each TV/radio mode remembers the last channel and list played in it. */
    @Test
    public void lastChannelPerTvRadioMode() {
        mHistory.setCurrent(18, null, mChannels.getChannelByID(102));
        mChannels.setChannelServiceTypeMode(EnTVRadioFilter.RADIO);
        ChannelList radio = mChannels.getUseGroups().get(0);
        mHistory.setCurrent(18, radio, mChannels.getChannelByID(103));
        assertEquals(102, mHistory.getPreTvRadioChn(EnTVRadioFilter.TV).getChannelID());
        assertEquals(103, mHistory.getPreTvRadioChn(EnTVRadioFilter.RADIO).getChannelID());
        assertSame(radio, mHistory.getPreTvRadioList(EnTVRadioFilter.RADIO).get());
        assertNull(mHistory.getPreTvRadioChn(EnTVRadioFilter.DATA));
    }
}
