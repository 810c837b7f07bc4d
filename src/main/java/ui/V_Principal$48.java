package ui;

import android.content.DialogInterface;

class V_Principal$48 implements DialogInterface.OnCancelListener {
    final V_Principal principal;

    V_Principal$48(V_Principal principal) {
        this.principal = principal;
    }

    /**
     * Cancelling this dialog triggers no follow-up action.
     */
    public void onCancel(DialogInterface dialog) {
    }
}
