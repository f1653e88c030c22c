// Stand-in for io.flutter.plugin.common.MethodCall.
package Y3;

import java.util.Map;

/**
 * A method call on a channel: the method name and its arguments (null, or a map of named
 * arguments).
 */
public final class o_2 {
    /** The method name. */
    public final String a;
    /** The arguments. */
    public final Object arguments;

    public o_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there are no arguments or none by that name. */
    public Object a(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
