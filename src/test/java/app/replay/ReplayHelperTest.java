/*
 * Checks ReplayHelper under Robolectric: flag names mapped to enums, JSON numbers read into the
 * narrowest boxed type, screenshots sent as PostHog snapshot events, retry policies and delays, a
 * startup time recorded once, and native library lookup across base and split APKs. The reader and
 * apk helpers build the inputs. The screenshot test restores the shared PostHog instance in
 * finally, and the startup test clears StartupClock's static flag first, so neither leaves state
 * for later tests.
 */
package app.replay;

import static app.replay.ReplayHelper.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import com.google.gson.Gson;
import com.posthog.PostHog;
import com.posthog.PostHogInterface;
import flags.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.zip.*;
import com.google.gson.stream.*;
import loading.*;
import media.*;
import nativelib.NativeLibLocation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import startup.StartupClock;

@RunWith(RobolectricTestRunner.class)
public class ReplayHelperTest {
    static JsonReader reader(String json, boolean lenient) {
        JsonReader in = new JsonReader(new StringReader(json));
        in.setLenient(lenient);
        return in;
    }

    /**
     * Entries are opened but never written, so each is empty; the returned path is then used as an
     * APK path in ApplicationInfo.
     */
    static String apk(String... abis) throws IOException {
        File f = File.createTempFile("apk", null);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String abi : abis) z.putNextEntry(new ZipEntry("lib/" + abi + "/x.so"));
        }
        return f.getPath();
    }

    @Test
    public void mapsOperatorsAndTargets() {
        // Unknown names fall back differently: UNKNOWN for operators but PERSON for target types,
        // while null maps to null in both.
        assertEquals(Arrays.asList(FlagOperator.SEMVER_GTE, FlagOperator.UNKNOWN, null),
                Arrays.asList(toOperator("semver_gte"), toOperator("nope"), toOperator(null)));
        assertEquals(Arrays.asList(FlagTargetType.COHORT, FlagTargetType.PERSON, null),
                Arrays.asList(toTargetType("cohort"), toTargetType("nope"), toTargetType(null)));
    }

    @Test
    public void readsIntThenLongThenDouble() throws IOException {
        ReplayHelper helper = new ReplayHelper(20);
        // assertEquals compares boxed values, so the type must match as well. 7 fits an int and
        // comes back as an Integer, 5000000000 is above Integer.MAX_VALUE (2147483647) and comes
        // back as a Long, and 1.5 comes back as a Double.
        assertEquals(7, helper.readNumber(reader("7", false)));
        assertEquals(5000000000L, helper.readNumber(reader("5000000000", false)));
        assertEquals(1.5, helper.readNumber(reader("1.5", false)));
        assertEquals(Double.NaN, helper.readNumber(reader("\"NaN\"", true)));
        assertThrows(MalformedJsonException.class, () -> helper.readNumber(reader("\"NaN\"", false)));
        assertThrows(com.google.gson.JsonParseException.class, () -> helper.readNumber(reader("\"x\"", false)));
    }

    @Test
    public void capturesScreenshot() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Object[][] captured = new Object[1][];
        // The handler stores each call's arguments in captured[0], so afterwards it holds the last
        // call; the reset in finally runs even if captureScreenshot throws.
        PostHog.Companion.overrideSharedInstance((PostHogInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PostHogInterface.class}, (proxy, method, args) -> captured[0] = args));
        try {
            captureScreenshot(1, 0, 0, jpeg.toByteArray());
        } finally {
            PostHog.Companion.resetSharedInstance();
        }
        assertEquals("$snapshot", captured[0][0]);
        String data = new Gson().toJson(((Map) captured[0][2]).get("$snapshot_data"));
        assertTrue(data.contains("\"type\":\"screenshot\"") && data.contains("data:image/jpeg;base64,"));
    }

    @Test
    public void retryPolicy() {
        RetryFailure notFound = new RetryFailure(new ResponseCodeException(404), 1);
        // The same 404 failure gets different answers by counter: (2,0,2,0) yields a 300000 ms
        // exclusion, (2,1,2,0) a policy of type 2, and (1,0,1,0) none.
        assertEquals(300000L, getRetryPolicy(new RetryCounter(2, 0, 2, 0), notFound).exclusionDurationMs);
        assertEquals(2, getRetryPolicy(new RetryCounter(2, 1, 2, 0), notFound).type);
        assertNull(getRetryPolicy(new RetryCounter(1, 0, 1, 0), notFound));
    }

    @Test
    public void retryDelay() {
        // All five count as fatal, including a SourceException with code 2008 two causes deep, and
        // each gets -Long.MAX_VALUE instead of a delay.
        for (IOException fatal : new IOException[] {new failures.FatalLoadException("x"), new FileNotFoundException(),
                new NonRetryableException("x"), new RecordingListener(new IllegalStateException()),
                new IOException(new RuntimeException(new SourceException(2008)))}) {
            assertEquals(-Long.MAX_VALUE, getRetryDelay(new RetryFailure(fatal, 1)));
        }
        assertEquals(2000L, getRetryDelay(new RetryFailure(new SourceException(2000), 3)));
        assertEquals(5000L, getRetryDelay(new RetryFailure(new IOException(), 9)));
        assertEquals(6, new ReplayHelper(20).mapRetryCount(7));
    }

    @Test
    public void startupTimeOnce() throws IOException {
        StartupClock.recorded = false;
        ReplayHelper helper = new ReplayHelper(20);
        helper.recordStartupTime();
        // Robolectric's clock stands still until SystemClock.sleep moves it 5000 ms, so a second
        // recording would have stored a value 5000 larger than first.
        long first = SystemClock.uptimeMillis();
        SystemClock.sleep(5000);
        helper.recordStartupTime();
        assertEquals(first, StartupClock.startTime);
    }

    @Test
    public void findsLibraries() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        ApplicationInfo ai = ctx.getApplicationInfo();
        // The base APK holds x86 and arm64 and the split holds arm and x86, so x86 is in both.
        String base = ai.sourceDir = apk("x86", "arm64"), split = apk("arm", "x86");
        ai.splitSourceDirs = new String[] {split};
        assertEquals(List.of(base, split), List.of(getApkPaths(ctx)));
        NativeLibLocation loc = findNativeLibraryEntry(ctx, new String[] {"arm64", "x86"}, "x.so", (fmt, args) -> {});
        assertEquals("lib/arm64/x.so", loc.zipFile.getEntry(loc.zipEntry.getName()).getName());
        loc = findNativeLibraryEntry(ctx, new String[] {"mips", "arm"}, "x.so", (fmt, args) -> {});
        assertEquals(split, loc.zipFile.getName());
        assertNull(findNativeLibraryEntry(ctx, new String[] {"mips"}, "x.so", (fmt, args) -> {}));
        // Set.of throws on duplicates, so x86, present in both APKs, must be listed once.
        assertEquals(Set.of("arm64", "arm", "x86"), Set.of(listNativeLibAbis(ctx, "x.so")));
        closeQuietly(() -> { throw new IOException(); });
    }
}
