/*
 * Rewrites stored dates from the pattern yyyy/MM/dd_HH:mm to yyyy-MM-dd HH:mm, then opens either
 * the first-user screen or the main screen. onCreate picks the route from the "defUseNumber" extra
 * and the SDK level. On API 23 and up, route 0 first asks for external storage write permission,
 * and onRequestPermissionsResult finishes the routing. Each run method starts DbTimeFixTask and
 * launches the next activity straight away, so the rewrite runs in the background alongside the
 * new screen. The task shows progressBar while it works and hides it when done.
 */
package calrazo.a6p2.bluetooth.app.UpdateDBTime;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import calrazo.bloodpressure.bluetooth.app.DatabaseHelper;
import calrazo.bloodpressure.bluetooth.app.FirsUser;
import calrazo.bloodpressure.bluetooth.app.Main;
import calrazo.bloodpressure.bluetooth.app.R;

public class UpdateDBTimeFormatActivity extends Activity {

    DatabaseHelper dbHelper= new DatabaseHelper(this);

    private ProgressBar progressBar;
    /**
     * Routing code from the "defUseNumber" extra. On API 23 and up, onCreate acts only on 0, 1 and
     * 3; on older APIs it treats anything but 0 as the main-screen route.
     */
    int useNumber;


    private void runFixAndOpenFirstUser(){

        UpdateDBTimeFormatActivity.DbTimeFixTask fix = new UpdateDBTimeFormatActivity.DbTimeFixTask();
        fix.execute();
        // The next screen starts without waiting for the task, and the rewrite carries on in the
        // background.
        Intent intent = new Intent(this,  FirsUser.class);
        startActivity(intent);

    }
    private void runFixAndOpenMain(){

        UpdateDBTimeFormatActivity.DbTimeFixTask fix = new UpdateDBTimeFormatActivity.DbTimeFixTask();
        fix.execute();
        Intent intent = new Intent(this,  Main.class);
        startActivity(intent);

    }

    /**
     * Both branches make the same request with code 10, which is the code
     * onRequestPermissionsResult handles. The rationale branch only adds a log line, so no
     * explanation is shown.
     */
    public void requestStoragePermission() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, perms, 10);
                Log.d("rationale1","degrand");
            } else {
                ActivityCompat.requestPermissions(this, perms, 10);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If granted, the rewrite runs only when a folder named sdcard exists inside the
                // external storage root; otherwise the first-user screen opens with no rewrite. A
                // denied or cancelled request (empty grantResults) goes straight to the main
                // screen, also with no rewrite.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String externalPath = Environment.getExternalStorageDirectory().getPath();
                    File f = new File(externalPath + "/sdcard");
                    if (f.exists()) {
                        progressBar.setVisibility(View.VISIBLE);
                        runFixAndOpenFirstUser();
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(this,  FirsUser.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this,  Main.class);
                    startActivity(intent);
                }
            }
            break;
            default: {

            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dbtime_format);
        ActionBar bar = getActionBar();
        bar.hide();
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.INVISIBLE);

        // The route defaults to 3, the plain rewrite-then-main route, when the extra is absent.
        useNumber = getIntent().getIntExtra("defUseNumber", 3);

        // On API 23 and up, a value other than 0, 1 or 3 matches no case, so the activity stays on
        // its own layout. Case 1 shows the progress bar early; case 3 leaves that to the task's
        // onPreExecute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch ( useNumber ) {
                    case 0:
                        requestStoragePermission();
                    break;
                    case 1:
                        progressBar.setVisibility(View.VISIBLE);
                        runFixAndOpenMain();
                        break;

                    case 3:
                        runFixAndOpenMain();
                    break;
                }
        }else {
            // Below API 23, permissions are granted at install, so route 0 runs the rewrite
            // directly instead of asking.
            if(useNumber == 0){
                runFixAndOpenFirstUser();
            }else {
                runFixAndOpenMain();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    class DbTimeFixTask extends AsyncTask<Object, Integer, Boolean> {
        /**
         * The task opens its own helper rather than using the activity's field.
         */
        DatabaseHelper dbHelper= new DatabaseHelper(UpdateDBTimeFormatActivity.this);

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute and onPostExecute run on the UI thread, so views are touched only here
            // and never in doInBackground.
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            dbHelper.getReadableDatabase();
            // Each map must carry the keys "date" and "idNumber", and the id text is parsed as a
            // base-10 int.
            ArrayList<HashMap<String, String>> userList = dbHelper.getIdsAndDates();
            Log.d("FIXtime", userList.toString());
            Log.d("FIXtime_LEN", String.valueOf(userList.size()));
            for (int i=0; i < userList.size(); i++){
                String oldDate = userList.get(i).get("date");
                int dateID = Integer.parseInt(userList.get(i).get("idNumber"));

                // The searches start at indexes 4 and 6. The sentinel branch needs index 5 to be
                // the first '0' from 4 on and index 7 the first from 6 on, so index 6 must not be
                // '0'. A value whose characters 4 to 8 are '/', '0', '1', '/', '0' gives 5 and 8,
                // so it goes to the parse branch.
                int secondPos = oldDate.indexOf("0",4);
                int thirdPos = oldDate.indexOf("0",6);

                if ((secondPos == 5) && (thirdPos == 7)){
                    // Matching rows get the fixed text "1999-00-00 00:00" instead of a parsed
                    // date.
                    dbHelper.updateDate(dateID, "1999-00-00 00:00");
                    dbHelper.close();
                }else {
                    // The old value is parsed in the old pattern and formatted in the new one. A
                    // value that doesn't parse throws ParseException, which is caught, so that row
                    // keeps its old text and the loop moves on. SimpleDateFormat is lenient by
                    // default, so out-of-range fields roll over rather than fail.
                    SimpleDateFormat Sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm");
                    SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date parsedDate = Sdf.parse(oldDate);
                        String newDate = newSdf.format(parsedDate);
                        Log.d("NEWFIXtime", newDate);
                        dbHelper.updateDate(dateID, newDate);
                        dbHelper.close();
                    } catch (ParseException e) {
                    }
                }
            }
            // The result is always true; it reaches only onPostExecute, which does not read it.
            return true;
        }
    }
}
