package app.bridge;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import keys.KeyGenBuilder;
import secure.EncryptedPrefs;
import secure.PrefsEditor;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the keyboard JWT, with its keys kept in the Android Keystore
 * (AndroidKeyStore provider).
 */
public abstract class KeyTokenStore {

	/**
	 * Guards the token file, so deletion does not interleave with other holders of this lock.
	 */
	public static final Object tokenLock = new Object();

	/** Opens the encrypted preferences that hold the token. */
	public static EncryptedPrefs getPreferences(Context context) {
		Context applicationContext = context.getApplicationContext();
		KeyGenBuilder keyGenBuilder = new KeyGenBuilder(context.getApplicationContext());

		if (keyGenBuilder.keyGenSpec != null) {
			throw new IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec");
		}

		keyGenBuilder.keyScheme = 1;
		return EncryptedPrefs.create(applicationContext, "say2go_kbd_secure", keyGenBuilder.build());
	}

	/** Empties the keyboard's own token storage, invalidating the keyboard session. */
	public static void clearStoredToken(Context context) {
		Intrinsics.checkNotNullParameter(context, "ctx");
		
		synchronized (tokenLock) {
			try {
				// The boolean result is ignored, so clearing when no file exists is a no-op.
				new File(context.getApplicationContext().getFilesDir(), "say2go_kbd_token.bin").delete();
			} catch (Exception ignored) {
			}
		}
		
		// Runs outside the lock. Failures to open or edit the preferences are ignored, so this
		// method never throws.
		try {
			PrefsEditor editor = getPreferences(context).edit();
			editor.remove("kbd_jwt");
			editor.apply();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns the AES key stored under the alias, or generates one for encryption and decryption,
	 * used with GCM and no padding. An entry under the alias that is not a secret key is treated
	 * as absent.
	 */
	public static SecretKey getOrCreateSecretKey() {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// The AndroidKeyStore must be loaded, with a null parameter, before entries can be
			// read.
			keyStore.load(null);
			KeyStore.Entry entry = keyStore.getEntry("say2go_kbd_token_key", null);
			KeyStore.SecretKeyEntry secretKeyEntry = entry instanceof KeyStore.SecretKeyEntry ? (KeyStore.SecretKeyEntry) entry : null;
			if (secretKeyEntry != null) {
				SecretKey secretKey = secretKeyEntry.getSecretKey();
				Intrinsics.checkNotNullExpressionValue(secretKey, "getSecretKey(...)");
				return secretKey;
			}
			KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			keyGen.init(new KeyGenParameterSpec.Builder("say2go_kbd_token_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(new String[]{"GCM"})
				.setEncryptionPaddings(new String[]{"NoPadding"})
				.build());
			SecretKey generateKey = keyGen.generateKey();
			Intrinsics.checkNotNullExpressionValue(generateKey, "generateKey(...)");
			return generateKey;
		} catch (Throwable throwable) {
			// Any failure, including checked KeyStore exceptions, propagates unchanged and
			// undeclared.
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast is unchecked because of erasure, so the original throwable is thrown as is.
		throw (T) throwable;
	}
}
