// Stand-in for media3's MediaPeriodId (second copy of the player library).
package registry;

import source.PeriodId;

public class KeyDefinition extends PeriodId {
    public KeyDefinition(Object uid) {
        super(uid);
    }
}
