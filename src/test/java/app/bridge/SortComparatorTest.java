/*
 * Verifies the orderings SortComparator applies for each kind. These are prefetch rows, natural
 * string order, files by modification time with missing files first, and map entries by numeric
 * value, largest first.
 */
package app.bridge;

import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rows.Row;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorTest {
    /**
     * Builds a row whose view is either a real RecyclerView or null, along with its pinned flag,
     * group and index.
     */
    private static Row row(boolean hasView, boolean pinned, int group, int index) {
        Row row = new Row();
        row.view = hasView ? new RecyclerView(RuntimeEnvironment.getApplication()) : null;
        row.pinned = pinned;
        row.group = group;
        row.index = index;
        return row;
    }

    @Test
    public void prefetchOrder() {
        Row noView = row(false, true, 9, 0), low = row(true, false, 1, 0), late = row(true, false, 5, 7),
                early = row(true, false, 5, 2), pinned = row(true, true, 0, 9);
        List<Row> rows = Arrays.asList(noView, low, late, early, pinned);
        rows.sort(new SortComparator(1));
        // Rows without a view go last even when pinned. Pinned rows come first, then higher groups
        // before lower ones, and within a group the lower index wins, so early (index 2) precedes
        // late (index 7).
        assertEquals(Arrays.asList(pinned, early, late, low, noView), rows);
    }

    @Test
    public void kinds() throws Exception {
        List<Object> list = new ArrayList<>(List.of("b", "c", "a"));
        list.sort(new SortComparator(2));
        assertEquals(List.of("a", "b", "c"), list);
        File newer = File.createTempFile("new", null), older = File.createTempFile("old", null);
        newer.setLastModified(2_000_000_000_000L);
        older.setLastModified(1_000_000_000_000L);
        // This file is never created, so it has no modification time to compare.
        File missing = new File(older + "-gone");
        (list = new ArrayList<>(List.of(newer, missing, older))).sort(new SortComparator(9));
        // The missing file sorts first, ahead of the older file and then the newer one.
        assertEquals(List.of(missing, older, newer), list);
    }

    @Test
    public void sortsEntriesByNumberLargestFirst() {
        List<Map.Entry<String, String>> entries = new ArrayList<>(new TreeMap<>(Map.of("a", "5", "b", "x", "c", "12")).entrySet());
        entries.sort(new SortComparator(3));
        // 12 sorts before 5, which shows the comparison is numeric rather than by string, and the
        // non-numeric "x" goes last.
        assertEquals("[c=12, a=5, b=x]", entries.toString());
    }
}
