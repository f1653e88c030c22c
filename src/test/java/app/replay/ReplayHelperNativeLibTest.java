package app.replay;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import nativelib.NativeLibLocation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplayHelperNativeLibTest {
    static String apk(String... abis) throws IOException {
        File f = File.createTempFile("apk", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String abi : abis) z.putNextEntry(new ZipEntry("lib/" + abi + "/libx.so"));
        }
        return f.getPath();
    }

    @Test
    public void findsLibrariesAcrossApks() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        ApplicationInfo ai = ctx.getApplicationInfo();
        ai.sourceDir = apk("x86", "arm64-v8a");
        String split = apk("armeabi", "x86");
        ai.splitSourceDirs = new String[] {split};
        assertEquals(List.of(ai.sourceDir, split), List.of(ReplayHelper.getApkPaths(ctx)));
        List<String> looked = new ArrayList<>();
        NativeLibLocation loc = ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"arm64-v8a", "x86"}, "libx.so",
            (fmt, args) -> looked.add(String.format(fmt, args)));
        assertEquals("lib/arm64-v8a/libx.so", loc.zipEntry.getName());
        assertNotNull(loc.zipFile.getInputStream(loc.zipEntry));
        assertEquals("Looking for lib/arm64-v8a/libx.so in APK " + ai.sourceDir + "...", looked.get(0));
        loc = ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"armeabi"}, "libx.so", (fmt, args) -> {});
        assertEquals(split, loc.zipFile.getName());
        assertNull(ReplayHelper.findNativeLibraryEntry(ctx, new String[] {"mips"}, "libx.so", (fmt, args) -> {}));
        String[] abis = ReplayHelper.listNativeLibAbis(ctx, "libx.so");
        Arrays.sort(abis);
        assertEquals(List.of("arm64-v8a", "armeabi", "x86"), List.of(abis));
        ReplayHelper.closeQuietly(null);
        ReplayHelper.closeQuietly(() -> { throw new IOException(); });
    }
}
