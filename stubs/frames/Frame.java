// Stand-in for a library frame (stored by index in a session's store).
package frames;

public class Frame {
}
