package app.replay;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import nativelib.NativeLibLocation;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ReplayHelperNativeLibTest {
	static String apk(String... abis) throws IOException {
		File f = File.createTempFile("apk", null);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (String abi : abis) z.putNextEntry(new ZipEntry("lib/" + abi + "/x.so"));
		}
		return f.getPath();
	}

	@Test
	public void findsLibraries() throws IOException {
		Context ctx = RuntimeEnvironment.getApplication();
		ApplicationInfo ai = ctx.getApplicationInfo();
		String base = ai.sourceDir = apk("x86", "arm64"), split = apk("arm", "x86");
		ai.splitSourceDirs = new String[] {split};
		assertEquals(List.of(base, split), List.of(ReplayHelper.getApkPaths(ctx)));
		NativeLibLocation loc = ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"arm64", "x86"}, "x.so", (fmt, args) -> {});
		assertEquals("lib/arm64/x.so", loc.zipFile.getEntry(loc.zipEntry.getName()).getName());
		loc = ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"mips", "arm"}, "x.so", (fmt, args) -> {});
		assertEquals(split, loc.zipFile.getName());
		assertNull(ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"mips"}, "x.so", (fmt, args) -> {}));
		assertEquals(Set.of("arm64", "arm", "x86"), Set.of(ReplayHelper.listNativeLibAbis(ctx, "x.so")));
		ReplayHelper.closeQuietly(() -> { throw new IOException(); });
	}
}
