// Build step of libs/: rewrites the android.support references of the old AARs in args[0] to AndroidX
// (Jetifier), then unpacks those and the AARs of args[1] into args[2]/<name>/.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // One processor, built from Jetifier's default mapping configuration, serves every AAR in
        // the loop.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (File aar : new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"))) {
            File out = File.createTempFile("jetified", ".aar");
            // createTempFile makes an empty file; deleting it leaves just a fresh name for the
            // processor to write its output to.
            out.delete();
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            // The folder is the file name less .aar, e.g. foo-1.0.aar unpacks into
            // args[2]/foo-1.0/.
            unpack(out, new File(args[2], aar.getName().replace(".aar", "")).toPath());
            out.delete();
        }
        // These AARs are unpacked as they are, without rewriting, into the same output folder.
        for (File aar : new File(args[1]).listFiles((d, n) -> n.endsWith(".aar"))) {
            unpack(aar, new File(args[2], aar.getName().replace(".aar", "")).toPath());
        }
    }

    static void unpack(File aar, Path dir) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries are skipped; each file's parent folders are created from its
                // path instead.
                if (e.isDirectory()) continue;
                Path p = dir.resolve(e.getName());
                Files.createDirectories(p.getParent());
                // Copies only the current entry, since the zip stream ends at each entry's end,
                // and overwrites a file left by an earlier run.
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
