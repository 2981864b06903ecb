package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;

class DelayedStartRunnable implements Runnable {
    final FirstMain activity;

    DelayedStartRunnable(FirstMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        @SuppressWarnings("unused")
        int dbcheck = activity.dbCheckPrefs.getInt("DbCheck", 0);
        int defaultUserState = activity.defaultUserPrefs.getInt("DefultUser", 0);
        // DefultUser goes 0→4, 1→2, 2→3 and 3→4. State 0 opens first-user setup. States 1 to 3
        // open Main with updateMessage 10, and state 4 opens Main without it. Any other value
        // starts nothing.
        switch (defaultUserState) {
            case 0:
                // commit writes synchronously, so the new state is stored before the next screen
                // starts.
                activity.defaultUserPrefs.edit().putInt("DefultUser", 4).commit();
                Intent intent = new Intent(activity, FirsUser.class);
                activity.startActivity(intent);
                break;
            case 1:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 2).commit();
                Intent R5 = new Intent(activity, Main.class);
                R5.putExtra("updateMessage", 10);
                activity.startActivity(R5);
                break;
            case 2:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 3).commit();
                Intent R5_1 = new Intent(activity, Main.class);
                R5_1.putExtra("updateMessage", 10);
                activity.startActivity(R5_1);
                break;
            case 3:
                activity.defaultUserPrefs.edit().putInt("DefultUser", 4).commit();
                Intent R6 = new Intent(activity, Main.class);
                R6.putExtra("updateMessage", 10);
                activity.startActivity(R6);
                break;
            case 4:
                Intent Rrrrr = new Intent(activity, Main.class);
                activity.startActivity(Rrrrr);
                break;
        }

    }
}
