/*
 * Produces a fixed default value on each invoke, chosen by kind. The values are a Unit, a boxed
 * integer constant, a one-slot pool, a single-thread scheduled executor with named threads, or a
 * JSON media type.
 */
package app.bridge;

import com.calvotix.say2go.FloatingOverlayService;

import pools.Pool;

import threads.NamedThreadFactory;

import http.MediaType;

import support.Util;

import kotlin.Unit;

import layout.LayoutController;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class DefaultsProvider implements Function0 {

    public final int kind;

    public DefaultsProvider(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The static accent color is read but not returned, and the call yields Unit.
                int color = FloatingOverlayService.accentColor;
                return Unit.INSTANCE;
            case 1:
                // The constant is returned boxed as an Integer.
                return 33554432;
            case 2:
                return new Pool(1);
            case 3:
                // A new executor is created on every invoke, not cached.
                return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("PostHogReplayThread"));
            default:
                // The media type stays null when parsing throws, so callers of this branch must
                // accept null.
                MediaType mediaType = null;
                try {
                    Pattern pattern = MediaType.MEDIA_TYPE_PATTERN;
                    mediaType = Util.toMediaType("application/json; charset=utf-8");
                } catch (Throwable ignored) {
                }
                return mediaType;
        }
    }

    /**
     * The controller argument is not stored. This constructor always yields kind 3, the executor.
     */
    public DefaultsProvider(LayoutController layoutController) {
        this.kind = 3;
    }
}
