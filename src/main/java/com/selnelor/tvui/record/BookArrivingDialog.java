/*
 * Asks the user to confirm a due booking and starts it without input once the countdown ends. The
 * constructor looks up the task and builds its row once. onStart shows the count and posts
 * mCountdownTick on the main looper; each tick lowers the count and reposts through showCountdown
 * until it reaches zero, and onStop removes any pending tick. startBooking dismisses first, then
 * either hands the channel, duration and task to MainActivity.startPvr or stores the channel in
 * ChannelHistory and brings MainActivity forward on the channel's source.
 */
package com.selnelor.tvui.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.util.HalApi;

import java.util.ArrayList;

/**
 * Shows a due booking as one row of BookListAdapter with a countdown. Confirm, or the end of the
 * countdown, starts the booking: Type 0 records (as in BookEventManagerPresenterImpl), any other
 * type plays the channel. Cancel only dismisses.
 */
public class BookArrivingDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "BookArrivingDialog";

    /**
     * Starting count in seconds. The dialog shows 10 down to 1 and starts the booking on the tick
     * that would show 0, about ten seconds after onStart.
     */
    private static final int COUNTDOWN_SECONDS = 10;

    private int mDuration;
    private int mChannelId;
    private int mType;
    private BookTask mBookTask;
    private DTV mDTV;
    private TextView mCountdownView;
    private int mCountdown = COUNTDOWN_SECONDS;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mCountdownTick = new Runnable() {
        @Override
        public void run() {
            mCountdown--;
            if (mCountdown <= 0) {
                startBooking();
            } else {
                showCountdown();
            }
        }
    };

    public BookArrivingDialog(Context context, int duration, int channelId, int type, int id) {
        super(context);
        mDuration = duration;
        mChannelId = channelId;
        mType = type;
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        // May be null for an unknown id; the record path still passes it to startPvr.
        mBookTask = mDTV.getBookManager().getTaskByID(id);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_arriving_dialog);
        ((TextView) findViewById(R.id.tv_book_arriving_title)).setText(isRecord()
                ? R.string.book_arriving_record : R.string.book_arriving_play);
        // The adapter leaves the row blank when the task is null (an unknown id).
        ArrayList<BookTask> bookList = new ArrayList<BookTask>();
        bookList.add(mBookTask);
        BookListAdapter adapter = new BookListAdapter(context, bookList,
                isRecord() ? BookListAdapter.TYPE_RECORD : BookListAdapter.TYPE_PLAY);
        ViewGroup row = (ViewGroup) findViewById(R.id.ll_book_arriving_row);
        // The row is built once here and is not refreshed by the countdown.
        row.addView(adapter.getView(0, null, row));
        mCountdownView = (TextView) findViewById(R.id.tv_book_arriving_countdown);
        findViewById(R.id.btn_book_arriving_confirm).setOnClickListener(this);
        findViewById(R.id.btn_book_arriving_cancel).setOnClickListener(this);
    }

    private boolean isRecord() {
        return mType == 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showCountdown();
    }

    @Override
    protected void onStop() {
        // Dialog.dismiss leads here, so confirming or cancelling removes the pending tick and the
        // countdown cannot start the booking a second time.
        mHandler.removeCallbacks(mCountdownTick);
        super.onStop();
    }

    private void showCountdown() {
        mCountdownView.setText(getContext().getString(R.string.book_arriving_countdown, mCountdown));
        // Each call posts one tick; the chain continues only while ticks keep calling back into
        // showCountdown.
        mHandler.postDelayed(mCountdownTick, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_book_arriving_confirm) {
            startBooking();
        } else {
            dismiss();
        }
    }

    private void startBooking() {
        // Dismissing first stops the countdown through onStop, whichever way startBooking was
        // reached.
        dismiss();
        Channel channel = mDTV.getChannelManager().getChannelByID(mChannelId);
        LogHelper.debug("HiTvApp_Player_", TAG, "startBooking channelId=" + mChannelId + " type=" + mType);
        // If the DTV channel manager does not know the channel id, nothing starts, and the dialog
        // is already gone.
        if (channel == null) {
            return;
        }
        MainActivity mainActivity = DTVApplication.getInstance().getMainActivity();
        if (isRecord()) {
            if (mainActivity == null) {
                LogHelper.error("HiTvApp_Player_", TAG, "no main activity to record");
                return;
            }
            mainActivity.startPvr(channel, mDuration, mBookTask);
        } else {
            // MainActivity, started or brought to the front on the channel's source, plays it.
            int sourceId = HalApi.getCurrentSourceByNetworkType(channel.getNetworkType());
            ChannelHistory history = ChannelHistory.getInstance();
            // Makes the booked channel the source's current one in ChannelHistory and keeps its
            // current list. The channel that was current becomes the previous one when the ids
            // differ.
            history.setCurrent(sourceId, history.getCurrentList(sourceId), channel);
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("SourceName", sourceId);
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start MainActivity;
            // REORDER_TO_FRONT reuses a running instance instead of creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(intent);
        }
    }
}
