/*
 * Click handler that makes the view it is set on call saveDataToDb on its Downall.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

class DownallClickListener implements View.OnClickListener {
    final Downall downall;

    DownallClickListener(Downall downall) {
        this.downall = downall;
    }

    public void onClick(View view) {
        downall.saveDataToDb();
    }
}
