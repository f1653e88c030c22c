// Stand-in for media3's MediaPeriodId: identifies a period by its uid.
package source;

public class PeriodId {
    public final Object uid;

    public PeriodId(Object uid) {
        this.uid = uid;
    }
}
