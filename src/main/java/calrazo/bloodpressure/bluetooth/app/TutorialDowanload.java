/*
 * Shows a swipeable series of tutorial pictures held in a ViewFlipper. onTouchEvent records the x
 * position when the finger goes down. When it lifts, a rightward swipe steps back and a leftward
 * one steps forward, stopping at the first child and at the child with index 6. The back key
 * returns to the tutorial list, and the menu's home item opens the main screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class TutorialDowanload extends Activity
{

	private ViewFlipper viewFlipper;
    /**
     * X of the last ACTION_DOWN, kept between events so that ACTION_UP can compare against it.
     */
    private float touchStartX;

    /**
     * Opens the main screen
     */
    private void goHome(){
    	startActivity(new Intent(TutorialDowanload.this,Main.class));
    }

    public void onBackPressed() {
        this.moveTaskToBack(true);
        TutorialDowanload.this.finish();
    }

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.tutorial_download);
	      /*............Flipper holding the tutorial pictures ................*/
			viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper_d);
	        /*.........add the background color to the viewflipper.........*/
			viewFlipper.setBackgroundColor(getResources().getColor(R.color.viewfliper_color));
	        // The two-argument getDrawable needs API level 21 or later.
	        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color,null));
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

	 public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		    switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		        	startActivity(new Intent(TutorialDowanload.this,TutorialList.class));
		            break;

		    }

		    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

		}
	 public boolean onOptionsItemSelected(MenuItem item) {

	        switch (item.getItemId()) {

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

	                if( viewFlipper.getDisplayedChild() == 0)

	                    break;

	                viewFlipper.setInAnimation(TutorialDowanload.this, R.anim.slide_right_left);

	                viewFlipper.setOutAnimation(TutorialDowanload.this, R.anim.slide_right_out);

	                viewFlipper.showPrevious();

	            }

	            
	            // Example: down at x 300 and up at x 100 is a leftward swipe, which shows the next
	            // child unless index 6 is shown. Equal x values move nothing.
	            if (touchStartX > currentX && viewFlipper.getDisplayedChild() != 6) {
	            	viewFlipper.setInAnimation(TutorialDowanload.this, R.anim.slide_right_in);
	                viewFlipper.setOutAnimation(TutorialDowanload.this, R.anim.slide_left_out);

	                viewFlipper.showNext();

	            }

	                  break;

	                }

	        }

	        // Always false, so every touch is reported as not consumed.
	        return false;

	    }
}
