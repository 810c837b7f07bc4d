package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.txl.parchis.R;

import dto.DTOcelda;
import dto.DTOnivel;
import dto.DTOresnivel;
import java.util.ArrayList;

import log.Partida;
import util.Util;

public class V_Ind extends Activity{
	
	//views
	private ImageView casa0,casa1,casa2,casa3,tcasa0,tcasa1,tcasa2,tcasa3,mesa,idado,ificha,ihabla;
	private ImageView avatar,barra,centro,dado,madero;
	private Button bmover,bcambiar,baccion,bajustes,bsi,bno,bcerrar,bcontinuar,baventura;
	private ListView listaJugs;
	private RelativeLayout relhabla,relhabla1,reltermina;
	private RelativeLayout[][] celdas0,celdas1,celdas2,celdas3;
	private RelativeLayout[] finales,rel_casas;
	private TextView tespera,ttiempohabla,tjug,tinfohabla,tresultado,tnombrehabla;
	private ProgressBar progreso;
	private View vsel;
	private Toast toast;
	private Util util_2;
	private InterstitialAd interstitial;
	
	//preferences
	private SharedPreferences pref;

	//varios
	private Partida part;
	private int activa,myHeight,myWidth;
	private CountDownTimer countDown;
	private Dialog dialog;
	private int ultimoDado,ultimaRepe;
	private ArrayList<DTOcelda> tablero;
	
	//ajustes
	private static int DIFICULTAD;
	private int AUTO_DADO;
	private int TIEMPO=3000;
	
	//modo aventura
	int NIVEL_ACTUAL;
	DTOnivel niv;
	DTOresnivel res_nivel;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    
	    // Android requires window features to be requested before any content is added, so this
	    // call has to stay ahead of setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.v_ind);
	    
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;
	    
	    pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
	    util_2 = new Util(getApplicationContext());
	    part = new Partida();		
	    
	    // These two settings are read before the game is set up, so iniciaPartida and the drawing
	    // steps below see the stored values.
	    AUTO_DADO = pref.getInt("auto_dado", 0);
	    DIFICULTAD = pref.getInt("dificultad", 0);
	    // init binds every view field. It must run before any method that touches those views,
	    // including actualizaAjustes, which sets the table image on mesa.
	    init();
	    adjust();
    	iniciaPartida();
  	    
  	    // The repeat counter and the starting turn are set after iniciaPartida and before anything
  	    // is drawn, so the first paint shows the first player.
  	    ultimaRepe = 0;
        part.habla = 1;
        pintaCeldas();
        pintaSeguros();
    	iniciaTablero();
    	iniciaCeldasEsquinaTablero();
    	sacaPrimerasFichas();
    	pintaCasas();
    	actualizaFichasCasas();
    	actualizaHabla();
        
    	AdView mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        
        
        // Both ads are requested as soon as the activity is created. loadAd returns at once and
        // the ad arrives later.
        interstitial = new InterstitialAd(V_Ind.this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInt);
        
