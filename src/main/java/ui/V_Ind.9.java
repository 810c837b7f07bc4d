package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.txl.parchis.R;
import dto.DTOnivel;
import dto.DTOresnivel;

/**
 * Activity for individual play mode. It shows the level rules dialog, the surrender dialog, a top
 * toast and a per-second countdown.
 */
public class V_Ind extends Activity{

	// Ventana del modo individual de juego
	
	
	//__________Variables de las vistas______________
	
	private Dialog dialog;
	
	
	//__________Recursos comunes______________
	
	private int myWidth,myHeight;	//Resolucion
	
	private Toast toast;	//Aviso
	private CountDownTimer countDown;	//Contador
	private TextView ttiempohabla;
	private SharedPreferences pref;	//Peferencias
	
	
	//_________Nivel y estadisticas____________
	
	DTOnivel niv;
	DTOresnivel res_nivel;
	int NIVEL_ACTUAL;
	
	
	//___________Ventanas___________________
	
	private void cargaAventura(){
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog=new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura);		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		// Each term is truncated separately. On a 720x1280 screen this gives a width of 540 and a
		// height of 640+256+42=938.
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2+myHeight/5+myHeight/30));	
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		// The existing params are copied so the sizes from the layout file are kept while rules
		// and margins are replaced.
		RelativeLayout.LayoutParams prms_ttitulo=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		prms_ttitulo.topMargin=myHeight/50;
		prms_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(prms_ttitulo);
		// The text size is in raw pixels, a share of the screen width. For example, 6% of 720 is
		// 43 px.
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(fuente1);
		ttitulo.setText(getString(R.string.l_aventura));
		
		TextView tsubtitulo=(TextView)dialog.findViewById(R.id.tsubtitulo);
		RelativeLayout.LayoutParams prms_tsubtitulo=new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
		prms_tsubtitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_tsubtitulo.addRule(RelativeLayout.BELOW,ttitulo.getId());
		tsubtitulo.setLayoutParams(prms_tsubtitulo);
		tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tsubtitulo.setTypeface(fuente1);
		tsubtitulo.setText(getString(R.string.l_nivel)+" "+NIVEL_ACTUAL);
		
		TextView tregla0=(TextView)dialog.findViewById(R.id.tregla0);
		RelativeLayout.LayoutParams prms_ttregla0=new RelativeLayout.LayoutParams(tregla0.getLayoutParams());
		prms_ttregla0.addRule(RelativeLayout.BELOW,tsubtitulo.getId());
		prms_ttregla0.leftMargin=myWidth/20;
		prms_ttregla0.topMargin=myHeight/70;
		tregla0.setLayoutParams(prms_ttregla0);
		tregla0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla0.setTypeface(fuente1);
		tregla0.setText(getString(R.string.m_num_manos)+": ");
		
		TextView tregla01=(TextView)dialog.findViewById(R.id.tregla01);
		RelativeLayout.LayoutParams prms_tregla01=new RelativeLayout.LayoutParams(tregla01.getLayoutParams());
		prms_tregla01.addRule(RelativeLayout.BELOW,tsubtitulo.getId());
		prms_tregla01.addRule(RelativeLayout.RIGHT_OF,tregla0.getId());
		prms_tregla01.topMargin=myHeight/70;
		tregla01.setLayoutParams(prms_tregla01);
		tregla01.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla01.setTypeface(fuente1);
		// Shows the hands played so far against the level's total, for example "3 / 10".
		tregla01.setText(res_nivel.num_manos+" / "+niv.num_manos);
		
		TextView tregla1=(TextView)dialog.findViewById(R.id.tregla1);
		RelativeLayout.LayoutParams prms_ttregla1=new RelativeLayout.LayoutParams(tregla1.getLayoutParams());
		prms_ttregla1.addRule(RelativeLayout.BELOW,tregla0.getId());
		prms_ttregla1.leftMargin=myWidth/20;
		tregla1.setLayoutParams(prms_ttregla1);
		tregla1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla1.setTypeface(fuente1);
		tregla1.setText(getString(R.string.m_dif_puntos)+": ");
		
		TextView tregla11=(TextView)dialog.findViewById(R.id.tregla11);
		RelativeLayout.LayoutParams prms_tregla11=new RelativeLayout.LayoutParams(tregla11.getLayoutParams());
		prms_tregla11.addRule(RelativeLayout.BELOW,tregla0.getId());
		prms_tregla11.addRule(RelativeLayout.RIGHT_OF,tregla1.getId());
		tregla11.setLayoutParams(prms_tregla11);
		tregla11.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla11.setTypeface(fuente1);
		tregla11.setText(res_nivel.dif_puntos+"");
		
		TextView tregla2=(TextView)dialog.findViewById(R.id.tregla2);
		RelativeLayout.LayoutParams prms_tregla2=new RelativeLayout.LayoutParams(tregla2.getLayoutParams());
		prms_tregla2.addRule(RelativeLayout.BELOW,tregla1.getId());
		prms_tregla2.leftMargin=myWidth/20;
		tregla2.setLayoutParams(prms_tregla2);
		tregla2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla2.setTypeface(fuente1);
		tregla2.setText(getString(R.string.m_puntos_actuales)+": ");
		
		TextView tregla21=(TextView)dialog.findViewById(R.id.tregla21);
		RelativeLayout.LayoutParams prms_tregla21=new RelativeLayout.LayoutParams(tregla21.getLayoutParams());
		prms_tregla21.addRule(RelativeLayout.BELOW,tregla1.getId());
		prms_tregla21.addRule(RelativeLayout.RIGHT_OF,tregla2.getId());
		tregla21.setLayoutParams(prms_tregla21);
		tregla21.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla21.setTypeface(fuente1);
		tregla21.setText(res_nivel.puntos+"");	
		
		TextView tregla4=(TextView)dialog.findViewById(R.id.tregla4);
		RelativeLayout.LayoutParams prms_ttregla4=new RelativeLayout.LayoutParams(tregla4.getLayoutParams());
		prms_ttregla4.addRule(RelativeLayout.BELOW,tregla2.getId());
		prms_ttregla4.leftMargin=myWidth/20;
		tregla4.setLayoutParams(prms_ttregla4);
		tregla4.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla4.setTypeface(fuente1);
		tregla4.setText(getString(R.string.m_numero_comer)+": ");
		
		TextView tregla41=(TextView)dialog.findViewById(R.id.tregla41);
		RelativeLayout.LayoutParams prms_tregla41=new RelativeLayout.LayoutParams(tregla41.getLayoutParams());
		prms_tregla41.addRule(RelativeLayout.BELOW,tregla2.getId());
		prms_tregla41.addRule(RelativeLayout.RIGHT_OF,tregla4.getId());
		tregla41.setLayoutParams(prms_tregla41);
		tregla41.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tregla41.setTypeface(fuente1);
		tregla41.setText(res_nivel.ncomer+"");	
		
		TextView treglasnivel=(TextView)dialog.findViewById(R.id.treglasnivel);
		RelativeLayout.LayoutParams prms_treglasnivel=new RelativeLayout.LayoutParams(treglasnivel.getLayoutParams());
		prms_treglasnivel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_treglasnivel.addRule(RelativeLayout.BELOW,tregla4.getId());
		prms_treglasnivel.topMargin=myHeight/70;
		treglasnivel.setLayoutParams(prms_treglasnivel);
		treglasnivel.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		treglasnivel.setTypeface(fuente1);
		treglasnivel.setText(getString(R.string.m_reglas_nivel));
		
		ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams prms_scroll=new RelativeLayout.LayoutParams(scroll.getLayoutParams());		
		prms_scroll.addRule(RelativeLayout.BELOW,treglasnivel.getId());
		prms_scroll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_scroll.topMargin=myHeight/50;
		scroll.setLayoutParams(prms_scroll);
		
		final TextView treglas=(TextView)dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		treglas.setTypeface(fuente2);
		treglas.setPadding(myWidth/30,myHeight/50,myWidth/30,myHeight/50);
		int mnum_manos=niv.num_manos;
		// A value of -1 means the level sets no requirement, and it is shown as "-". num_manos is
		// always printed as a number.
		String mdiff_puntos=niv.dif_puntos==-1?"-":niv.dif_puntos+"";
		String mpuntos=niv.puntos==-1?"-":niv.puntos+"";
		String tsi=getString(R.string.l_si);
		String mreintentos=niv.reintento?tsi:getString(R.string.l_no);
		String mncomer=niv.num_comer==-1?"-":niv.num_comer+"";
		
		String message_lvl=getString(R.string.m_num_manos)+": "+mnum_manos+"\n";
		message_lvl+=getString(R.string.m_dif_puntos)+": "+mdiff_puntos+"\n";
		message_lvl+=getString(R.string.m_puntos_min)+": "+mpuntos+"\n";
		message_lvl+=getString(R.string.m_con_reintentos)+": "+mreintentos+"\n";
		message_lvl+=getString(R.string.m_comer_min)+": "+mncomer;
		
		treglas.setText(message_lvl);
		
		final Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		// The button is a third of the width and a twelfth of the height, so 240x106 on a 720x1280
		// screen.
		RelativeLayout.LayoutParams prms_baceptar=new RelativeLayout.LayoutParams(myWidth/3,myHeight/12);
		prms_baceptar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_baceptar.addRule(RelativeLayout.BELOW,scroll.getId());
		prms_baceptar.topMargin=myHeight/80;
		baceptar.setLayoutParams(prms_baceptar);
		baceptar.setPadding(0,0,0,myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		baceptar.setTypeface(fuente1);
		baceptar.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
			        baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
			      else if (event.getAction() == MotionEvent.ACTION_UP){
			    	  baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
			    	  // Closes whatever the dialog field holds when the touch ends. Opening
			    	  // another dialog replaces that field, so the newer dialog is the one closed.
			    	  dialog.cancel();
			      }
			      // Returning false leaves the touch unconsumed, so the button's own press
			      // handling still runs after the background swap.
			      return false;
			}
			
		});
		dialog.show();
		
	}
	/**
	 * Asks whether to give up the level. Confirming costs one stored retry and closes the
	 * activity.
	 */
	private void cargaVentanaRendirse(){
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog=new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_rendirse);		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		// On a 720x1280 screen this gives a height of 640-85=555.
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15));	
		TextView title=(TextView)dialog.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams prms_title=new RelativeLayout.LayoutParams(title.getLayoutParams());
		prms_title.topMargin=myHeight/50;
		prms_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setLayoutParams(prms_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		title.setTypeface(fuente1);
		
		ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
		// On a 720x1280 screen the scroll area is 540 by 426-128=298.
		RelativeLayout.LayoutParams prms_scroll=new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/10);
		prms_scroll.addRule(RelativeLayout.BELOW,title.getId());
		prms_scroll.topMargin=myHeight/40;
		prms_scroll.leftMargin=myWidth/15;
		scroll.setLayoutParams(prms_scroll);
		
		TextView treintentos=(TextView)dialog.findViewById(R.id.treintentos);
		treintentos.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		treintentos.setTypeface(fuente2);
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams prms_rel0=new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		prms_rel0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_rel0.addRule(RelativeLayout.BELOW,scroll.getId());
		prms_rel0.topMargin=myHeight/50;
		rel0.setLayoutParams(prms_rel0);
		
		final Button bsalir=(Button)dialog.findViewById(R.id.bsalir);
		bsalir.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13));
		bsalir.setPadding(0,0,0,myHeight/80);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bsalir.setTypeface(fuente1);
		final Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams prms_bcancelar=new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		prms_bcancelar.leftMargin=myWidth/50;
		prms_bcancelar.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(prms_bcancelar);
		bcancelar.setPadding(0,0,0,myHeight/80);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcancelar.setTypeface(fuente1);
		
		dialog.show();
		// These listeners are attached after show(). They are still in place before any touch can
		// reach the buttons.
		bsalir.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
			        bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
			      else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	  bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
			    	  dialog.cancel();
				      SharedPreferences.Editor editor=pref.edit();  
				      // A missing key counts as 3, so the first surrender stores 2. The value is
				      // decremented with no lower bound.
				      editor.putInt("reintentos_ind",pref.getInt("reintentos_ind",3)-1);  
				      // The write is synchronous, so the new count is stored before the activity
				      // finishes.
				      editor.commit(); 	      
			    	  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			    	  finish();			    	  
				  }
			      return false;
			}
			
		});
		bcancelar.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
			        bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
			      else if (event.getAction() == MotionEvent.ACTION_UP){
			    	  bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
			    	  dialog.cancel();
				  }
			      return false;
			}
			
		});		
		
	}
	
	//___________________Metodos de Toast y Timer__________________________
	
	private void cargaToast(String text){
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast));
		TextView textoToast=(TextView)layout.findViewById(R.id.text);
		textoToast.setLayoutParams(new RelativeLayout.LayoutParams(myWidth,myHeight/12));
		textoToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);		
		textoToast.setText(text);
		textoToast.setTypeface(fuente1);
		textoToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		// The toast field must already be built by iniciaToast, or this line throws.
		toast.setView(layout);
        toast.show();
	    
	}
	private void iniciaToast(){
		toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}	
	/**
	 * Counts down from tiempo_limite minus tiempo_actual seconds. onFinish does nothing.
	 */
	private void iniciaTimer(int tiempo_actual, int tiempo_limite){
		// Any earlier countdown is stopped first, so only one timer updates ttiempohabla.
		if(countDown!=null)countDown.cancel();		
		// The span is computed in int seconds before becoming milliseconds, with one tick per
		// second. For example, a limit of 10 and a current time of 4 give 6000 ms and ticks near
		// 5, 4, 3 and so on.
		countDown=new CountDownTimer((tiempo_limite-tiempo_actual)*1000,1000){
			 public void onTick(long millisUntilFinished){
			     long tfalt=(millisUntilFinished/1000);
			     // The fixed "00:0" prefix gives a two-digit seconds field only while tfalt is 0
			     // to 9. For example, 7 shows as "00:07".
			     if(tfalt>=0)ttiempohabla.setText("00:0"+tfalt);
			 }
			 public void onFinish() {}
		};
		countDown.start();	 
	}
	
}
