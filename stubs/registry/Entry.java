// Stand-in for a library key/value pair handed to a deferred registration.
package registry;

public class Entry {
    public final Object first;
    public final Object second;

    public Entry(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
