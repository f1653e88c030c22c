/*
 * Static helpers serve a replay and recording component: they find native libraries inside the
 * app's APKs, map flag strings to enum constants, pick retry policies and delays from load
 * failures, and turn a compressed screenshot into a full-snapshot replay event. getApkPaths
 * supplies the APK list to both native-library scans, which open each APK as a zip and match
 * entries of the form lib/<abi>/<libName>. An instance also acts as a Gson number strategy,
 * reading each number as the narrowest of int, long or double. As a startup hook, an instance
 * records a startup time once, guarded by the locks in StartupClock. The class declares no fields,
 * so every instance behaves the same.
 */
package app.replay;

import model.Defaults;
import model.InitialState;
import model.Status;

import logging.Logger;


import com.google.gson.JsonParseException;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;

import com.google.gson.ToNumberStrategy;
import com.posthog.internal.replay.RRFullSnapshotEvent;
import com.posthog.internal.replay.RRStyle;
import com.posthog.internal.replay.RRUtilsKt;
import com.posthog.internal.replay.RRWireframe;

import java.io.File;
import java.util.Enumeration;

import loading.RetryCounter;
import loading.RetryFailure;

import flags.FlagOperator;
import flags.FlagTargetType;

import media.LifecycleHook;
import media.RecordingListener;
import media.StartupHook;
import media.SourceException;
import media.NonRetryableException;
import media.ResponseCodeException;

import failures.FatalLoadException;

import com.google.gson.stream.MalformedJsonException;
import com.google.gson.stream.JsonReader;

import retry.RetryPolicy;
import nativelib.NativeLibLocation;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.posthog.android.internal.PostHogAndroidUtilsKt;

public final class ReplayHelper implements ToNumberStrategy, StartupHook, LifecycleHook {
  /**
   * A null argument is ignored and any IOException from close is swallowed, so cleanup code can
   * call this without its own try block.
   */
  public static void closeQuietly(java.io.Closeable closable) {
    if (closable != null) {
      try {
        closable.close();
      } catch (java.io.IOException ignored) {
      }
    }
  }

