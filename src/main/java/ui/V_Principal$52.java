package ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.txl.parchis.R;

class V_Principal$52 implements View.OnTouchListener {
    final V_Principal principal;
    final Button baceptar;

    V_Principal$52(V_Principal principal, Button baceptar) {
        this.principal = principal;
        this.baceptar = baceptar;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP.
        if (event.getAction() == 0) {
            this.baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
        } else if (event.getAction() == 1) {
            this.baceptar.setBackgroundResource(R.drawable.boton_aventura_press);
            V_Principal.access$1400(this.principal).cancel();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.txl.parchis"));
            try {
                this.principal.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app-store app handles the link: the main menu stays open.
            }
        }

        // Returning false leaves the touch unconsumed.
        return false;
    }
}
