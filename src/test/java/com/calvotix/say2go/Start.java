package com.calvotix.say2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import keystore.AndroidKeyStoreProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's start here (not a test): installs the keystore stand-in as the device has it, runs
 * MainActivity under Robolectric and plays the Dart side.
 * It sends the calls given in -Dcalls, separated by ';', each a method name then key=value
 * arguments, on the channel that serves them; prints each call (->), its reply (<-) and each call
 * the platform side sends to the Dart side (<=); and passes each service start on to the service
 * as Android would. Run: mvn -q test -Dtest=Start -Dcalls='isOverlayRunning;deliverTranscript text=hi'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final List<String> KEYBOARD_METHODS = List.of("setKeyboardToken", "clearKeyboardToken");
    private static final Pattern ARGUMENT = Pattern.compile("(\\w+)=(.*?)(?=\\s+\\w+=|$)");

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void run() throws Exception {
        AndroidKeyStoreProvider.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor messenger = activity.getFlutterEngine().getDartExecutor();
        for (String channel : new String[] {MainActivity.KEYBOARD_CHANNEL, MainActivity.OVERLAY_CHANNEL}) {
            messenger.setDartHandler(channel, (call, result) -> {
                System.out.println("<= " + channel + " " + call.method + " " + call.arguments);
                result.success(null);
            });
        }
        for (String line : System.getProperty("calls", "").split(";")) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, Object> arguments = new LinkedHashMap<>();
            Matcher matcher = ARGUMENT.matcher(words.length > 1 ? words[1] : "");
            while (matcher.find()) {
                arguments.put(matcher.group(1), matcher.group(2));
            }
            String channel = KEYBOARD_METHODS.contains(words[0]) ? MainActivity.KEYBOARD_CHANNEL : MainActivity.OVERLAY_CHANNEL;
            System.out.println("-> " + channel + " " + words[0] + " " + arguments);
            messenger.invokeOnPlatform(channel, new MethodCall(words[0], arguments.isEmpty() ? null : arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("<- success " + result);
                }

                @Override
                public void notImplemented() {
                    System.out.println("<- not implemented");
                }

                @Override
                public void error(String code, String message, Object details) {
                    System.out.println("<- error " + code + " " + message + " " + details);
                }
            });
            passServiceStarts();
        }
    }

    /** Creates a service on its first start, hands it each start, and destroys it once stopped. */
    @SuppressWarnings("unchecked")
    private void passServiceStarts() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        for (Intent intent; (intent = application.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }
}
