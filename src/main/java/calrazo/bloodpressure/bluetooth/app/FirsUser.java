/*
 * First-run screen with a tutorial ViewFlipper and two buttons whose clicks go to
 * TutorialClickListener and CreateUserClickListener. Horizontal swipes flip the tutorial pages:
 * the x position at touch-down is stored and compared with the x position of the event being
 * handled.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ViewFlipper;

public class FirsUser extends Activity {
  
  private ViewFlipper tutorialPager;
  Button tutorialButton;
  Button createUserButton;
  private float touchStartX;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.first_user);
    
    getActionBar().hide();
    this.tutorialPager = ((ViewFlipper)findViewById(R.id.viewFlipper_cnu));
    this.tutorialButton = ((Button)findViewById(R.id.more_tutorial));
    this.createUserButton = ((Button)findViewById(R.id.cr_newuser));
    this.tutorialButton.setOnClickListener(new TutorialClickListener(this));

    this.createUserButton.setOnClickListener(new CreateUserClickListener(this));
  }

  protected void onPause() {
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
  }

  protected void onStop() {
    super.onStop();
    // Finishing on stop keeps this screen from being returned to later.
    finish();
  }


  /**
   * ACTION_DOWN has no break and falls into the comparison below. There the start and end x are
   * equal, so nothing flips. Every other action returns false at once.
   */
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      default: 
        return false;
      case MotionEvent.ACTION_DOWN:
        this.touchStartX = event.getX();
      case MotionEvent.ACTION_UP: 
    }
    
    float endX = event.getX();
    // Moving right goes back one page unless the first page, child 0, is shown.
    if (this.touchStartX < endX) {
      if (this.tutorialPager.getDisplayedChild() == 0) {
        return false; }
      this.tutorialPager.setInAnimation(this, R.anim.slide_right_left);
      this.tutorialPager.setOutAnimation(this, R.anim.slide_right_out);
      this.tutorialPager.showPrevious();
    }
    
    // Moving left goes forward unless child 2 is shown. For example, down at x=300 and up at x=100
    // on child 0 shows child 1.
    if ((this.touchStartX > endX) && 
      (this.tutorialPager.getDisplayedChild() != 2)) {
      this.tutorialPager.setInAnimation(this, R.anim.slide_right_in);
      this.tutorialPager.setOutAnimation(this, R.anim.slide_left_out);
      this.tutorialPager.showNext();
    }
    return false;
  }

}
