/*
 * Opens the support website through SupportInSettings.openUrl. It picks the German-language site
 * when the device language is de and the other site for every other language.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

import java.util.Locale;

class WebsiteClickListener implements View.OnClickListener {
    final SupportInSettings activity;

    WebsiteClickListener(SupportInSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((Locale.getDefault().getLanguage().equals("de"))) {
            activity.openUrl("http://www.partner.example");
        } else {
            activity.openUrl("http://www.vendor.example/app");
        }
    }
}
