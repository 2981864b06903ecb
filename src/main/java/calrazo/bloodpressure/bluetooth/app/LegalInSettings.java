package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Locale;

/**
 * LegalInSettings shows the privacy policy and terms document
 * links through the Google Docs viewer
 */
public class LegalInSettings extends Activity {

    TextView privacyPolicyView;
    TextView termsView;
    TextView titleView;

    /**
     * Method goToMain is to go to EAH main page
     */
    private void goToMain() {
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
    }

    /**
     * Method to determine the which language in phone and to open that language document
     */
    public void openLegalDocument() {
        // getLanguage gives only the language code, so every region of German, French, Italian or
        // Polish gets the same document, and any other language gets the final link.
        String lang = Locale.getDefault().getLanguage();

        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        if (lang.equals("de")) {
            // The type is text/html because each link opens the viewer page, not the document
            // itself.
            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?embedded=true&url=https://www.vendor.example/media/1212/download/2016-11-16%20Privacy%20Policy%20App%20%20Terms%20of%20Use_DE_5116_f.pdf?v=2"),"text/html");
        } else if (lang.equals("fr")) {
            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?embedded=true&url=http://www.vendor.example/media/1376/download/2016-12-21%20Privacy%20Policy%20App%20%26%20Terms%20of%20Use_FR_5116_f.pdf?v=1"),"text/html");
        } else if (lang.equals("it")) {
            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?embedded=true&url=https://www.vendor.example/media/1374/download/2016-12-21%20Privacy%20Policy%20App%20and%20Terms%20of%20Use_IT%205116_f.pdf?v=1"),"text/html");
        } else if (lang.equals("pl")) {
            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?embedded=true&url=https://www.vendor.example/media/1375/download/2016-06-03%20Privacy%20Policy%20App%20%26%20Terms%20of%20Use_PL%205116_f.pdf?v=1"),"text/html");
        } else {
            i.setDataAndType(Uri.parse("http://docs.google.com/viewer?embedded=true&url=https://www.vendor.example/media/1071/download/2016-06-03%20Privacy%20Policy%20App%20%26%20Terms%20of%20Use_EN%205116_f.pdf?v=2"),"text/html");
        }
        startActivity(i);
    }

    /**
     * Method to change Android Back Button to Home Button
     */
    @Override
    public void onBackPressed()
    {
        // The task goes to the background first, so the user lands outside the app rather than on
        // the previous screen; finish then removes this activity.
        moveTaskToBack(true);
        finish();
    }

    /**
     * Sets up the views, the version text and the click listeners of this activity.
     * @param savedInstanceState: If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_in_settings);
        // getActionBar returns null when the theme has no action bar, so this line needs a theme
        // with one; a null theme loads the drawable without theme attributes.
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

        titleView = (TextView) findViewById(R.id.legal_title);

        privacyPolicyView = (TextView) findViewById(R.id.legal_privacy_policy);
        privacyPolicyView.setText(R.string.legal_privacy_policyn);

        termsView = (TextView) findViewById(R.id.legal_terms);
        termsView.setText(R.string.legal_Terms_of_Usen);

        TextView about_title = (TextView) findViewById(R.id.about_title);
        about_title.setText(R.string.about_title);
        TextView about_infor = (TextView) findViewById(R.id.about_infor);
        about_infor.setText(R.string.about_infor);

        TextView versionView = (TextView) findViewById(R.id.about_version_settings);
        try {
            PackageInfo pInfo;
            // Looks up this app's own package; if the lookup fails, the version view keeps its
            // layout text.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionView.setText("Version: " + version);

        } catch (PackageManager.NameNotFoundException e) {
        }

        privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this));
        termsView.setOnClickListener(new TermsOfUseClickListener(this));
        titleView.setOnClickListener(new LegalTitleClickListener(this));
    }

    /**
     * Initializes the contents of the Activity's standard options menu but only includes a home button in it.
     * @param menu: The options menu in which you place your items.
     * @return: You must return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when a key was pressed down; the Back key jumps to the settings page
     * @param keyCode: The value in event.getKeyCode()
     * @param event: Description of the key event.
     * @return: true for back, else the default handling's answer
     */
    // handle the back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SettingsActivity is started on top, and this activity is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent(this, SettingsActivity.class);
            startActivity(intent1);
            finish();
        }
        // Only back is handled here; other keys reach the base class key handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the selected options menu item.
     * @param item: The menu item that was selected.
     * @return: if return true, Home Button is pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.support_infor_home:
                goToMain();
                return true;

        }
        // Items other than the home item fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
