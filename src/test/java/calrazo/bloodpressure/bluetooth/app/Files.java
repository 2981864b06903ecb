/*
 * Reads and writes the app's text files in the sdcard folder inside Robolectric's external
 * storage, so tests can seed them or check them as UTF-8 strings.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The files the app keeps under sdcard/ in external storage.
 */
class Files {
    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "sdcard/" + name);
    }

    static void write(String name, String text) throws Exception {
        // Parent folders are created first. An existing file is overwritten, not appended to.
        file(name).getParentFile().mkdirs();
        java.nio.file.Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The default user's files, as choosing the user in the person list writes them. */
    static void defaultUser() throws Exception {
        write("output.txt", "U1");
        write("username.txt", "Ann");
        write("userGender.txt", "Female");
        write("birthday.txt", "1980/01/02");
    }

    static String read(String name) throws Exception {
        // Reading a file that was never written throws instead of returning an empty string.
        return new String(java.nio.file.Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }
}
