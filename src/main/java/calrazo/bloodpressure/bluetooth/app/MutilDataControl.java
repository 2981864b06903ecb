/*
 * Runs one device-reading screen: it binds BluetoothLeService, writes framed command packets to
 * the device through it, and turns the text replies passed to handleReceivedData into navigation
 * to Downall or Main, or into dialogs. onCreate binds the service, and onResume registers
 * gattReceiver for the GATT actions and connects if the service is already held. onPause
 * unregisters the receiver, and onDestroy unbinds, closes the service and stops logging. The reply
 * handling branches on deviceName, which the screen gets once from the starting intent. Shared
 * flags such as cleaningHistory, serviceBound and rowData carry state between the command that is
 * sent and the reply that comes back.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import calrazo.a6p2.bluetooth.app.protocol.ClockPacketBuilder;
import calrazo.a6p2.bluetooth.app.protocol.CommandPacketBuilder;
import calrazo.a6p2.bluetooth.app.user.UserInfo;

/**
 * Expects DEVICE_NAME and DEVICE_ADDRESS extras, and only acts on the exact device names tested in
 * sendCommandForDevice and handleReceivedData.
 */
public class MutilDataControl  extends Activity{
	
	
	String deviceAddress;
	String deviceName;
	/**
	 * Filled from UserInfo in verifyUserId and compared, as text, with the ID the device reports.
	 */
	StringBuilder userId;
	StringBuilder birthDate;
	/**
	 * Holds the text loaded by loadCleanDataFlag; only the exact text "false" lets a data reply
	 * open Downall directly.
	 */
	StringBuilder cleanDataFlag;
	BluetoothLeService bleService;
	private TextView dataStateView;
	private TextView mutilDataView;
	private TextView serialCheckView; 
	BluetoothAdapter bluetoothAdapter;
	boolean serviceBound;
	/** The running logcat -f writer, at most one, ended when the next one starts and at destroy. */
	Process logcatProcess;
	boolean pendingConnect = false;
	boolean dataReceiving = false;
	private Handler handler = new   Handler();
	/**
	 * stepState becomes 1 on every received reply and 101 in onStop.
	 */
	int stepState = 100,retryCount = 10; 
	
	/**
	 * Set by sendCleanHistoryCommand so the next "OK" reply is taken as a history-clear
	 * acknowledgement rather than an ID acknowledgement; cleared in onStop.
	 */
	private boolean cleaningHistory;
	private final String nameKey = "NAME";
	private final String uuidKey = "UUID"; 
	int age = 0;
	/**
	 * Last data reply that began with 'D', handed to Downall as ROW_DATA after the history clear
	 * is acknowledged.
	 */
	private String rowData;

	public static final  UUID serviceUuid = UUID.fromString(BleConstants.customServiceUuid);
	public static final  UUID characteristicUuid = UUID.fromString(BleConstants.readCharacteristicUuid);

	private static final String logTag = MutilDataControl.class.getSimpleName();
	 
