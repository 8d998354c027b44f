/*
 * Shows live video on a surface in this activity. Each resume looks up the surface view, registers
 * this activity for its callbacks and sets the source holder. Once the surface exists, the display
 * is bound to the shared holder and a delayed message on the handler binds it again and changes
 * the source.
 */
package com.selnelor.tvui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvui.base.BaseActivity;
import com.selnelor.tvui.util.HalApi;

public class ShidxActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "SDX";

    private static final int PLAY_CHANNEL_MSG = 0x78;

    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;
    private int curSourceId;

    /**
     * Handles the delayed play message. It reads the holder field set in initSurfaceView, not a
     * message argument, so it depends on onResume having run first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case PLAY_CHANNEL_MSG:
                    HitvManager.getInstance().getSourceManager().setVideoDisplay(holder);
                    HalApi.changeSource(10, 10);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "=========onCreate Shidx=========");
        setContentView(R.layout.main_view_shidx);
    }

    private void initSurfaceView() {
        mSurfaceView = findViewById(R.id.surface_shidx);
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "===== onStart =====");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "===== onResume =====");
        super.onResume();

        curSourceId = HalApi.getCurSourceID();

        // Surface callbacks only start after this registration, so surfaceCreated and the later
        // play message both depend on onResume.
        initSurfaceView();
        HalApi.setSourceHolder("HiTvPlayer");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "======surfaceCreated=======");
        HalApi.setSourceHolder("HiTvPlayer");
        HalApi.setVideoDisplay(holder);
        // Waits 1000 ms before the handler binds the display through the source manager and
        // changes the source.
        mHandler.sendEmptyMessageDelayed(PLAY_CHANNEL_MSG, 1000);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.e(TAG, "======surfaceChanged=======");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "======surfaceDestroyed=======");
    }
}
