/*
 * Edits an existing user profile that arrives through the Intent extras NAME, USERID, GENDER,
 * BIRTHDAY, SYSLIMIT and DIALIMIT, and saves it. onCreate fills the views from those extras and
 * wires helper listeners, which share state with the activity through its package-visible fields
 * such as genderIndex, saveState and the input views. Saving from the menu writes the birthday,
 * gender and thresholds to text files under the external storage root. With saveState 1 it also
 * makes this profile the default user in the DefultUser preferences. It then updates the database
 * through DatabaseHelper and returns to AddEahPerson. Pressing back compares the views with the
 * extras and asks before leaving when anything differs.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class EditUserProfile extends Activity implements View.OnClickListener {
  
  private TextView nameLabel;
  private TextView idLabel;
  private TextView genderLabel;
  private TextView birthdayLabel;
  private TextView hypertensionLabel;
  private TextView systolicLabel;
  private TextView diastolicLabel;
  private TextView nameValue;
  private TextView idValue;
  Spinner genderSpinner;
  TextView genderValue;
  TextView birthdayValue;
  private DatePickerDialog birthdayPicker;
  EditText systolicInput;
  EditText diastolicInput;
  Switch hypertensionSwitch;
  /**
   * In the save methods 0 stands for Male and 1 for Female; any other value leaves the saved
   * gender null.
   */
  int genderIndex;
  /**
   * Localized gender label set in onCreate; onKeyDown compares it with genderValue's text to
   * detect a gender change.
   */
  String originalGender;
  SharedPreferences defaultPrefs;
  boolean changed = false;
  /**
   * Only the value 1 makes a save write the default-user files and preferences and lets the switch
   * count as a change on back; onStop resets it to 100.
   */
  int saveState = 100;
  private AdapterView.OnItemSelectedListener genderSelectListener = new GenderSpinnerSelectListener(this);
  ImageView avatarImage;
  /**
   * Built with the activity at field initialization, before onCreate runs.
   */
  DatabaseHelper profileStore = new DatabaseHelper(this);
  
  public void onClick(View view) {
    // Only birthdayValue is registered with this listener, in initBirthdayPicker.
    if (view == this.birthdayValue) {
      // block focus on the picker's text fields so no keyboard opens
      this.birthdayPicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
      this.birthdayPicker.show();
      this.birthdayPicker.show();
    }
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_person_profile);
    // Runs before any view lookup, so a database open failure that escapes loadDatabase stops
    // onCreate before the screen is filled.
    loadDatabase();
    this.nameLabel = ((TextView)findViewById(R.id.name_efrofile));
    this.idLabel = ((TextView)findViewById(R.id.id_eprofile));
    this.genderLabel = ((TextView)findViewById(R.id.gender_eprofile));
    this.birthdayLabel = ((TextView)findViewById(R.id.birthday_eprofile));
    this.genderLabel = ((TextView)findViewById(R.id.gender_eprofile));
    this.hypertensionLabel = ((TextView)findViewById(R.id.hypertension_eprofile));
    this.systolicLabel = ((TextView)findViewById(R.id.systolic_eprofile));
    this.diastolicLabel = ((TextView)findViewById(R.id.diastolic_eprofile));
    this.avatarImage = ((ImageView)findViewById(R.id.image_eprofile));
    this.hypertensionSwitch = ((Switch)findViewById(R.id.switch2));
    this.nameLabel.setText(R.string.rewrite_name);
    this.idLabel.setText(R.string.rewrite_id);
    this.genderLabel.setText(R.string.rewrite_gender);
    this.birthdayLabel.setText(R.string.rewrite_birthday);
    this.hypertensionLabel.setText(R.string.rewrite_hypertension);
    this.systolicLabel.setText(R.string.rewrite_sys);
    this.diastolicLabel.setText(R.string.rewrite_dia);
    this.nameValue = ((TextView)findViewById(R.id.name_eprofile_show));
    this.idValue = ((TextView)findViewById(R.id.id_eprofile_show));
    this.genderSpinner = ((Spinner)findViewById(R.id.gender_eprofile_show));
    this.genderValue = ((TextView)findViewById(R.id.gender_eprofile_display));
    this.birthdayValue = ((TextView)findViewById(R.id.birthday_eprofile_show));
    this.systolicInput = ((EditText)findViewById(R.id.systolic_eprofile_show));
    this.diastolicInput = ((EditText)findViewById(R.id.diastolic_eprofile_show));
    this.nameValue.setText(getIntent().getStringExtra("NAME"));
    this.idValue.setText(getIntent().getStringExtra("USERID"));
    this.birthdayValue.setText(getIntent().getStringExtra("BIRTHDAY"));
    initHypertensionSwitch();
    // GENDER must be present, since equals is called on it directly. A value other than "Female"
    // or "Male" leaves genderIndex at its default 0 and originalGender null.
    if (getIntent().getStringExtra("GENDER").equals("Female")) {
      this.genderValue.setText(getString(R.string.com_female));
      this.originalGender = getString(R.string.com_female);
      this.genderIndex = 1;
    }
    if (getIntent().getStringExtra("GENDER").equals("Male")) {
      this.genderValue.setText(getString(R.string.com_Male));
      this.originalGender = getString(R.string.com_Male);
      this.genderIndex = 0;
    }
    // The spinner starts hidden. The gender is shown as plain text instead.
    this.genderSpinner.setVisibility(View.GONE);
    this.genderValue.setOnClickListener(new ShowHiddenViewListener(this));
    initBirthdayPicker();
    // A missing SYSLIMIT shows 135 and a missing DIALIMIT shows 85, the same defaults onKeyDown
    // and submitProfile use.
    if (getIntent().getStringExtra("SYSLIMIT") == null) {
      this.systolicInput.setText("135");
    } else {
      this.systolicInput.setText(getIntent().getStringExtra("SYSLIMIT"));
    }
    this.systolicInput.setOnEditorActionListener(new ProfileRangeListener(this));
    if (getIntent().getStringExtra("DIALIMIT") == null) {
      this.diastolicInput.setText("85");
    } else {
      this.diastolicInput.setText(getIntent().getStringExtra("DIALIMIT"));
    }
    this.diastolicInput.setOnEditorActionListener(new DiastolicEditorActionListener(this));
    ActionBar actionBar = getActionBar();
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color));
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));
    // Only "Male" gets the man icon; every other GENDER value, including "Female", gets the female
    // icon.
    if (getIntent().getStringExtra("GENDER").equals("Male")) {
      this.avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_man_b, null));
    } else {
      this.avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_female_b, null));
    }
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.add_person, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * BIRTHDAY is compared with equals here, so that extra must be non-null; a
   * missing SYSLIMIT or DIALIMIT counts as the 135 or 85 that onCreate shows. Each differing field
   * adds one.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // back key: count the edited fields and ask before leaving if any changed
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // changes and i take turns as the running total, so each differing field adds exactly one.
      // For example, with only gender and birthday edited the total is 2.
      int changes = 0;
      if (!this.originalGender.equals(this.genderValue.getText().toString())) {
        changes = 0 + 1;
      }
      int i = changes;
      if (!getIntent().getStringExtra("BIRTHDAY").equals(this.birthdayValue.getText().toString())) {
        i = changes + 1;
      }
      changes = i;
      if (!getIntent().getExtras().getString("SYSLIMIT", "135").equals(this.systolicInput.getText().toString())) {
        changes = i + 1;
      }
      i = changes;
      if (!getIntent().getExtras().getString("DIALIMIT", "85").equals(this.diastolicInput.getText().toString())) {
        i = changes + 1;
      }
      changes = i;
      // A switch checked by the user (saveState 1) counts as one change, since
      // true.compareTo(false) is 1. The default user's switch starts checked and adds nothing.
      if (new Boolean(this.hypertensionSwitch.isChecked()).compareTo(Boolean.valueOf(false)) == 1 && this.saveState == 1) {
        changes = i + 1;
      }
      // With changes the dialog decides; with none AddEahPerson starts directly. super.onKeyDown
      // still runs after either.
      if (changes > 0) {
        showUnsavedDialog();
      }
      if (changes == 0) {
        startActivity(new Intent(this, AddEahPerson.class));
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      default: 
        return super.onOptionsItemSelected(item);
      // Leaving through this item always asks first, even with no edits.
      case R.id.add_to_main: 
        showUnsavedDialog();
        return true;
      // saveUserProfile runs first when saveState is 1. It writes this id to output.txt, so the id
      // check in saveProfileFiles then passes. It also rewrites blank or out-of-range thresholds
      // in the fields, which the later steps read.
      case R.id.save_person:
        if (this.saveState == 1) {
          saveUserProfile();
        }
        saveProfileFiles();
        submitProfile();
        return true;
    }
  }
  
  protected void onPostResume() {
    super.onPostResume();
  }
  
  protected void onStop()
  {
    super.onStop();
    // Returning to the screen later therefore no longer treats the switch as a user change or
    // saves the default user.
    this.saveState = 100;
  }
  
  /**
   * The path is the external storage root plus /sdcard/DBMLBPA6. If the first open throws
   * SQLiteCantOpenDatabaseException, one more attempt is made outside the try, so a second failure
   * reaches onCreate.
   */
  private void loadDatabase() {
    String path = Environment.getExternalStorageDirectory().getPath();
    path = path + "/sdcard/DBMLBPA6";
    try
    {
      SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);
      if (database.isOpen()) {
        return;
      }
      SQLiteDatabase.openOrCreateDatabase(path, null);
    }
    catch (SQLiteCantOpenDatabaseException e)
    {
      SQLiteDatabase.openOrCreateDatabase(path, null);
    }
  }
  
  private void bindHypertensionListener() {
    this.hypertensionSwitch.setOnCheckedChangeListener(new HypertensionCheckedListener(this));
  }
  
  /**
   * Rewrites the birthday, gender and threshold files only when output.txt holds exactly the shown
   * user id. A missing or unreadable file is logged and leaves the builder empty, so the
   * comparison then fails for any non-empty id.
   */
  final void saveProfileFiles() {
    String path = Environment.getExternalStorageDirectory().getPath();
    File file = new File(path + "/sdcard/" + "output.txt");
    StringBuilder stringBuilder = new StringBuilder();
    FileInputStream inputStream;
    try {
      inputStream = new FileInputStream(file);
      // The buffer is as large as available() reports, so one read normally fills it and the next
      // returns -1 and ends the loop. An empty file gives a zero-length buffer, whose read returns
      // 0 and stops at once.
      byte[] buffer = new byte[inputStream.available()];
      while (true) {
        int bytesRead = inputStream.read(buffer);
        if (bytesRead <= 0) {
          break;
        }
        stringBuilder.append(new String(buffer));
      }
      inputStream.close();
    }
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    if (this.idValue.getText().toString().equals(stringBuilder.toString()))
    {
      String systolicValue = this.systolicInput.getText().toString();
      String diastolicValue = this.diastolicInput.getText().toString();
      String birthdayValue = this.birthdayValue.getText().toString();
      // If genderIndex is neither 0 nor 1, gender stays null. Its getBytes then throws after
      // birthday.txt is written, the catch logs it, and the threshold files are not written.
      String finalGender = null;
      int genderIndex = this.genderIndex;
      if (genderIndex != 0) {
        if (genderIndex == 1)
        {
          finalGender = "Female";
        }
      } else {
        finalGender = "Male";
      }
      FileOutputStream outputStream;
      try {
        // Each file is overwritten, not appended. The thresholds are written as the fields show
        // them, clamped only if saveUserProfile ran first.
        outputStream = new FileOutputStream(path + "/sdcard/" + "birthday.txt");
        outputStream.write(birthdayValue.getBytes());
        outputStream.close();
        outputStream = new FileOutputStream(path + "/sdcard/" + "userGender.txt");
        outputStream.write(finalGender.getBytes());
        outputStream.close();
        outputStream = new FileOutputStream(path + "/sdcard/" + "SystolicThreshold.txt");
        outputStream.write(systolicValue.getBytes());
        outputStream.close();
        outputStream = new FileOutputStream(path + "/sdcard/" + "DiastolicThreshold.txt");
        outputStream.write(diastolicValue.getBytes());
        outputStream.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Makes the shown profile the default user. It writes name and id to username.txt and output.txt
   * in separate try blocks, so a failed name write still lets the id be written. It then
   * normalizes the thresholds in the fields, writes the birthday, gender and threshold files, and
   * stores the same values in the DefultUser preferences.
   */
  final void saveUserProfile() {
    String nameValue = this.nameValue.getText().toString();
    String rootPath = Environment.getExternalStorageDirectory().getPath();
    FileOutputStream fos;
    try {
      fos = new FileOutputStream(rootPath + "/sdcard/" + "username.txt");
      fos.write(nameValue.getBytes());
      fos.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    String idValue = this.idValue.getText().toString();
    try {
      fos = new FileOutputStream(rootPath + "/sdcard/" + "output.txt");
      fos.write(idValue.getBytes());
      fos.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    String systolicValue = this.systolicInput.getText().toString();
    String diastolicValue = this.diastolicInput.getText().toString();
    String birthdayValue = this.birthdayValue.getText().toString();
    String finalGender = null;
    int genderIndex = this.genderIndex;
    if (genderIndex != 0) {
      if (genderIndex == 1) {
        finalGender = "Female";
      }
    } else {
      finalGender = "Male";
    }
    // Blank thresholds take submitProfile's defaults, 135 and 85, in the fields too. parseInt
    // throws on non-numeric text, which the number fields do not take. Systolic is clamped to
    // 50..255, e.g. 300 becomes 255 and 40 becomes 50.
    if (systolicValue.trim().equals("")) {
      this.systolicInput.setText("135");
      systolicValue = "135";
    }
    if (diastolicValue.trim().equals("")) {
      this.diastolicInput.setText("85");
      diastolicValue = "85";
    }
    int systolicInt = Integer.parseInt(systolicValue);
    if (systolicInt <= 50) {
      this.systolicInput.setText("50");
      systolicValue = "50";
    }
    if (systolicInt >= 255) {
      this.systolicInput.setText("255");
      systolicValue = "255";
    }
    // Diastolic is clamped to 12..255 the same way, e.g. 8 becomes 12 and 260 becomes 255. Both
    // checks test the parsed number, so a value at a bound, such as 12, is rewritten to the same
    // text.
    int diastolicInt = Integer.parseInt(diastolicValue);
    if (diastolicInt <= 12) {
      this.diastolicInput.setText("12");
      diastolicValue = "12";
    }
    if (diastolicInt >= 255) {
      this.diastolicInput.setText("255");
      diastolicValue = "255";
    }
    try {
      fos = new FileOutputStream(rootPath + "/sdcard/" + "birthday.txt");
      fos.write(birthdayValue.getBytes());
      fos.close();
      fos = new FileOutputStream(rootPath + "/sdcard/" + "userGender.txt");
      fos.write(finalGender.getBytes());
      fos.close();
      fos = new FileOutputStream(rootPath + "/sdcard/" + "SystolicThreshold.txt");
      fos.write(systolicValue.getBytes());
      fos.close();
      fos = new FileOutputStream(rootPath + "/sdcard/" + "DiastolicThreshold.txt");
      fos.write(diastolicValue.getBytes());
      fos.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    this.defaultPrefs = getSharedPreferences("DefultUser", MODE_PRIVATE);
    this.defaultPrefs.edit().clear();

    // commit writes synchronously. initHypertensionSwitch later reads defaultName from here to
    // decide whether the switch starts checked.
    this.defaultPrefs.edit().putString("defaultName", nameValue)
            .putString("defaultID", idValue).putString("defaultuserBirthday", this.birthdayValue.getText().toString())
            .putString("defaultGender", finalGender)
            .putString("defaultSys", systolicValue)
            .putString("defaultDia", diastolicValue).commit();
  }

  /**
   * Applies the same blank defaults and clamps as saveUserProfile to local copies, leaving the
   * fields unchanged. It then stores the result through updatePersonSettings and opens
   * AddEahPerson. For example, systolic "300" is sent as "255", "40" as "50", and a blank
   * diastolic as "85".
   */
  final void submitProfile() {
    String userId = this.idValue.getText().toString();
    String systolicStr = this.systolicInput.getText().toString().trim();
    String diastolicStr = this.diastolicInput.getText().toString().trim();
    String birthday = this.birthdayValue.getText().toString();
    String gender = null;
    int genderVal = this.genderIndex;
    if (genderVal != 0) {
      if (genderVal == 1) {
        gender = "Female";
      }
    } else {
      gender = "Male";
    }
    if (systolicStr.equals("")) {
      systolicStr = "135";
    }
    if (diastolicStr.equals("")) {
      diastolicStr = "85";
    }
    int systolicInt = Integer.parseInt(systolicStr);
    if (systolicInt >= 255) {
      systolicStr = "255";
    } else if (systolicInt <= 50) {
      systolicStr = "50";
    }
    int diastolicInt = Integer.parseInt(diastolicStr);
    if (diastolicInt >= 255) {
      diastolicStr = "255";
    } else if (diastolicInt <= 12) {
      diastolicStr = "12";
    }
    // gender is null when genderIndex is neither 0 nor 1.
    this.profileStore.updatePersonSettings(userId, systolicStr, diastolicStr, birthday, gender);
    startActivity(new Intent(this, AddEahPerson.class));
  }

  private void initBirthdayPicker() {
    this.birthdayValue.setOnClickListener(this);
    Calendar c = Calendar.getInstance();
    // MONTH is 0-based. The picker opens on today's date, not the shown birthday.
    this.birthdayPicker = new DatePickerDialog(this, new DateSetListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Fills the spinner from the spinnerGenderList array resource, using one layout for both closed
   * and drop-down rows. Selections go to genderSelectListener.
   */
  final void initGenderSpinner() {
    ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
            .createFromResource(this, R.array.spinnerGenderList, R.layout.gender_spinnerchoice);
    spinnerAdapter.setDropDownViewResource(R.layout.gender_spinnerchoice);
    this.genderSpinner.setAdapter(spinnerAdapter);
    this.genderSpinner.setOnItemSelectedListener(this.genderSelectListener);
  }

  /**
   * The switch starts checked when the stored defaultName equals this profile's NAME extra,
   * meaning this profile is the saved default user.
   */
  private void initHypertensionSwitch() {
    this.defaultPrefs = getSharedPreferences("DefultUser", MODE_PRIVATE);
    if (this.defaultPrefs.getString("defaultName", "").equals(getIntent().getStringExtra("NAME"))) {
      this.hypertensionSwitch.setChecked(true);
    } else {
      this.hypertensionSwitch.setChecked(false);
    }
    // Listeners are attached after setChecked, so that initial setChecked does not reach the
    // change listener.
    this.hypertensionSwitch.setOnClickListener(new HypertensionClickListener(this));
    bindHypertensionListener();
  }

  /**
   * Not cancelable, so back or an outside tap cannot dismiss it. The answer goes to
   * ExitWithoutSaveListener or StayOnPageListener.
   */
  public void showUnsavedDialog() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setMessage(R.string.download_withoutsave_tips)
            .setCancelable(false).
            setPositiveButton(R.string.com_yes, new ExitWithoutSaveListener(this)).
            setNegativeButton(R.string.com_no, new StayOnPageListener(this)).show();
  }
}
