// Stand-in for the lambda capture that holds the push registrar.
package integrations;

public final class PushTask {
    public final PushRegistrar registrar;

    public PushTask(PushRegistrar registrar) {
        this.registrar = registrar;
    }
}
