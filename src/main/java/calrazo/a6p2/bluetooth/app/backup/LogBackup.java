/*
 * Recursively copies a file or folder tree onto a target path, creating folders as needed and
 * overwriting files that already exist. Each call has its own try, so a failed file is printed and
 * the parent loop goes on with the next sibling.
 */
package calrazo.a6p2.bluetooth.app.backup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a log folder, with its sub-folders, over its backup.
 */
public class LogBackup {

    public static void copy(File source, File target) {
        try {
            if (source.isDirectory()) {
                target.mkdirs();
                for (File child : source.listFiles()) {
                    copy(child, new File(target, child.getName()));
                }
            } else {
                // REPLACE_EXISTING lets a rerun overwrite older copies; files present only in the
                // target are never removed.
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
