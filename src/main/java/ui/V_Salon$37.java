package ui;

import android.content.DialogInterface;

class V_Salon$37 implements DialogInterface.OnCancelListener {
    final V_Salon salon;

    V_Salon$37(V_Salon salon) {
        this.salon = salon;
    }

    /**
     * Cancelling this dialog triggers no follow-up action.
     */
    public void onCancel(DialogInterface dialog) {
    }
}
