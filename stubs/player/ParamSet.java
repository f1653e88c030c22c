// Stand-in for media3's Timeline.Period scratch object held by the period tracker (second copy).
package player;

public class ParamSet {
}
