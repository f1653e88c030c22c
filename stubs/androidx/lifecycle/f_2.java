// Stand-in for androidx.lifecycle.Lifecycle.Event (R8 name f_2).
package androidx.lifecycle;

public enum f_2 {
    ON_PAUSE,
    ON_STOP
}
