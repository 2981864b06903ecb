/*
 * Writes every regular file directly inside one folder into a new zip at the given path, naming
 * each entry by the file's bare name. Sub-folders and their contents are skipped. The stream is
 * closed in finally, so the zip is closed even when reading a file fails.
 */
package calrazo.a6p2.bluetooth.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of one folder.
 */
public class ZipCompressor {

    public static void zipFolder(String folder, String zipFile) throws IOException {
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the path is not a readable folder; this check runs before
        // the output file is created.
        if (files == null) {
            throw new IOException(folder + " is not a folder");
        }
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                if (file.isFile()) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    // Each file is read fully into memory before it is written to its entry.
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        } finally {
            zip.close();
        }
    }
}
