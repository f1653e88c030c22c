// Stand-in for kotlin.jvm.internal.Ref.IntRef: a mutable int shared with a lambda.
package runtime;

public class IntHolder {
    public int value;
}
