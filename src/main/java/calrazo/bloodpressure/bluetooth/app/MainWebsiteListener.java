/*
 * Dialog button handler that opens a website in the browser, choosing the address by the device
 * language.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

class MainWebsiteListener implements DialogInterface.OnClickListener {
    final Main activity;

    MainWebsiteListener(Main activity) {
        this.activity = activity;
    }

    /**
     * Opens the same website as WebsiteClickListener in the support screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the language part is compared, so any German locale such as de-AT takes the first
        // address, and every other language takes the second.
        String url = Locale.getDefault().getLanguage().equals("de") ?
                "http://www.partner.example" : "http://www.vendor.example/app";
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