        // res_nivel is only created in adventure mode. Outside it, the field stays null.
        if(pref.getInt("aventura", 0)==1){
        	cargaAventuraInicial();        	
        	res_nivel = new DTOresnivel(0,0,0,0);
        }
  	    
	}
	
	@Override
	public void onStart(){
	    super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_MENU){
        	return false;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	cargaVentanaMenu();
        }
        return true;
	}
	
	/**
	 * Any nonzero stored value counts as "on". For example, velocidad 0 gives 3000 ms and
	 * velocidad 2 gives 1500 ms. auto_dado is reduced to 0 or 1 the same way.
	 */
	private void actualizaAjustes(){
		if(pref.getInt("velocidad", 0)==0){
			TIEMPO = 3000;
		}else{
			TIEMPO = 1500;
		}
		if(pref.getInt("color_mesa", 0)==0){
			mesa.setImageResource(R.drawable.mesa);
		}else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
		if(pref.getInt("auto_dado", 0)==0){
			AUTO_DADO = 0;
		}else{
			AUTO_DADO = 1;
		}
	}
	
	private void init(){
		iniciaToast();
	    progreso = (ProgressBar)findViewById(R.id.progreso);
	    relhabla = (RelativeLayout)findViewById(R.id.relhabla);
	    relhabla1 = (RelativeLayout)findViewById(R.id.relhabla1);
	    reltermina = (RelativeLayout)findViewById(R.id.reltermina);
	    listaJugs = (ListView)findViewById(R.id.listaJugs);
	    vsel = (View)findViewById(R.id.vsel);
	    tjug = (TextView)findViewById(R.id.tjug);
	    tespera = (TextView)findViewById(R.id.tespera);
	    tresultado = (TextView)findViewById(R.id.tresultado);
	    tinfohabla = (TextView)findViewById(R.id.tinfohabla);
	    ttiempohabla = (TextView)findViewById(R.id.ttiempohabla);
	    tnombrehabla = (TextView)findViewById(R.id.tnombrehabla);
	    
	    madero = (ImageView)findViewById(R.id.madero);
	    mesa = (ImageView)findViewById(R.id.mesa);
	    avatar = (ImageView)findViewById(R.id.avatar);	    
	    barra = (ImageView)findViewById(R.id.barra);
	    ihabla = (ImageView)findViewById(R.id.ihabla);
	    ificha = (ImageView)findViewById(R.id.ificha);
	    idado = (ImageView)findViewById(R.id.idado);
	    bsi = (Button)findViewById(R.id.bsi);
	    // Each button uses the same pattern: the pressed image on ACTION_DOWN, then the normal
	    // image and the action on ACTION_UP. Returning false leaves the event to the button's own
	    // handling.
	    bsi.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bsi.setBackgroundResource(R.drawable.boton_verde_rect);
                	nuevaPartida();
                }
                return false;
            }
        });
	    
	    bno = (Button)findViewById(R.id.bno);
	    bno.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bno.setBackgroundResource(R.drawable.boton_rojo_rect);
                	
                	// In adventure mode, declining a new game asks whether to give up instead of
                	// closing the screen straight away.
                	if(pref.getInt("aventura", 0)==1){
                		cargaVentanaRendirse();
                	}else{                	
                		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                		finish();
                	}
                }
                return false;
            }
        });
	    
	    bcontinuar = (Button)findViewById(R.id.bcontinuar);
	    bcontinuar.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bcontinuar.setBackgroundResource(R.drawable.boton_naranja_rect);
            		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            		finish();
                }
                return false;
            }
        });
	    
	    baccion = (Button)findViewById(R.id.baccion);
	    baccion.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	// activa 0 or 1 shows the blue button and any higher state shows the green
                	// one. The background is set on both press and release, so the two always
                	// match.
                	if(activa<=1){
                		baccion.setBackgroundResource(R.drawable.boton_azul_rect_press);
                	}else{
                		baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
                	}
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	
                	if(activa<=1){
                		baccion.setBackgroundResource(R.drawable.boton_azul_rect);
                	}else{
                		baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                	}
                	
                	// activa selects the action: 1 rolls the die, 2 takes a piece out, and 3 moves
                	// the selected piece. Any other value only restores the button image.
                	if(activa == 1){
                		tiraDadoJugador(tiraDado());
                	}else{
	                	if(activa==2){
	                		sacaFichaJugador();
	                	}else if(activa==3){
	                		mueveFichaJugador();
	                	}
                	}
                }
                return false;
            }
        });
	    // The action button starts hidden and appears only once a state makes it usable.
	    baccion.setVisibility(View.GONE);
	    
	    bmover = (Button)findViewById(R.id.bmover);
	    bmover.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	bmover.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bmover.setBackgroundResource(R.drawable.boton_verde_rect);
                	mueveFichaJugador();
                }
                return false;
            }
        });
	    
	    bcambiar = (Button)findViewById(R.id.bcambiar);
	    bcambiar.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
                	
                	// Switching the selected piece only makes sense when there is more than one
                	// legal move. With one move or none, the tap does nothing.
                	if(numMovimientosPosibles()>1){
                		cambiaFichaSeleccionada();
                	}
                }
                return false;
            }
        });
	    
	    bcerrar = (Button)findViewById(R.id.bcerrar);
	    bcerrar.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                	cargaVentanaMenu();
                }
                return false;
            }
        });
	    
	    bajustes = (Button)findViewById(R.id.bajustes);
	    bajustes.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
                	cargaVentanaOpciones();
                }
                return false;
            }
        });
	    
	    baventura = (Button)findViewById(R.id.baventura);
	    baventura.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	baventura.setBackgroundResource(R.drawable.boton_aventura_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	baventura.setBackgroundResource(R.drawable.boton_aventura);
                	cargaAventura();
                }
                return false;
            }
        });
	}
}
