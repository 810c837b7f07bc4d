package ui;

import android.content.DialogInterface;

class V_Principal$51 implements DialogInterface.OnCancelListener {
    final V_Principal principal;

    V_Principal$51(V_Principal principal) {
        this.principal = principal;
    }

    /**
     * Cancelling this dialog triggers no follow-up action.
     */
    public void onCancel(DialogInterface dialog) {
    }
}
