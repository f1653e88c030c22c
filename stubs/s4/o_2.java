// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under its obfuscated name: a mutable reference shared with a listener.
package s4;

public final class o_2 {
    public Object element;
}
