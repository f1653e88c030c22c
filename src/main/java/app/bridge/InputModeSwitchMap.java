package app.bridge;

public abstract class InputModeSwitchMap {
    public static final int[] inputModeMap;

    static {
        // Maps InputMode ordinals to switch labels. CHAR gets 1 and every other mode stays 0.
        int[] map = new int[InputMode.values().length];
        try {
            map[InputMode.CHAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        inputModeMap = map;
    }
}
