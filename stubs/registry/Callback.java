// Stand-in for the callback a caller registers with a library registry.
package registry;

public interface Callback {
}
