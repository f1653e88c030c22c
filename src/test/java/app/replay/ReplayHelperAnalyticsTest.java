package app.replay;

import static app.replay.ReplayHelper.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.google.gson.Gson;
import com.posthog.PostHog;
import com.posthog.PostHogInterface;
import flags.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayHelperAnalyticsTest {
  @Test
  public void mapsOperatorsAndTargets() {
    assertEquals(Arrays.asList(FlagOperator.SEMVER_GTE, FlagOperator.UNKNOWN, null),
        Arrays.asList(toOperator("semver_gte"), toOperator("nope"), toOperator(null)));
    assertEquals(Arrays.asList(FlagTargetType.COHORT, FlagTargetType.PERSON, null),
        Arrays.asList(toTargetType("cohort"), toTargetType("nope"), toTargetType(null)));
  }

  static JsonTokenReader reader(String json, boolean lenient) {
    JsonTokenReader in = new JsonTokenReader(new StringReader(json));
    in.lenient = lenient;
    return in;
  }

  @Test
  public void readsIntThenLongThenDouble() throws IOException {
    ReplayHelper helper = new ReplayHelper(20);
    assertEquals(7, helper.c(reader("7", false)));
    assertEquals(5000000000L, helper.c(reader("5000000000", false)));
    assertEquals(1.5, helper.c(reader("1.5", false)));
    assertEquals(Double.NaN, helper.c(reader("\"NaN\"", true)));
    assertThrows(InvalidJsonException.class, () -> helper.c(reader("\"NaN\"", false)));
    assertThrows(errors.NumberParseException.class, () -> helper.c(reader("\"x\"", false)));
  }

  @Test
  public void capturesScreenshot() throws Exception {
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    Object[][] captured = new Object[1][];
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
}
