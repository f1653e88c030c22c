// Stand-in for a Consumer (accept) handed in by the caller.
package functions;

public interface ValueConsumer {
    void accept(Object value);
}
