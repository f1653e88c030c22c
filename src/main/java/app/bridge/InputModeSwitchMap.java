package app.bridge;

public abstract class InputModeSwitchMap {
    public static final int[] inputModeMap;

    static {
        // Maps KeyType ordinals to switch labels. TEXT gets 1 and every other mode stays 0.
        int[] map = new int[KeyType.values().length];
        try {
            map[KeyType.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        inputModeMap = map;
    }
}
