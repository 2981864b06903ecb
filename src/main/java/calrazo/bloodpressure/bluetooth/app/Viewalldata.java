/*
 * Shows one user's stored blood pressure readings in a list with an average, and can write them
 * out as a CSV file. onCreate reads profile values (user id, device, gender, birthday, name) from
 * text files in the sdcard folder under external storage into StringBuilder fields, hands this
 * activity to listener objects for the buttons and list, and starts AverageTask only when the
 * launching intent has extras. Each list task queries DatabaseHelper on a background thread, then
 * on the UI thread builds a SimpleAdapter, flags rows against thresholds read from two more text
 * files, and fills totalAverageView. AverageTask dismisses loadingDialog, but the morning and
 * evening tasks dismiss averageDialog, so that field must hold a dialog before either task
 * finishes. ExportCsvTask reuses the same profile fields to write header lines and one quoted line
 * per reading.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The listener classes wired in onCreate each get this activity as their constructor argument. The
 * StringBuilder fields stay null until their load method or onCreate assigns them.
 */
public class Viewalldata extends Activity {
	ListView listView;
	ProgressDialog loadingDialog;
	ProgressDialog averageDialog;
	/**
	 * Holds the contents of output.txt, filled by loadOutput. It is the key passed to every
	 * DatabaseHelper query and is written as the id line of the CSV.
	 */
	StringBuilder outputData;
	/**
	 * Assigned in onCreate from username.txt, after the four load methods have run. It is shown in
	 * topNameView and written in the CSV header.
	 */
	StringBuilder nameText;
	/**
	 * Holds the contents of Device.txt. It is passed to the morning and evening queries, and only
	 * readings for the device strings listed in those tasks are averaged.
	 */
	StringBuilder deviceText;
	/**
	 * Compared exactly against "Male" for the icon and "Female" for the CSV label. Any other
	 * content, including an empty file, therefore gets the female icon here but the male label in
	 * the CSV.
	 */
	StringBuilder genderText;
	StringBuilder birthdayText;
	/**
	 * Shows "sys/dia" from whichever task finished last, or "0" from the morning and evening tasks
	 * when no reading qualified.
	 */
	TextView totalAverageView;
	private Button emailButton;
	Button amButton;
	Button pmButton;
	Button allViewButton;
	private Button testButton;
	private TextView topNameView;
	private TextView unitAmAvgView;
	private TextView viewAllAvgView;
	private ImageView genderImage;	

