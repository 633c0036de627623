/*
 * Polls a condition, idling Robolectric's main looper and sleeping 10 ms between checks so answers
 * posted from other threads get run; the test fails after 15 seconds.
 */
package testutil;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until an asynchronous answer (network, worker thread) has arrived. */
public final class Await {
    private Await() {}

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks posted by whatever made the condition true, so until(() -> true)
        // drains the looper once.
        ShadowLooper.idleMainLooper();
    }
}
