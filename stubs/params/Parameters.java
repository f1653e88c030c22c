// Stand-in for media3's Timeline.Period scratch object held by the period tracker (first copy).
package params;

public class Parameters {
}
