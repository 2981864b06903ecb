/*
 * Reads small text files from a fixed sdcard folder in external storage and works out an age from
 * one of them. Every getter rereads its file on each call. Any failure is printed and an empty
 * builder is returned, so callers see empty text rather than an exception.
 */
package calrazo.a6p2.bluetooth.app.user;

import android.os.Environment;
import android.text.format.DateUtils;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reads the default user's files that the person screens and the settings write under
 * sdcard/ in external storage.
 */
public class UserInfo {

    /**
     * Whole text of sdcard/name, or empty when the file is missing.
     */
    public static StringBuilder readFile(String name) {
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/sdcard/" + name);
            // The buffer is sized from available() before the first read, and each pass of the
            // loop appends the whole buffer as text.
            byte[] buffer = new byte[fis.available()];
            while (fis.read(buffer) > 0) {
                text.append(new String(buffer));
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static StringBuilder getUserId() {
        return readFile("output.txt");
    }

    public static StringBuilder getBirthDate() {
        return readFile("birthday.txt");
    }

    public static StringBuilder getCleanFlag() {
        return readFile("cleanData.txt");
    }

    /**
     * The user's age in whole years (days / 365), from a yyyy/MM/dd birthday; 0 when it does not
     * parse.
     */
    public static int getUserType() {
        try {
            // Trimming drops surrounding whitespace, such as a trailing newline, before parsing.
            // An empty or missing file fails to parse, and that gives 0.
            long born = new SimpleDateFormat("yyyy/MM/dd").parse(getBirthDate().toString().trim()).getTime();
            // Example: a birthday 3650 days ago gives 3650 / 365 = 10. The division truncates and
            // ignores leap days, so 364 days gives 0.
            return (int) ((Calendar.getInstance().getTimeInMillis() - born) / DateUtils.DAY_IN_MILLIS / 365);
        } catch (ParseException e) {
            return 0;
        }
    }
}
