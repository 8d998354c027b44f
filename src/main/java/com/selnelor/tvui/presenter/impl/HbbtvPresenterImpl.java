/*
 * Shows an HbbTV application whose code lives in another installed package. A separate class
 * loader loads that package's adaptor class, and its methods are called by reflection. DTV
 * messages arrive through one listener: an AIT update clears the container and asks the adaptor
 * for a new View, while the two DSMCC events hand their data and the current View to the adaptor
 * and swap in any View it returns. The class loader, class and adaptor instance are created lazily
 * and kept for later calls. isHbbtvShow records whether a View sits in the container, and
 * removeHbbtvView clears the container and puts the video window back to full screen.
 */
package com.selnelor.tvui.presenter.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.view.View;
import android.widget.FrameLayout;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.tvui.R;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IHbbtvPresenter;
import com.selnelor.tvui.view.IPlayView;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HbbtvPresenterImpl extends BasePresenter implements IHbbtvPresenter {

    private static final String TAG = "HbbtvPresenterImpl";
    /**
     * Created on the first showHbbtvView call that gets this far, then reused. hbbtvClass and
     * hbbtvInstance follow the same rule.
     */
    private PathClassLoader pathClassLoader;
    private Class<?> hbbtvClass;
    private Object hbbtvInstance;
    private IPlayView mPlayView;
    /**
     * This is the View handed to the adaptor. Only an AIT update clears it, so it stays set after
     * removeHbbtvView and later DSMCC events still reach the adaptor.
     */
    private View hbbtvView;
    private FrameLayout hbbtvContainer;
    /**
     * True from addHbbtvView until the container is next cleared.
     */
    private boolean isHbbtvShow;
    private static final String PROPERTY_4K = "persist.sys.display.whitelist4k";

    public HbbtvPresenterImpl(IPlayView playView) {
        mPlayView = playView;
        // The main activity's layout must already contain this id when the presenter is built,
        // because the container is looked up only here.
        hbbtvContainer = (FrameLayout) getMainActivity(playView).findViewById(R.id.hbbtv_view);
    }

    /**
     * Only the three message ids below are handled; any other id falls through without action.
     */
    private IDTVListener dvbHbbtvListener = new IDTVListener() {
        @Override
        public void notifyMessage(int messageID, int param1, int param2, Object obj) {
            LogHelper.debug("HiTvApp_Player_", TAG, "get notify message : " + messageID);
            LogHelper.debug("HiTvApp_Player_", TAG, "dvbHbbtvListener messageID: "
                    + messageID + " dvbHbbtvListener param1: "
                    + param1 + " dvbHbbtvListener param2: " + param2);
            switch (messageID) {
                // HI_SVR_EVT_HBBTV_AIT_UPDATE
                case 12517378:
                    LogHelper.verbose("HiTvApp_Player_", TAG, "DTVMessage HI_SVR_EVT_HBBTV_AIT_UPDATE");
                    // The view is cleared before the reload, so the old view is gone and HbbTV counts
                    // as hidden even if updateAit returns nothing or fails.
                    hbbtvContainer.removeAllViews();
                    isHbbtvShow = false;
                    hbbtvView = null;
                    // obj carries the AIT data and is passed unchanged to the adaptor.
                    showHbbtvView(obj);
                    break;
                // HI_SVR_EVT_DSMCC_FILE
                case 12517394:
                    LogHelper.verbose("HiTvApp_Player_", TAG, "DTVMessage HI_SVR_EVT_DSMCC_FILE");
                    handleDsmccFileEvent(obj);
                    break;
                // HI_SVR_EVT_DSMCC_STREAMEVT
                case 12517395:
                    LogHelper.verbose("HiTvApp_Player_", TAG, "DTVMessage HI_SVR_EVT_DSMCC_STREAMEVT");
                    handleDsmccStreamEvent(obj);
                    break;
                default:
                    //other case not define
                    break;
            }
        }

    };



    private void showHbbtvView(Object obj) {
        try {
            // Code is loaded only from a package signed with this app's own key.
            if (getMainActivity(mPlayView).getPackageManager().checkSignatures(getMainActivity(mPlayView).getPackageName(),
                    "com.seraphic.hbbtv") != PackageManager.SIGNATURE_MATCH) {
                return;
            }
            // CONTEXT_INCLUDE_CODE is needed to load that package's classes.
            // CONTEXT_IGNORE_SECURITY allows it although that package runs under another user id.
            Context hbbtvContext = getMainActivity(mPlayView).createPackageContext("com.seraphic.hbbtv", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            // The package's APK path serves as the class path for the loader built below.
            String path = hbbtvContext.getApplicationInfo().sourceDir;
            LogHelper.info("HiTvApp_Player_", TAG, "showHbbtvView path = " + path);
            if (pathClassLoader == null) {
                // The package's native library folder is given so its classes can load their
                // libraries. The package context's loader is the parent.
                pathClassLoader = new PathClassLoader(path, "/data/data/com.seraphic.hbbtv/lib", hbbtvContext.getClassLoader());
            }
            if (hbbtvClass == null) {
                hbbtvClass = pathClassLoader.loadClass("com.seraphic.hbbtv.SrafAdaptor");
            }
            if (hbbtvInstance == null) {
                // newInstance needs an accessible no-argument constructor. Otherwise one of the
                // exceptions caught below is logged and nothing is shown.
                hbbtvInstance = hbbtvClass.newInstance();
            }
            // The method is looked up on every call with the signature (Context, Object), and the
            // main activity is passed as the context.
            Method updateAit = hbbtvClass.getDeclaredMethod("updateAit", Context.class, Object.class);
            Object object = updateAit.invoke(hbbtvInstance, getMainActivity(mPlayView), obj);
            // A null result leaves the container empty and isHbbtvShow false, as the listener set
            // them before this call.
            if (object == null) {
                return;
            }
            // A non-null result that is not a View is ignored.
            if (object instanceof View) {
                hbbtvView = (View) object;
                addHbbtvView();
            }
        } catch (IllegalAccessException e) {
            // Each listed failure is only logged. Fields set before the failure keep their values,
            // so a later call repeats only the steps still missing.
            LogHelper.info("HiTvApp_Player_", TAG, "IllegalAccessException = " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "InvocationTargetException = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "NoSuchMethodException = " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "NameNotFoundException = " + e.getMessage());
        } catch (ClassNotFoundException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "ClassNotFoundException = " + e.getMessage());
        } catch (InstantiationException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "InstantiationException = " + e.getMessage());
        }
    }


    /**
     * Needs hbbtvView to be set, and it does not clear the container itself. Both callers clear it
     * first, either directly or through removeHbbtvView.
     */
    private void addHbbtvView() {
        LogHelper.info("HiTvApp_Player_", TAG, "addHbbtvView start");
        // The View fills the whole container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        hbbtvContainer.addView(hbbtvView, layoutParams);
        // Subtitles, messages and the channel bar are hidden so they do not cover the HbbTV page.
        // Focus then moves to the page so it receives key events.
        mPlayer.showSubtitle(false);
        getMainActivity(mPlayView).hideAllMsg();
        getMainActivity(mPlayView).hideChannelInfoBar();
        isHbbtvShow = true;
        hbbtvView.requestFocus();
        LogHelper.info("HiTvApp_Player_", TAG, "addHbbtvView end");
    }



    private void handleDsmccFileEvent(Object obj) {
        // Runs only after an AIT update has produced a View, because the adaptor needs that View
        // along with the event data.
        if (hbbtvClass == null || hbbtvView == null) {
            return;
        }
        try {
            Method updateDsmcc = hbbtvClass.getDeclaredMethod("updateDsmccFilePath", Object.class, View.class);
            Object object = updateDsmcc.invoke(hbbtvInstance, obj, hbbtvView);
            if (object != null) {
                // A non-null result replaces the page: the container is cleared and the video
                // window restored before the new View, if it is one, is added. A non-null result
                // that is not a View leaves the container empty while hbbtvView still holds the
                // old View.
                removeHbbtvView();
                if (object instanceof View) {
                    hbbtvView = (View) object;
                    addHbbtvView();
                }
            }
        } catch (IllegalAccessException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "IllegalAccessException = " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "InvocationTargetException = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "NoSuchMethodException = " + e.getMessage());
        }

    }


    /**
     * Follows the same rules as handleDsmccFileEvent, but calls the adaptor's updateStreamEvent.
     */
    private void handleDsmccStreamEvent(Object obj) {
        if (hbbtvClass == null || hbbtvView == null) {
            return;
        }
        try {
            Method updateStreamEvent = hbbtvClass.getDeclaredMethod("updateStreamEvent", Object.class, View.class);
            // The adaptor receives the stream event data together with the current View.
            Object object = updateStreamEvent.invoke(hbbtvInstance, obj, hbbtvView);
            if (object != null) {
                removeHbbtvView();
                if (object instanceof View) {
                    hbbtvView = (View) object;
                    addHbbtvView();
                }
            }
        } catch (IllegalAccessException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "IllegalAccessException = " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "InvocationTargetException = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogHelper.info("HiTvApp_Player_", TAG, "NoSuchMethodException = " + e.getMessage());
        }
    }

    @Override
    public boolean handleKeyDownEvent(int key) {
        // Always reports the key as unhandled.
        return false;
    }


    @Override
    public void subscribeHbbtvMessage() {
        LogHelper.verbose("HiTvApp_Player_", TAG, "register listener for AIT and DSMCC event");
        // The listener handles only the first three ids. The same ids and the same listener object
        // must be passed to unSubScribeEvent to drop them.
        mDTV.subScribeEvent(12517378, dvbHbbtvListener, 0);
        mDTV.subScribeEvent(12517394, dvbHbbtvListener, 0);
        mDTV.subScribeEvent(12517395, dvbHbbtvListener, 0);
        mDTV.subScribeEvent(12517396, dvbHbbtvListener, 0);

    }

    @Override
    public void unsubscribeHbbtvMessage() {
        LogHelper.verbose("HiTvApp_Player_", TAG, "unRegister listener for AIT and DSMCC event");
        mDTV.unSubScribeEvent(12517378, dvbHbbtvListener);
        mDTV.unSubScribeEvent(12517394, dvbHbbtvListener);
        mDTV.unSubScribeEvent(12517395, dvbHbbtvListener);
        mDTV.unSubScribeEvent(12517396, dvbHbbtvListener);

    }

    @Override
    public void removeHbbtvView() {
        LogHelper.verbose("HiTvApp_Player_", TAG, "removeHbbtvView");
        hbbtvContainer.removeAllViews();
        isHbbtvShow = false;
        // when HbbTV exits, restore the full screen video window
        String is4KUI = SystemProperties.get(PROPERTY_4K, "false");
        // getDimension returns pixels as a float, and the cast drops any fraction.
        int screenWidth = (int) getMainActivity(mPlayView).getResources().getDimension(R.dimen.dimen_screen_w);
        int screenHeight = (int) getMainActivity(mPlayView).getResources().getDimension(R.dimen.dimen_screen_h);
        // The window is reset only when the player reports a rect whose right edge differs from
        // the screen width. Example: with a width of 1920 and a window whose right edge is 960,
        // the rect becomes 0,0,1920,screen height, or 0,0,3840,2160 when the 4K property is
        // "true".
        if (mPlayer.getWindowRect() != null &&mPlayer.getWindowRect().right != screenWidth) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            if ("true".equals(is4KUI)) {
                rect.right = 3840;
                rect.bottom = 2160;
            } else {
                rect.right = screenWidth;
                rect.bottom = screenHeight;
            }
            mPlayer.setWindowRect(rect);
        }
    }

    @Override
    public boolean isHbbtvShow() {
        return isHbbtvShow;
    }
}
