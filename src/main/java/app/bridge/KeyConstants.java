package app.bridge;

import java.util.List;
import java.util.Locale;

/**
 * Key rows for each keyboard page and the fixed special keys.
 */
public abstract class KeyConstants {

    /** Digits shown above the letters in letter mode. */
    public static final List<String> topRow = List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");

    public static final List<List<String>> letterRows = List.of(
            List.of("q", "w", "e", "r", "t", "y", "u", "i", "o", "p"),
            List.of("a", "s", "d", "f", "g", "h", "j", "k", "l"),
            List.of("z", "x", "c", "v", "b", "n", "m"));

    public static final List<List<String>> numericRows = List.of(
            List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"),
            List.of("@", "#", "$", "_", "&", "-", "+", "(", ")", "/"),
            List.of("*", "\"", "'", ":", ";", "!", "?"));

    public static final List<List<String>> symbolRows = List.of(
            List.of("~", "`", "|", "•", "√", "π", "÷", "×", "¶", "∆"),
            List.of("£", "¢", "€", "¥", "^", "°", "=", "{", "}", "\\"),
            List.of("%", "©", "®", "™", "✓", "[", "]"));

    /** Backspace, at the end of the last row; defaults 2 keeps width 46 and makes it a modifier. */
    public static final KeyModel trailingKey = new KeyModel("⌫", null, KeyType.BACKSPACE, 46, 2);

    /** The globe key of the bottom row. */
    public static final KeyModel switchKeyboard = new KeyModel("🌐", null, KeyType.GLOBE, 0, 58);

    /**
     * A text key whose output is its label; letters are upper-cased while shifted in letter mode.
     */
    public static final KeyModel makeKey(String label, boolean shifted, boolean numeric) {
        String text = shifted && !numeric ? label.toUpperCase(Locale.ROOT) : label;
        return new KeyModel(text, null, KeyType.TEXT, 0, 58);
    }
}
