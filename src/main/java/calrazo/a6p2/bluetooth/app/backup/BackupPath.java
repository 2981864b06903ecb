/*
 * Builds a backup location by appending "Backup" to the path text, so "/data/logs" gives
 * "/data/logsBackup".
 */
package calrazo.a6p2.bluetooth.app.backup;

import java.io.File;

/**
 * Where a log folder is backed up: a folder beside it, its name ending in "Backup".
 */
public class BackupPath {

    public static File resolve(String folderPath) {
        return new File(folderPath + "Backup");
    }
}
