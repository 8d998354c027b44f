/*
 * Checks ChannelUtil and NetworkUtil against data files loaded through TvHarness. One test reads a
 * 201-channel group through the block-wise reader. Another stores sort tags on six DTV and ATV
 * channels in the reverse of the expected order and checks that setAmericaAreaCurChannel rewrites
 * them. The remaining tests pin which network types count as DVB, and how network lookup behaves
 * with a country fallback, a class filter and a null manager.
 */
package com.selnelor.tvui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.DVBTNetwork;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.tvui.TvHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDataTest {

    /** 201 channels come back whole and in order through blocks of 100. */
    @Test
    public void channelDataInBlocksOf100() {
        TvHarness.useData("data/many_channels.json");
        ChannelList list = TvHarness.dtv().getChannelManager().getUseGroups().get(0);
        List<Channel> channels = ChannelUtil.getChannelDataFromChannelList(list);
        // 201 channels need blocks of 100, 100 and 1, so the last block holds a single item.
        assertEquals(201, channels.size());
        for (int i = 0; i < channels.size(); i++) {
            // Ids must run 1 to 201 with no gaps or repeats, which catches a block boundary read
            // twice or skipped.
            assertEquals(i + 1, channels.get(i).getChannelID());
        }
    }

    /** Stored sort tags are ignored: DTV (frequency 0 from the LCN) by LCN, then ATV by channel id. */
    @Test
    public void americaAreaRenumbersByFrequencyAndLcn() {
        TvHarness.useData("dtv_data.json");
        DTV dtv = TvHarness.dtv();
        // Tags are stored as 1 to 6 in this order and expected back as 6 to 1. The result must be
        // 101→1, 102→2, 104→3, 105→4, 201→5, 202→6, so every check fails if the stored tags are
        // kept.
        int[] ids = {202, 201, 105, 104, 102, 101};
        for (int i = 0; i < ids.length; i++) {
            tagged(dtv, ids[i]).setSortTag(i + 1);
        }
        ChannelUtil.setAmericaAreaCurChannel();
        for (int i = 0; i < ids.length; i++) {
            assertEquals("channel " + ids[i], ids.length - i, tagged(dtv, ids[i]).getSortTag());
        }
    }

    @Test
    public void dvbNetworkTypesAreAllButRf() {
        for (EnNetworkType type : EnNetworkType.values()) {
            // RF is the only type expected to report false; the type name labels any failing case.
            assertEquals(type.name(), type != EnNetworkType.RF, NetworkUtil.isSupportDvbNetwork(type));
        }
    }

    /** A network of another country is still found when none is of the current one; the class filters. */
    @Test
    public void networksByTypeFallBackToAnyCountry() {
        TvHarness.useData("data/many_channels.json");
        DTV dtv = TvHarness.dtv();
        NetworkManager manager = dtv.getNetworkManager();
        // One DVBT terrestrial network is found even though, per the test's description, none
        // belongs to the current country. Asking for DVBSNetwork filters it out, and a null
        // manager yields an empty list rather than an exception.
        assertEquals(1, NetworkUtil.getNetworksByType(manager, dtv, EnNetworkType.TERRESTRIAL, DVBTNetwork.class).size());
        assertTrue(NetworkUtil.getNetworksByType(manager, dtv, EnNetworkType.TERRESTRIAL, DVBSNetwork.class).isEmpty());
        assertTrue(NetworkUtil.getNetworksByType(null, dtv, EnNetworkType.TERRESTRIAL, DVBTNetwork.class).isEmpty());
    }

    private static Channel tagged(DTV dtv, int id) {
        Channel channel = dtv.getChannelManager().getChannelByID(id);
        // Ids missing from the DTV channel manager are looked up in the ATV manager; the result is
        // null if neither has the id.
        return channel != null ? channel : dtv.getAtvChannelManager().getChannelByID(id);
    }
}
