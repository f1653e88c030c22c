// Stand-in for a library holder whose owner reference carries the frame owner as its state.
package frames;

public class Holder {
    public final Ref owner = new Ref();

    public Holder(Owner owner) {
        this.owner.state = owner;
    }

    public static class Ref {
        public volatile Object state;
    }
}
