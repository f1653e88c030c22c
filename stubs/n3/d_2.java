// Stand-in for com.posthog.android.PostHogAndroidConfig (obfuscated): date provider, session replay config, serializer.
package n3;

import u3.E_2;
import u3.n0_2;

public class d_2 extends m3.l_2 {
    public E_2 O;
    public Object U;
    private final n0_2 serializer = new n0_2();

    public d_2(String apiKey, String host) {
        super(apiKey, host);
    }

    public n0_2 c() {
        return serializer;
    }
}
