// Stand-in for kotlin.jvm.internal.Ref.IntRef under its obfuscated name: the same type as runtime.IntHolder.
package s4;

public class n_2 extends runtime.IntHolder {
}
