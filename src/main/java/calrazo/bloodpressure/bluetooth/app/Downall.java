/*
 * Shows one downloaded batch of blood-pressure readings in a list and can add them to the local
 * database. onCreate first reads output.txt, whose text becomes the user id of every reading, and
 * Device.txt, which refines the type code in the 3G layout. It then splits the comma-separated
 * ROW_DATA extra into static parallel arrays, using 11 fields per reading for 3G or 10 for 4G, as
 * picked by the "genernation" extra. Next it builds BpRecords from those arrays for
 * DataListAdapter and reads cleanData.txt to decide needSave. saveDataToDb starts
 * DownallSaveRunnable on a new thread behind a progress dialog, and queueRecords writes from the
 * same arrays. A background logcat process copies DownloadAll-tagged log lines into a timestamped
 * file under Downloads.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Downall extends Activity {

	/**
	 * Created when the activity object is constructed, with the activity as its context;
	 * queueRecords adds every reading through it.
	 */
	DatabaseHelper saver = new DatabaseHelper(this);

	/**
	 * These arrays are parallel: index i in each one describes the same reading. They are static,
	 * so each parse replaces them, and when ROW_DATA is absent they keep the values of an earlier
	 * parse.
	 */
	public static String[] rowDiastolics;
	public static String[] rowSystolics;
	public static String[] rowPulses;
	public static String[] rowTimes;
	public static String[] rowTypes;

	public static String[] rowStatuses;
	public static String[] rowUserIds;
    /**
     * Allocated but never filled, so each BpRecord shown in the list gets a null state.
     */
    public static String[] rowStates;
	/**
	 * Holds "2" for every reading in the 3G layout; in the 4G layout it holds the first character
	 * of the info field.
	 */
	public static String[] rowCuffStatuses;

	/**
	 * Rebuilt on each parse and handed to DataListAdapter.
	 */
	List<BpRecord> records;
	private ListView listView;
	/**
	 * Raw extra text and its split fields; onPause clears both, but the static arrays built from
	 * them remain.
	 */
	String rowData = null;
	String[] rowArray = null;
	StringBuilder cleanFlagText;
	StringBuilder outputText;
	StringBuilder deviceText;
	/**
	 * Decides whether leaving asks to save first. It is set only by readCleanFlag.
	 */
	boolean needSave;
	private Button saveButton;
	ProgressDialog progressDialog;
	/** The running logcat -f writer, at most one, ended when the next one starts and at destroy. */
	Process logcatProcess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downall);
        
		Log.d("downloadall", "onCreate()");
		Log.d("DownloadAll", "onCreate()");

        // mkdir creates only the last folder. If CalrazoConnectedHealthLog does not exist yet,
        // it returns false and StepLog is not created.
        String locationstring= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        String pathstring = locationstring+"/CalrazoConnectedHealthLog/StepLog/";
        File filetemp = new File(pathstring);
        if (!filetemp.exists()) {
            filetemp.mkdir();
        }

        // make sure the local database can be opened
        String path = Environment.getExternalStorageDirectory().getPath();
        // The database path is the external storage path followed by "/sdcard/DBMLBPA6". The
        // opened handle is not kept; these calls only make sure the file can be opened or created.
        String dbPath = path+"/sdcard/DBMLBPA6";
        try{
            SQLiteDatabase db;
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Retries once if the first handle is not open, and once more if opening throws
            // SQLiteCantOpenDatabaseException.
            if(!db.isOpen())
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }catch (SQLiteCantOpenDatabaseException e){
            SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
        ActionBar actionBar;
        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

        Intent intent = getIntent();
        // The extra is read under the key "genernation" and must be present. Only the value "4g"
        // selects the 10-field parser; any other value selects the 11-field one.
        String generation=intent.getStringExtra("genernation");

		// Both reads must come before parsing, because the parsers take every user id from
		// outputText and the 3G type from deviceText.
		readOutputFile();
		readDeviceFile();
		// Reset here; readCleanFlag, which runs after parsing, makes the final decision.
		needSave = false;
		saveButton = (Button) findViewById(R.id.downall_savebt);
		saveButton.setOnClickListener(new DownallClickListener(this));
        if (generation.equals("4g"))
        {
		     calculateData4G();
        }
        else
        {
            calculateData3G();
        }
		readCleanFlag();
		Log.d("DownloadAll", "onCreate()_END");

        // onResume calls this again, so each resume replaces the running writer with one that
        // writes to a new timestamped file.
        dumpLogcat();
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.d("downloadall", "onDestroy()");
		// Stops the background logcat -f process so it does not outlive the activity.
		if (logcatProcess != null) logcatProcess.destroy();
	}

    @Override
    protected void onPause() {
     	super.onPause();
    	Log.d("downloadall", "onPause()");          
    	// Only the raw parse buffers are cleared; the static arrays and the list are kept.
    	rowData = null;
		rowArray = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dumpLogcat();
    }
    
    @Override
    protected void onStop() {
     	super.onStop();
    	Log.d("downloadall", "onStop()");		
    }
    
	/**
	 * Back is consumed and other keys reach the default handling. Back asks whether to save when
	 * needSave is set; otherwise it starts Main without finishing this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (needSave){
				new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.download_erased_tips)
				.setPositiveButton(R.string.download_save_tips, new DownallExitListener(this))
				.setNegativeButton(R.string.download_withoutsave_tips, new DownallMainListener(this))
				.show();
			}
	    	else {
	    		Intent intent = new Intent(this, Main.class);
				startActivity(intent);
	    	}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    
    
	// Get clean flag from .txt 
	public void readCleanFlag() {
		Log.d("DownloadAll", "cleanDefault_1");
		//To open up a readable file
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path+"/sdcard/"+"cleanData.txt");
		cleanFlagText = new StringBuilder();
		
		//check whether file exists
		if (!file.exists()){
			needSave = false;
			Log.d("DownloadAll", "cleanDefault_2");
		}
		else{
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer;
				// The buffer is sized from available(), and the whole buffer is appended per read.
				// For a small local file, one read fills it and the next returns -1. Bytes are
				// decoded with the platform default charset.
				buffer = new byte[fis.available()];
				while(fis.read(buffer) > 0){
					cleanFlagText.append(new String(buffer));
				}
				fis.close();
				String string = cleanFlagText.toString();
				// Only the exact text "false" turns saving off. "false" followed by a newline, or
				// an empty file (whose zero-length read ends the loop at once and leaves ""), sets
				// needSave to true.
				if(string.equals("false")){
					needSave = false;
				}
				else {
					needSave = true;
				}
				Log.d("DownloadAll", "cleanDefault_3");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	// Read the output text from .txt 
	public void readOutputFile() {
		Log.d("DownloadAll", "readDefault_1");
		//To open up a readable file
		String path = Environment.getExternalStorageDirectory().getPath();
		// If the file is missing, the exception is caught and outputText stays empty, so every
		// reading gets "" as its user id. Any trailing newline in the file is kept in the id.
		File file = new File(path+"/sdcard/"+"output.txt");
		outputText = new StringBuilder();
		
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer;
			buffer = new byte[fis.available()];
			while(fis.read(buffer) > 0){
				outputText.append(new String(buffer));
			}
			Log.d("DownloadAll", "readDefault_2");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Get the devicetype
	public void readDeviceFile() {
			Log.d("DownloadAll", "readDevice_1");
		//To open up the readable file
		String path = Environment.getExternalStorageDirectory().getPath();
		// The text must match one of the model strings in calculateData3G exactly, with no
		// trailing newline, or type 1 becomes "999".
		File file = new File(path+"/sdcard/"+"Device.txt");
		deviceText = new StringBuilder();
//		read and save File
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer;
			buffer = new byte[fis.available()];
			while(fis.read(buffer) > 0){
				deviceText.append(new String(buffer));
			}
			Log.d("DownloadAll", "readDevice_2");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
		
		
	final void saveDataToDb(){
     // The dialog is indeterminate and shows until the runnable ends it; the write runs off the UI
     // thread.
     progressDialog = ProgressDialog.show(Downall.this,
             getString(R.string.download_savefile_tips), "Wait...", true);

     Log.d("DownloadAll", "saveData2DB_1");
     new Thread(new DownallSaveRunnable(this)).start();
	}
	  /**
	   * Adds one BpRecord per index with state "null_inedit", the same marker EditConfirmListener
	   * stores for an empty note. Throws if any parallel array is shorter than rowDiastolics.
	   */
	  final void queueRecords(){
	        // Write data
	        for (int q = 0; q<rowDiastolics.length; q++) {
	  		// Every array must hold a non-null entry at index q; toString on a String returns the
	  		// string itself.
	  		String temptime = rowTimes[q].toString();
	  		String tempDia = rowDiastolics[q].toString();
	  		String tempSys = rowSystolics[q].toString();
	  		String tempPulse = rowPulses[q].toString();
	  		String tempAfib = rowTypes[q].toString();
	  		String tempMam = rowStatuses[q].toString();
	  		String tempUserId = rowUserIds[q].toString();
	  		String tempCuffStatus = rowCuffStatuses[q].toString();
	    saver.addContact(new BpRecord(tempDia, tempSys, tempPulse, "null_inedit", temptime, tempAfib, tempMam, tempUserId, tempCuffStatus));
	        }
}
	  
	 /**
	  * Reached from the action-bar home item. It asks the same question as the back key, but it
	  * hands the answers to ExportAndGoMainListener and BackToMainListener.
	  */
	 private void goHome(){
	    	if (needSave){
	    		new AlertDialog.Builder(this).setCancelable(false) 
    			.setMessage(R.string.download_erased_tips)
    			.setPositiveButton(R.string.download_save_tips, new ExportAndGoMainListener(this))
    			.setNegativeButton(R.string.download_withoutsave_tips, new BackToMainListener(this))
    			.show();
			}
			else {
				Intent intent = new Intent(this, Main.class);
				startActivity(intent);
			}
	    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.usual_use, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The home item goes through goHome; every other item goes to the default handler.
            case R.id.back_home:
                goHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

@Override
public void onBackPressed() {
    // Sends the whole task to the background and then ends this activity.
    moveTaskToBack(true);
    finish();
}


    public void calculateData3G (){
        listView = (ListView) findViewById(R.id.downalistview);
			Log.d("DownloadAll", "calculateData_3G_1");
		List<String> rowSystoliclist = new ArrayList<String>();
		List<String> rowDiastoliclist = new ArrayList<String>();
		List<String> rowPulselist = new ArrayList<String>();
		List<String> rowTimelist = new ArrayList<String>();
		List<String> rowTypelist = new ArrayList<String>();
		List<String> rowStatuslist = new ArrayList<String>();
		List<String> rowUserIdlist = new ArrayList<String>(); 
		List<String> rowCuffStatuslist = new ArrayList<String>(); 
		String tempoutput = outputText.toString();
		
        Intent intent = getIntent();
        // Readings arrive as one flat comma-separated string in the extra.
        rowData=intent.getStringExtra("ROW_DATA");
		if(rowData!=null){		
			Log.d("DownloadAll", "calculateData_3G_2");
	        rowArray  =rowData.split(",");		
			// Integer division drops any incomplete trailing group. For example, 23 fields give 2
			// readings and the last field is ignored. Field 0 of each group is not read.
			int quantity = rowArray.length/11; //Here is 10 for 4G, and 11 for 3G
			Log.d("DownloadAll", "calculateData_3G_3_"+String.valueOf(quantity));
			for (int f=0; f < quantity; f++)
			{  	    
				// Field layout: 1 systolic, 2 diastolic, 3 pulse, 4 day, 5 hour, 6 minute, 7 month, 8
				// two-digit year, 9 type, 10 status.
				rowSystoliclist.add(rowArray[1+f*11]);
				rowDiastoliclist.add(rowArray[2+f*11]);
				rowPulselist.add(rowArray[3+f*11]);
				String mon = rowArray[7+f*11];
				String day = rowArray[4+f*11];
				String hour = rowArray[5+f*11];
				String minute = rowArray[6+f*11];
				// Each time part must parse as an integer, or NumberFormatException ends onCreate.
				// Values below 10 gain a leading zero, so hour "9" and minute "5" become "09:05".
				if(Integer.parseInt(mon) < 10)
				{
					mon = "0"+rowArray[7+f*11];
				}
				if(Integer.parseInt(day) < 10)
				{
					day = "0"+rowArray[4+f*11];
				}
				if(Integer.parseInt(hour) < 10)
				{
					hour = "0"+rowArray[5+f*11];
				}
				if(Integer.parseInt(minute) < 10)
				{
					minute = "0"+rowArray[6+f*11];
				}
				// The two-digit year in field 8 is prefixed with "20".
				rowTimelist.add("20"+rowArray[8+f*11]+"-"+mon+"-"+day+" "+hour+":"+minute);
				rowStatuslist.add(rowArray[10+f*11]+""); 
				//For Output variable
				rowUserIdlist.add(tempoutput);
				String devicetype = deviceText.toString();
				// Type 1 is refined by device model to 1, 2 or 3, or to 999 for an unknown model;
				// other types pass through. Cuff status is always "2" in this layout.
				if (Integer.parseInt(rowArray[9+f*11]) == 1)
				{
                    // The comparison uses the whole Device.txt text.
                    if(devicetype.equals("A6 BT")){
                       rowTypelist.add("1");
                    } else if(devicetype.equals("BP3MW1-4YCVS") || devicetype.equals("BP3MS1-3BLDR")){
                        rowTypelist.add("2");
                    } else if(devicetype.equals("A6 BASIS PLUS BT")) {
                       rowTypelist.add("3");
                   } else {
                        rowTypelist.add("999");
                    }
					rowCuffStatuslist.add("2");

				} else
				{
					rowTypelist.add(rowArray[9+f*11]);
			   		 rowCuffStatuslist.add("2");
				}
				
			}
			  Log.d("DownloadAll", "calculateData_3G_4");
			   // The lists become the static arrays only when ROW_DATA was present.
			   rowDiastolics = rowDiastoliclist.toArray(new String[0]); 
			   rowSystolics = rowSystoliclist.toArray(new String[0]);
			   rowPulses = rowPulselist.toArray(new String[0]);   
			   rowTimes = rowTimelist.toArray(new String[0]); 
			   rowTypes = rowTypelist.toArray(new String[0]); 
			   rowStatuses = rowStatuslist.toArray(new String[0]); 
			   rowUserIds = rowUserIdlist.toArray(new String[0]); 
			   rowCuffStatuses = rowCuffStatuslist.toArray(new String[0]);
			    				
		}
		
			records = new ArrayList<BpRecord>();
            // Sized to the current reading count so indexing in the loop below stays in bounds.
            rowStates = new String [rowDiastolics.length];
			Log.d("DownloadAll", "calculateData_3G_5");
			for (int p =0; p <rowDiastolics.length; p++){   
				Log.d("WHO", String.valueOf(rowDiastolics.length));
				Log.d("WHO2", rowDiastolics[p]);
				// BpRecord takes its arguments in the order diastolic, systolic, pulse, state,
				// time, type, status, user id, cuff status; queueRecords uses the same order.
				BpRecord record = new BpRecord (rowDiastolics[p], rowSystolics[p], rowPulses[p], rowStates[p], rowTimes[p], rowTypes[p], rowStatuses[p], rowUserIds[p], rowCuffStatuses[p]);
				records.add(record);
			}
			
			Log.d("DownloadAll", "calculateData_3G_6");
	        listView = (ListView) findViewById(R.id.downalistview);
	        // The adapter shows records in the same order as the fields in ROW_DATA.
	        DataListAdapter adapter = new DataListAdapter(this, records);
	        listView.setAdapter(adapter);
    }


    public void calculateData4G (){
        listView = (ListView) findViewById(R.id.downalistview);
			Log.d("DownloadAll", "calculateData_4G_1");
        List<String> rowSystoliclist = new ArrayList <String>();
        List <String> rowDiastoliclist = new ArrayList <String>();
        List <String> rowPulselist = new ArrayList < String >();
        List <String> rowTimelist = new ArrayList <String >();
        List <String> rowTypelist = new ArrayList <String >();
        List <String> rowStatuslist = new ArrayList <String >();
        List <String> rowUserIdlist = new ArrayList <String >();
        List <String> rowCuffStatuslist = new ArrayList <String >();

        String tempoutput = outputText.toString();
        Intent intent = getIntent();

        // The same extra as in the 3G path, here with 10 fields per reading.
        rowData = intent.getStringExtra("ROW_DATA");
            if(rowData!=null){
                rowArray  =rowData.split(",");
                Log.d("Ooop:","Rexevice array"+Arrays.toString(rowArray));
                // For example, 20 fields give 2 readings and 25 fields still give 2. Field 9 of
                // each group is not read.
                int quantity = rowArray.length/10; //Here is 10 for 4G, and 11 for 3G
                Log.d("Ooop:","data_number"+String.valueOf(quantity));
                Log.d("DownloadAll", "calculateData_4G_2_"+String.valueOf(quantity));

                for (int f=0; f < quantity; f++)
                {

                    // Fields 0 to 3 are systolic, diastolic, pulse and two-digit year.
                    rowSystoliclist.add(rowArray[0+f*10]);
                    rowDiastoliclist.add(rowArray[1+f*10]);
                    rowPulselist.add(rowArray[2+f*10]);
                    String month = rowArray[4+f*10];
                    String day = rowArray[5+f*10];
                    String hour = rowArray[6+f*10];
                    String minute = rowArray[7+f*10];
                    // Each part must parse as an integer; a non-numeric part throws
                    // NumberFormatException.
                    if(Integer.parseInt(month) < 10)
                    {
                        month = "0"+rowArray[4+f*10];
                    }
                    if(Integer.parseInt(day) < 10)
                    {
                        day = "0"+rowArray[5+f*10];
                    }
                    if(Integer.parseInt(hour) < 10)
                    {
                        hour = "0"+rowArray[6+f*10];
                    }
                    if(Integer.parseInt(minute) < 10)
                    {
                        minute = "0"+rowArray[7+f*10];
                    }
                    // Fields 4 to 7, month, day, hour and minute, are padded to two digits and joined as
                    // "20YY-MM-DD HH:mm". All four must be integers.
                    rowTimelist.add("20"+rowArray[3+f*10]+"-"+month+"-"+day+" "+hour+":"+minute);

                    // the info field packs cuff status, type and status as single characters
                    String workinfobyte = rowArray[8+f*10];
                    Log.d("Ooop:","ninth_data"+workinfobyte);
                    // The info field needs at least 4 characters, and char 2 is ignored. Example
                    // "4105": cuff status "4", type "1" stored as "2", status "5".
                    String cuffStatus = String.valueOf(workinfobyte.charAt(0));
                    String type = String.valueOf(workinfobyte.charAt(1));
                    String status = String.valueOf(workinfobyte.charAt(3));

                    // Type codes other than "1" are stored unchanged.
                    if(type.equals("1")){
                        rowTypelist.add("2");
                    } else {
                        rowTypelist.add(type);
                    }
                    rowStatuslist.add(status);
                    rowCuffStatuslist.add(cuffStatus);

                    // Add "tempoutput" in to rowUserIdlist
                    rowUserIdlist.add(tempoutput);

                }
                Log.d("DownloadAll", "calculateData_4G_3");

                // These assignments replace any arrays left by an earlier parse.
                rowDiastolics = rowDiastoliclist.toArray(new String[0]);
                rowSystolics = rowSystoliclist.toArray(new String[0]);
                rowPulses = rowPulselist.toArray(new String[0]);
                rowTimes = rowTimelist.toArray(new String[0]);
                rowTypes = rowTypelist.toArray(new String[0]);
                rowStatuses = rowStatuslist.toArray(new String[0]);
                rowUserIds = rowUserIdlist.toArray(new String[0]);
                rowCuffStatuses = rowCuffStatuslist.toArray(new String[0]);
            }

        records = new ArrayList<BpRecord>();
        // Sized to the current reading count so indexing in the loop below stays in bounds.
        rowStates = new String [rowDiastolics.length];
        Log.d("DownloadAll", "calculateData_4G_4");
        for (int p =0; p <rowDiastolics.length; p++){
            Log.d("WHO", String.valueOf(rowDiastolics.length));
            Log.d("Ooop:","listview_datanumber"+String.valueOf(rowDiastolics.length));
            Log.d("WHO2", rowDiastolics[p]);
            // The state argument comes from rowStates.
            BpRecord record = new BpRecord (rowDiastolics[p], rowSystolics[p], rowPulses[p], rowStates[p], rowTimes[p], rowTypes[p], rowStatuses[p], rowUserIds[p], rowCuffStatuses[p]);
            records.add(record);
        }


        Log.d("DownloadAll", "calculateData_4G_5");
        listView = (ListView) findViewById(R.id.downalistview);
        // The list shows the readings from this parse in the order they were received.
        DataListAdapter adapter = new DataListAdapter(this, records);
        listView.setAdapter(adapter);
    }

    private void dumpLogcat()     { // write the DownloadAll log to a txt file in the Downloads folder

        // The timestamp stops at minutes, so two calls in the same minute use the same file name.
        // The name also contains a colon.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//get local time
        String timestamp = dateFormat.format(curDate);

        String locationstring= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        String pathstring = locationstring+"/CalrazoConnectedHealthLog/StepLog/";
        File filetemp = new File(pathstring);
        // As in onCreate, mkdir creates only the last folder, so StepLog is made only if
        // CalrazoConnectedHealthLog already exists.
        if (!filetemp.exists()) {
            filetemp.mkdir();
        }
        String tm2 =locationstring+"/CalrazoConnectedHealthLog/StepLog/"+timestamp+"DownloadAllLog.txt";
        File outputFile = new File(tm2);
        try {
            // Starts three separate processes and waits for none. -d dumps the buffer to output
            // that is never read. -f keeps running and writes only lines tagged DownloadAll to the
            // file, since *:S silences all other tags; it replaces the one started before. -c
            // clears the buffer.
            Process process = Runtime.getRuntime().exec("logcat -d");
            // At most one -f writer runs; the earlier one is stopped before the new one starts.
            if (logcatProcess != null) logcatProcess.destroy();
            // The filter leaves only DownloadAll-tagged lines in the file, so the lines logged
            // under other tags in this class are not written.
            logcatProcess = Runtime.getRuntime().exec("logcat -f "+outputFile+" *:S DownloadAll ");
            process = Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
