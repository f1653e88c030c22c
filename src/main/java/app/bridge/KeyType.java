package app.bridge;

/**
 * What a key does when released.
 */
public enum KeyType {
    TEXT,
    SHIFT,
    BACKSPACE,
    SPACE,
    ENTER,
    MODE,
    MIC,
    GLOBE
}
