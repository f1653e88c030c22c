// Stand-in for media3's MediaPeriodId (first copy of the player library).
package template;

import source.PeriodId;

public class KeyTemplate extends PeriodId {
    public KeyTemplate(Object uid) {
        super(uid);
    }
}
