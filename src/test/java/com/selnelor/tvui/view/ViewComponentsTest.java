/*
 * Checks HotKeyTipsView and the selector dialog from SelectorDialogBuilder on a plain Activity.
 * Each test records listener callbacks in lists, so it can check which keys or positions reached
 * the callbacks and in what order. The selector's timeout is measured by advancing Robolectric's
 * main looper clock and checking whether its container is still in the activity's view tree.
 */
package com.selnelor.tvui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.selnelor.tvui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewComponentsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Two tips show red and green; a colour key without a tip is swallowed, not passed on. */
    @Test
    public void hotKeyTipsFollowTipCount() {
        HotKeyTipsView view = new HotKeyTipsView(mActivity, null);
        List<Integer> heard = new ArrayList<>();
        view.setTipsText(new HotKeyTipsView.IHotKeyListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                heard.add(event.getKeyCode());
                // Returning false makes the green key's result depend on the listener, while the
                // yellow key reports true without ever reaching it.
                return false;
            }

            @Override
            public String[] getTipsText() {
                return new String[] {"Add", "Edit"};
            }
        });
        // Two tip texts fill the red and green slots; yellow has no text and stays GONE.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tip_green).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tip_yellow).getVisibility());
        assertFalse(view.handleKeyEvent(key(KeyEvent.KEYCODE_PROG_GREEN)));
        assertTrue(view.handleKeyEvent(key(KeyEvent.KEYCODE_PROG_YELLOW)));
        // A non-colour key is neither consumed nor passed to the listener, so only the green key
        // ends up in the recorded list.
        assertFalse(view.handleKeyEvent(key(KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_PROG_GREEN), heard);
        // With no listener the whole view is hidden.
        view.setTipsText(null);
        assertEquals(View.GONE, view.getVisibility());
    }

    /** Left wraps to the last item, a rejected move keeps the item, and 5 s without keys removes it. */
    @Test
    public void selectorWrapsRejectsAndTimesOut() {
        List<Integer> asked = new ArrayList<>();
        new SelectorDialogBuilder(mActivity).setTitle("Audio").setData(Arrays.asList("A", "B", "C"))
                .setSelectorLogic(new SelectorDialog.SelectorLogic() {
                    @Override
                    public boolean setPreItem(int pos) {
                        // Moving back records the position and accepts it; moving forward records
                        // the position and rejects it.
                        asked.add(pos);
                        return true;
                    }

                    @Override
                    public boolean setNextItem(int pos) {
                        asked.add(pos);
                        return false;
                    }
                }).create().show();
        // The button is found through the activity, so the selector is attached to the activity's
        // own view tree, and its removal can be seen there.
        Button button = mActivity.findViewById(R.id.menu_btn);
        // From index 0, left wraps to index 2; the logic is asked with 2, accepts, and the button
        // shows "C".
        button.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("C", button.getText().toString());
        // From index 2, right wraps to index 0; the logic rejects it, so "C" stays and the
        // recorded positions are [2, 0].
        button.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("C", button.getText().toString());
        assertEquals(Arrays.asList(2, 0), asked);
        // At 4999 ms without a key the container is still present; one more millisecond reaches
        // the 5000 ms limit and removes it.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertNotNull(mActivity.findViewById(R.id.selector_outer_container));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertNull(mActivity.findViewById(R.id.selector_outer_container));
    }

    private static KeyEvent key(int keyCode) {
        // Only a down event is built, with no matching up event.
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }
}
