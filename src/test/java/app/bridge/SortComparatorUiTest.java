package app.bridge;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rows.Row;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorUiTest {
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
        assertEquals(Arrays.asList(pinned, early, late, low, noView), rows);
    }
}
