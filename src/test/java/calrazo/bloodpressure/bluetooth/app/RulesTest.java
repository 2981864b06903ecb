/*
 * Builds the app's own classes under Robolectric and checks the rules the sync and view screens
 * depend on. It covers how DatabaseHelper skips repeated persons and readings, keeps old schemas'
 * data when it upgrades them, and picks morning and evening hours. It also covers how the
 * date-format screen rewrites old dates before it opens Main, how packets get their checksum byte,
 * and how Downall splits 3G and 4G row data into fields. Every test first runs setUp, which grants
 * storage, writes the user ID file and opens a helper. The rows helper reads Downall's static
 * arrays, so each call sees only the Downall built last.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import calrazo.a6p2.bluetooth.app.UpdateDBTime.UpdateDBTimeFormatActivity;
import calrazo.a6p2.bluetooth.app.protocol.ClockPacketBuilder;
import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;
import calrazo.a6p2.bluetooth.app.protocol.PacketUtils;
import calrazo.a6p2.bluetooth.app.protocol.RecordFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: the stored tables, the packets, the rows Downall parses.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Opened again in setUp for every test, after storage is granted and output.txt holds "U1",
     * the user ID the readings below are filed under.
     */
    DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        Files.write("output.txt", "U1");
        // The helper is created only after the storage grant, because the upgrade test shows the
        // database lives under external storage.
        db = new DatabaseHelper(AppStart.app());
    }

    /**
     * Picks the "date" value of each row in list order, so an assertion on the result also checks
     * the order in which the helper returned the rows.
     */
    static List<String> dates(List<HashMap<String, String>> rows) {
        List<String> dates = new ArrayList<String>();
        for (HashMap<String, String> row : rows) {
            dates.add(row.get("date"));
        }
        return dates;
    }

    @Test
    public void aPersonOrReadingAlreadyStoredIsNotAddedAgain() {
        db.addPerson(new UserRecord("Ann", "1980/01/02", "Female", "U1", "135", "85"));
        db.addPerson(new UserRecord("Ann", "1990/01/02", "Male", "U2", "135", "85"));
        db.addPerson(new UserRecord("Bob", "1990/01/02", "Male", "U1", "135", "85"));
        db.addPerson(new UserRecord("Bob", "1990/01/02", "Male", "U2", "135", "85"));
        // Each of the four adds repeats either a name or a user ID of an earlier add, and only two
        // persons remain.
        assertEquals(2, db.getAllPersons().size());

        db.addContact(new BpRecord("80", "120", "70", "null_inedit", "2024-11-03 08:15", "0", "0", "U1", "2"));
        db.addContact(new BpRecord("80", "120", "70", "a note", "2024-11-03 08:15", "1", "1", "U1", "4"));
        db.addContact(new BpRecord("80", "120", "70", "null_inedit", "2024-11-03 08:15", "0", "0", "U2", "2"));
        db.addContact(new BpRecord("80", "120", "71", "null_inedit", "2024-11-03 08:15", "0", "0", "U1", "2"));
        // The three U1 readings share one minute, and one of them is skipped as already stored.
        // The U2 reading with the same values is kept, so the user ID is part of the comparison.
        assertEquals(2, db.getRecordsByName("U1").size());
        assertEquals(1, db.getRecordsByName("U2").size());
        // This query throws if any of the three columns is missing, so it checks that a new
        // database is created with the newest schema.
        db.getReadableDatabase().rawQuery("SELECT data_day, photo_path, cuff_status FROM contacts", null).close();
    }

    /** A database left by version 1 (no thresholds, photo path or cuff status) or version 4. */
    @Test
    public void olderDatabasesKeepTheirDataWhenUpgraded() {
        // The file is left in place between the two versions and deleted at the end of each pass,
        // so every pass starts from a freshly created old schema.
        File file = new File(Environment.getExternalStorageDirectory(), "sdcard/DBMLBPA6");
        for (int version : new int[]{1, 4}) {
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Version 1 has no limit columns, and version 4 already has them. The same statement
            // builds both by switching the closing text.
            old.execSQL("CREATE TABLE person(person_id INTEGER PRIMARY KEY, person_name TEXT, person_birthday TEXT, person_gender TEXT, "
                    + "person_userid TEXT" + (version == 1 ? ")" : ", systolic_limit TEXT, diastolic_limit TEXT)"));
            old.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, dia TEXT, sys TEXT, pul TEXT, edittx TEXT, date TEXT, afib TEXT, "
                    + "mam TEXT, name_id TEXT, age TEXT, data_year INTEGER, data_month INTEGER, data_day INTEGER, data_hour INTEGER, "
                    + "data_minute INTEGER, data_alltime TEXT" + (version == 1 ? ")" : ", photo_path TEXT, cuff_status TEXT)"));
            old.execSQL("INSERT INTO person(person_name, person_birthday, person_gender, person_userid) VALUES (?, ?, ?, ?)",
                    new Object[]{"Ann", "1980/01/02", "Female", "U1"});
            old.execSQL("INSERT INTO contacts(dia, sys, pul, edittx, date, afib, mam, name_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{"80", "120", "70", "null_inedit", "2024-11-03 08:15", "0", "0", "U1"});
            // The stored user version is what makes the next DatabaseHelper treat the file as old
            // and upgrade it instead of creating it.
            old.setVersion(version);
            old.close();

            DatabaseHelper upgraded = new DatabaseHelper(AppStart.app());
            // The upgrade from version 1 fills the new systolic_limit column with "135". A version
            // 4 row already had the column and keeps its null.
            assertEquals(version == 1 ? "135" : null, upgraded.getAllPersons().get(0).get("systolic_limit"));
            upgraded.addContact(new BpRecord("81", "121", "71", "null_inedit", "2024-11-04 08:15", "0", "0", "U1", "4"));
            List<HashMap<String, String>> rows = upgraded.getRecordsByName("U1");
            // The reading added after the upgrade is dated a day later and comes first, so
            // getRecordsByName returns the newest reading first. The old row survived the upgrade.
            assertEquals(Arrays.asList("2024-11-04 08:15", "2024-11-03 08:15"), dates(rows));
            // The upgraded table accepts and returns cuff_status, which a version 1 table lacked.
            assertEquals("4", rows.get(0).get("cuff_status"));
            upgraded.close();
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    @Test
    public void morningAndEveningKeepOnlyTheirHoursOfDatedReadings() {
        // The dates sit on both sides of each boundary, plus one with month and day 00 to check
        // that a malformed date is not counted as morning.
        for (String date : new String[]{"2024-11-03 03:59", "2024-11-03 04:00", "2024-11-03 11:59", "2024-11-03 12:00",
                "2024-11-03 17:59", "2024-11-03 18:00", "2024-11-03 23:59", "2024-00-00 08:00"}) {
            db.addContact(new BpRecord("80", "120", "70", "null_inedit", date, "0", "0", "U1", "2"));
        }
        // Morning keeps 04:00 through 11:59, newest first. 03:59, 12:00 and the 00-month reading
        // at 08:00 are left out.
        assertEquals(Arrays.asList("2024-11-03 11:59", "2024-11-03 04:00"), dates(db.getMorningRecords("U1", "A6 BT")));
        // Evening keeps 18:00 through 23:59. 17:59 is left out.
        assertEquals(Arrays.asList("2024-11-03 23:59", "2024-11-03 18:00"), dates(db.getEveningRecords("U1", "3MW1-4B")));
        // With the device name "Unknown", no evening rows are returned, so the filter also depends
        // on the device name passed in.
        assertEquals(0, db.getEveningRecords("U1", "Unknown").size());
    }

    @Test
    public void oldDatesAreRewrittenThenMainOpens() throws Exception {
        // This date is stored in the older slash-and-underscore format that the update screen must
        // rewrite.
        db.addContact(new BpRecord("80", "120", "70", "null_inedit", "2021/03/07_14:05", "0", "0", "U1", "2"));
        db.addContact(new BpRecord("81", "120", "70", "null_inedit", "2024-11-03 08:15", "0", "0", "U1", "2"));
        UpdateDBTimeFormatActivity update = Robolectric.buildActivity(UpdateDBTimeFormatActivity.class,
                new Intent().putExtra("defUseNumber", 1)).setup().get();
        ViewDataTest.settle();
        // A new helper on the screen's context reads the table after the rewrite.
        // "2021/03/07_14:05" now reads "2021-03-07 14:05" and sorts after the newer reading.
        assertEquals(Arrays.asList("2024-11-03 08:15", "2021-03-07 14:05"), dates(new DatabaseHelper(update).getRecordsByName("U1")));
        assertEquals(Main.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void packetsEndWithTheLowByteOfTheirSum() {
        // 300 is 0x012C, so the packet's byte 26 holds its low byte 0x2C, which is 44. The name
        // "Ann" is space-padded to 20 bytes from offset 6, and byte 27 is the checksum, giving 28
        // bytes in all.
        byte[] user = DevicePacketBuilder.createUserPacket("Ann", 300);
        assertEquals(28, user.length);
        assertEquals("Ann                 ", new String(user, 6, 20));
        assertEquals(44, user[26]);
        assertEquals(MonitorStandIn.checksum(user), user[27]);
        // PacketUtils computes the same checksum over all 28 bytes, as an unsigned int, so the
        // signed byte is masked with 0xFF.
        assertEquals(user[27] & 0xFF, new PacketUtils().checksum(user, 28));
        byte[] clock = ClockPacketBuilder.createTimeSetPacket();
        assertEquals(MonitorStandIn.checksum(clock), clock[10]);
        // combineBytes puts the high byte first: 0x01 * 256 + 0x2C = 300, the value written into
        // the user packet above.
        assertEquals(300, new PacketUtils().combineBytes((byte) 0x01, (byte) 0x2C));
    }

    /** Parses ROW_DATA as the app does and returns each reading's stored fields. */
    static List<String> rows(String generation, String device, String rowData) throws Exception {
        // Device.txt is written first because the row's type depends on the device name, as the 3G
        // test shows with three names.
        Files.write("Device.txt", device);
        // The extra key "genernation" is spelled as the screen reads it. Building the activity
        // runs the parse and fills Downall's static row arrays.
        Robolectric.buildActivity(Downall.class, new Intent().putExtra("genernation", generation).putExtra("ROW_DATA", rowData)).setup();
        List<String> rows = new ArrayList<String>();
        // The length of rowDiastolics gives the number of parsed readings, and the other arrays
        // are read at the same index.
        for (int i = 0; i < Downall.rowDiastolics.length; i++) {
            rows.add(Downall.rowSystolics[i] + "/" + Downall.rowDiastolics[i] + "/" + Downall.rowPulses[i] + " " + Downall.rowTimes[i]
                    + " type " + Downall.rowTypes[i] + " status " + Downall.rowStatuses[i] + " cuff " + Downall.rowCuffStatuses[i]);
        }
        return rows;
    }

    @Test
    public void threeGRowsHaveElevenFields() throws Exception {
        // Each 3G row is "Data" plus ten numbers: sys, dia, pulse, day, hour, minute, month,
        // two-digit year, then two flags. The trailing "Data,1,2" is too short to make a row, so
        // two rows come out.
        String two = "Data,128,82,70,3,8,5,11,24,1,0,Data,141,91,75,24,21,15,12,24,0,1,Data,1,2";
        // The first row 128,82,70,3,8,5,11,24 reads as 2024-11-03 08:05. Its flags 1,0 show up as
        // type 1 status 0 on an "A6 BT", and every 3G row gets cuff 2.
        assertEquals(Arrays.asList("128/82/70 2024-11-03 08:05 type 1 status 0 cuff 2", "141/91/75 2024-12-24 21:15 type 0 status 1 cuff 2"),
                rows("3g", "A6 BT", two));
        // The same row read on this device name gets type 2, and on an empty name type 999, so the
        // type is chosen from the device name.
        assertTrue(rows("3g", "BP3MW1-4YCVS", two).get(0).contains(" type 2 "));
        assertTrue(rows("3g", "", two).get(0).contains(" type 999 "));
    }

    @Test
    public void fourGRowsHaveTenFieldsWithAnInfoByte() throws Exception {
        ArrayList<String> hex = new ArrayList<String>(Arrays.asList("80", "52", "46", "18", "0b", "03", "08", "05", "d0", "00"));
        // formatHexList turns each hex byte into decimal, but writes the ninth byte as binary:
        // 0x80 becomes 128, 0x0b becomes 11, and 0xd0 becomes "11010000". Each value ends with a
        // comma.
        String row = new RecordFormatter().formatHexList(hex);
        assertEquals("128,82,70,24,11,3,8,5,11010000,0,", row);
        // The fields are sys, dia, pulse, year, month, day, hour and minute, so 24,11,3,8,5 reads
        // as 2024-11-03 08:05. The info byte 11010000 gives type 2, status 1 and cuff 1.
        assertEquals(Arrays.asList("128/82/70 2024-11-03 08:05 type 2 status 1 cuff 1"), rows("4g", "BP3GY1-2N", row));
    }
}
