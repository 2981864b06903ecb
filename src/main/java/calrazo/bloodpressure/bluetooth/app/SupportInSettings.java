/*
 * Shows support contacts chosen by the device model stored in a text file, and records phone and
 * app version details to a log file. onCreate first reads the model into deviceInfo, then writes
 * the version file, binds the views and, by model name, reveals one of two groups of views:
 * website and mail, or support title, line and mail. Both clickable fields get their listeners
 * whether or not they are shown. openUrl opens a given link in an app that can view it.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SupportInSettings extends Activity {

    /**
     * Support views start with the visibility set in the layout; onCreate only ever makes them
     * visible.
     */
    private TextView websiteCvsLine, cvsLine, supportTitle, websiteTitle, supportInfo, supportMail;
    /**
     * Device model text filled by readDeviceFile; it is null until that runs, so it must be read
     * before the model checks in onCreate.
     */
    StringBuilder deviceInfo;

    /**
     * Opens the main screen
     **/
    private void goHome() {
        // Main is started without finishing this screen.
        startActivity(new Intent(SupportInSettings.this, Main.class));
    }

    public void onBackPressed() {
        this.moveTaskToBack(true);
        SupportInSettings.this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_in_settings);
        // Order matters: the model checks below read deviceInfo, which this call sets.
        readDeviceFile();
        // Writes Version.txt if it is absent; the returned summary is not kept here.
        writeVersionInfo();

        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

        websiteCvsLine = (TextView) findViewById(R.id.support_wbe);
        cvsLine = (TextView) findViewById(R.id.support_cvs_line);
        supportTitle = (TextView) findViewById(R.id.support_title);
        websiteTitle = (TextView) findViewById(R.id.support_wbem);
        supportInfo = (TextView) findViewById(R.id.support_infor);
        supportMail = (TextView) findViewById(R.id.support_mail);

        /*.........Support details depend on the stored device model ..........*/
        if (deviceInfo.toString().trim().equals("A6 BT")
                || deviceInfo.toString().equals(" ")
                || deviceInfo.toString().equals("A6 BASIS PLUS BT")
                || deviceInfo.toString().equals("BP3MS1-3BLDR")
                || deviceInfo.toString().equals("BP3MW1-4YCVS")
                || deviceInfo.toString().equals("BP3GY1-2N")) {

            /*............. show website and mail .......*/
            websiteTitle.setVisibility(TextView.VISIBLE);
            // Reached for the A6 and BP3 model names above. The first name is matched after trim
            // and the others only when the file text equals them exactly, so "A6 BT\n" matches
            // while "BP3GY1-2N\n" does not; a file holding a single space also matches.
            supportInfo.setVisibility(TextView.VISIBLE);
            supportMail.setVisibility(TextView.VISIBLE);

            supportInfo.setText(R.string.support_calrazo);
            websiteTitle.setText(R.string.support_ewbsiteTitle);
            supportMail.setText(R.string.support_mailTitle);

        }

        // Matched after trim, so a trailing newline is allowed. An empty or missing file, or one
        // naming neither group, leaves every support view as the layout has it.
        if (deviceInfo.toString().trim().equals("3MW1-4B")) {

            /*............. show CVS website, line and mail .......*/
            websiteCvsLine.setVisibility(TextView.VISIBLE);
            supportTitle.setVisibility(TextView.VISIBLE);
            supportMail.setVisibility(TextView.VISIBLE);
            cvsLine.setVisibility(TextView.VISIBLE);

            supportTitle.setText(R.string.support_cvs);
            websiteCvsLine.setText(R.string.support_cvs_line);
            supportMail.setText(R.string.support_mailTitle);
            cvsLine.setText(R.string.support_cvs_infor);

        }


        // Both listeners receive this activity and are attached whichever group was shown.
        websiteTitle.setOnClickListener(new WebsiteClickListener(this));


        supportMail.setOnClickListener(new MailClickListener(this));

    }


    /**
     * Create an optionmenu and load xml file
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * The back key opens the settings.
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens SettingsActivity and leaves this screen on the stack; other keys
                // reach the default handling.
                startActivity(new Intent(SupportInSettings.this, SettingsActivity.class));
                break;

        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home item of the support_infor_insettings menu opens the main screen.
            case R.id.support_infor_home:
                goHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds "Label :value" lines for the brand, device, manufacturer, model, product, app version
     * name and OS release, and writes them one per line to Version.txt in the StepLog folder under
     * public Downloads. The file is written only if it does not exist yet, so the values from the
     * first write stay. The folder is not created here; if it is missing, opening the stream
     * throws and the catch only logs it.
     */
    final StringBuilder writeVersionInfo() {
        String phoneBrand = "Phone_Brand :" + Build.BRAND;
        String phoneDevide = "Phone_Device :" + Build.DEVICE;
        String phoneMannufacture = "Phone_Manufacturer :" + Build.MANUFACTURER;
        String phoneModel = "Phone_Model :" + Build.MODEL;
        String phoneProduct = "Phone_Product :" + Build.PRODUCT;
        /*........This is use for App version Number .........*/
        PackageInfo pinfo = null;
        try {
            // Looks up this app's own package to read its version name.
            pinfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        String appVersion = "App_Version :" + pinfo.versionName;

        String osVersion = "OS_Version_Release:" + Build.VERSION.RELEASE;
        String directoryPath_Download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        String fileName = directoryPath_Download + "/CalrazoConnectedHealthLog/StepLog/";

        File versionFile = new File(fileName + "Version.txt");
        try {
            if (!versionFile.exists()) {
                FileOutputStream streamWrite = new FileOutputStream(fileName + "Version.txt");
                streamWrite.write(phoneBrand.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(phoneDevide.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(phoneMannufacture.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(phoneModel.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(phoneProduct.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(appVersion.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.write(osVersion.getBytes());
                streamWrite.write("\n".getBytes());
                streamWrite.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Result shape: "App_Version :<versionName>,OS_Version_Release:<release>", using only the
        // version name and OS release.
        StringBuilder text = new StringBuilder();
        text.append(appVersion).append(",").append(osVersion);

        return text;

    }


    /**
     * Parses the text as a URI and starts an ACTION_VIEW activity for it.
     */
    public void openUrl(String url) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conMgr.getActiveNetworkInfo();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Reads Device.txt in the sdcard subfolder of the external storage root into deviceInfo, using
     * one buffer sized by available(). A missing file is caught and logged, which leaves
     * deviceInfo empty.
     */
    public void readDeviceFile() {
        String SDCardRoot = Environment.getExternalStorageDirectory().getPath();
        File device = new File(SDCardRoot + "/sdcard/Device.txt");
        deviceInfo = new StringBuilder();

        try {
            FileInputStream in = new FileInputStream(device);
            byte[] buf = new byte[in.available()];
            while (in.read(buf) > 0) {
                deviceInfo.append(new String(buf));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
