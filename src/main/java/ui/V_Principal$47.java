package ui;

import android.content.DialogInterface;

class V_Principal$47 implements DialogInterface.OnDismissListener {
    final V_Principal principal;

    V_Principal$47(V_Principal principal) {
        this.principal = principal;
    }

    /**
     * Dismissing this dialog triggers no follow-up action.
     */
    public void onDismiss(DialogInterface dialog) {
    }
}
