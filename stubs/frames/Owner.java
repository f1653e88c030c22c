// Stand-in for the named owner of a library frame session.
package frames;

public class Owner {
    public final Session session;
    public String name;

    public Owner(Session session) {
        this.session = session;
    }
}
