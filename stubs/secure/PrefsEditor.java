// Stand-in for androidx.security.crypto.EncryptedSharedPreferences.Editor.
package secure;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Stores and removes values under key names in plain text, whereas the real editor encrypts each
 * key name first.
 */
public class PrefsEditor {
    private final EncryptedPrefs prefs;
    private final SharedPreferences.Editor editor;

    PrefsEditor(EncryptedPrefs prefs, SharedPreferences.Editor editor) {
        this.prefs = prefs;
        this.editor = editor;
    }

    public PrefsEditor putString(String key, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, prefs.masterKey);
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(sealed, 0, data, iv.length, sealed.length);
            editor.putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
            return this;
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not encrypt data: " + e.getMessage(), e);
        }
    }

    public PrefsEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    public void apply() {
        editor.apply();
    }
}
