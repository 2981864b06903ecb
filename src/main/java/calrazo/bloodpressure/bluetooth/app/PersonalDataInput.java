/*
 * Provides a form activity for adding a person with name, ID, gender, birthday and blood-pressure
 * thresholds. onCreate binds the views, sets up the birthday date picker and gender spinner, and
 * starts LoadPersonsTask, which fills people and persons with the stored records. The save menu
 * item runs savePerson, which uses hasError as a flag shared with checkDuplicates and stops at the
 * first failed check. A passing save writes name, ID and birthday to the "DefultUser" preferences,
 * writes several text files under external storage, clamps the thresholds, inserts a UserRecord
 * through DatabaseHelper and returns to AddEahPerson. genderIndex is the value the spinner
 * listener hands to savePerson.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PersonalDataInput extends Activity implements OnClickListener {

	/**
	 * Read by savePerson as the age string, where a negative number blocks the save.
	 * InvalidBirthdayDialogListener also blanks it.
	 */
	TextView ageText;
	EditText nameInput;
	private Calendar birthdayCalendar;
    EditText birthdayInput;
    /**
     * Built by LoadPersonsTask in the same order as people, one PersonRecord per stored row.
     * checkDuplicates indexes it with people's indices.
     */
    List<PersonRecord> persons;
    private Spinner genderSpinner;
    private DatePickerDialog birthdayPicker;
    Calendar currentDate;
    int dateSetCount;
    @SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat;
    private Switch hypertensionSwitch;
    EditText idInput;
    EditText systolicInput;
    EditText diastolicInput;
    /**
     * Holds a copy of the raw rows from LoadPersonsTask. Its size bounds the loop in
     * checkDuplicates, so that check finds nothing until the task has finished.
     */
    ArrayList<HashMap<String, Object>> people = new ArrayList<HashMap<String, Object>>();
    DatabaseHelper helper = new DatabaseHelper(this);
	int dateCompareResult;
	/**
	 * Reset at the start of every savePerson and set by checkDuplicates or the negative-age check.
	 * Any true value stops the save before anything is written.
	 */
	boolean hasError = false;
	ImageView avatarImage;
	SharedPreferences prefs;
	/**
	 * Set to 0 for male or 1 for female by spinnerListener. An int field defaults to 0, so
	 * savePerson writes "Male" unless position 1 was chosen.
	 */
	int genderIndex ;

	/**
	 * Holds the clamped systolic threshold text that savePerson writes to SystolicThreshold.txt
	 * and to the database.
	 */
	String systolicValue;

	/**
	 * Holds the clamped diastolic threshold text, with the same use as systolicValue.
	 */
	String diastolicValue;
	/**
	 * Either "Male" or "Female", derived from genderIndex inside savePerson.
	 */
	String genderText;
	TextView genderCheck;


	@Override
	public void onBackPressed() {
		// Sends the task to the background and closes this activity without saving.
		moveTaskToBack(true);
		finish();
	}

	public void onClick(View v) {
		// Only birthdayInput registers this activity as its click listener, inside
		// initBirthdayPicker. Blocking descendant focus stops the picker's inner fields from
		// taking focus, so the date is chosen by scrolling rather than typing.
		if (v == birthdayInput) {
			birthdayPicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			birthdayPicker.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_input);
        nameInput = (EditText)findViewById(R.id.person_name_input); // name
        idInput = (EditText) findViewById(R.id.idInsert);  // id
        genderSpinner = (Spinner) findViewById(R.id.genderInsert);  // 性別
        birthdayInput = (EditText) findViewById(R.id.birthdayInsert);  // 生日日期
        ageText = (TextView) findViewById(R.id.person_age_input);      // 年齡
        genderCheck = (TextView) findViewById(R.id.checkgender);     // 性别檢查
        avatarImage = (ImageView) findViewById(R.id.image_addperson); // 圖像
        systolicInput = (EditText) findViewById(R.id.systolic_add_show); // systolic threshold
        diastolicInput = (EditText) findViewById(R.id.diastolic_add_show);//  diastolic threshold
        hypertensionSwitch = (Switch) findViewById(R.id.switch3);// hypertension
	    
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// An input type of 0 stops the soft keyboard from opening, so the birthday text can only
		// come from the date picker.
		birthdayInput.setInputType(0);
		birthdayInput.requestFocus();
		// The hypertension switch is forced on and made unclickable, so the user cannot change it
		// here.
		hypertensionSwitch.setClickable(false);
		hypertensionSwitch.setChecked(true);
		initBirthdayPicker();
		initGenderSpinner();

	    // set up action bar color
        this.getActionBar().setBackgroundDrawable(
                this.getResources().getDrawable(R.drawable.actionbar_color, null)
        );
		
		// Runs asynchronously. If the user saves before it finishes, people is still empty and no
		// duplicates are reported.
		new LoadPersonsTask().execute();

		// On the keyboard's Done action, a toast echoes the trimmed ID when it is not empty.
		// Returning true consumes the action, so the default Done handling is skipped; any other
		// action returns false.
		idInput.setOnEditorActionListener(new OnEditorActionListener() { // Message when enter the ID and hit the enter
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	String idnew = idInput.getText().toString().trim();
		        	if (!idnew.equals("")) {
		        		Toast.makeText(PersonalDataInput.this, "Earhook ID is:" + " " + idnew, Toast.LENGTH_SHORT).show();
		        	}
		            return true;
		        }
		        return false;
		    }
		});


		// Same Done handling as the ID field, echoing the systolic threshold text.
		systolicInput.setOnEditorActionListener(new OnEditorActionListener() {  // sytolic Threshold
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	String systolicNew = systolicInput.getText().toString().trim();
		        	if(!systolicNew.equals("")){
		        		  Toast.makeText(PersonalDataInput.this, "The systolic threshold is:" + " " + systolicNew, Toast.LENGTH_SHORT).show();
		        	}
		        	return true;
		        }
		        return false;
		    }
		});
		
		
		
		// Same Done handling again, echoing the diastolic threshold text.
		diastolicInput.setOnEditorActionListener(new OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	String diastolicNew = diastolicInput.getText().toString().trim();
		        	if(!diastolicNew.equals("")){
		        		  Toast.makeText(PersonalDataInput.this, "The diastolic threshold is:" + " " + diastolicNew, Toast.LENGTH_SHORT).show();
		        	}
		        	return true;
		        }
		        return false;
		    }
		});
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_person, menu);
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key opens AddEahPerson and finishes this activity, and returning true consumes
		// the key. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent BackHome = new Intent(PersonalDataInput.this,AddEahPerson.class);
			startActivity(BackHome);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// setup action bar back home
	    switch (item.getItemId()) {
		    case R.id.save_person:
		    	// Runs validation and storage, showing an alert and returning early on the first
		    	// failed check.
		    	savePerson();
		        return true;
		    case R.id.add_to_main://back to Home
		    	// Starts AddEahPerson without finishing this activity, so it stays on the back
		    	// stack.
		    	goHome();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
	    }
	}
	
	private void goHome()
	{
		Intent ToMain = new Intent(PersonalDataInput.this,AddEahPerson.class);
		startActivity(ToMain);
	}
	
	private void initBirthdayPicker() {
		// Init age before birthday
		birthdayInput.setOnClickListener(this);
		// Both calendars are created at the current time, so the picker first opens on today's
		// date.
		birthdayCalendar = Calendar.getInstance();
		currentDate = Calendar.getInstance();
		// The date-set listener receives this activity so that it can work on this activity's
		// fields.
		BirthdayDateSetListener birthdayListener = new BirthdayDateSetListener(this);
		birthdayPicker = new DatePickerDialog(this, birthdayListener, birthdayCalendar.get(Calendar.YEAR),
                birthdayCalendar.get(Calendar.MONTH), birthdayCalendar.get(Calendar.DATE));

	}
	
	/**
	 * Fills the gender spinner from the spinnerGenderList array. spinnerListener treats adapter
	 * position 0 as male and 1 as female, so the array order must match.
	 */
	private void initGenderSpinner() //設置選項
	{
		//male female
		ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this,
				R.array.spinnerGenderList, R.layout.gender_spinnerchoice);//設置選項顯示layout
				arrayAdapter.setDropDownViewResource(R.layout.gender_spinnerchoice);//設置Droplist顯示layout
				genderSpinner.setAdapter(arrayAdapter);
				genderSpinner.setOnItemSelectedListener(spinnerListener);
	}
	
	/**
	 * Uses the same logic as GenderSpinnerSelectListener, but writes to this activity's
	 * genderCheck, avatarImage and genderIndex.
	 */
	private OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			String string = parent.getItemAtPosition(position).toString(); //get selected item
			genderCheck.setText(string);
			genderCheck.setVisibility(View.GONE);

			if( position == 0){
			avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_man_b,null)); // show the icon gender
			genderCheck.setText(R.string.com_Male); // check the gender
			 genderIndex = 0; //"Male"
			}
		     if(position ==1){
			avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_female_b,null));
			genderCheck.setText(R.string.com_female);
			 genderIndex = 1; // "Female"
			}
		    Log.d("GEN1", String.valueOf(genderIndex)); //Check the data
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Falls back to the "GENDER" intent extra when nothing is selected. A value other than
			// "Male" or "Female" leaves genderIndex as it was.
			if(getIntent().getStringExtra("GENDER").equals("Male"))
				genderIndex = 0;//"Male"
			if(getIntent().getStringExtra("GENDER").equals("Female"))
				genderIndex = 1;// "Female"
			    Log.d("GEN2", String.valueOf(genderIndex));
		}

	};
	
	/**
	 * Validates in a fixed order: duplicates first, then empty name, empty ID, empty birthday and
	 * negative age. Only after all of these pass are preferences, files and the database written,
	 * and then AddEahPerson is opened.
	 */
	private void savePerson() { // save the person to the phone
		
		String nameStr = nameInput.getText().toString();
		String age = ageText.getText().toString();
		String idStr = idInput.getText().toString();
		String dateStr = birthdayInput.getText().toString(); // get string from birthday
		
		// Cleared so that an error from an earlier attempt does not block this one.
		hasError = false;
		
		// name duplicate and ID duplicate checking
		if(!TextUtils.isEmpty(nameStr) || !TextUtils.isEmpty(idStr) ){ 
			
			// This runs when at least one of name and ID has text. It may set hasError without
			// returning, so an empty-field alert below can still appear on top of a duplicate
			// alert.
			checkDuplicates() ; // when either is not empty, do the checking function 	
		}
		
		// Name and ID should not be empty

		if(TextUtils.isEmpty(nameStr) || nameStr.equals(" ")){ // when name is empty or " "
	        // Only an empty name or exactly one space counts as missing. For example, "  " with
	        // two spaces passes this check.
	        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.not_enter_name).setPositiveButton("ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}           
	        }).show(); 
	        hasError = true;
	        return;
		}
		 
		else if (TextUtils.isEmpty(idStr) || idStr.equals(" ")) { // when user ID is empty
	        // Same rule for the ID: empty or exactly " " is rejected.
	        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.not_enter_id).setPositiveButton("ok", new IdRequiredDialogListener(this)).show();
	        hasError = true;
	        return;
		} 
		
		 else if (TextUtils.isEmpty(dateStr)) { // when Birthday is empty, alert the user birthday is empty 
	        // The birthday field can only be filled by the picker, so an empty value means no date
	        // was chosen yet.
	        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.not_enter_birthday).setPositiveButton("ok", new BirthdayRequiredDialogListener(this)).show();
	        hasError = true;
	        return;
		}
		 
		 // An empty age skips this check. A negative age, for example -3 from a future birthday,
		 // shows an alert whose listener clears the birthday and age fields.
		 if(!TextUtils.isEmpty(age)){ 
			 if (Integer.parseInt(age) < 0) { // If the age is less than 0, alert the error.
				 new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.invalid_birthday).setPositiveButton("ok", new InvalidBirthdayDialogListener(this)).show();
						 
					hasError = true;
				}
			 
		 }
		
			// Catches both the duplicate flag and the negative-age flag, neither of which returns
			// early.
			if (hasError) {
				return;
			}
			
			
			// Save the new person data
	 	
			/*================================================================= */
			// save the param, such as ID to shardpreference.
	    	
		prefs = getApplicationContext().getSharedPreferences("DefultUser",Context.MODE_PRIVATE);
		
    	// The "defaultID" key decides between first use and an existing entry. Either way, the
    	// three keys end up holding this person's name, ID and birthday, written with a
    	// synchronous commit.
    	if(prefs.getString("defaultID", null) == null){ // first use, there isn't any user info in the sharedpreference.
    		prefs.edit().putString("defaultName", nameStr)
                    .putString("defaultID", idStr) 
                    .putString("defaultuserBirthday", dateStr)
                    .commit();
    	 }
    	else{ // when other user info exists in the sharepreferenece, overwrite it.
    		prefs = getSharedPreferences("DefultUser",Context.MODE_PRIVATE);
    		prefs.edit().clear();
    		prefs.edit().putString("defaultName", nameStr) 
                    .putString("defaultID", idStr)
                    .putString("defaultuserBirthday", dateStr).commit();
    	}
		


	    
	    // Reads back the values just committed, so the files below get exactly what is stored in
	    // the preferences.
	    prefs = getSharedPreferences("DefultUser",Context.MODE_PRIVATE);// open the status.
    	String defaultuserID = prefs.getString("defaultID", null); // obtain the userid
    	// path, defaultpath and birthDatepath all hold the same external storage root.
    	String path = Environment.getExternalStorageDirectory().getPath(); // Store new person info user ID
    	
	String defaultuserBirthDate = prefs.getString("defaultuserBirthday", null);// obtain the Birthday
	String defaultpath = Environment.getExternalStorageDirectory().getPath(); // Store new person info user birthday

		
	    String defaultuserName = prefs.getString("defaultName", null);// obtain the username
    	String birthDatepath = Environment.getExternalStorageDirectory().getPath(); // Store new person info user name


	    
    	// A failure on any write skips the remaining writes in this block. The exception is only
    	// printed, and the save goes on to the database.
    	try { // store data from "defaultuser" by shared preference into sdcard.
             // Each file name is appended to the storage root plus "/sdcard". For a root of
             // "/storage/emulated/0", this gives "/storage/emulated/0/sdcard/output.txt".
             FileOutputStream writeToOutput = new FileOutputStream(path + "/sdcard/output.txt");   //Store the data to sdcard or USB stick.

             writeToOutput.write(defaultuserID.getBytes());
             writeToOutput.close();

		FileOutputStream writeToBirthdate = new FileOutputStream(defaultpath + "/sdcard/birthday.txt");   //Store the data to sdcard or USB stick.

		writeToBirthdate.write(defaultuserBirthDate.getBytes()); 
	    writeToBirthdate.close();

			FileOutputStream writeToUserName = new FileOutputStream(birthDatepath + "/sdcard/username.txt");   //Store the data to sdcard or USB stick.

         writeToUserName.write(defaultuserName.getBytes());
         writeToUserName.close();

         }
        catch (Exception e) {
             e.printStackTrace();// error track
        }
    	
    
    	// Any genderIndex other than 0 is written as "Female".
    	if(genderIndex == 0 ){
    		genderText = "Male"; 
    	}
    	else {
    		genderText = "Female";
    	}
    	
	    /*==================================================================== */
		// store the threshold of systolic and diastolic data.
		String systol = systolicInput.getText().toString().trim();
		String diast = diastolicInput.getText().toString().trim();
		int systolBig, diastBig;
		
		// Both thresholds must be non-empty to be parsed. Otherwise both fall back to 135 and 85;
		// for example, systolic "140" with an empty diastolic still saves 135/85 and shows those
		// values in the fields.
		if((!systol.equals(""))&&(!diast.equals(""))){ // user input is not empty
			systolBig = Integer.parseInt(systol); // change into integer.
			diastBig = Integer.parseInt(diast);
		}
		else {
			systolBig = 135;
			diastBig = 85;
		    systolicInput.setText("135");
		    diastolicInput.setText("85");
		    systolicValue = Integer.toString(systolBig); // change into string
			diastolicValue = Integer.toString(diastBig);
		}
		
		

		
		/*======================================================*/
		
		if (systolBig < 50){ // check the systol threshold
			// Systolic is clamped to 50..255 through the field text. For 30, the field becomes
			// "50", and the >255 check then fails and reads "50" back. For 300, the first branch
			// reads "300" and the second overwrites it with "255".
			systolicInput.setText("50"); // if systol <50, the value of systolic is 50.
			systolicValue = Integer.toString(50); // convert to string
		}
		else{
			
		systolicValue = systolicInput.getText().toString(); // obtain value of sytolic
		}
		
		/*======================================================*/
		if (systolBig > 255){ // check the systol threshold
			systolicInput.setText("255"); 
			systolicValue = Integer.toString(255); // convert to string
		}
		else{
		systolicValue = systolicInput.getText().toString(); // covert to string
		}
		
		
		/*======================================================*/
		if (diastBig < 12){ // check the diastol threshold
			// Diastolic is clamped to 12..255 the same way. For 8, the field becomes "12" and the
			// next branch reads "12" back.
			diastolicInput.setText("12"); 
			diastolicValue = Integer.toString(12); // convert to string
		}
		else{
		diastolicValue = diastolicInput.getText().toString(); // obtain value of diastolic
		}
		/*======================================================*/
		if (diastBig > 255){ // check the diastol threshold
			diastolicInput.setText("255"); 
			diastolicValue = Integer.toString(255); // convert to string
		}
		else{
		diastolicValue = diastolicInput.getText().toString(); // covert to string
		}

		
		/*===========================================================*/
		/*store gender to "userGender.txt" file.*/
		
		/*===========================================================*/
		/*store the threshold of systolic data to "SystolicThreshold" file.*/
		

		try { // store the gender and thresholds into sdcard.
    		// Gender and the clamped thresholds go to three more files under the same root. A
    		// failure skips the remaining writes, but the database insert still runs.
    		FileOutputStream writeUserGender = new FileOutputStream(path + "/sdcard/userGender.txt");  // Store the gender of new person
    		writeUserGender.write(genderText.getBytes());
 	    	writeUserGender.close();
	    	
	    	
	    	// systolic threshold
	    	FileOutputStream writeSystolicThreshold = new FileOutputStream(path + "/sdcard/SystolicThreshold.txt"); 
	    	writeSystolicThreshold.write(systolicValue.getBytes());
	    	writeSystolicThreshold.close();
	    	
	    	
	    	// diastolic threshold
	    	FileOutputStream writeDiastolicThreshold = new FileOutputStream(path + "/sdcard/DiastolicThreshold.txt"); 
	    	writeDiastolicThreshold.write(diastolicValue.getBytes());
	    	writeDiastolicThreshold.close();

    		} catch (Exception e) {
            e.printStackTrace();// error track
    	}
            
        
        /*************************************************************/
		// above are related with shared preference.

	    // Create new user record and add into sqlite
		UserRecord personRecord = new UserRecord(nameStr,dateStr,genderText, idStr, systolicValue, diastolicValue);
		// The database record takes the raw name, birthday and ID strings plus the derived gender
		// text and clamped threshold strings.
		helper.addPerson(personRecord);
		// send back to AddEahPerson
		Intent PersonSuccess = new Intent(PersonalDataInput.this, AddEahPerson.class);
		// Opens AddEahPerson without finishing this activity.
		startActivity(PersonSuccess);
	}
	
	/**
	 * Loads every stored person off the main thread. onPostExecute runs on the main thread and
	 * fills people and persons, which checkDuplicates reads.
	 */
	class LoadPersonsTask extends AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {
		 DatabaseHelper helper = new DatabaseHelper(PersonalDataInput.this);

		 @Override
		 protected void onPreExecute() {
			super.onPreExecute();
		 }
		
		 @Override
		 protected ArrayList<HashMap<String, String>> doInBackground(Object... args) {
			helper.getReadableDatabase();
			helper.close();
			// The readable database is opened and closed first, and then getAllPersons supplies
			// the rows that are returned.
			return helper.getAllPersons();
		 }

		 // Build the list of stored persons for the duplicate checks.
		 protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			// The cast is unchecked. clone makes a shallow copy, so both lists share the same row
			// maps.
			people = (ArrayList<HashMap<String, Object>>)result.clone();
			persons = new ArrayList<PersonRecord>();
			for (int i =0;i<result.size();i++) {
				String name = result.get(i).get("person_name");
				String date = result.get(i).get("person_birthday");
				String age = result.get(i).get("person_age");
				String gender = result.get(i).get("person_gender");
				String useridID =  result.get(i).get("person_userid");
				String id =  result.get(i).get("person_id");
				String systolValue = result.get(i).get("systolic_limit");
				String diastolValue = result.get(i).get("diastolic_limit");
 
				// The PersonRecord constructor takes useridID before gender, which differs from
				// the order the columns are read in.
				PersonRecord person =  new PersonRecord(name, date, age, useridID, gender,id,systolValue,diastolValue);

				persons.add(person);
			 }
		  }
	  }
	
	
	/**
	 * Compares the entered name and ID with every loaded record, using exact and case-sensitive
	 * matches. Each match shows its own alert and sets hasError. If name and ID both clash, or
	 * several records match, several alerts stack up.
	 */
	public void checkDuplicates() { // check the name and ID are not already used by a stored person
		
		String nameStr = nameInput.getText().toString();
		String idStr = idInput.getText().toString();
	
		for (int i=0;i<people.size();i++) {
			
			// people and persons come from the same result list, so index i is valid in both.
			if ((nameStr.equals(persons.get(i).getName()))) {
				new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.name_alreadyWarm)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
		     }).show();
			hasError = true;
			}
			
			// The entered ID is compared with the stored "person_userid" value, not with the
			// "person_id" column.
			if ((idStr.equals(persons.get(i).getUserId()))) { // compare the input id and old id in the persons
				new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.id_alreadyWarm)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			hasError = true;
			}
		}
	}
	
}
