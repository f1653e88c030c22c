// Stand-in for kotlin.io.FilesKt.copyTo (overwrite and buffer size folded) under its obfuscated name.
package p4;

import java.io.File;

import kotlin.io.FilesKt;

public final class j_2 {
    public static File V(File source, File target) {
        return FilesKt.copyTo(source, target, true, 8192);
    }
}
