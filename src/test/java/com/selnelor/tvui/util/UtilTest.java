/*
 * Exercises static helpers in ParentLockUtil, SharedReferenceUtil, TaskUtil and TimeUtil under
 * Robolectric. The TaskUtil tests hold pool workers at a CountDownLatch gate through await, which
 * fixes what is running and what is still queued. They then open the gate and wait for a later
 * task with a timeout, so a hung pool fails the test instead of blocking it. The boot-time test
 * moves Robolectric's clock to whole-second edges and reads the result on either side of them.
 */
package com.selnelor.tvui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void sgpAgeBands() {
        // Pairs sit on each band edge: 3 gives "", 4–6 G, 7–12 PG, 13–15 PG13, 16–17 NC16, 18–20
        // M18, and 21 and up R21, with 30 still R21.
        int[] levels = {3, 4, 6, 7, 12, 13, 15, 16, 17, 18, 20, 21, 30};
        String[] ages = {"", "G", "G", "PG", "PG", "PG13", "PG13", "NC16", "NC16", "M18", "M18", "R21", "R21"};
        for (int i = 0; i < levels.length; i++) {
            assertEquals("level " + levels[i], ages[i], ParentLockUtil.getSGPAge(levels[i]));
        }
    }

    /** Empty items are dropped on the way; an empty list reads back empty. */
    @Test
    public void stringArrayRoundTrip() {
        // "a b" checks that a space inside an item survives the round trip, while the empty middle
        // item must be dropped.
        SharedReferenceUtil.saveStringArray(mApp, "k", Arrays.asList("a b", "", "c"));
        assertEquals(Arrays.asList("a b", "c"), SharedReferenceUtil.getStringArrayValue(mApp, "k"));
        SharedReferenceUtil.saveStringArray(mApp, "k", Collections.<String>emptyList());
        assertTrue(SharedReferenceUtil.getStringArrayValue(mApp, "k").isEmpty());
    }

    @Test
    public void submitRunsAndNullGivesEmpty() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // submit returns an Optional holding a Future. Waiting on the Future makes sure the task
        // has run before the latch count is checked.
        TaskUtil.submit(ran::countDown).get().get(5, TimeUnit.SECONDS);
        assertEquals(0, ran.getCount());
        assertFalse(TaskUtil.submit(null).isPresent());
    }

    /**
     * A posted task still waiting behind busy workers can be taken back and never runs. The pool
     * keeps at most 4 workers, so 4 tasks held at a gate keep every one of them busy.
     */
    @Test
    public void removeCallbacksTakesBackWaitingTask() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            // Four blocked tasks occupy all of the pool's workers, so the next post can only wait
            // in the queue.
            TaskUtil.post(() -> await(gate));
        }
        boolean[] ran = {false};
        Runnable waiting = () -> ran[0] = true;
        TaskUtil.post(waiting);
        // True means the task was still queued and has been removed.
        assertTrue(TaskUtil.removeCallbacks(waiting));
        gate.countDown();
        // Waiting for a later task after opening the gate gives the removed task time to run if it
        // had stayed queued.
        TaskUtil.submit(() -> { }).get().get(5, TimeUnit.SECONDS);
        assertFalse(ran[0]);
    }

    /** One worker in order; with 30 waiting, the oldest waiting task is dropped. */
    @Test
    public void singleThreadKeepsOrderAndDropsOldest() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        // This task holds the single worker. The started latch ensures it has left the queue
        // before the 30 tasks are added, so it does not count as waiting.
        TaskUtil.executeInSingleThread(() -> {
            started.countDown();
            await(gate);
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        List<Integer> done = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch last = new CountDownLatch(1);
        for (int i = 1; i <= 30; i++) {
            int n = i;
            TaskUtil.executeInSingleThread(() -> done.add(n));
        }
        // If null took a queue slot, task 2 would also be dropped when the last task is added. The
        // expected list of 2 to 30 shows that only task 1 gives way.
        TaskUtil.executeInSingleThread(null);
        TaskUtil.executeInSingleThread(last::countDown);
        gate.countDown();
        assertTrue(last.await(5, TimeUnit.SECONDS));
        List<Integer> expected = new ArrayList<>();
        for (int i = 2; i <= 30; i++) {
            expected.add(i);
        }
        assertEquals(expected, done);
    }

    /** Whole seconds, truncated. */
    @Test
    public void bootTimeInWholeSeconds() {
        // Moves the clock to the next whole second, e.g. 1234 ms elapsed idles 766 ms to reach
        // 2000. A value already on a boundary idles a full 1000 ms.
        ShadowLooper.idleMainLooper(1000 - SystemClock.elapsedRealtime() % 1000, TimeUnit.MILLISECONDS);
        long seconds = TimeUtil.getBootTime();
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        // 999 ms later it is still the same truncated second, and one more millisecond moves it up
        // by exactly one.
        assertEquals(seconds, TimeUtil.getBootTime());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(seconds + 1, TimeUtil.getBootTime());
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
