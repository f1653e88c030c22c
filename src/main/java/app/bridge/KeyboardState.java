/*
 * Immutable snapshot of the keyboard's five mode flags with value equality; copy derives a new
 * state from an old one, and passwordField is only set at construction.
 */
package app.bridge;

public final class KeyboardState {

	public final boolean numeric;
	public final boolean symbols;
	public final boolean shifted;
	public final boolean listening;
	public final boolean passwordField;

	public KeyboardState(boolean numeric, boolean symbols, boolean shifted, boolean listening, boolean passwordField) {
		this.numeric = numeric;
		this.symbols = symbols;
		this.shifted = shifted;
		this.listening = listening;
		this.passwordField = passwordField;
	}

	/**
	 * Starts with every mode flag false; bit 0x10 in defaults forces passwordField false,
	 * otherwise the argument is kept.
	 */
	public KeyboardState(int defaults, boolean passwordField) {
		this(false, false, false, false, (defaults & 0x10) != 0 ? false : passwordField);
	}

	/**
	 * Each mask bit keeps the old value instead of the argument: 1 numeric, 2 symbols, 4 shifted,
	 * 8 listening, and passwordField is always carried over; with mask 0xE only numeric comes from
	 * the arguments.
	 */
	public static KeyboardState copy(KeyboardState keyboardState, boolean numeric, boolean symbols, boolean shifted, boolean listening, int mask) {
		return new KeyboardState(((mask & 1) != 0 ? keyboardState.numeric : numeric), ((mask & 2) != 0) ? keyboardState.symbols : symbols, ((mask & 4) != 0) ? keyboardState.shifted : shifted, ((mask & 8) != 0) ? keyboardState.listening : listening, keyboardState.passwordField);
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof KeyboardState)) {
			return false;
		}
		KeyboardState keyboardState = (KeyboardState) object;
		if (numeric != keyboardState.numeric) {
			return false;
		}
		if (symbols != keyboardState.symbols) {
			return false;
		}
		if (shifted != keyboardState.shifted) {
			return false;
		}
		if (listening != keyboardState.listening) {
			return false;
		}

		return passwordField == keyboardState.passwordField;
	}

	@Override
	public final int hashCode() {
		// A 31-based fold over the same five flags that equals compares.
		int hashCode = Boolean.hashCode(numeric) * 31 + Boolean.hashCode(symbols);
		hashCode = hashCode * 31 + Boolean.hashCode(shifted);
		hashCode = hashCode * 31 + Boolean.hashCode(listening);
		hashCode = hashCode * 31 + Boolean.hashCode(passwordField);
		return hashCode;
	}

	@Override
	public final String toString() {
		return "KeyboardState(numeric=" + numeric + ", symbols=" + symbols + ", shifted=" + shifted + ", listening=" + listening + ", passwordField=" + passwordField + ")";
	}
}
