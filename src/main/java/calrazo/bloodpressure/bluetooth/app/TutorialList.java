/*
 * Menu screen for four tutorial topics. onCreate labels the four buttons from string resources and
 * gives each one its own click listener. The back key opens the settings screen, and the menu's
 * home item opens the main screen. The lifecycle overrides below only call through to the
 * framework.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

public class TutorialList extends Activity {

    /**
     * Each button gets its label and its listener in onCreate.
     */
    private Button createUserFileButton, viewButton, settingsButton, downloadButton;

    /**
     * Opens the main screen
     */
    private void goHome() {
        // Main is started without finishing this screen.
        startActivity(new Intent(TutorialList.this, Main.class));

    }

    public void onBackPressed() {
        // Sends the task to the background and finishes this screen.
        this.moveTaskToBack(true);
        TutorialList.this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_list);
        // The two-argument getDrawable with a null theme needs API level 21 or later.
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

        createUserFileButton = (Button) findViewById(R.id.how_creat_userfile);
        downloadButton = (Button) findViewById(R.id.how_downloa);
        viewButton = (Button) findViewById(R.id.how_view);
        settingsButton = (Button) findViewById(R.id.how_settings);

        createUserFileButton.setText(R.string.tutoriallist_1);
        downloadButton.setText(R.string.tutoriallist_2);
        viewButton.setText(R.string.tutoriallist_3);
        settingsButton.setText(R.string.tutoriallist_4);


        // Each listener is constructed with this activity.
        createUserFileButton.setOnClickListener(new CreateUserFileListener(this));
        downloadButton.setOnClickListener(new DownloadTutorialListener(this));
        viewButton.setOnClickListener(new TutorialListViewListener(this));
        settingsButton.setOnClickListener(new TutorialListSettingsListener(this));

    }

    /**
     * Create an optionmenu and load xml file
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return (super.onCreateOptionsMenu(menu));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The back key opens the settings.
     */

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens SettingsActivity and leaves this screen on the stack. Other keys reach
                // the default handling.
                startActivity(new Intent(TutorialList.this, SettingsActivity.class));

                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home item of the shared support_infor_insettings menu opens the main screen.
            case R.id.support_infor_home:
                goHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }


}
