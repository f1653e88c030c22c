/*
 * Describes one immutable key with value equality; the constructor fills in defaults from a bit
 * mask, and equals, hashCode and toString all cover the same six fields.
 */
package app.bridge;

import support.ObjectUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * One key cap.
 *
 * @property label what is drawn on the cap
 * @property output what it produces
 * @property action what the key does
 * @property weight relative width within its row
 */
public final class KeyModel {

	public final String label;
	public final String output;
	public final KeyType action;
	public final float weight;
	public final int widthDp;
	public final boolean modifier;

	/**
	 * Bits in defaults override arguments: 0x2 copies label into output, 0x10 zeroes widthDp, and
	 * 0x20 clears modifier, which is otherwise true; defaults of 0x32 give output equal to label,
	 * width 0 and no modifier.
	 */
	public KeyModel(
		String label,
		String output,
		KeyType action,
		int widthDp,
		int defaults) {
		super();
		if ((defaults & 2) != 0) {
			output = label;
		}
		if ((defaults & 0x10) != 0) {
			widthDp = 0;
		}
		final boolean isModifier = (defaults & 0x20) != 0 ? false : true;

		// Null checks run after defaulting, so a null output passes when bit 0x2 is set and label
		// is non-null.
		Intrinsics.checkNotNullParameter(label, "label");
		Intrinsics.checkNotNullParameter(output, "output");
		this.label = label;
		this.output = output;
		this.action = action;
		// Weight is always 1.0; the constructor takes no weight argument.
		this.weight = 1.0f;
		this.widthDp = widthDp;
		this.modifier = isModifier;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
            return true;
        }
        if (other instanceof KeyModel keyModel) {
			if (!Intrinsics.areEqual(this.label, keyModel.label)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.output, keyModel.output)) {
				return false;
			}
			if (this.action != keyModel.action) {
				return false;
			}
			if (Float.compare(this.weight, keyModel.weight) != 0) {
				return false;
			}
			if (this.widthDp != keyModel.widthDp) {
				return false;
			}
			return this.modifier == keyModel.modifier;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Folds the fields with the multiplier 31, over the same field set that equals compares,
		// so equal keys hash alike.
		int hashCode = (this.action.hashCode() + ObjectUtils.hashWith(this.output, this.label.hashCode() * 0x1f, 0x1f)) * 0x1f;
		int i = (hashCode + Float.hashCode(this.weight)) * 0x1f;
		return Boolean.hashCode(this.modifier) + (i + this.widthDp) * 0x1f;
	}

	@Override
	public final String toString() {
		return "Key(label=" + this.label + ", output=" + this.output + ", action=" + this.action + ", weight=" + this.weight + ", widthDp=" + this.widthDp + ", modifier=" + this.modifier + ")";
	}
}
