// Stand-in for ReLinker's ApkLibraryInstaller.ZipFileInZipEntry (an open APK and the library entry in it).
package nativelib;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLocation {
    public ZipFile zipFile;
    public ZipEntry zipEntry;

    // The arguments come from a constructor R8 merged with others; they carry nothing here.
    public NativeLibLocation(char unused, int variant) {
    }
}
