// Stand-in for the Result Flutter's MethodChannel hands to a MethodCallHandler with each incoming call.
package X3;

import Y3.q_2;

/** Wraps the reply to one method call and passes it to the caller's callback, if there is one. */
public final class k_2 implements q_2 {
    private final q_2 reply;

    public k_2(q_2 reply) {
        this.reply = reply;
    }

    @Override
    public void a(Object result) {
        if (reply != null) {
            reply.a(result);
        }
    }

    @Override
    public void b() {
        if (reply != null) {
            reply.b();
        }
    }

    @Override
    public void c(String code, String message, Object details) {
        if (reply != null) {
            reply.c(code, message, details);
        }
    }
}
