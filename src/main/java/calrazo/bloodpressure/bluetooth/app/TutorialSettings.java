/*
 * Shows the settings tutorial as pages in a ViewFlipper that the user swipes through. The action
 * bar's home item opens Main, and a Back key press opens the tutorial list. A swipe is measured
 * from the finger-down x, kept in touchStartX, to the finger-up x.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

@SuppressWarnings("deprecation")
public class TutorialSettings extends Activity {
    private ViewFlipper viewFlipper;
    /**
     * The x position of the last finger-down, read on finger-up to find the swipe direction.
     */
    private float touchStartX;

    /**
     * Starts Main on top of this screen without finishing it.
     */
    private void goToMain() {
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background and then closes this screen.
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_settings);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_s);
        viewFlipper.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.viewfliper_color));
        ActionBar actionBar = getActionBar();
        // The getDrawable overload that takes a theme exists only from Lollipop, so older releases
        // use the one-argument form. That form is why deprecation warnings are suppressed on the
        // class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu whose home item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back is consumed and opens the tutorial list; other keys reach the default Activity
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(TutorialSettings.this, TutorialList.class);
            startActivity(intent);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.support_infor_home) {
            goToMain();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = touchevent.getX();
                break;
            // Compares the finger-up x with the finger-down x. A move to the right goes back a
            // page, a move to the left goes forward, and equal x does nothing. For example, down
            // at 300 and up at 100 shows the next page.
            case MotionEvent.ACTION_UP:
                float currentX = touchevent.getX();
                if (touchStartX < currentX) {
                    // ViewFlipper wraps around at its ends, so staying put on page 0 keeps a right
                    // swipe from jumping to the last page.
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.slide_right_left);
                    viewFlipper.setOutAnimation(this, R.anim.slide_right_out);
                    viewFlipper.showPrevious();
                }
                if (touchStartX > currentX) {
                    // Forward swipes stop at child 1, so at most two pages are reached and the
                    // flipper never wraps back to page 0.
                    if (viewFlipper.getDisplayedChild() == 1)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.slide_right_in);
                    viewFlipper.setOutAnimation(this, R.anim.slide_left_out);
                    viewFlipper.showNext();
                }
                break;
        }
        // Returning false reports the touch as not consumed by this activity.
        return false;
    }
}
