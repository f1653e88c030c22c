// Stand-in for Flutter's FlutterLoader init result: the engine whose FlutterJNI prefetches the font manager.
package flutterhost;

public class EngineHolder {
    public final Engine engine;

    public EngineHolder(Jni jni) {
        this.engine = new Engine(jni);
    }

    public static class Engine {
        public final Jni jni;

        public Engine(Jni jni) {
            this.jni = jni;
        }
    }

    // The native engine side (FlutterJNI), handed in by the embedder.
    public interface Jni {
        void prefetchDefaultFontManager();
    }
}
