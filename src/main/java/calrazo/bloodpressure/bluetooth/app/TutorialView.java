/*
 * Shows the main tutorial as pages in a ViewFlipper, paged with horizontal swipes. The action bar
 * menu leads to Main, and a Back key press leads to the tutorial list. touchStartX links the
 * finger-down and finger-up events of one swipe.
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
public class TutorialView extends Activity {
    private ViewFlipper viewFlipper;
    /**
     * Finger-down x, compared with the finger-up x to choose the page direction.
     */
    private float touchStartX;

    private void goToMain() {
        // Opens Main over this screen, which is not finished.
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background, then finishes this screen.
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_view);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_v);
        viewFlipper.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.viewfliper_color));
        ActionBar actionBar = getActionBar();
        // The themed getDrawable overload needs Lollipop, and earlier releases fall back to the
        // deprecated one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose home item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back is consumed; other keys reach super. Back starts the tutorial list and leaves this
     * screen on the stack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(TutorialView.this, TutorialList.class);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = touchevent.getX();
                break;
            // A finger-up to the right of the finger-down shows the previous page, one to the left
            // shows the next, and the same x changes nothing. For example, down at 100 and up at
            // 250 goes back one page.
            case MotionEvent.ACTION_UP:
                float currentX = touchevent.getX();
                if (touchStartX < currentX) {
                    // The guard stops at the first page, because ViewFlipper would otherwise wrap
                    // to the last one.
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.slide_right_left);
                    viewFlipper.setOutAnimation(this, R.anim.slide_right_out);
                    viewFlipper.showPrevious();
                }
                if (touchStartX > currentX) {
                    // Forward swipes end at child 2, so three pages are reachable and the flipper
                    // never wraps to the first.
                    if (viewFlipper.getDisplayedChild() == 2)
                        break;
                    viewFlipper.setInAnimation(this, R.anim.slide_right_in);
                    viewFlipper.setOutAnimation(this, R.anim.slide_left_out);
                    viewFlipper.showNext();
                }
                break;
        }
        // The event is reported as unhandled.
        return false;
    }
}
