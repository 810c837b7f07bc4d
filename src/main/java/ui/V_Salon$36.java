package ui;

import android.content.DialogInterface;

class V_Salon$36 implements DialogInterface.OnDismissListener {
    final V_Salon salon;

    V_Salon$36(V_Salon salon) {
        this.salon = salon;
    }

    /**
     * Dismissing this dialog triggers no follow-up action.
     */
    public void onDismiss(DialogInterface dialog) {
    }
}
