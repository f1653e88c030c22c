package app.bridge;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorMiscTest {
	@Test
	public void kinds() throws Exception {
		List<Object> list = new ArrayList<>(List.of("b", "c", "a"));
		list.sort(new SortComparator(2));
		assertEquals(List.of("a", "b", "c"), list);
		File newer = File.createTempFile("new", null), older = File.createTempFile("old", null);
		newer.setLastModified(2_000_000_000_000L);
		older.setLastModified(1_000_000_000_000L);
		File missing = new File(older + "-gone");
		(list = new ArrayList<>(List.of(newer, missing, older))).sort(new SortComparator(9));
		assertEquals(List.of(missing, older, newer), list);
	}
}
