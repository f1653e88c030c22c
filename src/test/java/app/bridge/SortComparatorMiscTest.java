package app.bridge;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorMiscTest {
    @Test
    public void naturalOrderAndOldestFileFirst() throws Exception {
        List<Object> words = new ArrayList<>(List.of("b", "c", "a"));
        words.sort(new SortComparator(2));
        assertEquals(List.of("a", "b", "c"), words);
        File newer = File.createTempFile("n", null), older = File.createTempFile("o", null);
        newer.setLastModified(2_000_000_000_000L);
        older.setLastModified(1_000_000_000_000L);
        File missing = new File(older.getParent(), "missing-file");
        List<Object> files = new ArrayList<>(List.of(newer, missing, older));
        files.sort(new SortComparator(9));
        assertEquals(List.of(missing, older, newer), files);
    }
}