  /**
   * APKs are searched in getApkPaths order, and within each APK the ABIs are searched in the order
   * given. The first match returns a location that holds the still-open ZipFile, which the caller
   * then owns and must close; null means no APK has the entry.
   */
  public static NativeLibLocation findNativeLibraryEntry(Context context, String[] abis, String libName, Logger logger) {
    for (String apk : getApkPaths(context)) {
      java.util.zip.ZipFile japk = null;
      int BACKOFF_RETRIES = 5;
      int attempt = 0;

      // attempt++ < 5 allows attempts 1 to 5; if the zip is still null after all five, this APK is
      // skipped.
      while (attempt++ < BACKOFF_RETRIES) {
        try {
          int OPEN_ZIP_FILE_FLAGS = 1; // value of ZipFile.OPEN_READ.
          japk = new java.util.zip.ZipFile(new File(apk), OPEN_ZIP_FILE_FLAGS);
          break;
        } catch (java.io.IOException ignored) {

        }
      }
      if (japk != null) {

        attempt = 0;

        while (attempt++ < BACKOFF_RETRIES) {
          // ABI order sets precedence: with abis {"arm64-v8a", "armeabi-v7a"}, an APK holding both
          // libraries returns the arm64-v8a entry.
          for (String abi : abis) {
            String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libName;
            logger.log("Looking for %s in APK %s...", new Object[] {entryName, apk});
            java.util.zip.ZipEntry zipEntry = japk.getEntry(entryName);
            if (zipEntry != null) {
              NativeLibLocation libZipPath = new NativeLibLocation('\0', 27);
              // The zip is not closed on this path because the returned location refers to it.
              libZipPath.zipFile = japk;
              libZipPath.zipEntry = zipEntry;
              return libZipPath;
            }
          }
        }
        // The zip is closed only when no ABI matched, so APKs without the library do not keep file
        // handles open.
        try {
          japk.close();
        } catch (java.io.IOException ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Matching is exact and case-sensitive. Null yields null, and any string not listed yields
   * UNKNOWN instead of throwing, so "EXACT" or "contains" both give UNKNOWN.
   */
  public static FlagOperator toOperator(String value) {
    if (value == null) {
      return null;
    }
    switch (value) {
      case "not_ends_with":
        return FlagOperator.NOT_ENDS_WITH;
      case "semver_gte":
        return FlagOperator.SEMVER_GTE;
      case "semver_lte":
        return FlagOperator.SEMVER_LTE;
      case "semver_neq":
        return FlagOperator.SEMVER_NEQ;
      case "ends_with":
        return FlagOperator.ENDS_WITH;
      case "not_icontains":
        return FlagOperator.NOT_ICONTAINS;
      case "icontains":
        return FlagOperator.ICONTAINS;
      case "is_not":
        return FlagOperator.IS_NOT;
      case "is_set":
        return FlagOperator.IS_SET;
      case "is_date_after":
        return FlagOperator.IS_DATE_AFTER;
      case "semver_caret":
        return FlagOperator.SEMVER_CARET;
      case "semver_tilde":
        return FlagOperator.SEMVER_TILDE;
      case "starts_with":
        return FlagOperator.STARTS_WITH;
      case "flag_evaluates_to":
        return FlagOperator.FLAG_EVALUATES_TO;
      case "is_date_before":
        return FlagOperator.IS_DATE_BEFORE;
      case "is_not_set":
        return FlagOperator.IS_NOT_SET;
      case "semver_wildcard":
        return FlagOperator.SEMVER_WILDCARD;
      case "semver_eq":
        return FlagOperator.SEMVER_EQ;
      case "semver_gt":
        return FlagOperator.SEMVER_GT;
      case "semver_lt":
        return FlagOperator.SEMVER_LT;
      case "gt":
        return FlagOperator.GT;
      case "in":
        return FlagOperator.IN;
      case "lt":
        return FlagOperator.LT;
      case "gte":
        return FlagOperator.GTE;
      case "lte":
        return FlagOperator.LTE;
      case "exact":
        return FlagOperator.EXACT;
      case "regex":
        return FlagOperator.REGEX;
      case "not_starts_with":
        return FlagOperator.NOT_STARTS_WITH;
      case "not_regex":
        return FlagOperator.NOT_REGEX;
      default:
        return FlagOperator.UNKNOWN;
    }
  }

  /**
   * Null yields null; any unlisted value falls back to PERSON, the same result as "person", so
   * "group" maps to PERSON.
   */
  public static FlagTargetType toTargetType(String value) {
    if (value == null) {
      return null;
    }
    switch (value) {
      case "flag":
        return FlagTargetType.FLAG;
      case "person":
        return FlagTargetType.PERSON;
      case "cohort":
        return FlagTargetType.COHORT;
      default:
        return FlagTargetType.PERSON;
    }
  }

  /**
   * A policy is returned only for a ResponseCodeException whose code is one of the listed
   * statuses; every other exception or code gives null.
   */
  public static RetryPolicy getRetryPolicy(RetryCounter counter, RetryFailure error) {
    java.io.IOException ex = error.exception;
    if (ex instanceof ResponseCodeException) {
      int code = ((ResponseCodeException) ex).responseCode;
      switch (code) {
        case 403: // Forbidden
        case 404: // Not found
        case 410: // Gone
        case 416: // Range Not Satisfiable
        case 500: // Internal server error
        case 503: // Service Unavailable
          {
            // Tier 1 is checked first, so when the counter reports both tiers available the
            // 300000L policy wins; if neither is available the result is null.
            if (counter.isAvailable(1)) {
              return new RetryPolicy(300000L, 1, 4);
            } else if (counter.isAvailable(2)) {
              return new RetryPolicy(60000L, 2, 4);
            }
          }
      }
    }
    return null;
  }

  /**
   * -Long.MAX_VALUE marks a failure as final; otherwise the delay grows by 1000 per error, capped
   * at 5000. For example, errorCount 1 gives 0, 3 gives 2000, and 7 gives min(6000, 5000) = 5000.
   */
  public static long getRetryDelay(RetryFailure error) {
    Throwable t = error.exception;
    if (t instanceof FatalLoadException || t instanceof java.io.FileNotFoundException
        || t instanceof NonRetryableException || t instanceof RecordingListener) {
      return -Long.MAX_VALUE;
    }

    Throwable cause = t;
    // The walk starts with the exception itself and follows getCause, so a SourceException with
    // reason 2008 is found even when it is wrapped.
    while (cause != null) {
      if (cause instanceof SourceException
          && ((SourceException) cause).reason == 2008) {
        return -Long.MAX_VALUE;
      }
      cause = cause.getCause();
    }
    return Math.min((error.errorCount - 1) * 1000, 5000);
  }

  /**
   * Returns the distinct ABI directory names under which libName appears in any APK, with
   * duplicates across APKs merged by the HashSet; array order is unspecified. APKs that fail to
   * open are skipped.
   */
  public static String[] listNativeLibAbis(Context context, String libName) {
    // The group captures exactly one path segment because it excludes the separator, and matches()
    // needs the whole entry name. For libName "libfoo.so", "lib/x86_64/libfoo.so" yields "x86_64",
    // while "lib/a/b/libfoo.so" does not match.
    java.util.regex.Pattern pattern =
        java.util.regex.Pattern.compile(
            "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libName);
    java.util.HashSet<String> result = new java.util.HashSet<>();
    for (String apk : getApkPaths(context)) {
      java.util.zip.ZipFile jarFile;
      try {
        int OPEN_ZIP_FILE_FLAGS = 1; // value of ZipFile.OPEN_READ.
        jarFile = new java.util.zip.ZipFile(new File(apk), OPEN_ZIP_FILE_FLAGS);
      } catch (java.io.IOException e) {
        continue;
      }
      Enumeration<? extends java.util.zip.ZipEntry> entryEnumeration = jarFile.entries();
      while (entryEnumeration.hasMoreElements()) {
        java.util.zip.ZipEntry entry = entryEnumeration.nextElement();
        java.util.regex.Matcher m = pattern.matcher(entry.getName());
        if (m.matches()) {
          result.add(
              m.group(1));
        }
      }
      closeQuietly(jarFile);
    }
    String[] res = new String[result.size()];
    result.toArray(res);
    return res;
  }

  /**
   * The compressed bytes are decoded and re-encoded as a base64 JPEG string inside one
   * "screenshot" wireframe. That wireframe is wrapped in a full-snapshot event stamped with the
   * current wall-clock time and handed to capture.
   */
  public static void captureScreenshot(
      int quality, int width, int height, byte[] screenshotCompressed)
      throws java.io.IOException {
    android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(
        screenshotCompressed, 0, screenshotCompressed.length);
    // checkNotNull throws when decodeByteArray cannot decode the bytes and returns null, so no
    // wireframe is built from a missing image.
    Intrinsics.checkNotNull(bitmap);
    String bitmapStr = PostHogAndroidUtilsKt.base64(bitmap, android.graphics.Bitmap.CompressFormat.JPEG);

    RRWireframe wireframe = new RRWireframe(
        quality,
        width,
        height,
        bitmap.getWidth(),
        bitmap.getHeight(),
        null,
        "screenshot",
        null,
        null,
        null,
        null,
        bitmapStr,
        new RRStyle(),
        null,
        null,
        null,
        null,
        null);

    RRFullSnapshotEvent eventData = new RRFullSnapshotEvent(
        CollectionsKt.listOf(wireframe),
        0,
        0,
        System.currentTimeMillis());
    RRUtilsKt.capture(CollectionsKt.listOf(eventData));
  }

  /**
   * The base APK is always first, followed by the splits in their declared order; when there are
   * no splits (null or empty), the result is the single-element array holding only the base APK.
   */
  public static String[] getApkPaths(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    String[] splitSourceDirs = applicationInfo.splitSourceDirs;
    if (splitSourceDirs == null || splitSourceDirs.length == 0) {
      return new String[] {applicationInfo.sourceDir};
    }
    String[] combined = new String[splitSourceDirs.length + 1];
    combined[0] = applicationInfo.sourceDir;
    System.arraycopy(splitSourceDirs, 0, combined, 1, splitSourceDirs.length);
    return combined;
  }


  /**
   * onStop and initStartupTime do nothing; recordStartupTime is the only hook here with an effect.
   */
  @Override
  public void onStop() {
  }
  @Override
  public void recordStartupTime() throws java.io.IOException {
    // OUTER_LOCK is held across the check, the clock read and the write, so two concurrent callers
    // cannot both see recorded as false; only the first call's time is kept and later calls return
    // early.
    synchronized (startup.StartupClock.OUTER_LOCK) {
      synchronized (startup.StartupClock.LOCK) {
        if (startup.StartupClock.recorded) {
          return;
        }
      }
      // The clock is read between the two LOCK sections, so LOCK is held only while the fields
      // themselves are accessed.
      long uptimeMillis = startup.StartupClock.now();
      synchronized (startup.StartupClock.LOCK) {
        startup.StartupClock.startTime = uptimeMillis;
        startup.StartupClock.recorded = true;
      }
    }
  }
  @Override
  public void initStartupTime() {

  }

  @Override
  public Number readNumber(JsonReader in) throws java.io.IOException {
    String value = in.nextString();
    try {
      Intrinsics.checkNotNull(value);
      return Integer.parseInt(value);
    } catch (NumberFormatException ignored) {
    }
    try {
      Intrinsics.checkNotNull(value);
      return Long.parseLong(value);
    } catch (NumberFormatException ignored) {
    }
    try {
      Intrinsics.checkNotNull(value);
      double d = Double.parseDouble(value);
      // Double.parseDouble accepts "NaN" and "Infinity", so without this check those values would
      // get through a strict reader.
      if ((Double.isInfinite(d) || Double.isNaN(d)) && !in.isLenient()) {
        throw new MalformedJsonException(
            "JSON forbids NaN and infinities: " + d
                + "; at path " + in.getPath());
      }
      return d;
    } catch (NumberFormatException e) {
      throw new JsonParseException("Cannot parse " + value + "; at path " + in.getPath(), e);
    }
  }

  public int mapRetryCount(int retryCount) {
    // Only 7 maps to 6; every other value, 6 included, maps to 3.
    return (retryCount == 7) ? 6 : 3;
  }

  public ReplayHelper(int variant) {
    switch (variant) {
      case 20:
        new java.util.concurrent.CopyOnWriteArrayList<>();
        return;
      default:
        {
          InitialState initialState = Defaults.INITIAL;
          Status status = Status.DEFAULT;
          return;
        }
    }
  }

  /**
   * The class declares no fields, so this constructor has nothing to set.
   */
  public ReplayHelper() {
  }
}
