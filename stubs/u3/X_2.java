// Stand-in for the SDK's push-token registrar (obfuscated): config a, api b, identity d, the pending unregister record and the current subscription.
package u3;

public class X_2 {
    public final m3.l_2 a;
    public final G2.f_2 b;
    public final Identity d;
    public boolean n;
    private P_2 pending;
    private final O_2 subscription;

    public X_2(m3.l_2 config, G2.f_2 api, Identity identity, O_2 subscription, P_2 pending) {
        this.a = config;
        this.b = api;
        this.d = identity;
        this.subscription = subscription;
        this.pending = pending;
    }

    public synchronized P_2 c() {
        return pending;
    }

    public O_2 d() {
        return subscription;
    }

    // The record is done with: it is no longer pending.
    public synchronized void b(P_2 record) {
        if (pending == record) {
            pending = null;
        }
    }

    // Stand-in for the SDK instance the registrar asks for the current distinct id (e).
    public interface Identity {
        String e();
    }
}
