// Stand-in for io.flutter.plugin.common.MethodChannel.Result.
package Y3;

/** The answer to one method call: a success, not implemented, or an error. */
public interface q_2 {
    /** Success, with the result value (may be null). */
    void a(Object result);

    /** The method is not implemented on the receiving side. */
    void b();

    /** An error, with a code, a message and details (message and details may be null). */
    void c(String code, String message, Object details);
}
