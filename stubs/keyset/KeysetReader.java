// Stand-in for Guava's ImmutableList.Builder as the media period queue hands it over; the caller implements it.
package keyset;

public interface KeysetReader {
    KeyList readKeys();
}