	final ServiceConnection serviceConnection = new MutilServiceConnection(this);
	private final BroadcastReceiver gattReceiver =new GattReceiver3G(this);
	private Handler timeoutHandler = new Handler();
	private Runnable timeoutRunnable;
	   	 
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.mutildata_itemview); 
		registerPhoneStateListener();
		  
		final Intent intent = getIntent();
		deviceName = intent.getStringExtra("DEVICE_NAME");
		deviceAddress = intent.getStringExtra("DEVICE_ADDRESS"); 
		
		TextView mDeviceAddressView = (TextView)findViewById(R.id.show_DeviceAddress);
		mDeviceAddressView.setText(deviceAddress);
	
		dataStateView = (TextView) findViewById(R.id.show_DataSate);
		serialCheckView = (TextView) findViewById(R.id.serialCheck);
		mutilDataView = (TextView) findViewById(R.id.show_MutilData);
		
		cleaningHistory = false;
		rowData = null;
		// Runs before the first saveLogcat in onResume, so the log file's folder exists when
		// logcat -f opens it.
		createLogDirectory();
	 
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color));
		
	 
		final Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		// Set right after the bind request, so onDestroy and disconnectService each unbind at most
		// once, whichever runs first.
		serviceBound = true; 
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
	
		 
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		if (bleService != null) {
			// Closed after unbinding so the service's connection is released even when the screen
			// was not the last binder.
			bleService.close();
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (logcatProcess != null) logcatProcess.destroy();
         rowData = null;
	     userId =null;
	     birthDate = null;
	     cleanDataFlag = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets false and is not handed to super; every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataReceiving = false;
		unregisterReceiver(gattReceiver);
		// Drops any pending timeout so it cannot fire while the screen is paused.
		if(timeoutHandler != null)
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so a change to the flag file takes effect the next time the
		// screen comes forward.
		loadCleanDataFlag();
		registerPhoneStateListener();
		// Must pair with the unregisterReceiver in onPause; each resume registers once and each
		// pause unregisters once.
		registerReceiver(gattReceiver, createGattIntentFilter());
		if (bleService != null) {
			// Only when the service connection has already delivered bleService; on the first
			// resume it may still be null.
			final boolean result = bleService.connect(deviceAddress);
			Log.d(logTag, "Connect request result=" + result);
		}
		// Each resume starts a new timestamped log file and replaces the previous writer.
		saveLogcat();
	}

	@Override
	protected void onStop() {
		 
		super.onStop();
		cleaningHistory  = false;
		stepState = 101;
		age = 0;
	} 

	private static IntentFilter createGattIntentFilter() {
		// Actions are matched character for character, spaces included, against the actions the
		// service broadcasts.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.EXTRA_DATA");
		intentFilter.addAction("com.example.bluetooth.le. DESCRIPTOR_ACT_ENABLE");
		intentFilter.addAction("com.example.bluetooth.le. DATA_STAUS");
		intentFilter.addAction("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED");
		return intentFilter; 
	}

	/**
	 * Needs bleService to be set; writes the packet ClockPacketBuilder builds.
	 */
	final void sendSyncStartCommand() { 
		final byte[] data5 = ClockPacketBuilder.createTimeSetPacket();
		bleService.writeCommand(data5); 
	}
 
	final void sendAbortCommand(){ 
		final byte[] data5 = ClockPacketBuilder.createTimeSyncPacket();
		 
		bleService.writeCommand(data5); 
	} 
	/**
	 * Builds an 18-byte frame: 0x4D, 0xFF, 0x00, 0x0E, command 0x06, eleven ID characters, one
	 * extra character c, then a checksum. userId needs at least eleven chars, and each char keeps
	 * only its low 8 bits.
	 */
	void sendIdCommand(char[]userId,char c) {
		 byte[] command=new byte[18];
		 command[0]=0x4D;//'M';
		 command[1]=(byte)0xff;
		 command[2]=0x00;
		 command[3]=0x0e;
		 command[4]=0x06;//ID
		 command[5]=(byte)userId[0];
		 command[6]=(byte)userId[1];
		 command[7]=(byte)userId[2];
		 command[8]=(byte)userId[3];
		 command[9]=(byte)userId[4];
		 command[10]=(byte)userId[5];
		 command[11]=(byte)userId[6];
		 command[12]=(byte)userId[7];
		 command[13]=(byte)userId[8];
		 command[14]=(byte)userId[9];
		 command[15]=(byte)userId[10];
		 command[16]=(byte)c;
		 // last byte holds the byte sum of the first 17 bytes
		 byte temp = 0;
		 // The sum wraps modulo 256 in the byte; the five header bytes alone give 77+255+0+14+6 =
		 // 352, which is stored as 96 (0x60) before the ID bytes are added.
		 for (byte i = 0; i < 17; i++) {
			temp += command[i] & 0xff;
		 } 
		
		 command[17]=temp;
		 
		 Log.d("BLeView_stepDC", "SetCommand_writeIDCommand()");
	
		 bleService.writeCommand(command);
	}

	private void sendIdReadCommand(){
		 // First command sent to the named device group; the reply arrives as an "ID:…" string
		 // handled in handleReceivedData.
		 byte[] command = CommandPacketBuilder.createPollPacket5(); 
		 Log.d("BLeView_stepDC", "SetCommand_writeIDReadCommand05" ); 
		 bleService.writeCommand(command);
	}

	private void sendReadDataCommand(){  
		Log.d("BLeView_stepDC", "SetCommand_WriteReadData00");
		// Asks for the stored readings; a reply beginning with 'D' is treated as row data.
		final byte[] data5 = CommandPacketBuilder.createTimePacket();
		bleService.writeCommand(data5);
	}
	
	private void sendStartCommand() {
	 
		// Opening command for the single other device name in sendCommandForDevice.
		final byte[] data = ClockPacketBuilder.createTimeClearPacket();
		bleService.writeCommand(data); 
	}
	
	/**
	 * clean A6 Bt history
	 */
	final void sendCleanHistoryCommand(){
		
		Log.d("BLeView_stepDC", "SetCommand_cleanHistoryForA6()"); 
		// Set before the write, so the acknowledgement cannot arrive while the flag is still
		// false.
		cleaningHistory = true;    
		byte[] command = CommandPacketBuilder.createPollPacket3(); 
		bleService.writeCommand(command);
	}
	
	private void createLogDirectory() {
    	String  walFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(); 
    	String walfportot = walFilepath + "/HealthDeviceLog/StepLog/";
    	 
    	File dir = new File(walfportot);
        // If mkdirs fails, it tries again one folder at a time.
        if (!dir.exists() && !dir.mkdirs()) {
        	// create the folders one level at a time
    		String walfportot2 = walFilepath + "/HealthDeviceLog/";
    		File dir2 = new File(walfportot2);
        	dir2.mkdir(); 
        	String walfportot3 =    walfportot2 + "StepLog/";
        	File dir3 = new File(walfportot3);
          	dir3.mkdir(); 
        }
	}
    
    final void saveLogcat(){
    	String timev = getCurrentTimestamp();    
    	String  walFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(); 

    	 // The name is the timestamp from getCurrentTimestamp followed by a fixed suffix, inside
    	 // the folder createLogDirectory makes.
    	 File file = new File(walFilepath + "/HealthDeviceLog/StepLog/" + timev + "BLELOGWithTrans_3G.txt");
        	try {
        	 // Each exec starts a separate process and returns without waiting for it to finish. One
        	 // -f writer takes both tags and replaces the one started before.
        	 Runtime.getRuntime().exec("logcat -d");
             if (logcatProcess != null) logcatProcess.destroy();
             // The writer keeps only the BLElog and BLeView_stepDC tags; all other tags are
             // silenced by *:S.
             logcatProcess = Runtime.getRuntime().exec("logcat -f " + file + " *:S BLElog BLeView_stepDC ");
             Runtime.getRuntime().exec("logcat -c");  
        } catch (IOException e) {
			e.printStackTrace();
		}
      
    }
    
    /**
     * Picks the first command from the device name; any name not listed sends nothing.
     */
    final void sendCommandForDevice(){
    	if(deviceName.equals("A6 BT") || deviceName.equals("A6 BASIS PLUS BT") || deviceName.equals("CalraZo BLE") 
    			|| deviceName.equals("BP3MS1-3BLDR") || deviceName.equals("WB100N") ||deviceName.equals("BP3MW1-4YCVS")){
	    	Log.d("BLeView_stepDC", "writeCommand()Yes/n");
			sendIdReadCommand();
    	}else if(deviceName.equals("3MW1-4B")){
    		
   	     	sendStartCommand();
   	  
    	}
    }
    
    private String getCurrentTimestamp(){
		// A new formatter on each call, in the default locale and time zone.
		SimpleDateFormat nowTime = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String timev=nowTime.format(curDate);
		return timev;
	}
 
	private void computeAge() { 
		 // Expects the birth date as yyyy/MM/dd text; a string that does not parse leaves age at
		 // its previous value.
		 birthDate =  UserInfo.getBirthDate(); 
 
			Calendar calendar = Calendar.getInstance();
			StringBuilder date = birthDate;
			String dd  = date.toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			
			  
			try { 
			Date parse = sdf.parse(dd);  
			Calendar ca= Calendar.getInstance();
			
			ca.setTime(parse);
				  
			long timeInMillis   = calendar.getTimeInMillis();
		 
			long timeInboyMillis   = ca.getTimeInMillis(); 
			
			// Whole days between birth and now, divided by 365 with integer division; 10,000 days
			// gives 27.
			age   = (int) ((timeInMillis -timeInboyMillis) /  DateUtils.DAY_IN_MILLIS) / 365;  
			} catch (ParseException e) {
			e.printStackTrace();
		} 
	} 

	 /** The one call-state listener of this screen, registered again on each resume and removed at destroy. */
	 final CallStateListener callStateListener = new CallStateListener();
	 public   void registerPhoneStateListener() {
	 	    TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
	    	telManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	 }
	
	public void loadCleanDataFlag(){
		String path = Environment.getExternalStorageDirectory().getPath();
		// A missing file means "false". Otherwise the flag is the raw file content, so a trailing
		// newline or an empty file gives text that does not equal "false".
		File cleanDataFile = new File(path + "/sdcard/cleanData.txt");
		cleanDataFlag  = new StringBuilder();
		 
		if(!cleanDataFile.exists()){
			 
			cleanDataFlag.append("false");
		}else{
			
			FileInputStream fis;
			try {
				fis = new FileInputStream(cleanDataFile);
				// The buffer is sized to what is available at open; the loop ends when read
				// returns -1, or returns 0 for an empty buffer.
				byte[] buffer = new byte[fis.available()]; 
				while (fis.read(buffer) > 0)
				{
					cleanDataFlag.append(new String(buffer));
				} 
				fis.close();

			} catch (Exception e) {

				e.printStackTrace();
			}
		 
		}
		
	}
  
    /**
     *    decide user ID 
     * @param rev_Id
     * @param dateTime
     */
    private void verifyUserId(String rev_Id,String dateTime){
		   userId = UserInfo.getUserId();
		   
		   computeAge(); 
		   Log.d("BLeView_stepDC", "decideWriteUserID :" + userId );  
		// A mismatch asks the user whether to rewrite the ID and cannot be dismissed by cancel. A
		// match goes straight to reading data.
		if(! rev_Id.equals(userId.toString())){
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setCancelable(false); 
					alert.setMessage(R.string.re_write3);
					alert.setPositiveButton(R.string.com_yes, new UserIdDialogListener(this)); 
					alert.setNegativeButton(R.string.com_no, new ExitClickListener(this)); 
					
					AlertDialog show = alert.create();
					show.show(); 
					  // Counts down 120,000 ms in 1,000 ms ticks with the dialog attached, that is
					  // 120 ticks.
					  DialogCountdownTimer mt = new DialogCountdownTimer(this, 120000L, 1000L, show);
					  mt.start();
					
		}else{
			 Log.d("BLeView_stepDC", " EqualsIDWriteReadData00");
			sendReadDataCommand();
		}
    }
    
    /**
     * Dispatches one reply from the device by its content and by the device name, then triggers
     * the next command, a dialog, or navigation.
     */
    final void handleReceivedData(final String _data){
    	stepState = 1;
    	StringBuilder receivedText = new StringBuilder(_data);
        String tranData = "";  
        dataReceiving = true; 
        String savePath2 = Environment.getExternalStorageDirectory().getPath();
       try { 
		        // Rewrites the file with the current device name on every reply, not only the
		        // first.
		        FileOutputStream fos2 = new FileOutputStream(savePath2 + "/sdcard/Device.txt");
		        fos2.write(deviceName.getBytes());
		        fos2.close(); 
	        } catch (Exception e) { 
	        	e.printStackTrace();
	        }
    	           StringBuilder transData = new  StringBuilder(_data); 
		            
		           // Snapshot of the flag, so each branch test below sees the same value.
		           boolean cleaningHistory_1  = cleaningHistory;

    	if(deviceName.equals("A6 BT") || deviceName.equals("A6 BASIS PLUS BT") || deviceName.equals("CalraZo BLE")
    			||deviceName.equals("BP3MS1-3BLDR") || deviceName.equals("WB100N")|| deviceName.equals("BP3MW1-4YCVS")){
    		
	    	 // An ID reply must have at least three colon-separated parts. For "ID:ABCAGE7:X",
	    	 // userID is "ABC" and userDate is "X".
	    	 String[] prD  = _data.split(":");
	   
	    	 if(prD[0].equals("ID")){
		      
		        	Log.d("BLeView_stepDC", "get05Result_yes /n");
		        	 String userID = prD[1].split("AGE")[0];
		        	 String userDate   = prD[2]; 
		        	 
		        	 verifyUserId(userID,userDate);
		         }else{
		        	 
	    	// "OK" while not clearing history confirms the ID write, so readings are requested
	    	// next.
	    	if(_data.equals("OK") && cleaningHistory_1 == false){
	    		
	    		Toast.makeText(getApplicationContext(),R.string.synchronization_successful, Toast.LENGTH_SHORT).show();
	    		 Log.d("BLeView_stepDC","ID_ACKSuCCESS/n"); 
	     
				sendReadDataCommand(); 
			}else if(_data.equals("false")){
				Toast.makeText(getApplicationContext(),R.string.synchronization_failed, Toast.LENGTH_SHORT).show();
				Log.d("BLElog","WRITE ID ERROR");
				bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
				// A rejected ID write closes the service and returns to Main.
				bleService.close();
				Intent mainIntent = new Intent(MutilDataControl.this,Main.class);
				startActivity(mainIntent);
				
			}else if(_data.equals("OK") && cleaningHistory_1 == true ){
				Log.d("BLeView_stepDC", "ACK_clean_SuCCESS/n"); 
				// The unbind runs 1,000 ms later, after Downall has been started with the saved
				// rowData.
				new Handler().postDelayed(new UnbindServiceTask(this), 1000);
				Intent downall = new Intent(MutilDataControl.this,Downall.class); 
				 downall.putExtra("ROW_DATA",rowData);
				downall.putExtra("type", "new");
			       downall.putExtra("genernation", "3g"); 
				startActivity(downall);
				
			}else if(_data.equals("HELLO_null")){
				// "HELLO_null" means no stored data: a disconnect command is sent, and the
				// dialog's only button returns to Main.
				sendDisconnectCommand(); 
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.connect_noData); 
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.com_ok, new MainReturnListener(this)); 
				alert.create().show(); 
			}else {
				
				 // Only replies starting with 'D' are kept as row data; an empty one is not.
				 if(transData.toString().startsWith("D")){
					 	Log.d("tran1",_data); 
							tranData = _data; 
							Log.d("BLeView_stepDC", "getDATAYes/n");
							 
							StringBuilder str = new StringBuilder(tranData);
							rowData = str.toString();
							  
							// Cleanup runs 1,000 ms later whether or not Downall is opened here.
							new Handler().postDelayed(new CleanupRunnable(this), 1000);
							 
							// With any other flag text, the data is only kept in rowData, for the
							// history-clear path to deliver.
							if(cleanDataFlag.toString().equals("false")){
								Log.d("tranD",str.toString()); 
								Intent intent = new Intent(MutilDataControl.this, Downall.class); 
								 intent.putExtra("ROW_DATA", str.toString());
							       intent.putExtra("type", "new");
							       intent.putExtra("genernation", "3g"); 
							       startActivity(intent);
							}  
				         
				 } 
		         }
		
	    }
	    }else if (deviceName.equals("3MW1-4B")) {
	        	if(_data != null){
						
			       mutilDataView.setText(_data);
		        }
	        	// An empty reply means no data: an abort command is sent, and the thread pauses
	        	// 1,000 ms before the service is closed and unbound.
	        	if (_data.length() == 0) {
	        		 
	        		 sendAbortCommand(); 
	        		 try {
						Thread.sleep(1000);
					} catch (InterruptedException e) { 
					} 
	        		if (bleService != null) {
						bleService.close();
					}
					if (serviceBound) {
						unbindService(serviceConnection);
						serviceBound = false;
					} 
	        		AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setCancelable(false); 
					alert.setMessage(R.string.connect_noData);
					alert.setPositiveButton(R.string.com_ok, new StartMainListener3G(this));
					AlertDialog show = alert.create();
					show.show();
	        	} else if (_data.length() != 0) { 
	        			
						 	   // Passes a copy of the received text, so later changes to
						 	   // receivedText do not reach the delayed runnable.
						 	   ResultNavigateRunnable navigateRunnable = new ResultNavigateRunnable(this, new StringBuilder(receivedText));
		            		   // Navigation with the reply waits 1,000 ms.
		            		   new Handler().postDelayed(navigateRunnable, 1000);
		            		   }
	        	}
    }
     
    /**
     * The dialog has a single button and cannot be cancelled, so the user must press it to leave.
     */
    public void showConnectTimeoutDialog(){

      	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false); 
       
        alert.setMessage(R.string.connect_overtime);
        alert.setPositiveButton(R.string.com_yes, new OpenMainListener(this));
     	AlertDialog show = alert.create();
        show.show(); 
    }
   
    /**
     * The 1,000 ms pause comes between writing the disconnect frame and closing the service.
     */
    public void disconnectService(){
    	 sendDisconnectCommand();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) { 
		} 
 		if (bleService != null) {
			bleService.close();
		}
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
    } 
    
    final void sendDisconnectCommand() {  
		final byte[] frame=CommandPacketBuilder.createPollPacket4();
		bleService.writeCommand(frame);
		Log.d("BLeView_stepDC", "SetCommand_disconnect");
 
	}
  
   /**
    * Ringing turns the Bluetooth adapter off. Off-hook drops the service reference and opens Main,
    * and idle does nothing.
    */
   class CallStateListener extends PhoneStateListener {

      	@Override
      	public void onCallStateChanged(int state, String incomingNumber) {
      		super.onCallStateChanged(state, incomingNumber);
          	switch ( state ) {
  			case TelephonyManager.CALL_STATE_RINGING:
  				BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
  			    bluetoothAdapter = bluetoothManager.getAdapter();
  				bluetoothAdapter.disable();
  				break; 
  			case TelephonyManager.CALL_STATE_IDLE:
  				break;
  			case TelephonyManager.CALL_STATE_OFFHOOK:
  				if(bleService != null){
  					// Once cleared, the later null checks in onResume and onDestroy skip connect
  					// and close.
  					bleService = null;
  				}
  				Intent intent = new Intent(MutilDataControl.this, Main.class); 
  			    startActivity(intent);
  				break;
  		 }
      	}
        
      }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
 
}
