// Stand-in for androidx.security.crypto.EncryptedSharedPreferences: values kept AES-GCM encrypted under the master key.
package secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts only the values, with the caller's AES key, and keeps key names in plain text, unlike
 * the real class, which also encrypts each key name through its Tink keysets.
 */
public final class EncryptedPrefs {
    private final SharedPreferences prefs;
    final SecretKey masterKey;

    private EncryptedPrefs(SharedPreferences prefs, SecretKey masterKey) {
        this.prefs = prefs;
        this.masterKey = masterKey;
    }

    public static EncryptedPrefs create(Context context, String fileName, SecretKey masterKey) {
        return new EncryptedPrefs(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), masterKey);
    }

    public String getString(String key, String defValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            // Stored as base64 of [12-byte IV][ciphertext+tag]; the key name is the associated data.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, masterKey, new GCMParameterSpec(128, data, 0, 12));
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not decrypt value. " + e.getMessage(), e);
        }
    }

    public PrefsEditor edit() {
        return new PrefsEditor(this, prefs.edit());
    }
}
