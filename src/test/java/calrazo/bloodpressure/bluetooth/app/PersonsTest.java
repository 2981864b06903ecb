/*
 * Tests the person list, adding a person, and editing a profile, all around the sample person
 * calrazoSample with id userSample, which the list holds before any test adds one. Screens share
 * state only through the database, the DefultUser preferences and the text files in sdcard, so
 * tests seed or clear these directly. Each step is checked by the last dialog message, the stored
 * person rows, the files and the next started activity. setUp grants storage, and personList
 * answers the list's permission request as the system would.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import calrazo.a6p2.bluetooth.app.user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonsTest {

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person list, with its storage permission granted as the system would. */
    static AddEahPerson personList() throws Exception {
        AddEahPerson screen = Robolectric.buildActivity(AddEahPerson.class).setup().get();
        // Answers request code 100 with two grants (0 is PERMISSION_GRANTED). ViewDataTest.settle
        // then runs before the list is returned.
        screen.onRequestPermissionsResult(100, new String[0], new int[]{0, 0});
        ViewDataTest.settle();
        return screen;
    }

    static List<HashMap<String, String>> persons() {
        // A new DatabaseHelper reads the current rows, so it sees what the screens have stored.
        // Each person is a map from column name to text.
        return new DatabaseHelper(AppStart.app()).getAllPersons();
    }

    static String dialogMessage() {
        // Reads the message of the most recent AlertDialog, so each check sees the dialog that the
        // preceding action showed.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void personListChoosesEditsAndDeletesPersons() throws Exception {
        AddEahPerson screen = personList();
        ListView list = screen.personList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("calrazoSample", ((TextView) list.getChildAt(0).findViewById(R.id.info_text_list)).getText().toString());

        // Choosing a person makes it the default. Its id goes to the defaultID preference and to
        // output.txt, its name to username.txt, and its systolic limit to SystolicThreshold.txt.
        shadowOf(list).performItemClick(0);
        assertEquals("userSample", screen.getSharedPreferences("DefultUser", 0).getString("defaultID", null));
        assertEquals("userSample", Files.read("output.txt"));
        assertEquals("calrazoSample", Files.read("username.txt"));
        assertEquals("135", Files.read("SystolicThreshold.txt"));

        ImageView pen = list.getChildAt(0).findViewById(R.id.edit_person_pen);
        assertNotNull(pen.getDrawable());
        // The pen opens EditUserProfile with the person's fields as extras, for example birthday
        // 1901/11/12 and diastolic limit 85.
        pen.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditUserProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("userSample", edit.getStringExtra("USERID"));
        assertEquals("1901/11/12", edit.getStringExtra("BIRTHDAY"));
        assertEquals("85", edit.getStringExtra("DIALIMIT"));

        // A long click and a confirm delete the person along with their readings. With no persons
        // left, output.txt holds a single space.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewDataTest.settle();
        assertTrue(persons().isEmpty());
        assertTrue(new DatabaseHelper(screen).getRecordsByName("userSample").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(" ", Files.read("output.txt"));
    }

    /** As after a reinstall: the database in external storage stays, the preferences are gone. */
    static void reinstalled() {
        // Only the preferences are cleared; the database and the sdcard files stay as they were.
        AppStart.app().getSharedPreferences("DefultUser", 0).edit().clear().commit();
    }

    @Test
    public void withoutStorageTheListAsksForItAndHomeStillWorks() {
        // With storage denied, the list requests it under code 100, and its home menu item still
        // opens Main.
        shadowOf(AppStart.app()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        AddEahPerson screen = Robolectric.buildActivity(AddEahPerson.class).setup().get();
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen).clickMenuItem(R.id.recyclerHome);
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beforeAnyDefaultUserTheListLoadsAndDeletes() throws Exception {
        AddEahPerson screen = personList();
        reinstalled();
        // With no preferences and an empty username file, the long click still reports the event
        // as handled, and the deletion still succeeds.
        Files.write("username.txt", "");
        ListView list = screen.personList;
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewDataTest.settle();
        assertTrue(persons().isEmpty());
    }

    PersonalDataInput input;

    /**
     * Sets the name and the id. A nonzero yearsAgo also picks January 2 of that many years back in
     * the date dialog, and a negative value picks a future year. DatePicker months count from 0,
     * so 0 is January.
     */
    void fill(String name, String id, int yearsAgo) {
        ((EditText) input.findViewById(R.id.person_name_input)).setText(name);
        ((EditText) input.findViewById(R.id.idInsert)).setText(id);
        if (yearsAgo != 0) {
            input.findViewById(R.id.birthdayInsert).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            picker.updateDate(day.get(Calendar.YEAR) - yearsAgo, 0, 2);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles so the date set by the dialog reaches the screen before the next step.
            idle();
        }
    }

    void save() {
        shadowOf(input).clickMenuItem(R.id.save_person);
    }

    @Test
    public void addingAPersonChecksTheEntryThenStoresIt() throws Exception {
        personList();
        // The privacy screen's policy item and its positive button lead to PersonalDataInput,
        // whose intent is the privacy screen's next started activity.
        PrivacyInAdd privacy = Robolectric.buildActivity(PrivacyInAdd.class).setup().get();
        shadowOf(privacy).clickMenuItem(R.id.check_policy_read);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        input = (PersonalDataInput) Robolectric.buildActivity(PersonalDataInput.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        ViewDataTest.settle();

        // The checks run in a fixed order: name, id, birthday, then duplicate name and duplicate
        // id. Each case fills only the fields before the one under test, so exactly one check
        // fails.
        save();
        assertEquals(input.getString(R.string.not_enter_name), dialogMessage());
        fill("Ann", "", 0);
        save();
        assertEquals(input.getString(R.string.not_enter_id), dialogMessage());
        fill("Ann", "U1", 0);
        save();
        assertEquals(input.getString(R.string.not_enter_birthday), dialogMessage());
        // A birthday one year ahead is rejected as soon as it is picked, with no save.
        fill("Ann", "U1", -1);
        assertEquals(input.getString(R.string.invalid_birthday), dialogMessage());
        fill("calrazoSample", "U1", 30);
        save();
        assertEquals(input.getString(R.string.name_alreadyWarm), dialogMessage());
        fill("Ann", "userSample", 30);
        save();
        assertEquals(input.getString(R.string.id_alreadyWarm), dialogMessage());
        // None of the rejected saves stored a row.
        assertEquals(1, persons().size());

        fill("Ann", "U1", 30);
        save();
        assertEquals(2, persons().size());
        // The new person gets the limits 135 and 85, which are also written to the threshold
        // files, and UserInfo reports its id.
        assertEquals("135", persons().get(1).get("systolic_limit"));
        assertEquals("135", Files.read("SystolicThreshold.txt"));
        assertEquals("85", Files.read("DiastolicThreshold.txt"));
        assertEquals("U1", UserInfo.getUserId().toString());
        assertEquals(30, UserInfo.getUserType());
        // With no gender chosen, the gender file says Male.
        assertEquals("Male", Files.read("userGender.txt"));
        // After saving, the next started activity is the person list, which shows both persons
        // once its permission request is answered.
        AddEahPerson list = (AddEahPerson) Robolectric.buildActivity(AddEahPerson.class, shadowOf(input).getNextStartedActivity()).setup().get();
        list.onRequestPermissionsResult(100, new String[0], new int[]{0, 0});
        ViewDataTest.settle();
        assertEquals(2, list.personList.getAdapter().getCount());

        assertFalse(input.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the input screen; other keys are not handled.
        assertTrue(input.isFinishing());
    }

    @Test
    public void editingAProfileClampsAndSavesTheThresholds() throws Exception {
        personList();
        SharedPreferences prefs = AppStart.app().getSharedPreferences("DefultUser", 0);
        // calrazoSample is made the default user, both in the preferences and in output.txt,
        // before the profile opens.
        prefs.edit().putString("defaultName", "calrazoSample").commit();
        Files.write("output.txt", "userSample");
        Intent intent = new Intent(AppStart.app(), EditUserProfile.class).putExtra("NAME", "calrazoSample")
                .putExtra("USERID", "userSample").putExtra("GENDER", "Male").putExtra("BIRTHDAY", "1901/11/12")
                .putExtra("SYSLIMIT", "135").putExtra("DIALIMIT", "85");
        EditUserProfile profile = Robolectric.buildActivity(EditUserProfile.class, intent).setup().get();
        ((EditText) profile.findViewById(R.id.systolic_eprofile_show)).setText("300");
        ((EditText) profile.findViewById(R.id.diastolic_eprofile_show)).setText("5");

        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with unsaved edits only shows a warning. The dialog is dismissed so the save below
        // runs on the same screen.
        assertEquals(profile.getString(R.string.download_withoutsave_tips), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With switch2 clicked, saving writes the clamped limits to the person row, both threshold
        // files and defaultSys, then opens the person list.
        profile.findViewById(R.id.switch2).performClick();
        shadowOf(profile).clickMenuItem(R.id.save_person);
        HashMap<String, String> saved = persons().get(0);
        assertEquals("255", saved.get("systolic_limit"));
        assertEquals("12", saved.get("diastolic_limit"));
        assertEquals("255", Files.read("SystolicThreshold.txt"));
        assertEquals("12", Files.read("DiastolicThreshold.txt"));
        assertEquals("255", prefs.getString("defaultSys", null));
        assertEquals(AddEahPerson.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileWithoutDefaultUserOrThresholdsStillEditsAndSaves() throws Exception {
        personList();
        reinstalled();
        Files.write("output.txt", "");
        // Without SYSLIMIT and DIALIMIT extras, and with no default user recorded anywhere, the
        // profile still opens.
        Intent intent = new Intent(AppStart.app(), EditUserProfile.class).putExtra("NAME", "calrazoSample")
                .putExtra("USERID", "userSample").putExtra("GENDER", "Male").putExtra("BIRTHDAY", "1901/11/12");
        EditUserProfile profile = Robolectric.buildActivity(EditUserProfile.class, intent).setup().get();
        // Back with nothing changed goes straight to the person list, without a warning.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AddEahPerson.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        EditText diastolic = (EditText) profile.findViewById(R.id.diastolic_eprofile_show);
        diastolic.setText("");
        // A diastolic field emptied and confirmed with Done is saved as 85.
        diastolic.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(profile).clickMenuItem(R.id.save_person);
        assertEquals("85", persons().get(0).get("diastolic_limit"));

        // With switch2 clicked, this save writes the threshold file and puts userSample into
        // output.txt, even though no default user was set.
        profile.findViewById(R.id.switch2).performClick();
        shadowOf(profile).clickMenuItem(R.id.save_person);
        assertEquals("85", Files.read("DiastolicThreshold.txt"));
        assertEquals("userSample", Files.read("output.txt"));
    }
}
