// Stand-in for a library frame reader handed in by the caller (the frame read, or null, and its index).
package frames;

public interface Reader {
    Frame frame();

    int index();
}