	/**
	 * The dialog is not cancelable, so it closes only through Yes, handled by ClearDataListener,
	 * or No, handled by ViewAllDismissListener.
	 */
	private void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Viewalldata.this);
		builder.setMessage(R.string.com_delete_all)
				.setCancelable(false)
				.setPositiveButton(R.string.com_yes,
						new ClearDataListener(Viewalldata.this))
				.setNegativeButton(R.string.com_no,
						new ViewAllDismissListener(Viewalldata.this)).show();
	}	
	
	 /**
	  * Starts Main without finishing this activity, unlike the back-key path in onKeyDown, which
	  * also calls finish.
	  */
	 private void goMain()
	 {
		 Intent intent = new Intent();
		 intent.setClass(Viewalldata.this, Main.class);
		 startActivity(intent);
	 }
	 
	/**
	 * Moves the whole task behind other apps before finishing, instead of returning to an earlier
	 * screen.
	 */
	public void onBackPressed() {
		moveTaskToBack(true);			
		finish();
	}	
	
	/**
	 * Handles the two entries inflated from R.menu.for_viewalldata. Deleting goes through the
	 * confirmation dialog and never clears data directly.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.back_home:
			goMain();
			return true;
		case R.id.kill_data:
			showDeleteConfirm();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.for_viewalldata, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * None of the tasks use this helper; each builds its own DatabaseHelper.
	 */
	DatabaseHelper helper = new DatabaseHelper(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6viewalldata);
		// Opens or creates the database file at the external path before any query runs.
		openDatabase();		

		// Stays on screen until AverageTask.onPostExecute dismisses it.
		loadingDialog = ProgressDialog.show(Viewalldata.this,
				getResources().getString(R.string.dialogTitle), getResources()
						.getString(R.string.dialogInfor), true);

		amButton = (Button) findViewById(R.id.ambt);
		pmButton = (Button) findViewById(R.id.pmbt_all);
		allViewButton = (Button) findViewById(R.id.allviewbt);
		emailButton = (Button) findViewById(R.id.viewall_email);
		testButton = (Button) findViewById(R.id.for_costcotest);
		listView = (ListView) findViewById(R.id.listViewall);
		genderImage = (ImageView) findViewById(R.id.viewdata_gender);
		totalAverageView = (TextView) findViewById(R.id.totalamavg);
		topNameView= (TextView) findViewById(R.id.topshow_name);
		unitAmAvgView= (TextView) findViewById(R.id.unit_am_avg);
		viewAllAvgView= (TextView) findViewById(R.id.viewall_am_avg);

		// All four fields must be filled before AverageTask or any listener reads them. That is
		// why these calls come before the task is started below.
		loadOutput();
		loadDevice();
		loadGender();
		loadBirthday();
		
		testButton.setOnClickListener(new ViewAllDataScanListener(this));	

		// The "all" filter starts highlighted to match AverageTask, which lists every record for
		// the user id.
		allViewButton.setBackground(getResources().getDrawable(R.drawable.button_all_select, null));
		unitAmAvgView.setText(R.string.unit_prese);
		viewAllAvgView.setText(R.string.avgtitle);
		if(genderText.toString().equals("Male")){
			genderImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_man_b, null));
		}
		else{
			genderImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_female_b, null));
		}
		
		Intent intent = getIntent();
		// AverageTask runs only when the intent carries extras. Without them, the list and the
		// average are not filled here.
		if (!(intent.getExtras()==null)){
			new AverageTask().execute();
		}
		listView.setOnItemClickListener(new ViewAllDataItemClickListener(this));
		amButton.setOnClickListener(new ViewAllDayFilterListener(this));
		pmButton.setOnClickListener(new ViewAllNightFilterListener(this));
		allViewButton.setOnClickListener(new ViewAllAllFilterListener(this));
		emailButton.setOnClickListener(new ViewAllShareListener(this));

		// The name is read after the listeners are set, into a fresh builder. On any failure
		// nameText stays empty and the name view is blank.
		String mainpath = Environment.getExternalStorageDirectory().getPath();
		File file22 = new File(mainpath + "/sdcard/username.txt");
		nameText = new StringBuilder();

		try {
			FileInputStream fis1 = new FileInputStream(file22);

			// The buffer is sized from available(), so the file is expected to arrive in a single
			// read. The loop ends when read returns -1 at end of file. For an empty file the
			// buffer has length zero, read returns 0 and the loop ends at once.
			byte[] input1 = new byte[fis1.available()];
			while (fis1.read(input1) > 0) {

				// new String(byte[]) decodes with the platform default charset. The same read
				// pattern is used by every text-file load in this activity.
				nameText.append(new String(input1));
			}
			fis1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getActionBar returns null when the theme has no action bar, so the title is set only
		// when one exists.
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(this.getString(R.string.title_view_data));				
			
		}
		topNameView.setText(nameText.toString());
	}
	
	/**
	 * Lists every record for the user id and shows the overall average. doInBackground only runs
	 * the query; all view work happens in onPostExecute on the UI thread.
	 */
	class AverageTask extends
			AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {

		DatabaseHelper helper = new DatabaseHelper(Viewalldata.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Object... params) {
			String output = outputData.toString();

			// The returned maps are read by key below as _id, sys, dia, pul, afib, date and
			// edittx, with numeric values held as strings.
			return helper.getRecordsByName(output);
		}

		protected void onPostExecute(
				ArrayList<HashMap<String, String>> test) {
			super.onPostExecute(test);
			String file_sRoot = Environment.getExternalStorageDirectory()
					.getPath();
			// These threshold files sit in the same sdcard folder as the profile files. Each is
			// expected to hold a single integer.
			File file_s = new File(file_sRoot + "/sdcard/SystolicThreshold.txt");
			File file_d = new File(file_sRoot + "/sdcard/DiastolicThreshold.txt");
			StringBuilder dataSText = new StringBuilder();
			StringBuilder dataDText = new StringBuilder();

			// Both files are read in one try block. If the systolic file is missing, the diastolic
			// one is never read, and the parse below then falls back for both.
			try {
				FileInputStream fis = new FileInputStream(file_s);

				byte[] input = new byte[fis.available()];
				while (fis.read(input) > 0) {

					dataSText.append(new String(input));
				}
				fis.close();

				FileInputStream fis1 = new FileInputStream(file_d);

				byte[] input1 = new byte[fis1.available()];
				while (fis1.read(input1) > 0) {

					dataDText.append(new String(input1));
				}
				fis1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int sinit;
			int dinit;
			
			try {
				// Any parse failure replaces both values, even if only one file was bad. For
				// example, files holding "140" and "" give 135 and 85, not 140 and 85. Surrounding
				// whitespace or a trailing newline also makes parseInt fail.
				sinit = Integer.parseInt(dataSText.toString());
				dinit = Integer.parseInt(dataDText.toString());
			} catch (Exception e) {
				e.printStackTrace();
				sinit = 135;
				dinit = 85;
			}
			
			final int sthreshold = sinit;
			final int dthreshold = dinit;

			// from and to are paired by index: key n of each row map is bound to view n in
			// viewalllist. The flag, note and afib icons are put into a row's map only when their
			// condition holds.
			String[] from = new String[] { "row_id", "red_show", "date_col", "edit_message_col",
					"Sys_col", "Dia_col", "pul_col", "afib_col" };
			int[] to = new int[] { R.id.userId, R.id.vshowred, R.id.vmedate, R.id.veditlist,
					R.id.vsystolic, R.id.vdiastolic, R.id.vpulse, R.id.vafibshow};
			ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
			float countDia = 0;
			float countSys = 0;

			int k = test.size();

			for (int i = 0; i < k; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("row_id", test.get(i).get("_id"));
				// A row is flagged when either value reaches its threshold (>=). With 135 and 85,
				// readings of 135/80 and 120/85 are flagged, but 134/84 is not. A non-numeric sys
				// or dia throws NumberFormatException and ends onPostExecute.
				if ((Integer.parseInt(test.get(i).get("sys")) >= sthreshold)||(Integer.parseInt(test.get(i).get("dia")) >= dthreshold)) {
					
					map.put("red_show", R.drawable.icon_red);					
				}					

				String dates = test.get(i).get("date");

				// datetime[1] is the month field of the yyyy-MM-dd text. A month of 00 marks the
				// reading as undated, so it is shown as dashes instead of being parsed.
				String[] datetime = dates.split("-");
				if (datetime[1].equals("00")) {
					map.put("date_col", "------");
				} else {
					
					
					// The text is parsed with the stored pattern, reformatted and reparsed with
					// the same pattern in the default locale, and finally shown in the locale's
					// short date-time style.
					String sourceFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat local = new SimpleDateFormat(sourceFormat);
					
					
					String myFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat formater = new SimpleDateFormat(myFormat,Locale.getDefault());
					
					
					// If parsing fails, the exception is swallowed and date_col is never put, so
					// the row shows no date.
					try {
						String datenew = formater.format(local.parse(dates));
						Date checkdate = formater.parse(datenew);
						DateFormat shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT,Locale.getDefault());
						datenew = shortDateFormat.format(checkdate);			    				    			
		    			map.put("date_col", datenew);
					} catch (ParseException e) {
					}
					
				}

				// edittx holds the literal "null_inedit" when there is no note. Any other value
				// shows the note icon.
				if(!test.get(i).get("edittx").equals("null_inedit")){
					map.put("edit_message_col", R.drawable.editlogo1_or);
				}				

				map.put("Sys_col", test.get(i).get("sys"));
				map.put("Dia_col", test.get(i).get("dia"));
				map.put("pul_col", test.get(i).get("pul"));				
									
				// Codes 1 to 3 each map to one icon. Code 0, or any other number, adds no
				// afib_col.
				int afibvar = Integer.parseInt(test.get(i).get("afib"));
				
				switch(afibvar){
				case 0:{
					break;
				}
				case 1:{map.put("afib_col", R.drawable.afiblogo);
					break;}
				case 2:{map.put("afib_col", R.drawable.icon_ihd);
					break;}
				case 3:{map.put("afib_col", R.drawable.icon_pad_s);
					break;}	
					
				}															
				contactList.add(map);
			}

		    SimpleAdapter adapter = new SimpleAdapter(Viewalldata.this, contactList, R.layout.viewalllist, from, to);

			listView.setAdapter(adapter);
			
			// Sums every row, dated or not. The float accumulators keep the fraction until
			// Math.round below.
			for (int i = 0; i < test.size(); i++) {
				countDia += Integer.parseInt(test.get(i).get("dia"));
				countSys += Integer.parseInt(test.get(i).get("sys"));
			}

			// For an empty list this is skipped, which also avoids dividing by k = 0, and the view
			// keeps its previous text. Example: sys sum 380 and dia sum 250 over k = 3 give 126.67
			// and 83.33, shown as 127/83.
			if (countDia != 0 && countSys != 0) {
				int Aver_dia = Math.round(countDia / k);
				int Aver_sys = Math.round(countSys / k);
				totalAverageView.setText(Aver_sys + "/" + Aver_dia);
			}

			loadingDialog.dismiss();

		}
	}

	/**
	 * Opens or creates the SQLite file DBMLBPA6 in the sdcard folder under external storage. On
	 * SQLiteCantOpenDatabaseException it tries once more, and a second failure propagates out of
	 * onCreate.
	 */
	private void openDatabase() {

		String path = Environment.getExternalStorageDirectory().getPath();
		String DBPath = path + "/sdcard/DBMLBPA6";

		try {

			if (SQLiteDatabase.openOrCreateDatabase(DBPath, null).isOpen()) {
			} else {
				SQLiteDatabase.openOrCreateDatabase(DBPath, null);
			}

		} catch (SQLiteCantOpenDatabaseException e) {

			SQLiteDatabase.openOrCreateDatabase(DBPath, null);

		}
	}

	/**
	 * Back always starts Main, finishes this activity and reports the key as consumed. Every other
	 * key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(Viewalldata.this, Main.class);
			startActivity(intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads birthday.txt into birthdayText, which ExportCsvTask parses as yyyy/MM/dd. If the file
	 * is missing or unreadable, the builder stays empty.
	 */
	public void loadBirthday() {


		String dateFile = Environment.getExternalStorageDirectory().getPath();
		File dateFile1 = new File(dateFile + "/sdcard/birthday.txt");
		birthdayText = new StringBuilder();

		try {
			FileInputStream fileinput = new FileInputStream(dateFile1);
			byte[] readfile = new byte[fileinput.available()];
			while (fileinput.read(readfile) > 0) {
				birthdayText.append(new String(readfile));
			}
			fileinput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}		
	
	/**
	 * outputData is the user id that every query and the CSV depend on. If output.txt is missing,
	 * it stays empty and the queries use an empty key.
	 */
	public void loadOutput() {
		String path = Environment.getExternalStorageDirectory().getPath();
		File file11 = new File(path + "/sdcard/output.txt");
		outputData = new StringBuilder();

		try {
			FileInputStream fis = new FileInputStream(file11);

			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) {

				outputData.append(new String(input));
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills genderText, which onCreate reads right after these loads to choose the gender icon.
	 */
	public void loadGender() {
		String path = Environment.getExternalStorageDirectory().getPath();			
		File file22 = new File(path + "/sdcard/userGender.txt");
		genderText = new StringBuilder();
		
		try {
			FileInputStream fis2 = new FileInputStream(file22);

			byte[] input2 = new byte[fis2.available()];
			while (fis2.read(input2) > 0) {

				genderText.append(new String(input2));
			}
			fis2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills deviceText, which the morning and evening tasks pass to DatabaseHelper and also
	 * compare when averaging.
	 */
	public void loadDevice() {
		String path = Environment.getExternalStorageDirectory().getPath();
		File device22 = new File(path + "/sdcard/Device.txt");
		deviceText = new StringBuilder();

		try {
			FileInputStream fis = new FileInputStream(device22);

			byte[] input2 = new byte[fis.available()];
			while (fis.read(input2) > 0) {

				deviceText.append(new String(input2));
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the list the same way AverageTask does, but the rows come from getMorningRecords,
	 * keyed by both user id and device. The average counts only the readings that pass the device
	 * and hour tests below.
	 */
	class MorningAverageTask
			extends
			AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {

		DatabaseHelper helper = new DatabaseHelper(Viewalldata.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Object... params) {
			String output = outputData.toString();
			String device = deviceText.toString();
			return helper.getMorningRecords(output, device);
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> test) {
			super.onPostExecute(test);
			String file_sRoot = Environment.getExternalStorageDirectory().getPath();
			File file_s = new File(file_sRoot + "/sdcard/SystolicThreshold.txt");
			File file_d = new File(file_sRoot + "/sdcard/DiastolicThreshold.txt");
			StringBuilder dataSText = new StringBuilder();
			StringBuilder dataDText = new StringBuilder();

			try {
				FileInputStream fis = new FileInputStream(file_s);

				byte[] input = new byte[fis.available()];
				while (fis.read(input) > 0) {

					dataSText.append(new String(input));
				}
				fis.close();

				FileInputStream fis1 = new FileInputStream(file_d);

				byte[] input1 = new byte[fis1.available()];
				while (fis1.read(input1) > 0) {

					dataDText.append(new String(input1));
				}
				fis1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int sinit;
			int dinit;
			
			try {
				sinit = Integer.parseInt(dataSText.toString());
				dinit = Integer.parseInt(dataDText.toString());
			} catch (Exception e) {
				e.printStackTrace();
				sinit = 135;
				dinit = 85;
			}
			
			final int sthreshold = sinit;
			final int dthreshold = dinit;

			String[] from = new String[] { "row_id", "red_show", "date_col", "edit_message_col",
					"Sys_col", "Dia_col", "pul_col", "afib_col" };
			int[] to = new int[] { R.id.userId, R.id.vshowred, R.id.vmedate, R.id.veditlist,
					R.id.vsystolic, R.id.vdiastolic, R.id.vpulse, R.id.vafibshow};
			ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
			// Counts only the readings that enter the average, so the divisor can be smaller than
			// k.
			int num = 0;
			float countDia = 0;
			float countSys = 0;
			int k = test.size();		

			for (int i = 0; i < k; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("row_id", test.get(i).get("_id"));
				if ((Integer.parseInt(test.get(i).get("sys")) >= sthreshold)||(Integer.parseInt(test.get(i).get("dia")) >= dthreshold)) {
					
					map.put("red_show", R.drawable.icon_red);					
				}					

				String dates = test.get(i).get("date");

				String[] datetime = dates.split("-");
				if (datetime[1].equals("00")) {
					map.put("date_col", "------");
				} else {
					
					
					String sourceFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat local = new SimpleDateFormat(sourceFormat);
					
					
					String myFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat formater = new SimpleDateFormat(myFormat,Locale.getDefault());
					
					
					try {
						String datenew = formater.format(local.parse(dates));
						Date checkdate = formater.parse(datenew);
						DateFormat shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT,Locale.getDefault());
						datenew = shortDateFormat.format(checkdate);			    				    			
		    			map.put("date_col", datenew);
					} catch (ParseException e) {
					}
					
				}

				if(!test.get(i).get("edittx").equals("null_inedit")){
					map.put("edit_message_col", R.drawable.editlogo1_or);
				}				

				map.put("Sys_col", test.get(i).get("sys"));
				map.put("Dia_col", test.get(i).get("dia"));
				map.put("pul_col", test.get(i).get("pul"));				
									
				int afibvar = Integer.parseInt(test.get(i).get("afib"));
				
				switch(afibvar){
				case 0:{
					break;
				}
				case 1:{map.put("afib_col", R.drawable.afiblogo);
					break;}
				case 2:{map.put("afib_col", R.drawable.icon_ihd);
					break;}
				case 3:{map.put("afib_col", R.drawable.icon_pad_s);
					break;}	
					
				}															
				contactList.add(map);
			}

		    SimpleAdapter adapter = new SimpleAdapter(Viewalldata.this, contactList, R.layout.viewalllist, from, to);

			listView.setAdapter(adapter);
			
			// Average only the dated readings taken from 4:00 to before 12:00
			for (int i = 0; i < k; i++) {			
				// The hour is the text between the first space and the first colon of the date
				// string. Every row, even an undated one, is split this way, so a date text
				// without a space throws ArrayIndexOutOfBoundsException.
				String datetest = test.get(i).get("date");			
				String[] datetime = datetest.split("-");
				
				String timetest = test.get(i).get("date");			
				String[] timetime = timetest.split(" ");
				String[] timetime1 = timetime[1].split(":");
					
				if(!(Integer.parseInt(datetime[1]) == 0)){								
					
				// Only the device strings listed here, and the single string in the next block,
				// contribute to the average. For any other deviceText, num stays 0 and the view
				// shows "0".
				if (deviceText.toString().equals("A6 BT")
						|| deviceText.toString().equals("A6 BASIS PLUS BT")
						|| deviceText.toString().equals("BP3MS1-3BLDR")
						|| deviceText.toString().equals("BP3MW1-4YCVS")
						|| deviceText.toString().equals("BP3GY1-2N")) {

					// The hour is an integer, so 04:00 and 11:59 count, while 03:59 and 12:00 do
					// not.
					if((Integer.parseInt(timetime1[0])>= 4)){
						if((Integer.parseInt(timetime1[0]) < 12)){
							num++;
							int diadata = Integer.parseInt((test.get(i).get("dia")));
							countDia += diadata;
							int sysdata = Integer.parseInt((test.get(i).get("sys")));
							countSys += sysdata;
						}
					}

				}
				if(deviceText.toString().equals("3MW1-4B")){				
					if((Integer.parseInt(timetime1[0])>= 4)){
						if((Integer.parseInt(timetime1[0]) < 12)){
							num++;
							int diadata = Integer.parseInt((test.get(i).get("dia")));
							countDia += diadata;
							int sysdata = Integer.parseInt((test.get(i).get("sys")));
							countSys += sysdata;
						}
					}
				}								
			 }					
		  }
		   
		 
			// The diastolic sum doubles as the "any match" test, because a counted reading with
			// dia of at least 1 makes it positive. Example: sums of 260 and 170 over num = 2 show
			// 130/85.
			if (countDia >= 1) {
				int Aver_dia = Math.round(countDia / num);
				int Aver_sys = Math.round(countSys / num);
				totalAverageView.setText(Aver_sys + "/" + Aver_dia);
			} else {
				totalAverageView.setText("0");
			}

			// This dialog is not created in the code shown. If averageDialog is null when this
			// runs, the call throws NullPointerException.
			averageDialog.dismiss();

		}
	}

	/**
	 * Same as MorningAverageTask, except that the rows come from getEveningRecords and a different
	 * hour window applies to the average.
	 */
	class EveningAverageTask
			extends
			AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {

		DatabaseHelper helper = new DatabaseHelper(Viewalldata.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Object... params) {
			String output = outputData.toString();
			String device = deviceText.toString();
			return helper.getEveningRecords(output, device);
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> test) {
			super.onPostExecute(test);
			String file_sRoot = Environment.getExternalStorageDirectory().getPath();
			File file_s = new File(file_sRoot + "/sdcard/SystolicThreshold.txt");
			File file_d = new File(file_sRoot + "/sdcard/DiastolicThreshold.txt");
			StringBuilder dataSText = new StringBuilder();
			StringBuilder dataDText = new StringBuilder();

			try {
				FileInputStream fis = new FileInputStream(file_s);

				byte[] input = new byte[fis.available()];
				while (fis.read(input) > 0) {

					dataSText.append(new String(input));
				}
				fis.close();

				FileInputStream fis1 = new FileInputStream(file_d);

				byte[] input1 = new byte[fis1.available()];
				while (fis1.read(input1) > 0) {

					dataDText.append(new String(input1));
				}
				fis1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int sinit;
			int dinit;
			
			try {
				sinit = Integer.parseInt(dataSText.toString());
				dinit = Integer.parseInt(dataDText.toString());
			} catch (Exception e) {
				e.printStackTrace();
				sinit = 135;
				dinit = 85;
			}
			
			final int sthreshold = sinit;
			final int dthreshold = dinit;

			String[] from = new String[] { "row_id", "red_show", "date_col", "edit_message_col",
					"Sys_col", "Dia_col", "pul_col", "afib_col" };
			int[] to = new int[] { R.id.userId, R.id.vshowred, R.id.vmedate, R.id.veditlist,
					R.id.vsystolic, R.id.vdiastolic, R.id.vpulse, R.id.vafibshow};
			ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
			int num = 0;
			float countDia = 0;
			float countSys = 0;
			int k = test.size();		
			
			for (int i = 0; i < k; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("row_id", test.get(i).get("_id"));
				if ((Integer.parseInt(test.get(i).get("sys")) >= sthreshold)||(Integer.parseInt(test.get(i).get("dia")) >= dthreshold)) {
					
					map.put("red_show", R.drawable.icon_red);					
				}					

				String dates = test.get(i).get("date");

				String[] datetime = dates.split("-");
				if (datetime[1].equals("00")) {
					map.put("date_col", "------");
				} else {
					
					
					String sourceFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat local = new SimpleDateFormat(sourceFormat);
					
					
					String myFormat = "yyyy-MM-dd HH:mm";
					SimpleDateFormat formater = new SimpleDateFormat(myFormat,Locale.getDefault());
					
					
					try {
						String datenew = formater.format(local.parse(dates));
						Date checkdate = formater.parse(datenew);
						DateFormat shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT,Locale.getDefault());
						datenew = shortDateFormat.format(checkdate);			    				    			
		    			map.put("date_col", datenew);
					} catch (ParseException e) {
					}
					
				}

				if(!test.get(i).get("edittx").equals("null_inedit")){
					map.put("edit_message_col", R.drawable.editlogo1_or);
				}				

				map.put("Sys_col", test.get(i).get("sys"));
				map.put("Dia_col", test.get(i).get("dia"));
				map.put("pul_col", test.get(i).get("pul"));				
									
				int afibvar = Integer.parseInt(test.get(i).get("afib"));
				
				switch(afibvar){
				case 0:{
					break;
				}
				case 1:{map.put("afib_col", R.drawable.afiblogo);
					break;}
				case 2:{map.put("afib_col", R.drawable.icon_ihd);
					break;}
				case 3:{map.put("afib_col", R.drawable.icon_pad_s);
					break;}	
					
				}															
				contactList.add(map);
			}

		    SimpleAdapter adapter = new SimpleAdapter(Viewalldata.this, contactList, R.layout.viewalllist, from, to);

			listView.setAdapter(adapter);
			
			// Average only the dated readings taken from 18:00 to midnight
			for (int i = 0; i < k; i++) {			
				String datetest = test.get(i).get("date");			
				String[] datetime = datetest.split("-");
				
				String timetest = test.get(i).get("date");			
				String[] timetime = timetest.split(" ");
				String[] timetime1 = timetime[1].split(":");
					
				if(!(Integer.parseInt(datetime[1]) == 0)){								
					
				if (deviceText.toString().equals("A6 BT")
						|| deviceText.toString().equals("A6 BASIS PLUS BT")
						|| deviceText.toString().equals("BP3MS1-3BLDR")
						|| deviceText.toString().equals("BP3MW1-4YCVS")
						|| deviceText.toString().equals("BP3GY1-2N")) {

					// Hours run from 0 to 23, so for any valid time only the >= 18 test decides.
					// For example, 18:00 and 23:59 count, while 17:59 does not.
					if((Integer.parseInt(timetime1[0])>= 18)){
						if((Integer.parseInt(timetime1[0]) < 24)){
							num++;
							int diadata = Integer.parseInt((test.get(i).get("dia")));
							countDia += diadata;
							int sysdata = Integer.parseInt((test.get(i).get("sys")));
							countSys += sysdata;
						}
					}

				}
				if(deviceText.toString().equals("3MW1-4B")){				
					if((Integer.parseInt(timetime1[0])>= 18)){
						if((Integer.parseInt(timetime1[0]) < 24)){
							num++;
							int diadata = Integer.parseInt((test.get(i).get("dia")));
							countDia += diadata;
							int sysdata = Integer.parseInt((test.get(i).get("sys")));
							countSys += sysdata;
						}
					}
				}								
			 }					
		  }
		   
		 
			// Uses the same zero test and rounding as the morning task. Example: sums of 395 and
			// 251 over num = 3 show 132/84.
			if (countDia >= 1) {
				int Aver_dia = Math.round(countDia / num);
				int Aver_sys = Math.round(countSys / num);
				totalAverageView.setText(Aver_sys + "/" + Aver_dia);
			} else {
				totalAverageView.setText("0");
			}
			
			averageDialog.dismiss();

		}
	}

	/**
	 * Writes every record for the user id to BPData.csv in the sdcard folder under external
	 * storage, replacing any earlier file. Header lines give the name, id, gender and birthday;
	 * when there are records, a column-title line follows, then one quoted line per record.
	 */
	class ExportCsvTask extends
			AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {

		DatabaseHelper helper = new DatabaseHelper(Viewalldata.this);

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Object... params) {

			helper.getReadableDatabase();
			helper.close();
			String output = outputData.toString();
			return helper.getRecordsByName(output);

		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> test) {
			super.onPostExecute(test);

			String path = Environment.getExternalStorageDirectory().getPath();

			File output_Dir = new File(path + "/sdcard/");

			File output_File = new File(output_Dir, "BPData.csv");

			// Holds one CSV line per record, at the same index as the record in test.
			String[] strArray = new String[test.size()];
				
			// birthdayText must be in yyyy/MM/dd form. If parsing fails, datenew stays null and
			// the Birthday line ends with the text "null".
			SimpleDateFormat local = new SimpleDateFormat("yyyy/MM/dd");
			
			
			String myFormat = "yyyy/MM/dd ";
			SimpleDateFormat formater = new SimpleDateFormat(myFormat,Locale.getDefault());
			
			String datenew = null;
			
			try {
				String birthdayFormatted = formater.format(local.parse(birthdayText.toString()));
				Date checkdate = formater.parse(birthdayFormatted);
				DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
						Locale.getDefault());
				datenew = shortDateFormat.format(checkdate);			    				    			
			} catch (ParseException e) {
			}
			
			String genderName = genderText.toString();
			// Only the exact text "Female" gives the female label. Anything else, including an
			// empty file, is labelled male.
			if (genderName.equals("Female")) {
				genderName = getString(R.string.com_female);
			}
			else{
				genderName = getString(R.string.com_Male);
			}
			
			// Each header line is "label , value", so a spreadsheet shows the label in the first
			// column and the value in the second.
			String Username = getString(R.string.com_name) + " , "+ nameText.toString();
			String Userid = getString(R.string.com_id) + " , "+ outputData.toString();
			String Birthday = getString(R.string.com_birthday) +" , "+datenew;
			String Gender = getString(R.string.com_gender) + " , "+genderName;
			String Notation = null;

			// With no records, only the four header lines are written and the column titles are
			// left out.
			if (test.isEmpty()) {
				Notation = Username + "\n" + Userid + "\n" + Gender + "\n" + Birthday + "\n" ;
			} else {		 		
	 		
				// The column titles follow the same order as the fields joined into strData below.
				String Helper_Notation = getString(R.string.mail_measure_day) + ","
		        		+ getString(R.string.mail_measure_time)+ ","
		        		+ getString(R.string.com_sys) + ","
		        		+ getString(R.string.com_dia) + ","
		        		+ getString(R.string.com_pulse) + ","
		        		+ getString(R.string.com_arrythimia) + ","
		        		+ getString(R.string.com_mam) + ","
		        		+ getString(R.string.com_note); 
				
				for (int i = 0; i < test.size(); i++) {

					String dates = test.get(i).get("date");
					String[] datetime = dates.split("-");

					String timeText = " ";

					// datenew is reused from the birthday step and overwritten for each row.
					// Undated rows get dashes in both the date and time columns.
					if (datetime[1].equals("00")) {
						datenew = "------";
						timeText = "------";
					} else {
						
						
						String sourceFormat = "yyyy-MM-dd HH:mm";
						SimpleDateFormat local2 = new SimpleDateFormat(sourceFormat);
						
						
						String myFormat2 = "yyyy/MM/dd HH:mm";
						SimpleDateFormat formater2 = new SimpleDateFormat(myFormat2,Locale.getDefault());
						
						// datenew is reset so that a parse failure leaves it null. timeText also
						// becomes null, and both then appear as "null" inside their quotes.
						datenew = null;
						try {
							String dates_new = formater2.format(local2.parse(dates));
							Date checkdate2 = formater2.parse(dates_new);
							DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
									Locale.getDefault());
							datenew = shortDateFormat.format(checkdate2);
							// The medium time style includes seconds, unlike the short date-time
							// style used for the on-screen list.
							shortDateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM,
									Locale.getDefault());
							timeText = shortDateFormat.format(checkdate2);
						
						} catch (ParseException e) {
							timeText = null;
						}						
					}

					String SystolicStr = new String();
					String DistolicStr = new String();

					String afibStr = new String();

					String mamstr = new String();
					
					int afibvar = Integer.parseInt(test.get(i).get("afib"));
					
					switch(afibvar){
					case 0:{
						
						break;
					}
					case 1:{afibStr = getString(R.string.com_afib);
						break;}
					case 2:{afibStr = getString(R.string.com_ihd);
						break;}
					case 3:{afibStr = getString(R.string.com_pad);
						break;}	
						
					}

					// The value "1" writes "X" in that column; any other number leaves it empty.
					// Non-numeric text throws NumberFormatException.
					int mamint = Integer.parseInt(test.get(i).get("mam"));
					if (mamint == 1) {
						mamstr = "X";
					}
										
					String EditStr = " ";

					if (test.get(i).get("edittx").equals("null_inedit")) {
						EditStr = " ";
					} else {

						// Quotes inside a note are doubled, following the CSV rule for quoted
						// fields, so a note containing commas or quotes stays in one column.
						EditStr = test.get(i).get("edittx").replace("\"", "\"\"");
					}

					SystolicStr = test.get(i).get("sys");
					DistolicStr = test.get(i).get("dia");

					// Set the format of the strings.
					String strData = "\"" + datenew + "\",\"" + timeText + "\",\""
							+ SystolicStr + "\",\"" + DistolicStr + "\",\""
							+ test.get(i).get("pul") + "\",\"" + afibStr
							+ "\",\"" + mamstr + "\",\"" + EditStr + "\"";

					// Every field is wrapped in double quotes, so commas inside a value do not
					// split the column.
					strArray[i] = strData;
				}
						
				Notation = Username + "\n" + Userid + "\n" + Gender + "\n" + Birthday + "\n"  + Helper_Notation + "\n";
			}

			// If the file cannot be opened, for example because the folder does not exist, nothing
			// is written and the task returns quietly.
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(output_File);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (outputStream == null) {
				return;
			}
			try {
				
				// getBytes uses the platform default charset. Header lines end with LF, while each
				// record line ends with CRLF.
				outputStream.write(Notation.getBytes());
				
				for (int i = 0; i < test.size(); i++) {
					outputStream.write(strArray[i].toString().getBytes());
					outputStream.write("\r\n".getBytes());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The stream is closed even when a write failed, in a separate try so a close
				// error is only logged.
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
