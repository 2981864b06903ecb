/*
 * Home screen activity whose onCreate shows a dialog when the "updateMessage" extra is 10, backs
 * up the health log from Downloads, reads output.txt into outputContent or records that it is
 * absent, creates Device.txt when missing and attaches a click listener to four of the buttons.
 * Storage access goes through two request codes: 10 for the runtime permission request, answered
 * in onRequestPermissionsResult, and 1 for the app settings screen, answered in onActivityResult,
 * which reads output.txt again once permission is held. Back presses go through a static flag that
 * a timer task is scheduled to act on.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.fabric.sdk.android.Fabric;

import calrazo.a6p2.bluetooth.app.backup.BackupPath;
import calrazo.a6p2.bluetooth.app.backup.LogBackup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Timer;

/**
 * Main activity displays the home page of EAH APP
 */
public class Main extends Activity {
    private Button settingsButton;
    private Button scanButton;
    private Button viewAllButton;
    private Button personFileButton;
    private Button helloDrawButton;
    StringBuilder outputContent;
    /**
     * Set only by readOutputFile: false for an empty file, true once bytes were read; a failed
     * read leaves the previous value.
     */
    boolean outputHasData = false;
    /**
     * Static, so the flag is shared by every Main instance and survives an activity being
     * recreated.
     */
    static boolean backPressed = false;
    /**
     * Starts true and becomes false only when onCreate finds no output.txt.
     */
    boolean outputFileExists = true;

    private void showUpdateDialog()
    {
        // Defaults to 0 when the launching intent has no such extra, so the dialog appears only
        // for an explicit 10.
        int updateMessage = getIntent().getIntExtra("updateMessage", 0);
        if (updateMessage == 10)
        {
            // Offer the tutorial or the website
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.costco_title)
                    .setPositiveButton(R.string.costco_2tutorial, new MainTutorialListener(this))
                    .setNegativeButton(R.string.costco_2url, new MainWebsiteListener(this));
            dialog.show();
        }
    }

    private void handleBackPress()
    {
        // On the first press only the flag is set; while it stays true, any later press starts the
        // home screen instead.
        if (!backPressed)
        {
            backPressed = true;
            (new Timer()).schedule(new ResetFlagTask(this), 5000);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK lets the home intent open the launcher in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    private void backupHealthLog()
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fileName = "/CalrazoConnectedHealthLog";
        String scrFilePath = dir.getPath() + fileName;
        File file = new File(scrFilePath);
        // Nothing is copied when the log file is absent; otherwise the file and the path that
        // BackupPath.resolve derives from its source path go to LogBackup.copy.
        if (file.exists())
        {
            LogBackup.copy(file, BackupPath.resolve(scrFilePath));
        }
    }

    /**
     * Launch the Android default settings to allow user to grant App storage access
     */
    final void openAppSettings() {
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // Request code 1 is matched in onActivityResult, which re-checks the permission when the
        // user returns from settings.
        startActivityForResult(intent, 1);
    }

    /**
     * Method to request the permission for writing to external storage if it is not granted yet
     */
    public void requestStoragePermission(){

        String[] storage_per = new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int rc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (rc != PackageManager.PERMISSION_GRANTED)
        {
            // Both branches send the same request with code 10, so the result always reaches the
            // case 10 of onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(this, storage_per, 10);
                Log.d("rationale1", "degrand");
            }
            else
            {
                ActivityCompat.requestPermissions(this, storage_per, 10);
            }
        }
    }
    // create the Device file holding the device name.
    public void createDeviceFile() {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(rootPath + "/sdcard/Device.txt");
        String path_device = Environment.getExternalStorageDirectory().getPath();
        try {
            // An existing Device.txt is never overwritten; the fixed text is written only on first
            // creation.
            if (!file.exists()) { // make file
                FileOutputStream fos = new FileOutputStream(path_device
                        + "/sdcard/Device.txt");
                fos.write("A6 BT".getBytes());

                 fos.close();
            }
        } catch (Exception e) {
            // Any write failure is logged and swallowed, leaving the app to continue without the
            // file.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("HERE", "onActivityResult");
        if (requestCode == 1)
        {
            // The settings screen returns no grant result, so the permission is checked again here
            // before output.txt is read.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                readOutputFile();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered with Fabric before the layout is set, so failures during the
        // rest of setup can be reported.
        Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());
        Log.d("HERE", "onCreat");
        setContentView(R.layout.mainindex);
        settingsButton = (Button) findViewById(R.id.imageButton1);
        scanButton = (Button) findViewById(R.id.imageButton2);
        viewAllButton = (Button) findViewById(R.id.imageButton3);
        personFileButton = (Button) findViewById(R.id.imagebt_personFile);
        // The views must be looked up after setContentView; before it findViewById would return
        // null and the listener setup below would fail.
        helloDrawButton = (Button) findViewById(R.id.hello_draw_bt);

        showUpdateDialog();
        backupHealthLog();

        // Read output.txt if it exists and create Device.txt if it is missing
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(rootPath + "/sdcard/output.txt");

        String device_path = Environment.getExternalStorageDirectory().getPath();
        File device_file = new File(device_path + "/sdcard/Device.txt");

        // When output.txt is missing, readOutputFile is skipped and outputFileExists records the
        // absence for later use.
        if(file.exists()) { //check out_put exists or not
            readOutputFile();
        } else {
            outputFileExists = false;
        }

        if(!device_file.exists()) {
            createDeviceFile();
        }


        getActionBar().hide(); /* hide the action bar */


        settingsButton.setOnClickListener(new MainSettingsListener(this));

        scanButton.setOnClickListener(new MainScanClickListener(this));

        viewAllButton.setOnClickListener(new MainViewAllClickListener(this));

        personFileButton.setOnClickListener(new MainAddPersonClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // The Home key ends the whole process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        // Back is consumed; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode) {
            case 10:
                // The length check guards against an empty result array, which Android can deliver
                // when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(Main.this, AddEahPerson.class);
                    startActivity(intent);
                }
                else
                {
                    // The dialog cannot be dismissed by touching outside it; only its "ok" button,
                    // handled by MainActionListener, closes it.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.permission_storage)
                            .setPositiveButton("ok", new MainActionListener(this));
                    dialog.show();
                }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        Log.d("HERE", "onResume");
        super.onResume();
    }

    @Override
    protected void onStart(){
        // Clickability is restored on every start, so each return to this screen re-enables these
        // three buttons.
        settingsButton.setClickable(true);
        scanButton.setClickable(true);
        viewAllButton.setClickable(true);
        Log.d("HERE", "onStart");
        super.onStart();
    }

    /**
     * Method to check out output.txt to see if there's result available
     */
    public void readOutputFile(){
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(rootPath + "/sdcard/output.txt");

        outputContent=new StringBuilder();

        try {
            FileInputStream fis = new FileInputStream(file);

            // An empty file gives 0 available bytes, so outputHasData ends false and nothing is
            // appended.
            if(fis.available()==0) {
                if (outputContent.toString().equals("")) {
                    outputHasData=false;
                }
                fis.close();
            } else {
                // The buffer is sized to the bytes available at open; a 12-byte file fills a
                // 12-byte buffer in one read, is appended once, and the next read returns -1 to
                // end the loop.
                byte[] temp = new byte[fis.available()];
                while(fis.read(temp)!=-1) {
                    outputContent.append(new String(temp));
                }
                outputHasData=true;
                fis.close();
            }
        } catch (Exception e) {
            // Any read error, including a missing file, is only printed, leaving outputContent as
            // read so far.
            e.printStackTrace();
        }

    }

}
