package ui;

import android.content.DialogInterface;

class V_Principal$50 implements DialogInterface.OnDismissListener {
    final V_Principal principal;

    V_Principal$50(V_Principal principal) {
        this.principal = principal;
    }

    /**
     * Dismissing this dialog triggers no follow-up action.
     */
    public void onDismiss(DialogInterface dialog) {
    }
}
