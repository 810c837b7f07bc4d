package ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.txl.parchis.R;

class V_Principal$53 implements View.OnTouchListener {
    final V_Principal principal;
    final Button baceptar;

    V_Principal$53(V_Principal principal, Button baceptar) {
        this.principal = principal;
        this.baceptar = baceptar;
    }

    /**
     * Release cancels what access$1400 returns, then picks one path.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            this.baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
        } else if (event.getAction() == 1) {
            this.baceptar.setBackgroundResource(R.drawable.boton_tw_press);
            V_Principal.access$1400(this.principal).cancel();
            // The object from access$3200 is shown if loaded. Otherwise V_Puntos opens when
            // going_reward is 1, and peticionVersion runs in all other cases.
            if (V_Principal.access$3200(this.principal).isLoaded()) {
                V_Principal.access$3200(this.principal).show();
            } else if (this.principal.going_reward == 1) {
                Intent intent = new Intent(this.principal.getApplicationContext(), V_Puntos.class);
                this.principal.startActivity(intent);
                this.principal.overridePendingTransition(R.drawable.f_roja, R.drawable.f_verde);
            } else {
                this.principal.peticionVersion();
            }
        }

        return false;
    }
}
