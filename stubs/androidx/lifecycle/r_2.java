// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (R8 name r_2): o resumed, n started, p pause sent, q stop sent.
package androidx.lifecycle;

public class r_2 {
    public final n_2 s = new n_2();
    public int o;
    public int n;
    public boolean p;
    public boolean q;
}
