// Stand-in for androidx.security.crypto.MasterKey.Builder: the master key, kept in the AndroidKeyStore.
package keys;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyGenBuilder {
    private static final String DEFAULT_ALIAS = "_androidx_security_master_key_";

    public KeyGenParameterSpec keyGenSpec;
    // 1 is AES256_GCM.
    public int keyScheme;

    /**
     * The context is ignored.
     */
    public KeyGenBuilder(Context context) {
    }

    /**
     * This returns the keystore key itself rather than a MasterKey that wraps its alias.
     */
    public SecretKey build() {
        try {
            // A given spec is used unchecked, unlike MasterKey.Builder, which rejects specs that
            // are not 256-bit AES-GCM encrypt/decrypt keys without padding.
            KeyGenParameterSpec spec = keyGenSpec;
            if (spec == null) {
                if (keyScheme != 1) {
                    throw new IllegalArgumentException("build() called before setKeyGenParameterSpec or setKeyScheme.");
                }
                spec = new KeyGenParameterSpec.Builder(DEFAULT_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build();
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey(spec.getKeystoreAlias(), null);
            if (key instanceof SecretKey) {
                return (SecretKey) key;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(spec);
            return keyGenerator.generateKey();
        } catch (Exception e) {
            throw KeyGenBuilder.<RuntimeException>rethrow(e);
        }
    }

    // Rethrows the checked keystore exceptions unchanged, as the Kotlin callers expect.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
