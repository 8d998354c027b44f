/*
 * Adapts a copied list of booked tasks into rows of a TV booking list, filling each row with start
 * time, channel name, task name and repeat cycle, plus the duration in record mode. getView
 * recycles row views through a ViewHolder kept in a shared field, and setData and setDate then
 * write into whichever holder that field points at. Channel names come from a channel manager
 * obtained once at construction from the DTV singleton, and setCheckBox acts on the same shared
 * holder.
 */
package com.selnelor.tvui.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.dtv.book.EnTaskCycle;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.tvui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookListAdapter extends BaseAdapter {
    private static final String TAG = "BookListAdapter";

    /**
     * Display modes passed to the constructor; setDate shows the duration only for TYPE_RECORD and
     * hides it for TYPE_PLAY.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_RECORD = 2;

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    private DTV mDTV = null;
    private ChannelManager mChannelManager = null;
    /**
     * Holder of the row most recently bound by getView; setData, setDate and setCheckBox all write
     * into it.
     */
    private ViewHolder mHolder = null;
    private int mType;

    private ArrayList<BookTask> mBookTaskList;


    /**
     * The incoming list is copied, so later changes to the caller's list do not reach this
     * adapter; a null list becomes an empty one.
     */
    BookListAdapter(Context context, ArrayList<BookTask> bookList, int type) {

        this.mContext = context;
        this.mType = type;
        if (this.mContext != null) {
            this.mLayoutInflater = LayoutInflater.from(mContext);
        }

        if (bookList != null) {
            mBookTaskList = new ArrayList<BookTask>(bookList);
        } else {
            mBookTaskList = new ArrayList<BookTask>();
        }
        initDTV();
    }

    private void initDTV() {
        this.mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        this.mChannelManager = mDTV.getChannelManager();
    }

    @Override
    public int getCount() {
        return this.mBookTaskList.size();
    }

    @Override
    public BookTask getItem(int position) {
        return mBookTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout and caches its child views; a recycled row reuses the
        // holder stored in its tag, and if that tag is not a ViewHolder the previous mHolder is
        // kept.
        if (convertView == null) {
            mHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.book_list, null);
            mHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_book_date);
            mHolder.durationTextView = (TextView) convertView.findViewById(R.id.tv_book_duration);
            mHolder.channelTextView = (TextView) convertView.findViewById(R.id.tv_book_channel);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_book_name);
            mHolder.cycleTextView = (TextView) convertView.findViewById(R.id.tv_book_cycle);
            mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_record_enable);

        } else {

            //get ViewHolder
            Object object = convertView.getTag();

            if (object instanceof ViewHolder) {
                mHolder = (ViewHolder) object;
            }
        }

        // The tag is set after binding, so a freshly inflated row carries its holder on the next
        // recycle.
        setData(position);

        //save ViewHolder
        convertView.setTag(mHolder);

        return convertView;
    }

    private void setData(int position) {

        // The early returns leave a recycled row showing its previous task's values.
        if (mBookTaskList.isEmpty()) {
            return;
        }

        BookTask bookTask = mBookTaskList.get(position);

        if (bookTask == null || bookTask.getStartDateCalendar() == null) {
            return;
        }


        String date = getDate(bookTask);
        setDate(bookTask, date);

        int channelID = bookTask.getChannelId();

        Channel channel = mChannelManager.getChannelByID(channelID);

        // With no matching channel the channel text is left untouched rather than cleared.
        if (channel != null) {

            String channelName = channel.getChannelName();

            if (channelName == null) {
                channelName = "";
            }

            mHolder.channelTextView.setText(channelName);
        }

        String name = bookTask.getName();

        if (name == null) {
            name = "";
        }

        mHolder.nameTextView.setText(name);

        EnTaskCycle cycle = bookTask.getCycle();

        String[] cycleArray = mContext.getResources().getStringArray(R.array.cycle_array);

        String cycleString = "";

        if (cycle != null) {
            // The enum ordinal indexes the resource array, so cycle_array needs one entry per
            // EnTaskCycle constant in declaration order.
            cycleString = cycleArray[cycle.ordinal()];
        }

        mHolder.cycleTextView.setText(cycleString);
    }

    private String getDate(BookTask bookTask) {
        int year = bookTask.getStartDateCalendar().get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; each field is zero-padded to two digits, so
        // month 3 and minute 5 appear as "03" and "05".
        int month = bookTask.getStartDateCalendar().get(Calendar.MONTH) + 1;
        int day = bookTask.getStartDateCalendar().get(Calendar.DAY_OF_MONTH);
        int hour = bookTask.getStartDateCalendar().get(Calendar.HOUR_OF_DAY);
        int minute = bookTask.getStartDateCalendar().get(Calendar.MINUTE);
        int second = bookTask.getStartDateCalendar().get(Calendar.SECOND);

        String startDate = year + "-"
                + String.format(Locale.ROOT, "%02d", month) + "-"
                + String.format(Locale.ROOT, "%02d", day) + " "
                + String.format(Locale.ROOT, "%02d", hour) + ":"
                + String.format(Locale.ROOT, "%02d", minute) + ":"
                + String.format(Locale.ROOT, "%02d", second);
        LogHelper.debug(
                "HiTvApp_Player_",
                TAG,
                "book list startDate= " + bookTask.isEnable());

        return startDate;
    }

    private void setDate(BookTask bookTask, String startDate) {
        if (mType == TYPE_RECORD) {
            mHolder.durationTextView.setVisibility(View.VISIBLE);
            mHolder.dateTextView.setText(startDate);
            long duration = bookTask.getDuration();
            // Duration is in seconds and is turned into milliseconds since the epoch; formatting
            // in GMT makes 3725 seconds print as 01:02:05. Because HH is the hour of day, a
            // duration of 24 hours or more wraps back to 00.
            duration = duration * 1000;
            Date date = new Date(duration);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            mHolder.durationTextView.setText(sdf.format(date));
        } else if (mType == TYPE_PLAY) {
            mHolder.dateTextView.setText(startDate);
            mHolder.durationTextView.setVisibility(View.GONE);
        } else {
            // Unknown types only blank the date and leave the duration view's visibility as it
            // was.
            mHolder.dateTextView.setText("");
        }
    }

    private class ViewHolder {

        public TextView dateTextView = null;
        public TextView durationTextView = null;
        public TextView channelTextView = null;
        public TextView nameTextView = null;
        public TextView cycleTextView = null;
        public CheckBox checkBox = null;
    }

    /**
     * Changes the selected state, not the checked state, of the checkbox in the row last bound by
     * getView.
     */
    public void setCheckBox(boolean selected) {
        if (mHolder.checkBox != null) {
            mHolder.checkBox.setSelected(selected);
        }

    }
}
