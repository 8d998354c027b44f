/*
 * Robolectric test that InterceptKeyDialog consumes the four colour keys and returns false for
 * other keys, checked on a dialog built over a plain Activity.
 */
package com.selnelor.tvui.installtion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptKeyDialogTest {

    /** The four colour keys stop at the dialog; other keys take the default way. */
    @Test
    public void colourKeysAreSwallowed() {
        // A bare Activity is enough to host the dialog, because only its onKeyDown is exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterceptKeyDialog dialog = new InterceptKeyDialog(activity);
        int[] colours = {KeyEvent.KEYCODE_PROG_RED, KeyEvent.KEYCODE_PROG_GREEN,
                KeyEvent.KEYCODE_PROG_YELLOW, KeyEvent.KEYCODE_PROG_BLUE};
        for (int keyCode : colours) {
            // onKeyDown must return true for each colour key, so the key goes no further.
            assertTrue(dialog.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        }
        // DPAD_UP stands in for the other keys: the default handling returns false for it here.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
    }
}
