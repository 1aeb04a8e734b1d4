/*
 * Checks that MainDispatcher's coroutine dispatcher runs its blocks on the main looper. The block
 * is dispatched, the Robolectric main looper is idled so the block runs, and the thread it ran on
 * must be the main looper's thread.
 */
package app.mainthread;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainDispatcherTest {

    @Test
    public void dispatcherRunsBlocksOnTheMainLooper() {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        MainDispatcher.INSTANCE.getDispatcher().dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn.set(Thread.currentThread()));
        // Without idling, a block posted to the looper would not have run yet, and ranOn would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
