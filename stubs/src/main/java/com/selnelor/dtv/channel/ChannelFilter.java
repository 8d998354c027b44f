/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.Multiplex;

/** Selects channels by TV/radio/data group and, if set, by multiplex. */
public class ChannelFilter {
    private EnTVRadioFilter mGroupType = EnTVRadioFilter.ALL;
    private Multiplex mSIElement;

    public void setSIElement(Multiplex element) {
        mSIElement = element;
    }

    public void setGroupType(EnTVRadioFilter groupType) {
        mGroupType = groupType;
    }

    public EnTVRadioFilter getGroupType() {
        return mGroupType;
    }

    boolean hasSIElement() {
        return mSIElement != null;
    }

    boolean accept(Channel channel) {
        return channel.inGroup(mGroupType) && (mSIElement == null || channel.onMultiplex(mSIElement));
    }
}
