// Stand-in for io.flutter.plugin.common.MethodCall.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * A method call on a channel: the method name and its arguments (null, or a map of named
 * arguments).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or none by that name. */
    public Object argument(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
