/*
 * Picks the first screen after start-up from the int "DefultUser" in FirstMain's defaultUserPrefs.
 * It treats that value as a small state machine, advancing it before launching the next activity.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;

class DelayedStartRunnable implements Runnable {
    final FirstMain activity;

    DelayedStartRunnable(FirstMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing key reads as 0, the first-run state.
        int defaultUserState = activity.defaultUserPrefs.getInt("DefultUser", 0);
        switch (defaultUserState) {
            // On first run the app goes to FirsUser and the state jumps straight to 4, so later
            // starts open Main with no notice.
            case 0:
                // commit is synchronous, so the new state is stored before the next activity
                // starts.
                activity.defaultUserPrefs.edit().putInt("DefultUser", 4).commit();
                Intent intent = new Intent(activity, FirsUser.class);
                activity.startActivity(intent);
                break;
            // States 1, 2 and 3 each open Main with updateMessage 10 and step the state on.
            // Starting from 1, three launches pass the extra and the fourth opens Main plainly.
            case 1:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 2).commit();
                Intent firstUpdateNotice = new Intent(activity, Main.class);
                firstUpdateNotice.putExtra("updateMessage", 10);
                activity.startActivity(firstUpdateNotice);
                break;
            case 2:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 3).commit();
                Intent secondUpdateNotice = new Intent(activity, Main.class);
                secondUpdateNotice.putExtra("updateMessage", 10);
                activity.startActivity(secondUpdateNotice);
                break;
            case 3:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 4).commit();
                Intent lastUpdateNotice = new Intent(activity, Main.class);
                lastUpdateNotice.putExtra("updateMessage", 10);
                activity.startActivity(lastUpdateNotice);
                break;
            // 4 is the resting state and is never rewritten. Any value outside 0 to 4 launches
            // nothing.
            case 4:
                Intent mainIntent = new Intent(activity, Main.class);
                activity.startActivity(mainIntent);
                break;
        }

    }
}
