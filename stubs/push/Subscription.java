// Stand-in for the SDK's push subscription record (a data class): app id and content.
package push;

public final class Subscription {
    private final String id;
    private final Object content;

    public Subscription(String id, Object content) {
        this.id = id;
        this.content = content;
    }

    public String id() {
        return id;
    }

    public Object content() {
        return content;
    }

    public static Subscription copy(Subscription subscription, Object content) {
        return new Subscription(subscription.id, content);
    }
}
