/*
 * Shows a swipeable series of tutorial pictures held in a ViewFlipper. The x position is recorded
 * when the finger goes down. When it lifts, a rightward swipe steps back and a leftward one steps
 * forward, stopping at the first child and at the child with index 3. The action bar background is
 * set through the getDrawable form that suits the running API level. The back key returns to the
 * tutorial list, and the menu's home item opens the main screen.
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

public class TutorialPhto extends Activity {

    private ViewFlipper viewFlipper;
    /**
     * X of the last ACTION_DOWN, kept between events so that ACTION_UP can compare against it.
     */
    private float touchStartX;

    /**
     * Opens the main screen
     */
    private void goHome() {
        // Main is started without finishing this screen.
        startActivity(new Intent(TutorialPhto.this, Main.class));
    }

    public void onBackPressed() {

        // Sends the task to the background and finishes this screen.
        this.moveTaskToBack(true);
        TutorialPhto.this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_phto);

        /*............Flipper holding the tutorial pictures ................*/
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);

        /*.........add the background color to the viewflipper.........*/
        viewFlipper.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.viewfliper_color));

        ActionBar actionBar = getActionBar();
        // The two-argument getDrawable exists from API 21 (LOLLIPOP); older levels use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color));
        }

    }

    /**
     * Create an optionmenu and load xml file
     */

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_infor_insettings, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * The back key opens the tutorial list.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens the tutorial list and leaves this screen on the stack.
                startActivity(new Intent(TutorialPhto.this, TutorialList.class));
                break;
        }
        // Only back is consumed; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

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

    protected void onResume() {
        super.onResume();
    }

    /**
     * This method use touch event and Animation for viewflipper
     */
    public boolean onTouchEvent(MotionEvent touchevent) {
        // getAction is not masked, so secondary-pointer down and up events match neither case.
        switch (touchevent.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                touchStartX = touchevent.getX();

                break;

            }

            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                // The finger ended to the right of where it began: go back one page. On the first
                // page, break leaves the switch instead.
                if (touchStartX < currentX) {

                    if (viewFlipper.getDisplayedChild() == 0)
                        break;
                    viewFlipper.setInAnimation(TutorialPhto.this, R.anim.slide_right_left);
                    viewFlipper.setOutAnimation(TutorialPhto.this, R.anim.slide_right_out);
                    viewFlipper.showPrevious();
                }
                // Example: down at x 400 and up at x 150 is a leftward swipe, which shows the next
                // child unless index 3 is already shown. Equal x values move nothing.
                if (touchStartX > currentX && viewFlipper.getDisplayedChild() != 3) {
                    viewFlipper.setInAnimation(TutorialPhto.this, R.anim.slide_right_in);
                    viewFlipper.setOutAnimation(TutorialPhto.this, R.anim.slide_left_out);
                    viewFlipper.showNext();
                }
                break;
            }
        }
        // Always false, so every touch is reported as not consumed.
        return false;
    }
}
