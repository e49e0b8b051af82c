package host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Host stand-in for the device's dex listing: Robolectric runs the app from class folders, not
 * from dex files, so a DexFile opened on the app's source path lists the classes of the class
 * folders on the JVM classpath. ARouter.init finds its generated route classes through it.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The file name is ignored: every DexFile lists the same classes.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        // Jars on the classpath are skipped; only class folders are walked.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry);
            if (dir.isDirectory()) {
                collect(dir, "", names);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each folder adds its name and a dot, so a/b/C.class becomes a.b.C.
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                // Cutting 6 characters drops ".class"; nested classes keep their $ names, e.g.
                // Outer$Inner.
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
