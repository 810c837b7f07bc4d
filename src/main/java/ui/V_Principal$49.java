package ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.txl.parchis.R;

/**
 * Swaps the button background on press and release; the forgot-password request starts only on
 * release.
 */
class V_Principal$49 implements View.OnTouchListener {
    final V_Principal principal;
    final Button brecuperar;

    V_Principal$49(V_Principal principal, Button brecuperar) {
        this.principal = principal;
        this.brecuperar = brecuperar;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, so moves and cancels change nothing.
        if (event.getAction() == 0) {
            this.brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
        } else if (event.getAction() == 1) {
            this.brecuperar.setBackgroundResource(R.drawable.boton_aventura_press);
            this.principal.peticionForgotPass();
        }

        return false;
    }
}
