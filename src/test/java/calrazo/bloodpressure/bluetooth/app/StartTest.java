/*
 * Checks what a launch through AppStart.launch reaches for each stored start state, and what it
 * leaves in the "DefultUser" preference. A null argument gives the first-run path: FirsUser first,
 * then Main with no dialog. The values 1 to 3 reach Main with an update dialog, and the stored
 * state moves up by one, with 3 going to 4.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunReachesFirstUserThenMain() throws Exception {
        assertTrue(AppStart.launch(null) instanceof FirsUser);
        // The first run stores 4, the same value that state 3 moves to below, so the next launch
        // goes straight to Main without a dialog.
        assertEquals(4, AppStart.app().getSharedPreferences("DefultUser", 0).getInt("DefultUser", 0));
        assertTrue(AppStart.launch(null) instanceof Main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updatedStatesShowTheUpdateDialogOnMain() throws Exception {
        for (int state = 1; state <= 3; state++) {
            assertTrue(AppStart.launch(state) instanceof Main);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // For example, state 1 becomes 2 and state 2 becomes 3, but state 3 becomes 4 rather
            // than staying on 3.
            assertEquals(state == 3 ? 4 : state + 1, AppStart.app().getSharedPreferences("DefultUser", 0).getInt("DefultUser", 0));
            dialog.dismiss();
            // The dialog shadow is reset so the next pass only sees the dialog its own launch
            // shows.
            ShadowAlertDialog.reset();
        }
    }
}
