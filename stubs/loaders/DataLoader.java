// Stand-in for a player library loader run on request; the caller implements it.
package loaders;

public interface DataLoader {
    void load();
}
