/*
 * Robolectric test for ShidxActivity's start: it hands the activity's surface holder to the
 * SourceManager and, after a delay, switches the source from 18 to 10. The surface callbacks are
 * called by hand, and the main looper clock is then moved to either side of the one-second mark.
 */
package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShidxActivityTest {

    /** Once its surface exists the activity binds it and a second later switches to source 10. */
    @Test
    public void bindsSurfaceAndSwitchesToSource10() {
        // Serves book.json and clears earlier data and channel history before the activity is
        // built.
        TvHarness.useData("data/book.json");
        ShidxActivity activity = Robolectric.buildActivity(ShidxActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.surface_shidx)).getFakeSurfaceHolder();
        // Calls every callback registered on the fake holder, since the fake holder does not
        // create the surface on its own.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        SourceManager source = HitvManager.getInstance().getSourceManager();
        assertSame(holder, source.getVideoDisplay());
        assertEquals("HiTvPlayer", source.getSourceHolder());
        // At 999 ms the source is still 18, and one more millisecond brings 10, so the switch
        // happens exactly one second after the surface is created.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(18, source.getCurSourceId());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(10, source.getCurSourceId());
    }
}
