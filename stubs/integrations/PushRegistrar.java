// Stand-in for the SDK's push registration integration: the messaging class it needs, its config; register is the caller's.
package integrations;

import core.Host;

public abstract class PushRegistrar {
    public final String messagingClassName;
    public final Host config;

    public PushRegistrar(String messagingClassName, Host config) {
        this.messagingClassName = messagingClassName;
        this.config = config;
    }

    public abstract void register();
}
