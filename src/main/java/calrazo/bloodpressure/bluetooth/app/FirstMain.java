/*
 * Launch screen that checks free space and storage write permission before moving on. If usable
 * space on the data partition is 500 MB or less, a non-cancelable low-memory dialog appears.
 * Otherwise a granted WRITE_EXTERNAL_STORAGE permission starts DelayedStartRunnable 500 ms later.
 * A missing permission is requested with code 10, and onRequestPermissionsResult either schedules
 * the same start or, on denial, opens this app's system settings page. The activity finishes when
 * it stops.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class FirstMain extends Activity
{
  SharedPreferences defaultUserPrefs;
  DatabaseHelper profileStore = new DatabaseHelper(this);

  private void scheduleStart()
  {
    // The Handler binds to the calling thread's looper, here the main thread, so the runnable runs
    // on the UI thread after 500 ms.
    new Handler().postDelayed(new DelayedStartRunnable(this), 500L);
  }
  
  private void openAppSettings() {
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    // Opens the system details page for this package, where the permission can be granted by hand.
    startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri), 1);
  }
  
  public void requestStoragePermission()
  {
    String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    int permissionCheck = ContextCompat.checkSelfPermission(this, permissionArray[0]);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      // Both branches send the same request; the rationale case only adds a log line.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        ActivityCompat.requestPermissions(this, permissionArray, 10);
        Log.d("rationale1", "degrand");
      }
      else {
        ActivityCompat.requestPermissions(this, permissionArray, 10);
      }
    }
  }
  

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.first_main);
    getActionBar().hide();
    this.defaultUserPrefs = getSharedPreferences("DefultUser", MODE_PRIVATE);


    // Bytes are turned into whole megabytes. For example, 524288000 bytes gives exactly 500 and
    // still shows the warning.
    long freeSpace = Environment.getDataDirectory().getUsableSpace() / 1024L / 1024L;
    if (freeSpace <= 500L) {
      new AlertDialog.Builder(this).
      setCancelable(false).
      setTitle(R.string.memorylow_title).setMessage(R.string.memorylow_infor).setPositiveButton(R.string.com_ok, new MemoryAlertOkListener(this)).show();
    } else {
      int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
      if (writePermission != PackageManager.PERMISSION_GRANTED) {
        requestStoragePermission();
      }
      else
      {
        scheduleStart();
      }
    }
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == 10) {
      // An empty grantResults, as when the request is interrupted, counts as denied and opens the
      // settings page.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        scheduleStart();
      }
      else {
        openAppSettings();
      }
    }
  }
  
  protected void onStop()
  {
    super.onStop();
    // Finishing on stop keeps this launch screen out of the back stack.
    finish();
  }
}
