/*
 * Provides five orderings in one Comparator, chosen by sortKind. They order IPv4 before IPv6
 * addresses, rows by view presence, pin, group and index, values by natural order, map entries by
 * numeric value descending, and files by modification time. Each kind expects specific element
 * types and casts without checks.
 */
package app.bridge;

import androidx.recyclerview.widget.RecyclerView;

import rows.Row;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Comparator;
import java.util.Map;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;



public final class SortComparator implements Comparator {

    public final int sortKind;

    public SortComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    @Override  // java.util.Comparator
    public final int compare(Object left, Object right) {
        switch (this.sortKind) {
            case 0:
                // false sorts before true, so IPv4 addresses come before IPv6 ones, and
                // same-family addresses compare equal.
                return ComparisonsKt.compareValues((InetAddress) left instanceof Inet6Address, (InetAddress) right instanceof Inet6Address);
            case 1:
                Row row = (Row) left;
                Row other = (Row) right;
                RecyclerView recyclerView = row.view;
                // Rows that have a view come before rows without one, regardless of pin or group.
                if ((recyclerView == null) != (other.view == null)) {
                    return recyclerView == null ? 1 : -1;
                }
                boolean pinned = row.pinned;
                boolean otherPinned = other.pinned;
                if (pinned == otherPinned) {
                    // Within the same pin state, higher groups come first. For example, groups 3
                    // and 1 give 1 - 3 = -2 when row has group 3, so row sorts first.
                    int groupDiff = other.group - row.group;
                    if (groupDiff != 0) {
                        return groupDiff;
                    }
                    // Ties on group fall back to ascending index.
                    int indexDiff = row.index - other.index;
                    if (indexDiff != 0) {
                        return indexDiff;
                    }
                    return 0;
                }
                return pinned ? -1 : 1;
            case 2:
                return ((Comparable) left).compareTo((Comparable) right);
            case 3:
                Long rightValue = StringsKt.toLongOrNull((String) ((Map.Entry) right).getValue());
                Long leftValue = StringsKt.toLongOrNull((String) ((Map.Entry) left).getValue());
                // The arguments are swapped, giving descending order. A value that does not parse
                // as a long counts as 0, so "12" sorts before "abc".
                return ComparisonsKt.compareValues(rightValue != null ? rightValue.longValue() : 0L, leftValue != null ? leftValue.longValue() : 0L);
            default:
                File file = (File) left;
                File otherFile = (File) right;
                // The order is ascending by modification time. File.lastModified returns 0 for a
                // missing file, so such files sort first.
                return ComparisonsKt.compareValues(file.lastModified(), otherFile.lastModified());
        }
    }

}
