/*
 * Click handler that forwards a tap to LegalInSettings.openLegalDocument, keeping a reference to
 * that activity for its lifetime.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

class TermsOfUseClickListener implements View.OnClickListener {
    final LegalInSettings activity;

    TermsOfUseClickListener(LegalInSettings legalInSettings) {
        this.activity = legalInSettings;
    }

    @Override
    public void onClick(View v) {
        // Opens the same legal document as the other legal buttons.
        activity.openLegalDocument();
    }
}
