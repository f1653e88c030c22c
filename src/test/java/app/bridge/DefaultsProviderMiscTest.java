package app.bridge;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultsProviderMiscTest {
    @Test
    public void sizeAndPool() {
        assertEquals(32 * 1024 * 1024, new DefaultsProvider(1).get());
        assertEquals(1, ((pools.Pool) new DefaultsProvider(2).get()).capacity);
    }
}
