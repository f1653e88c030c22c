package app.bridge;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorAnalyticsTest {
    @Test
    public void sortsEntriesByNumberLargestFirst() {
        List<Map.Entry<String, String>> entries = new ArrayList<>(new TreeMap<>(Map.of("a", "5", "b", "x", "c", "12")).entrySet());
        entries.sort(new SortComparator(3));
        assertEquals("[c=12, a=5, b=x]", entries.toString());
    }
}
