/*
 * Reacts to Bluetooth bond-state broadcasts on behalf of a scanner object. While a device is
 * bonding, it is added to the scanner's device list and the list is refreshed. Once bonding ends,
 * it opens DataControlFor4G, passing the scanner's stored address and name. Bond removal is only
 * logged.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Each broadcast reads deviceAdapter, bondingAddress and bondingName from the scanner given at
 * construction.
 */
class BondStateReceiver extends BroadcastReceiver {
	final MutilDataDeviceScan scanner;
	BondStateReceiver (MutilDataDeviceScan scanner){
		this.scanner = scanner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.d("TAGF_TEST", action);
	        // Every other action is logged and then ignored.
	        if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
	        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//取得配對裝置
	        
	        // The three checks read the device's current bond state, not the state carried in the
	        // intent, so exactly one branch runs per broadcast.
	        if(device.getBondState()==BluetoothDevice.BOND_BONDING)//配對中
	        {	                          
	            Log.d("TAGF","BroadcastReceiver: BOND_BONDING.");
	            Log.d("TAGF","BOND_BONDEDING"+device.getName()+"//"+ device.getAddress());
	            scanner.deviceAdapter.addDevice(device);                 
	            scanner.deviceAdapter.notifyDataSetChanged();
	        }
	        if(device.getBondState()==BluetoothDevice.BOND_BONDED){//配對結束
	            Log.d("TAGF","BroadcastReceiver: BOND_BONDED.");
	            Log.d("TAGF",scanner.bondingAddress);              
	            //直接進入下一步 	            
	            	Intent intentgattactivity = new Intent();  
	    			intentgattactivity.setClassName(context.getPackageName(),DataControlFor4G.class.getName());  
	    			// A receiver's context is not an Activity, so the activity has to be started
	    			// in a new task.
	    			intentgattactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    			// The address and name come from the scanner's fields, not from the device in
	    			// this broadcast.
	    			intentgattactivity.putExtra("setmacaddress", scanner.bondingAddress);  
	    			intentgattactivity.putExtra("setname", scanner.bondingName);
	    			context.startActivity(intentgattactivity); 
	        }
	        if(device.getBondState()==BluetoothDevice.BOND_NONE){
	            Log.d("TAGF","BroadcastReceiver: BOND_NONE.");
	        }
	    }
	}
}
