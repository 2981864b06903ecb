/*
 * Hosts the settings fragment as the whole content of the window. The menu's home item and the
 * back key both open the main screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class SettingsActivity extends Activity {

    /**
     * Opens the main screen
     **/
    private void goHome() {
        // Main is started on top of the stack; this activity is not finished.
        startActivity(new Intent(SettingsActivity.this, Main.class));

    }

    public void onBackPressed() {
        // Sends the task to the background and finishes this screen.
        this.moveTaskToBack(true);
        SettingsActivity.this.finish();
    }

    /**
     * Shows the settings fragment
     **/
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content lets the fragment fill the window, so no layout is set.
        // On recreation this runs again and replaces the restored fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

    }

    /**
     * Create an optionmenu and load xml file
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_home, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * The back key opens the main screen.
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goHome();

                break;

        }

        // Only back is consumed; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The only_for_home item of the only_home menu opens the main screen.
            case R.id.only_for_home:
                goHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    protected void onResume() {
        super.onResume();
    }

}
