// Stand-in for an androidx.core ViewCompat reflective field cache; the callers only read it.
package compat;

import java.lang.reflect.Field;

public class ReflectionCache {
    public static Field field;
}
