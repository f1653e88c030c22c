// Stand-in for androidx.security.crypto.EncryptedSharedPreferences.Editor under its obfuscated name (secure.PrefsEditor implements it).
package c1;

/** The encrypted preferences' editor, as MainMethodCallHandler uses it. */
public interface a_2 {
    a_2 remove(String key);

    void apply();
}
