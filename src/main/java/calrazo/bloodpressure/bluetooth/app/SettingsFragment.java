/*
 * Settings screen built from the pref_usersettings XML. Its switch shows a tick or an X, and
 * through CleanDataPreferenceListener each new value is written to a file.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

public class SettingsFragment extends PreferenceFragment {
    private SwitchPreference switchPreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_usersettings);

        // pref_usersettings must hold a SwitchPreference with key switch_pref, or the cast or the
        // calls below fail.
        switchPreference = (SwitchPreference) findPreference("switch_pref");

        switchPreference.setSwitchTextOn(" \u2713 ");
        switchPreference.setSwitchTextOff(" X ");
        switchPreference.setDefaultValue(" X ");


        switchPreference.setOnPreferenceChangeListener(new CleanDataPreferenceListener(SettingsFragment.this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }




}
