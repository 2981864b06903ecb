/*
 * Shows the privacy policy as a series of text sections loaded from string resources. On API 23
 * and above it first asks for external-storage write permission, and a refusal of the request
 * sends the user to Main. The action bar's read item asks for agreement, and "yes" opens
 * PersonalDataInput. The back key and the home item both open AddEahPerson.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

/**
 * Suppresses the lint check for calls newer than the minimum API, such as the themed getDrawable
 * overload.
 */
@SuppressLint("NewApi")
public class PrivacyInAdd extends Activity {

	private TextView privacyShow;
	private TextView introduction;
	private TextView purposeTitle;
	private TextView purpose;
	private TextView logdataTitle;
	private TextView logdata;
	private TextView cookiesTitle;
	private TextView cookies;
	private TextView securityTitle;
	private TextView security;
	private TextView changesTitle;
	private TextView changes;
	private TextView contactTitle;
	private TextView contact;
	

	
	@Override
	public void onBackPressed() {
		// Sends the task to the background and closes the policy screen.
		moveTaskToBack(true);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrollprivacy);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Runtime permission requests apply only from Marshmallow on, so older devices skip
			// this step.
			requestStoragePermission();
		}


		// set up action bar color
		ActionBar actionBar = this.getActionBar();  
	     // The background is set twice. The second call, through the themed overload, replaces the
	     // first with the same drawable.
	     actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_color));
	     
	     // set up action bar color
	    actionBar.setBackgroundDrawable(
	    this.getResources().getDrawable(R.drawable.actionbar_color, null)
	    );
		
		// Each section pairs one view ID with the string resource of matching name. Adding a
		// section means a new field, layout view and string.
		this.privacyShow = (TextView)findViewById(R.id.privacy_show);
		this.privacyShow.setText(getResources().getText(R.string.privacyInfor));
		
		this.introduction = (TextView)findViewById(R.id.infor_introduction);
		this.introduction.setText(getResources().getText(R.string.Infor_introduction));
		
		this.purposeTitle = (TextView)findViewById(R.id.infor_purpose_title);
		this.purposeTitle.setText(getResources().getText(R.string.Infor_purpose_title));
		
		this.purpose = (TextView)findViewById(R.id.infor_purpose);
		this.purpose.setText(getResources().getText(R.string.Infor_purpose));
		
		this.logdataTitle = (TextView)findViewById(R.id.infor_logdata_title);
		this.logdataTitle.setText(getResources().getText(R.string.Infor_logdata_title));

		this.logdata = (TextView)findViewById(R.id.infor_logdata);
		this.logdata.setText(getResources().getText(R.string.Infor_logdata));
		
		this.cookiesTitle = (TextView)findViewById(R.id.infor_cookies_title);
		this.cookiesTitle.setText(getResources().getText(R.string.Infor_cookies_title));
		
		this.cookies = (TextView)findViewById(R.id.infor_cookies);
		this.cookies.setText(getResources().getText(R.string.Infor_cookies));
		
		this.securityTitle = (TextView)findViewById(R.id.infor_security_title);
		this.securityTitle.setText(getResources().getText(R.string.Infor_security_title));
		
		this.security = (TextView)findViewById(R.id.infor_security);
		this.security.setText(getResources().getText(R.string.Infor_security));
		
		this.changesTitle = (TextView)findViewById(R.id.infor_changes_title);
		this.changesTitle.setText(getResources().getText(R.string.Infor_changes_title));
		
		this.changes = (TextView)findViewById(R.id.infor_changes);
		this.changes.setText(getResources().getText(R.string.Infor_changes));
		
		this.contactTitle = (TextView)findViewById(R.id.infor_contact_title);
		this.contactTitle.setText(getResources().getText(R.string.Infor_contact_title));
		
		this.contact = (TextView)findViewById(R.id.infor_contact);
		this.contact.setText(getResources().getText(R.string.Infor_contact));

	  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.policy_check_use, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key opens AddEahPerson and returning true consumes the key. Unlike
		// PersonalDataInput, this activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent BackHome = new Intent(PrivacyInAdd.this,AddEahPerson.class);
			startActivity(BackHome);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// setup action bar back home
	    switch (item.getItemId()) {
		    case R.id.check_policy_read:
		    	confirmPolicy();
		        return true;
		    case R.id.policy_back://Back to Home
		    	goHome();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
	    }
	}
	
	private void goHome()
	{
		Intent ToMain = new Intent(PrivacyInAdd.this,AddEahPerson.class);
		startActivity(ToMain);
	}
	
	
	// Confirm Policy
	public void confirmPolicy()
 	{
		// Asks for agreement in a dialog that can't be cancelled. "Yes" shows a toast and opens
		// PersonalDataInput, and "no" only closes the dialog.
		new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.policy_agree).setPositiveButton(R.string.com_yes,new DialogInterface.OnClickListener() {
				
			 public void onClick(DialogInterface dialog, int which) { 
            	 Toast.makeText(PrivacyInAdd.this, "We will work on your behalf", Toast.LENGTH_SHORT).show();
				Intent personalData = new Intent(PrivacyInAdd.this,PersonalDataInput.class);
				startActivity(personalData);
			}           
         }).setNegativeButton(R.string.com_no, new DialogInterface.OnClickListener() {
				
			 public void onClick(DialogInterface dialog, int which) { 
		     }           
         }).show(); 	
 	}


	/**
	 * Does nothing when the permission is already granted. If Android asks for a rationale, a
	 * dialog is shown whose OK re-requests with code 101 and whose No dismisses it; otherwise the
	 * request goes out directly.
	 */
	public void requestStoragePermission() {

		  // Check for Permission
		  if ( androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		    // Should we show an explanation to the user?
			  if ( androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		      // Explain to the user why we need to write the permission.
				  AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		      alertDialog.setMessage("\u6211\u771f\u7684\u6c92\u6709\u8981\u505a\u58de\u4e8b, \u7d66\u6211\u6b0a\u9650\u5427?");
		      alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        @RequiresApi(api = Build.VERSION_CODES.M)
				public void onClick(DialogInterface dialog, int which) {
		          // Re-request
				  androidx.core.app.ActivityCompat.requestPermissions(
		              PrivacyInAdd.this,
		              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		              101);
		        }
		      });
		      alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		          dialog.dismiss();
		        }
		      });
		      alertDialog.show();

		    } else {
		      // write the permission.
		    	androidx.core.app.ActivityCompat.requestPermissions(
		          this,
		          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		          101
		      );
		    }
		  }
		}


		  /**
		   * Handles only request code 101. An empty result array, which means the request was
		   * cancelled, or a denial opens Main. A grant leaves the user on this screen.
		   */
		  @RequiresApi(api = Build.VERSION_CODES.M)
		  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		    switch (requestCode) {
		      case 101: {
		        /*
		        If the request is canceled then result array is empty.
				 */
		    	  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		     //Get the Permission

		        } else {
		     //Get permission failed.
		          Intent BackHome = new Intent(PrivacyInAdd.this,Main.class);
		          startActivity(BackHome);
		        }
		        // Other request codes fall through the switch and are ignored.
		        return;
		      }
		    }
		  }

}
