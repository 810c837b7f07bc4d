/*
 * Runs a four-seat board game in one Activity: seat 0 is the local player and seats 1–3 are played
 * by the code, with dice, pieces that leave home on a 5, captures and marked safe cells. onCreate
 * sizes every view from the screen size, maps 96 board positions onto cell layouts in tablero,
 * puts one piece per seat on its exit cell and gives the first turn to seat 1. Turns then chain
 * through actualizaHabla. For machine seats it rolls and posts siguienteHabla after TIEMPO ms,
 * which moves, captures or passes and calls actualizaHabla again. For seat 0 it waits for a button
 * (or rolls automatically) and continues through tiraDadoJugador, sacaFichaJugador and
 * mueveFichaJugador. Game state lives in the shared Partida object part plus ultimoDado,
 * ultimaRepe and activa, and settings and adventure progress are stored in SharedPreferences.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.txl.parchis.R;
import dto.DTOcelda;
import dto.DTOficha;
import dto.DTOjug;
import dto.DTOnivel;
import dto.DTOresnivel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;
import log.Partida;
import util.Avatares;
import util.NivelSingle;
import util.Util.colores;
import util.Util;

/**
 * Keeps every view as a field because layout, board painting and turn logic all reach the same
 * views. The view fields only become usable after init(), pintaCeldas() and pintaCasas() have run
 * in onCreate, so no turn logic may run before them.
 */
public class V_Ind extends Activity{
	
	//views
	private ImageView casa0,casa1,casa2,casa3,tcasa0,tcasa1,tcasa2,tcasa3,mesa,idado,ificha,ihabla;
	private ImageView avatar,barra,centro,dado,madero;
	private Button bmover,bcambiar,baccion,bajustes,bsi,bno,bcerrar,bcontinuar,baventura;
	private ListView listaJugs;
	private RelativeLayout relhabla,relhabla1,reltermina;
	/**
	 * One grid per board arm, indexed [x][y] with x 0–7 along the arm and y 0–2 across it.
	 * pintaCeldas fills them from ids named rel_celdaNxy, and iniciaTablero then wraps each cell
	 * into tablero.
	 */
	private RelativeLayout[][] celdas0,celdas1,celdas2,celdas3;
	/**
	 * finales are the four finish areas in the centre; actualizaFichasFinal uses index 0 for red,
	 * 1 blue, 2 yellow and 3 green. rel_casas are the four home boxes, indexed by seat (0 yellow,
	 * 1 blue, 2 red, 3 green, as fixed in iniciaPartida).
	 */
	private RelativeLayout[] finales,rel_casas;
	private TextView tespera,ttiempohabla,tjug,tinfohabla,tresultado,tnombrehabla;
	private ProgressBar progreso;
	/**
	 * Overlay over the table area. It is shown at alpha 0.5 while seat 0 picks a move and at alpha
	 * 0.8 behind the end-of-hand results.
	 */
	private View vsel;
	private Toast toast;
	private Util util_2;
	/**
	 * Loaded once in onCreate; terminaPartida is the only place that may show it, and only when
	 * isLoaded() is already true.
	 */
	private InterstitialAd interstitial;
	
	//preferences
	private SharedPreferences pref;

	//varios
	private Partida part;
	/**
	 * activa is the state behind baccion: 0 no action, 1 roll, 2 take a piece out after a 5, 3
	 * move the selected piece; both the touch handler and the button colour branch on it. myHeight
	 * and myWidth are the screen size in pixels, read once in onCreate, and almost every size and
	 * margin in this class is a fraction of them.
	 */
	private int activa,myHeight,myWidth;
	/**
	 * Replaced at each turn by iniciaTimer, which cancels the previous instance before starting a
	 * new one.
	 */
	private CountDownTimer countDown;
	/**
	 * Shared by every dialog opener. Each opener overwrites this field, and the button listeners
	 * call cancel() on the field, so they close whichever dialog was stored last.
	 */
	private Dialog dialog;
	/**
	 * ultimoDado is the value being applied this turn: a die roll 1–6, or 20 or 10 when a
	 * follow-up move is passed in. ultimaRepe counts consecutive sixes by the current seat; it
	 * returns to 0 whenever the turn passes.
	 */
	private int ultimoDado,ultimaRepe;
	/**
	 * Board path: entry n-1 holds board position n (1..96). Every piece position from Partida is
	 * turned into a cell with tablero.get(pos-1), so positions -1 (home) and -2 (finished) must
	 * never reach it.
	 */
	private ArrayList<DTOcelda> tablero;
	
	//ajustes
	private static int DIFICULTAD;
	/**
	 * 0 means seat 0 taps baccion to roll; 1 means actualizaHabla rolls for seat 0 and applies the
	 * roll after TIEMPO ms.
	 */
	private int AUTO_DADO;
	/**
	 * Delay in milliseconds between automatic steps: 3000 at normal speed and 1500 at fast speed,
	 * set by actualizaAjustes. It also decides how long the large die stays visible in tiraDado.
	 */
	private int TIEMPO=3000;
	
	//modo aventura
	int NIVEL_ACTUAL;
	/**
	 * niv holds the current level's targets from NivelSingle, and res_nivel holds the results
	 * gathered so far. Both are assigned only when the preference aventura is 1, so every read of
	 * them sits behind that same check, as in terminaPartida, sacaFichaJugador and
	 * mueveFichaJugador.
	 */
	DTOnivel niv;
	DTOresnivel res_nivel;
	
	/**
	 * The order of calls matters. init() finds the views that adjust() and actualizaAjustes() then
	 * size and paint. pintaCeldas() fills the celdas arrays that pintaSeguros, iniciaTablero and
	 * pintaCasas use. iniciaTablero must come before iniciaCeldasEsquinaTablero and
	 * sacaPrimerasFichas because both index tablero. iniciaPartida creates the pieces that
	 * sacaPrimerasFichas places. pintaCasas must precede actualizaFichasCasas and actualizaHabla,
	 * which read rel_casas and the tcasa views. actualizaHabla comes last because it starts the
	 * first turn.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.v_ind);
	    
        // The screen size is read once here; every later layout call divides these two numbers, so
        // a 1080x1920 screen gives myWidth 1080 and myHeight 1920 in the examples below.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;
	    
	    // Preference keys read or written in this class: auto_dado, dificultad, velocidad,
	    // color_mesa, aventura, nivel_ind, reintentos_ind, puntos_ind, nombre and ima.
	    pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
	    util_2 = new Util(getApplicationContext());
	    part = new Partida();		
	    
	    // AUTO_DADO is read here and read again by actualizaAjustes, which turns any nonzero
	    // stored value into 1.
	    AUTO_DADO = pref.getInt("auto_dado", 0);
	    DIFICULTAD = pref.getInt("dificultad", 0);
	    init();
	    adjust();
	    actualizaAjustes();
    	iniciaPartida();
  	    
  	    // With habla set to 1 the hand opens on a machine seat, so the automatic loop runs first
  	    // and seat 0 plays after seats 1, 2 and 3 (habla 1 → 2 → 3 → 0).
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
        
    	// The banner ad loads into the view declared in the layout; nothing else in the game waits
    	// for it.
    	AdView mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        
        
        // The interstitial starts loading now so that it can be ready by the time terminaPartida
        // checks isLoaded() at the end of a hand.
        interstitial = new InterstitialAd(V_Ind.this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInt);
        
        // In adventure mode cargaAventuraInicial sets NIVEL_ACTUAL and niv and shows the level
        // rules, and res_nivel starts from zero. actualizaHabla above has already posted the first
        // machine step, so play continues behind this dialog.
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
	
	/**
	 * MENU returns false so the key is not consumed. BACK opens the in-game menu instead of
	 * leaving the Activity. Any other key is reported as handled.
	 */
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
	 * Re-reads the three display settings from preferences. It runs at start-up and again after
	 * each settings dialog writes a value, so a new speed applies from the next postDelayed that
	 * reads TIEMPO. Any stored value other than 0 selects the second option.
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
	
	/**
	 * Finds the fixed views and installs their touch handlers. Each handler shows the pressed
	 * drawable on ACTION_DOWN and restores the normal one on ACTION_UP, runs its action on
	 * ACTION_UP, and returns false so the event is not consumed.
	 */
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
	    // bsi starts another hand from the end-of-hand panel shown by terminaPartida.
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
                	
                	// In adventure mode, refusing another hand goes through the surrender dialog,
                	// which costs one retry; otherwise the Activity closes with a fade.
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
	    // bcontinuar is shown only when an adventure level has ended in terminaPartida; it just
	    // closes the Activity.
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
                	// States 0 and 1 use the blue drawable and states 2 and 3 the green one,
                	// matching the colour set when each state was entered.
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
                	
                	// A tap in state 1 rolls now, in state 2 takes a piece out, and in state 3
                	// moves the selected piece. In state 0 only the colour changes.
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
	    // Hidden until actualizaHabla shows it on seat 0's turn.
	    baccion.setVisibility(View.GONE);
	    
	    bmover = (Button)findViewById(R.id.bmover);
	    bmover.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                	bmover.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	bmover.setBackgroundResource(R.drawable.boton_verde_rect);
                	// bmover does the same as baccion in state 3: it applies the pending move
                	// stored in part.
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
                	
                	// Cycling only makes sense with at least two movable pieces; for example,
                	// sel_posibles {0,1,1,0} counts 2, so the selection can alternate between
                	// pieces 1 and 2.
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
                	// The close button opens the same menu as BACK.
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
                	// Opens the settings dialog; each choice there is saved and applied through
                	// actualizaAjustes.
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
                	// Shows level progress. It reads res_nivel and niv, which is why adjust()
                	// shows this button only in adventure mode.
                	cargaAventura();
                }
                return false;
            }
        });
	}

    /**
     * Sizes and places the fixed views as fractions of the screen, replacing the sizes from the
     * layout file. On 1080x1920 the top bar barra is 1080x137 (myHeight/14). The table mesa is
     * 1080x1134, because myHeight/35*21 divides first (1920/35 = 54, then 54*21 = 1134). The
     * wooden panel below it is 960 tall (myHeight/2).
     */
    private void adjust() {

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");

        // The avatar is myWidth/9 by myHeight/14, 120x137 on 1080x1920. tjug sits to its right,
        // and its text size of myWidth*6/100 gives 64 px.
        RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(laparam);
        laparam = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        laparam.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        laparam.topMargin = myHeight / 80;
        laparam.leftMargin = myWidth / 50;
        tjug.setLayoutParams(laparam);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        laparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        laparam.topMargin = myHeight / 140;
        laparam.rightMargin = myWidth / 100;
        bcerrar.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        // The three round buttons form a row from the right edge, each step myWidth/12 +
        // myWidth/100 wide. On 1080 that step is 90 + 10 = 100, so bajustes starts at x 880,
        // baventura at x 780, and bcerrar is pinned right with a 10 px margin.
        laparam.leftMargin = myWidth - (myWidth / 12 + myWidth / 100) * 2;
        laparam.topMargin = myHeight / 140;
        laparam.rightMargin = myWidth / 100;
        bajustes.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        laparam.leftMargin = myWidth - (myWidth / 12 + myWidth / 100) * 3;
        laparam.topMargin = myHeight / 140;
        laparam.rightMargin = myWidth / 100;
        baventura.setLayoutParams(laparam);

        // Only adventure mode shows baventura, because its dialog reads the level data.
        if (pref.getInt("aventura", 0) == 0) {
            baventura.setVisibility(View.GONE);
        } else {
            baventura.setVisibility(View.VISIBLE);
        }

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 14);
        barra.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 35 * 21);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(laparam);

        // vsel has the same size as mesa but is placed by a top margin of myHeight/14 instead of
        // BELOW barra, so it covers the table area.
        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 35 * 21);
        laparam.topMargin = myHeight / 14;
        vsel.setLayoutParams(laparam);
        vsel.setVisibility(View.INVISIBLE);

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 2);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(laparam);

        // tespera is centred under the player list; it shows the "keep playing" question on the
        // results panel.
        laparam = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.addRule(RelativeLayout.BELOW, listaJugs.getId());
        laparam.topMargin = myHeight / 40;

        tespera.setLayoutParams(laparam);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tespera.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        laparam.topMargin = myHeight / 20;

        tresultado.setLayoutParams(laparam);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tresultado.setTypeface(face);

        // The results list is two thirds of the width, 720 on 1080, and myHeight/4 + myHeight/30
        // tall, 480 + 64 = 544 on 1920.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4
                + myHeight / 30);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myHeight / 8;
        listaJugs.setLayoutParams(laparam);

        // The speaker panel takes the right third under the table, 360x240 on 1080x1920; the
        // action buttons fill the left two thirds of the same strip.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        laparam.leftMargin = myWidth / 3 * 2;
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        relhabla1.setLayoutParams(laparam);

        // ificha and idado are small icons myWidth/35 wide (30 px on 1080) inside the speaker
        // panel; ificha shows the colour of the seat in turn and idado shows the last roll.
        laparam = new RelativeLayout.LayoutParams(myWidth / 35, myWidth / 35);
        laparam.leftMargin = myWidth / 125;
        laparam.topMargin = myWidth / 125;
        ificha.setLayoutParams(laparam);
        ificha.setVisibility(View.INVISIBLE);

        laparam = new RelativeLayout.LayoutParams(myWidth / 10, myWidth / 10);
        laparam.leftMargin = myWidth / 60;
        laparam.topMargin = myHeight / 80;
        ihabla.setLayoutParams(laparam);
        ihabla.setVisibility(View.INVISIBLE);

        laparam = new RelativeLayout.LayoutParams(myWidth / 35, myWidth / 35);
        laparam.leftMargin = myWidth / 10;
        laparam.topMargin = myWidth / 125;
        idado.setLayoutParams(laparam);
        idado.setVisibility(View.INVISIBLE);

        // tinfohabla keeps the height from the layout and is given a width of one third of the
        // screen, to the right of the speaker avatar.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3,
                tinfohabla.getLayoutParams().height);
        laparam.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        laparam.leftMargin = myWidth / 60;

        tinfohabla.setLayoutParams(laparam);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3,
                ttiempohabla.getLayoutParams().height);
        laparam.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        laparam.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        laparam.leftMargin = myWidth / 60;
        laparam.topMargin = myHeight / 80;

        ttiempohabla.setLayoutParams(laparam);
        ttiempohabla
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3,
                tnombrehabla.getLayoutParams().height);
        laparam.addRule(RelativeLayout.BELOW, ihabla.getId());
        laparam.leftMargin = myWidth / 60;
        tnombrehabla.setLayoutParams(laparam);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(face);

        // baccion spans the left two thirds of the strip (720 px on 1080). bmover and bcambiar
        // below split that same width: myWidth/3*2/2 gives 360 each, with bcambiar placed RIGHT_OF
        // bmover.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 8);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        baccion.setLayoutParams(laparam);
        baccion.setPadding(0, 0, 0, myHeight / 60);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 7 / 100);
        baccion.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2 / 2,
                myHeight / 8);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        bmover.setLayoutParams(laparam);
        bmover.setPadding(0, 0, 0, myHeight / 60);
        bmover.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bmover.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2 / 2,
                myHeight / 8);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        laparam.addRule(RelativeLayout.RIGHT_OF, bmover.getId());
        bcambiar.setLayoutParams(laparam);
        bcambiar.setPadding(0, 0, 0, myHeight / 60);
        bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bcambiar.setTypeface(face);

        // The progress indicator is a square myWidth/14 wide (77 px on 1080) and starts hidden.
        laparam = new RelativeLayout.LayoutParams(myWidth / 14, myWidth / 14);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        laparam.leftMargin = myWidth / 40;
        laparam.topMargin = myWidth / 40;

        progreso.setLayoutParams(laparam);
        progreso.setVisibility(View.GONE);

        // reltermina holds the yes/no and continue buttons of the results panel and sits under
        // tespera.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        laparam.addRule(RelativeLayout.BELOW, tespera.getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myWidth / 40;

        reltermina.setLayoutParams(laparam);
        reltermina.setVisibility(View.GONE);

        // bsi and bno are each myWidth/3 - myWidth/50 wide (360 - 21 = 339 on 1080), and bno sits
        // RIGHT_OF bsi with a gap of myWidth/25 (43 px).
        laparam = new RelativeLayout.LayoutParams(myWidth / 3 - (myWidth / 50),
                myHeight / 10);
        bsi.setLayoutParams(laparam);
        bsi.setPadding(0, 0, 0, myHeight / 60);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bsi.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 - (myWidth / 50),
                myHeight / 10);
        laparam.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        laparam.leftMargin = myWidth / 25;
        bno.setLayoutParams(laparam);
        bno.setPadding(0, 0, 0, myHeight / 60);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bno.setTypeface(face);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 10);
        bcontinuar.setLayoutParams(laparam);
        bcontinuar.setPadding(0, 0, 0, myHeight / 60);
        bcontinuar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bcontinuar.setTypeface(face);

        // bringToFront reorders a view among its siblings, so the last view raised draws on top;
        // the bar, buttons and speaker panel are lifted here above the table views.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();
        baventura.bringToFront();
        madero.bringToFront();
        baccion.bringToFront();
        bmover.bringToFront();
        bcambiar.bringToFront();
        relhabla.bringToFront();
    }

    /**
     * Finds all 96 cell layouts by their composed resource ids and chains RelativeLayout rules so
     * the four arms form a cross around the centre. Arms 0 and 2 (top and bottom) use wide, short
     * cells of myWidth/10 by myHeight/35, stacked downward. Arms 1 and 3 (right and left) use
     * narrow, tall cells of myWidth/21 by 2*myHeight/35, laid along x. Later arms anchor to cells
     * of earlier ones, so the arrays must be filled in this order.
     */
    private void pintaCeldas() {
        int coord;
        // Each arm of the board is an 8x3 grid of cells looked up by id "rel_celdaNxy"

        celdas0 = new RelativeLayout[8][3];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 3; y++) {
                // The id name is rel_celda followed by the arm, x and y digits; for example, arm
                // 0, x 7, y 2 looks up rel_celda072.
                coord = getResources().getIdentifier(
                        "rel_celda0" + String.valueOf(x)
                                + String.valueOf(y),
                        "id", getPackageName());
                celdas0[x][y] = findViewById(coord);

                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 10, myHeight / 35);

                // Row 0 hangs from the top by myHeight/14 + myHeight/122, which is 137 + 15 = 152
                // on 1920. Every later row is placed BELOW the previous row of the same column.
                if (x == 0) {
                    laparam.topMargin = myHeight / 14 + myHeight / 122;
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas0[x - 1][y]
                            .getId());
                }
                // The three columns are centred on the screen. On 1080 the middle column starts at
                // 540 - 54 = 486, the left one at 378 and the right one at 594, each 108 wide.
                if (y == 0) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 - myWidth
                            / 10;
                } else if (y == 1) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20;
                } else if (y == 2) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 + myWidth
                            / 10;
                }

                // celdas0[7][0] is moved right and narrowed by myWidth/200, 5 px on 1080; it is
                // also raised to the front at the end of this method.
                if (x == 7 && y == 0) {
                    laparam.leftMargin = laparam.leftMargin + myWidth / 200;
                    laparam.width = laparam.width - myWidth / 200;
                }

                celdas0[x][y].setLayoutParams(laparam);
            }
        }

        celdas1 = new RelativeLayout[8][3];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 3; y++) {
                coord = getResources().getIdentifier(
                        "rel_celda1" + String.valueOf(x)
                                + String.valueOf(y),
                        "id", getPackageName());
                celdas1[x][y] = findViewById(coord);

                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 21, myHeight / 35 * 2);

                // Arm 1 rows start below celdas0[6][2], and column 0 is placed RIGHT_OF
                // celdas0[7][1] with a gap of myWidth/20 (54 px on 1080); each later x sits
                // RIGHT_OF the previous one.
                if (y == 0) {
                    laparam.addRule(RelativeLayout.BELOW, celdas0[6][2].getId());
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas1[x][y - 1]
                            .getId());
                }
                if (x == 0) {
                    laparam.addRule(RelativeLayout.RIGHT_OF, celdas0[7][1]
                            .getId());
                    laparam.leftMargin = myWidth / 20;
                } else {
                    laparam.addRule(RelativeLayout.RIGHT_OF, celdas1[x - 1][y]
                            .getId());
                }

                celdas1[x][y].setLayoutParams(laparam);
            }
        }

        celdas2 = new RelativeLayout[8][3];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 3; y++) {
                coord = getResources().getIdentifier(
                        "rel_celda2" + String.valueOf(x)
                                + String.valueOf(y),
                        "id", getPackageName());
                celdas2[x][y] = findViewById(coord);

                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 10, myHeight / 35);

                // Arm 2 starts below celdas1[0][1] plus a gap of myHeight/35, then stacks downward
                // like arm 0, using the same three column margins.
                if (x == 0) {
                    laparam.addRule(RelativeLayout.BELOW, celdas1[0][1].getId());
                    laparam.topMargin = myHeight / 35;
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas2[x - 1][y]
                            .getId());
                }
                if (y == 0) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 - myWidth
                            / 10;
                } else if (y == 1) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20;
                } else if (y == 2) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 + myWidth
                            / 10;
                }

                // celdas2[0][2] gets the same myWidth/200 trim as celdas0[7][0], taken here from
                // the right side.
                if (x == 0 && y == 2) {
                    laparam.rightMargin = laparam.rightMargin + myWidth / 200;
                    laparam.width = laparam.width - myWidth / 200;
                }

                celdas2[x][y].setLayoutParams(laparam);
            }
        }

        celdas3 = new RelativeLayout[8][3];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 3; y++) {
                coord = getResources().getIdentifier(
                        "rel_celda3" + String.valueOf(x)
                                + String.valueOf(y),
                        "id", getPackageName());
                celdas3[x][y] = findViewById(coord);

                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 21, myHeight / 35 * 2);

                if (y == 0) {
                    laparam.addRule(RelativeLayout.BELOW, celdas0[6][2].getId());
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas3[x][y - 1]
                            .getId());
                }
                // Arm 3 grows to the left. Its x 0 is aligned to the right edge of celdas0[7][1]
                // and pushed left by myWidth/10 + myWidth/21 (108 + 51 = 159 px on 1080); each
                // later x sits LEFT_OF the previous one.
                if (x == 0) {
                    laparam.addRule(RelativeLayout.ALIGN_RIGHT, celdas0[7][1]
                            .getId());
                    laparam.rightMargin = myWidth / 10 + myWidth / 21;
                } else {
                    laparam.addRule(RelativeLayout.LEFT_OF, celdas3[x - 1][y]
                            .getId());
                }

                // celdas3[0][2] loses myWidth/200 of height instead of width, because arm 3 cells
                // are tall.
                if (x == 0 && y == 2) {
                    laparam.bottomMargin = laparam.bottomMargin + myWidth / 200;
                    laparam.height = laparam.height - myWidth / 200;
                }

                celdas3[x][y].setLayoutParams(laparam);

            }
        }

        // Raised so that it draws above the sibling cells added after it.
        celdas0[7][0].bringToFront();

        // centro and dado share one box, 2*myWidth/10 by 4*myHeight/35 (216x216 on 1080x1920),
        // centred under celdas0[7][0]. dado stays hidden until tiraDado shows it.
        centro = findViewById(R.id.centro);
        RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                myWidth / 10 * 2, myHeight / 35 * 4);
        laparam.addRule(RelativeLayout.BELOW, celdas0[7][0].getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centro.setLayoutParams(laparam);

        dado = findViewById(R.id.dado);
        laparam = new RelativeLayout.LayoutParams(myWidth / 10 * 2,
                myHeight / 35 * 4);
        laparam.addRule(RelativeLayout.BELOW, celdas0[7][0].getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dado.setLayoutParams(laparam);
        dado.setVisibility(View.GONE);

        // The finish areas are found by ids rel_final0..3. Areas 0 and 2 are horizontal strips of
        // myWidth/11 by myHeight/50; areas 1 and 3 swap those sizes to stand vertically. Each area
        // is placed relative to finales[0], so finales[0] is laid out first.
        finales = new RelativeLayout[4];
        for (int i = 0; i < 4; i++) {
            coord = getResources().getIdentifier("rel_final" + String.valueOf(i),
                    "id", getPackageName());
            finales[i] = findViewById(coord);
        }
        laparam = new RelativeLayout.LayoutParams(myWidth / 11, myHeight / 50);
        laparam.addRule(RelativeLayout.BELOW, celdas0[7][1].getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myHeight / 200;
        finales[0].setLayoutParams(laparam);
        laparam = new RelativeLayout.LayoutParams(myHeight / 50, myWidth / 11);

        laparam.addRule(RelativeLayout.BELOW, finales[0].getId());
        laparam.addRule(RelativeLayout.RIGHT_OF, celdas3[0][1].getId());
        laparam.topMargin = -myHeight / 400;
        finales[1].setLayoutParams(laparam);
        laparam = new RelativeLayout.LayoutParams(myWidth / 11, myHeight / 50);
        laparam.addRule(RelativeLayout.BELOW, finales[1].getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myHeight / 300;
        finales[2].setLayoutParams(laparam);
        laparam = new RelativeLayout.LayoutParams(myHeight / 50, myWidth / 11);
        laparam.addRule(RelativeLayout.BELOW, finales[0].getId());
        laparam.addRule(RelativeLayout.LEFT_OF, finales[0].getId());
        laparam.topMargin = -myHeight / 400;
        finales[3].setLayoutParams(laparam);
    }
	/**
	 * Puts marker icons on 12 cells. seguro_casa goes on the cells for board positions 5, 22, 39
	 * and 56, and seguro_normal on 12, 17, 29, 34, 46, 51, 63 and 68, using the numbering from
	 * iniciaTablero. The icons are child views of the cells, so clearing a cell with
	 * removeAllViews deletes them; nuevaPartida therefore calls this again after
	 * reiniciaFichasCeldas.
	 */
	private void pintaSeguros(){
		RelativeLayout.LayoutParams rl1 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg1  = new ImageView(this);  
		rl1.addRule(RelativeLayout.CENTER_VERTICAL);
		rl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg1.setLayoutParams(rl1);
		seg1.setImageResource(R.drawable.seguro_casa);
		celdas2[3][2].addView(seg1);
		
		RelativeLayout.LayoutParams rl2 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg2  = new ImageView(this);  
		rl2.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg2.setLayoutParams(rl2);
		seg2.setImageResource(R.drawable.seguro_casa);
		celdas3[3][2].addView(seg2);
		
		RelativeLayout.LayoutParams rl3 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg3  = new ImageView(this);  
		rl3.addRule(RelativeLayout.CENTER_VERTICAL);
		rl3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg3.setLayoutParams(rl3);
		seg3.setImageResource(R.drawable.seguro_casa);
		celdas1[3][0].addView(seg3);		
		
		RelativeLayout.LayoutParams rl4 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg4  = new ImageView(this);  
		rl4.addRule(RelativeLayout.CENTER_VERTICAL);
		rl4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg4.setLayoutParams(rl4);
		seg4.setImageResource(R.drawable.seguro_casa);
		celdas0[4][0].addView(seg4);
		
		
		RelativeLayout.LayoutParams rl5 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg5  = new ImageView(this);  
		rl5.addRule(RelativeLayout.CENTER_VERTICAL);
		rl5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg5.setLayoutParams(rl5);
		seg5.setImageResource(R.drawable.seguro_normal);
		celdas1[3][2].addView(seg5);
		
		RelativeLayout.LayoutParams rl6 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg6  = new ImageView(this);  
		rl6.addRule(RelativeLayout.CENTER_VERTICAL);
		rl6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg6.setLayoutParams(rl6);
		seg6.setImageResource(R.drawable.seguro_normal);
		celdas1[7][1].addView(seg6);
		
		RelativeLayout.LayoutParams rl7 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg7  = new ImageView(this);  
		rl7.addRule(RelativeLayout.CENTER_VERTICAL);
		rl7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg7.setLayoutParams(rl7);
		seg7.setImageResource(R.drawable.seguro_normal);
		celdas0[4][2].addView(seg7);
		
		RelativeLayout.LayoutParams rl8 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg8  = new ImageView(this);  
		rl8.addRule(RelativeLayout.CENTER_VERTICAL);
		rl8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg8.setLayoutParams(rl8);
		seg8.setImageResource(R.drawable.seguro_normal);
		celdas0[0][1].addView(seg8);
		
		
		RelativeLayout.LayoutParams rl9 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg9  = new ImageView(this);  
		rl9.addRule(RelativeLayout.CENTER_VERTICAL);
		rl9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg9.setLayoutParams(rl9);
		seg9.setImageResource(R.drawable.seguro_normal);
		celdas3[3][0].addView(seg9);				
		RelativeLayout.LayoutParams rl10 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg10  = new ImageView(this);  
		rl10.addRule(RelativeLayout.CENTER_VERTICAL);
		rl10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg10.setLayoutParams(rl10);
		seg10.setImageResource(R.drawable.seguro_normal);
		celdas3[7][1].addView(seg10);
		
		RelativeLayout.LayoutParams rl11 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg11  = new ImageView(this);  
		rl11.addRule(RelativeLayout.CENTER_VERTICAL);
		rl11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg11.setLayoutParams(rl11);
		seg11.setImageResource(R.drawable.seguro_normal);
		celdas2[3][0].addView(seg11);		
		RelativeLayout.LayoutParams rl12 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg12  = new ImageView(this);  
		rl12.addRule(RelativeLayout.CENTER_VERTICAL);
		rl12.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg12.setLayoutParams(rl12);
		seg12.setImageResource(R.drawable.seguro_normal);
		celdas2[7][1].addView(seg12);
	}
	
	/**
	 * Places the four home areas in the corners between the arms, anchored to end cells of arms 0,
	 * 1 and 2. casa0 is below and right, casa1 above and right, casa2 above, and casa3 below;
	 * casa2 and casa3 use only a left margin from the parent for their horizontal place. Each box
	 * is myWidth/3 - myWidth/30 square, 324 on 1080.
	 */
	private void pintaCasas(){
		casa0 = (ImageView) findViewById(R.id.casa0);
		casa1 = (ImageView) findViewById(R.id.casa1);
		casa2 = (ImageView) findViewById(R.id.casa2);
		casa3 = (ImageView) findViewById(R.id.casa3);
		
		
		RelativeLayout.LayoutParams laymis0 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis0.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis0.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis0.topMargin = myWidth/50;
		laymis0.leftMargin = myWidth/50;
		casa0.setLayoutParams(laymis0);
		
		RelativeLayout.LayoutParams laymis1 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis1.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis1.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis1.bottomMargin = myWidth/50;
		laymis1.leftMargin = myWidth/50;
		casa1.setLayoutParams(laymis1);
		
		RelativeLayout.LayoutParams laymis2 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis2.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis2.bottomMargin = myWidth/50;
		laymis2.leftMargin = myWidth/28;
		casa2.setLayoutParams(laymis2);

		RelativeLayout.LayoutParams laymis3 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis3.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis3.topMargin = myWidth/50;
		laymis3.leftMargin = myWidth/28;
		casa3.setLayoutParams(laymis3);
		
		// The tcasa views take the same boxes as the casa views and are raised above them.
		// actualizaHabla casts their backgrounds to AnimationDrawable, so those backgrounds must
		// be animation lists or that cast fails.
		tcasa0 = (ImageView) findViewById(R.id.tcasa0);
		tcasa1 = (ImageView) findViewById(R.id.tcasa1);
		tcasa2 = (ImageView) findViewById(R.id.tcasa2);
		tcasa3 = (ImageView) findViewById(R.id.tcasa3);		
		
		RelativeLayout.LayoutParams laymis4 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis4.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis4.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis4.topMargin = myWidth/50;
		laymis4.leftMargin = myWidth/50;
		tcasa0.setLayoutParams(laymis4);
		
		RelativeLayout.LayoutParams laymis5 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis5.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis5.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis5.bottomMargin = myWidth/50;
		laymis5.leftMargin = myWidth/50;
		tcasa1.setLayoutParams(laymis5);
		
		RelativeLayout.LayoutParams laymis6 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis6.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis6.bottomMargin = myWidth/50;
		laymis6.leftMargin = myWidth/28;
		tcasa2.setLayoutParams(laymis6);

		RelativeLayout.LayoutParams laymis7 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis7.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis7.topMargin = myWidth/50;
		laymis7.leftMargin = myWidth/28;
		tcasa3.setLayoutParams(laymis7);	
		
		tcasa0.bringToFront();
		tcasa1.bringToFront();
		tcasa2.bringToFront();
		tcasa3.bringToFront();
		
		// The rel_casas boxes hold the icons of pieces at home. They are myWidth/6 - myWidth/45
		// square (180 - 24 = 156 on 1080) and inset by about myWidth/10 inside each home area.
		rel_casas = new RelativeLayout[4];
		rel_casas[0] = (RelativeLayout) findViewById(R.id.rel_casa0);
		rel_casas[1] = (RelativeLayout) findViewById(R.id.rel_casa1);
		rel_casas[2] = (RelativeLayout) findViewById(R.id.rel_casa2);
		rel_casas[3] = (RelativeLayout) findViewById(R.id.rel_casa3);
		
		
		RelativeLayout.LayoutParams laymis8 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis8.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis8.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis8.topMargin = myWidth/10;
		laymis8.leftMargin = myWidth/10;
		rel_casas[0].setLayoutParams(laymis8);
		
		RelativeLayout.LayoutParams laymis9 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis9.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis9.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis9.bottomMargin = myWidth/10;
		laymis9.leftMargin = myWidth/10;
		rel_casas[1].setLayoutParams(laymis9);
		
		RelativeLayout.LayoutParams laymis10 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis10.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis10.bottomMargin = myWidth/10;
		laymis10.leftMargin = myWidth/9;
		rel_casas[2].setLayoutParams(laymis10);

		RelativeLayout.LayoutParams laymis11 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis11.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis11.topMargin = myWidth/10;
		laymis11.leftMargin = myWidth/9;
		rel_casas[3].setLayoutParams(laymis11);		
		
	}
	
	/**
	 * Redraws the home boxes from piece state. It clears all four boxes, then adds an icon for
	 * every piece whose pos is -1: piece 0 at the top-left, 1 top-right, 2 bottom-right and 3
	 * bottom-left of its seat's box. Because it clears first, repeated calls do not duplicate
	 * icons; it has to be called after any change that sends a piece home or brings one out.
	 */
	private void actualizaFichasCasas(){
		rel_casas[0].removeAllViews();
		rel_casas[1].removeAllViews();
		rel_casas[2].removeAllViews();
		rel_casas[3].removeAllViews();

			//Amarilla
			if (part.fichas[0][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			//Azul
			if (part.fichas[1][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			//Roja
			if (part.fichas[2][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			//Verde
			if (part.fichas[3][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

	}
	
	
	/**
	 * Lists board positions 1..96 in order, so tablero.get(n-1) is the cell for position n. The
	 * second constructor argument is the arm (0–3), which pintaFichaTablero reads as bloque_celda.
	 * Positions 1–68 run around the outside: 1–8 on arm 2, 9–25 around arm 1, 26–42 around arm 0,
	 * 43–59 around arm 3, and 60–68 back on arm 2. Positions 69–96 walk the middle column of each
	 * arm toward the centre: 69–75 on arm 2, 76–82 on arm 1, 83–89 on arm 0 and 90–96 on arm 3.
	 */
	private void iniciaTablero() {

		tablero = new ArrayList<DTOcelda>();

		tablero.add(new DTOcelda(celdas2[7][2], 2, 1));
		tablero.add(new DTOcelda(celdas2[6][2], 2, 2));
		tablero.add(new DTOcelda(celdas2[5][2], 2, 3));
		tablero.add(new DTOcelda(celdas2[4][2], 2, 4));
		tablero.add(new DTOcelda(celdas2[3][2], 2, 5));
		tablero.add(new DTOcelda(celdas2[2][2], 2, 6));
		tablero.add(new DTOcelda(celdas2[1][2], 2, 7));
		tablero.add(new DTOcelda(celdas2[0][2], 2, 8));

		tablero.add(new DTOcelda(celdas1[0][2], 1, 9));
		tablero.add(new DTOcelda(celdas1[1][2], 1, 10));
		tablero.add(new DTOcelda(celdas1[2][2], 1, 11));
		tablero.add(new DTOcelda(celdas1[3][2], 1, 12));
		tablero.add(new DTOcelda(celdas1[4][2], 1, 13));
		tablero.add(new DTOcelda(celdas1[5][2], 1, 14));
		tablero.add(new DTOcelda(celdas1[6][2], 1, 15));
		tablero.add(new DTOcelda(celdas1[7][2], 1, 16));
		tablero.add(new DTOcelda(celdas1[7][1], 1, 17));
		tablero.add(new DTOcelda(celdas1[7][0], 1, 18));
		tablero.add(new DTOcelda(celdas1[6][0], 1, 19));
		tablero.add(new DTOcelda(celdas1[5][0], 1, 20));
		tablero.add(new DTOcelda(celdas1[4][0], 1, 21));
		tablero.add(new DTOcelda(celdas1[3][0], 1, 22));
		tablero.add(new DTOcelda(celdas1[2][0], 1, 23));
		tablero.add(new DTOcelda(celdas1[1][0], 1, 24));
		tablero.add(new DTOcelda(celdas1[0][0], 1, 25));

		tablero.add(new DTOcelda(celdas0[7][2], 0, 26));
		tablero.add(new DTOcelda(celdas0[6][2], 0, 27));
		tablero.add(new DTOcelda(celdas0[5][2], 0, 28));
		tablero.add(new DTOcelda(celdas0[4][2], 0, 29));
		tablero.add(new DTOcelda(celdas0[3][2], 0, 30));
		tablero.add(new DTOcelda(celdas0[2][2], 0, 31));
		tablero.add(new DTOcelda(celdas0[1][2], 0, 32));
		tablero.add(new DTOcelda(celdas0[0][2], 0, 33));
		tablero.add(new DTOcelda(celdas0[0][1], 0, 34));
		tablero.add(new DTOcelda(celdas0[0][0], 0, 35));
		tablero.add(new DTOcelda(celdas0[1][0], 0, 36));
		tablero.add(new DTOcelda(celdas0[2][0], 0, 37));
		tablero.add(new DTOcelda(celdas0[3][0], 0, 38));
		tablero.add(new DTOcelda(celdas0[4][0], 0, 39));
		tablero.add(new DTOcelda(celdas0[5][0], 0, 40));
		tablero.add(new DTOcelda(celdas0[6][0], 0, 41));
		tablero.add(new DTOcelda(celdas0[7][0], 0, 42));

		tablero.add(new DTOcelda(celdas3[0][0], 3, 43));
		tablero.add(new DTOcelda(celdas3[1][0], 3, 44));
		tablero.add(new DTOcelda(celdas3[2][0], 3, 45));
		tablero.add(new DTOcelda(celdas3[3][0], 3, 46));
		tablero.add(new DTOcelda(celdas3[4][0], 3, 47));
		tablero.add(new DTOcelda(celdas3[5][0], 3, 48));
		tablero.add(new DTOcelda(celdas3[6][0], 3, 49));
		tablero.add(new DTOcelda(celdas3[7][0], 3, 50));
		tablero.add(new DTOcelda(celdas3[7][1], 3, 51));
		tablero.add(new DTOcelda(celdas3[7][2], 3, 52));
		tablero.add(new DTOcelda(celdas3[6][2], 3, 53));
		tablero.add(new DTOcelda(celdas3[5][2], 3, 54));
		tablero.add(new DTOcelda(celdas3[4][2], 3, 55));
		tablero.add(new DTOcelda(celdas3[3][2], 3, 56));
		tablero.add(new DTOcelda(celdas3[2][2], 3, 57));
		tablero.add(new DTOcelda(celdas3[1][2], 3, 58));
		tablero.add(new DTOcelda(celdas3[0][2], 3, 59));

		tablero.add(new DTOcelda(celdas2[0][0], 2, 60));
		tablero.add(new DTOcelda(celdas2[1][0], 2, 61));
		tablero.add(new DTOcelda(celdas2[2][0], 2, 62));
		tablero.add(new DTOcelda(celdas2[3][0], 2, 63));
		tablero.add(new DTOcelda(celdas2[4][0], 2, 64));
		tablero.add(new DTOcelda(celdas2[5][0], 2, 65));
		tablero.add(new DTOcelda(celdas2[6][0], 2, 66));
		tablero.add(new DTOcelda(celdas2[7][0], 2, 67));
		tablero.add(new DTOcelda(celdas2[7][1], 2, 68));
		tablero.add(new DTOcelda(celdas2[6][1], 2, 69));
		tablero.add(new DTOcelda(celdas2[5][1], 2, 70));
		tablero.add(new DTOcelda(celdas2[4][1], 2, 71));
		tablero.add(new DTOcelda(celdas2[3][1], 2, 72));
		tablero.add(new DTOcelda(celdas2[2][1], 2, 73));
		tablero.add(new DTOcelda(celdas2[1][1], 2, 74));
		tablero.add(new DTOcelda(celdas2[0][1], 2, 75));

		tablero.add(new DTOcelda(celdas1[6][1], 1, 76));
		tablero.add(new DTOcelda(celdas1[5][1], 1, 77));
		tablero.add(new DTOcelda(celdas1[4][1], 1, 78));
		tablero.add(new DTOcelda(celdas1[3][1], 1, 79));
		tablero.add(new DTOcelda(celdas1[2][1], 1, 80));
		tablero.add(new DTOcelda(celdas1[1][1], 1, 81));
		tablero.add(new DTOcelda(celdas1[0][1], 1, 82));

		tablero.add(new DTOcelda(celdas0[1][1], 0, 83));
		tablero.add(new DTOcelda(celdas0[2][1], 0, 84));
		tablero.add(new DTOcelda(celdas0[3][1], 0, 85));
		tablero.add(new DTOcelda(celdas0[4][1], 0, 86));
		tablero.add(new DTOcelda(celdas0[5][1], 0, 87));
		tablero.add(new DTOcelda(celdas0[6][1], 0, 88));
		tablero.add(new DTOcelda(celdas0[7][1], 0, 89));

		tablero.add(new DTOcelda(celdas3[6][1], 3, 90));
		tablero.add(new DTOcelda(celdas3[5][1], 3, 91));
		tablero.add(new DTOcelda(celdas3[4][1], 3, 92));
		tablero.add(new DTOcelda(celdas3[3][1], 3, 93));
		tablero.add(new DTOcelda(celdas3[2][1], 3, 94));
		tablero.add(new DTOcelda(celdas3[1][1], 3, 95));
		tablero.add(new DTOcelda(celdas3[0][1], 3, 96));

	}
	
	
	
	
	/**
	 * Adds corner overlay images to the cells at indices 41, 7, 58 and 24, which are positions 42,
	 * 8, 59 and 25. Each image is half a wide cell (myWidth/20 by myHeight/35) and is pinned to
	 * one side. The method also sets rounded corners on eight border drawables. The images are
	 * children of the cells, so reiniciaFichasCeldas calls this again after clearing them.
	 */
	private void iniciaCeldasEsquinaTablero() {

		ImageView imagen;
		RelativeLayout.LayoutParams params;

		DTOcelda dtocelda;
		Drawable drawableBorder;
		float cornerBorder[];

		dtocelda = tablero.get(41);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina0);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(7);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina0);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(58);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina1);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(24);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina1);
		dtocelda.rel_ficha.addView(imagen);

		// Pone el borde redondeado a las celdas de las esquinas
		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_42);
		// setCornerRadii takes four (x, y) pairs in the order top-left, top-right, bottom-right,
		// bottom-left. This array rounds only the bottom-left corner, with radius myWidth/10 (108
		// on 1080).
		cornerBorder = new float[] { 0, 0, 0, 0, 0, 0, myWidth / 10,
				myWidth / 10 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_43);
		// Rounds only the top-right corner.
		cornerBorder = new float[] { 0, 0, myWidth / 10, myWidth / 10, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_59);
		// Rounds only the bottom-right corner.
		cornerBorder = new float[] { 0, 0, 0, 0, myWidth / 10, myWidth / 10, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_60);
		// Rounds only the top-left corner. The four drawables below reuse these same four patterns
		// for the other corner cells.
		cornerBorder = new float[] { myWidth / 10, myWidth / 10, 0, 0, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_8);
		cornerBorder = new float[] { 0, 0, myWidth / 10, myWidth / 10, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_9);
		cornerBorder = new float[] { 0, 0, 0, 0, 0, 0, myWidth / 10,
				myWidth / 10 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_25);
		cornerBorder = new float[] { myWidth / 10, myWidth / 10, 0, 0, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = this.getResources().getDrawable(
				R.drawable.borde_celda_26);
		cornerBorder = new float[] { 0, 0, 0, 0, myWidth / 10, myWidth / 10, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);
	}

	/**
	 * Creates a new icon for piece [jug][ficha] in the cell for position numTablero, picks one of
	 * the cell's two slots and records it in pos_celda as 0 or 1, and stores the view in the
	 * piece. Callers set pos and reset pos_celda to -1 first. The slot choice depends on Partida's
	 * count of pieces in that cell and, when there are two, on the slot the other piece already
	 * holds.
	 */
	private void pintaFichaTablero(Util.colores color, int numTablero, int jug,
			int ficha) {
		DTOcelda dtocelda;
		ImageView miImagen;
		RelativeLayout.LayoutParams params;

		// numTablero is 1-based: position 1 uses tablero index 0.
		dtocelda = tablero.get(numTablero - 1);

		miImagen = new ImageView(this);
		// Piece icons are myWidth/28 by myHeight/50, 38x38 on 1080x1920.
		params = new RelativeLayout.LayoutParams(myWidth / 28, myHeight / 50);

		// Arms 1 and 3 have tall, narrow cells, so two pieces stack vertically there: they are
		// centred horizontally and placed by topMargin. Arms 0 and 2 have wide, short cells where
		// pieces sit side by side: they are centred vertically and placed by leftMargin.
		if ((dtocelda.bloque_celda != 0) && (dtocelda.bloque_celda != 2)) {
			// % Como hay una ficha quitada en el tablero hay que hacer una serie
			// % de comprobaciones para colocar bien la ficha nueva en el tablero
			if (part.numFichasCelda(numTablero)== 1) {
				
				Log.d("XXX", "NO HAY NINGUNA");
				
				// Because && binds tighter than ||, the unbracketed pairs still read as the ranges
				// 52–59 and 90–96. A lone piece on a position in these ranges takes slot 1 near
				// the top of the cell (myHeight/300, 6 px on 1920); any other position puts it in
				// slot 0 at 6 + 48 = 54 px, the lower half of a 108 px cell.
				if (((numTablero >= 9) && (numTablero <= 16))// la primera ficha
																// que se coloca
																// en la celda
						|| ((numTablero >= 76) && (numTablero <= 82))
						|| (numTablero == 17) || (numTablero >= 52)
						&& (numTablero <= 59) || (numTablero >= 90)
						&& (numTablero <= 96) || (numTablero == 51)) {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 25) {
						params.topMargin = myHeight / 120;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 50;
					} else {
						params.topMargin = myHeight / 300;
					}
					part.fichas[jug][ficha].pos_celda = 1;
				} else {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 9) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 300 + myHeight / 35;
					} else if (numTablero == 25) {
						params.topMargin = myHeight / 300 + myHeight / 35;
					} else if (numTablero == 59) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else {
						params.topMargin = myHeight / 300 + myHeight / 40;
					}
					part.fichas[jug][ficha].pos_celda = 0;
				}
			} else {
				Log.d("XXX", "HAY ALGUNA");
				// When another piece already holds slot 0, this one takes slot 1 at the top;
				// otherwise it takes slot 0 lower down, so two pieces in one cell do not cover
				// each other.
				if (part.posFichaCelda(numTablero) == 0) { // hay ficha
															// pero al
															// centro y
															// derecha
					Log.d("XXX", "DER");
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 25) {
						params.topMargin = myHeight / 50;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 50;
					} else {
						params.topMargin = myHeight / 300;
					}
					part.fichas[jug][ficha].pos_celda = 1;
				} else { // hay ficha y está al centro y a la izquierda
					Log.d("XXX", "IZQ");
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 9) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 200 + myHeight / 35;
					} else if (numTablero == 25) {
						params.topMargin = myHeight / 200 + myHeight / 35;
					} else if (numTablero == 59) {
						params.topMargin = myHeight / 200 + myHeight / 100;
					} else {
						params.topMargin = myHeight / 200 + myHeight / 40;
					}
					part.fichas[jug][ficha].pos_celda = 0;
				}
			}
		} else {
			// % Como hay una ficha quitada en el tablero hay que hacer una serie
			// % de comprobaciones para colocar bien la ficha nueva en el tablero
			if (part.numFichasCelda(numTablero) == 1) {
				Log.d("XXX", "NO HAY NINGUNA");
				// On arms 0 and 2, a lone piece on positions 1–8, 26–34 or 83–89 takes slot 1 at
				// the left edge (myWidth/100, 10 px on 1080). Elsewhere it takes slot 0 at
				// myWidth/50 + myWidth/28 = 21 + 38 = 59 px, the right half of a 108 px cell.
				if (((numTablero >= 26) && (numTablero <= 33))// la primera ficha
																// que se coloca
																// en la celda
						|| ((numTablero >= 83) && (numTablero <= 89))
						|| (numTablero == 34) || (numTablero >= 1)
						&& (numTablero <= 8)) {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 400;
					} else if (numTablero == 42) {
						params.leftMargin = myWidth / 35;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 21;
					} else {
						params.leftMargin = myWidth / 100;
					}
					part.fichas[jug][ficha].pos_celda = 1;
				} else {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 65 + myWidth / 200;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 20 + myWidth / 70;
					} else if (numTablero == 8) {
						params.leftMargin = myWidth / 200 + myWidth / 28;
					} else {
						params.leftMargin = myWidth / 50 + myWidth / 28;
					}
					part.fichas[jug][ficha].pos_celda = 0;
				}
			} else {
				Log.d("XXX", "HAY ALGUNA");
				// This is the mirror of the vertical case: when the other piece holds slot 1, this
				// one goes to slot 0 on the right; otherwise it goes to slot 1 on the left.
				if (part.posFichaCelda(numTablero) == 1) { // hay ficha
															// pero al
															// centro y a
															// la
															// izquierda
					Log.d("XXX", "IZQ");
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 65 + myWidth / 200;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 20 + myWidth / 70;
					} else if (numTablero == 8) {
						params.leftMargin = myWidth / 200 + myWidth / 50;
					} else {
						params.leftMargin = myWidth / 50 + myWidth / 28;
					}
					part.fichas[jug][ficha].pos_celda = 0;
				} else { // hay ficha y está al centro y a la derecha
					Log.d("XXX", "DER");
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 400;
					} else if (numTablero == 42) {
						params.leftMargin = myWidth / 35;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 21;
					} else {
						params.leftMargin = myWidth / 100;
					}
					part.fichas[jug][ficha].pos_celda = 1;
				}
			}
		}

		miImagen.setLayoutParams(params);

		// Picks the icon by colour; a colour other than these four leaves the ImageView without an
		// image.
		if (color == Util.colores.AMARILLO) {
			miImagen.setImageResource(R.drawable.ficha_amarilla);
		} else if (color == Util.colores.AZUL) {
			miImagen.setImageResource(R.drawable.ficha_blue);
		} else if (color == Util.colores.ROJO) {
			miImagen.setImageResource(R.drawable.ficha_roja);
		} else if (color == Util.colores.VERDE) {
			miImagen.setImageResource(R.drawable.ficha_verde);
		}
		// Pone la ficha en la celda
		dtocelda.rel_ficha.addView(miImagen);
		// The stored view is the one that siguienteHabla, mueveFichaJugador, penalizaFichaRepe and
		// the capture code later remove from the old cell, so it must be the view added just
		// above.
		part.fichas[jug][ficha].view = miImagen;
	}
	
	
	
	
	
	
	/**
	 * Redraws every finish area: seat ii's count from numFichasFuera is drawn in the area of that
	 * seat's colour, and each area is raised to the front first.
	 */
	private void actualizaTodasFinal() {
		for (int ii = 0; ii < 4; ii++) {
			finales[ii].bringToFront();
			actualizaFichasFinal(part.numFichasFuera(ii), part.colores_2[ii]);
		}
	}

	
	/**
	 * Rebuilds one finish area for a colour: red uses finales[0], blue 1, yellow 2 and green 3. It
	 * clears the area, then adds `fichas` icons; a count outside 0–4 leaves the area untouched.
	 * Red and yellow strips are horizontal and space icons by leftMargin; blue and green are
	 * vertical and use topMargin. Spacing tightens as the count grows: on 1080, three icons sit at
	 * 5, 30 and 60 px and four at 5, 21, 42 and 63 px.
	 */
	private void actualizaFichasFinal(int fichas, Util.colores color) {
		RelativeLayout.LayoutParams layoutParams;
		if (color==Util.colores.ROJO) {
			if (fichas==0) {
				finales[0].removeAllViews();
			}
			else if (fichas==1) {
				finales[0].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.leftMargin=myWidth/200;
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_roja);
				finales[0].addView(imagen);
			}
			else if (fichas==2) {
				finales[0].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=myWidth/28;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[0].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[0].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/50)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
		}else if (color==Util.colores.AMARILLO) {
			if (fichas==0) {
				finales[2].removeAllViews();
			}
			else if (fichas==1) {
				finales[2].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.leftMargin=myWidth/200;
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_amarilla);
				finales[2].addView(imagen);
			}
			else if (fichas==2) {
				finales[2].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=myWidth/28;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[2].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[2].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/50)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
		}else if (color==Util.colores.AZUL) {
			if (fichas==0) {
				finales[1].removeAllViews();
			}
			else if (fichas==1) {
				finales[1].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_blue);
				finales[1].addView(imagen);
			}
			else if (fichas==2) {
				finales[1].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/150;
					}
					else {
						layoutParams.topMargin=myWidth/20;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[1].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[1].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/48)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
		}else if (color==Util.colores.VERDE) {
			if (fichas==0) {
				finales[3].removeAllViews();
			}
			else if (fichas==1) {
				finales[3].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_verde);
				finales[3].addView(imagen);
			}
			else if (fichas==2) {
				finales[3].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/150;
					}
					else {
						layoutParams.topMargin=myWidth/20;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[3].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[3].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/48)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
		}
		
	}
	/**
	 * Starts a turn for seat part.habla. It hides the move controls, stops each seat's speaking
	 * animation and resets it to frame 0, then shows that seat's colour, name and avatar and
	 * restarts the countdown label. For seat 0 it shows the roll button (activa 1) or, with
	 * AUTO_DADO on, rolls and calls tiraDadoJugador after TIEMPO. For seats 1–3 it rolls and calls
	 * siguienteHabla after TIEMPO, and each machine move calls this method again, so the loop runs
	 * until the turn reaches seat 0 or a hand ends in terminaPartida.
	 */
	private void actualizaHabla() {
		//baccion, bmover, bcambiar, vsel(indicador de seleccion) desaparecen
		baccion.setVisibility(View.INVISIBLE);
		bmover.setVisibility(View.INVISIBLE);
		bcambiar.setVisibility(View.INVISIBLE);
		vsel.setVisibility(View.INVISIBLE);
		
		
		//poner las esquinas por encima
		tablero.get(41).rel_ficha.bringToFront();
		tablero.get(58).rel_ficha.bringToFront();
		tablero.get(7).rel_ficha.bringToFront();
		tablero.get(24).rel_ficha.bringToFront();
		//parar de hablar a quien hablaba
		((AnimationDrawable)tcasa0.getBackground()).stop();
		((AnimationDrawable)tcasa0.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa1.getBackground()).stop();
		((AnimationDrawable)tcasa1.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa2.getBackground()).stop();
		((AnimationDrawable)tcasa2.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa3.getBackground()).stop();
		((AnimationDrawable)tcasa3.getBackground()).selectDrawable(0);
		//mostrar el cuadro de quien habla
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ificha.setVisibility(View.VISIBLE);
		idado.setVisibility(View.VISIBLE);
		
		// ificha shows the colour of the seat in turn, taken from colores_2, so it matches the
		// pieces that seat moves.
		if (part.colores_2[part.habla]==Util.colores.AMARILLO) {
			ificha.setImageResource(R.drawable.ficha_amarilla);
		} else if (part.colores_2[part.habla]==Util.colores.AZUL) {
			ificha.setImageResource(R.drawable.ficha_blue);
		} else if (part.colores_2[part.habla]==Util.colores.ROJO) {
			ificha.setImageResource(R.drawable.ficha_roja);
		} else if (part.colores_2[part.habla]==Util.colores.VERDE) {
			ificha.setImageResource(R.drawable.ficha_verde);
		}
		
		if (part.habla==0) { //si le toca al jugador
			ttiempohabla.setVisibility(View.INVISIBLE);
		} else {
			ttiempohabla.setVisibility(View.VISIBLE);
		}
		
		tinfohabla.setText(getString(R.string.l_habla));
		tnombrehabla.setText(part.nombres[part.habla]);
		
		// imagenes holds an avatar index for Avatares.getAvatar; the value -1 shows the shadow
		// image instead.
		int fichero_imagen_usuario=part.imagenes[part.habla];
		if(fichero_imagen_usuario!=-1){
			ihabla.setImageResource(Avatares.getAvatar(fichero_imagen_usuario));
		}else{
			ihabla.setImageResource(R.drawable.sombra);
		}
		
		// The label starts at 00:03 while iniciaTimer(0, 4) runs a 4000 ms countdown that rewrites
		// it every second.
		ttiempohabla.setText("00:03");
		iniciaTimer(0, 4);
		
		//nos toca?
		if (part.habla==0) {
			((AnimationDrawable)tcasa0.getBackground()).start();
			
			// With manual rolling, seat 0 taps baccion in state 1. With automatic rolling the die
			// is drawn and shown at once and tiraDadoJugador applies it after TIEMPO ms; at 3000
			// the large die has already hidden at 2500 ms.
			if(AUTO_DADO==0){
				//Sacar botones
				baccion.setVisibility(View.VISIBLE);
				baccion.setText(getString(R.string.l_tirar));
				baccion.setBackgroundResource(R.drawable.boton_azul_rect);
				activa=1;
			}else{
				final int res=tiraDado();
				
				Handler h3=new Handler();
				h3.postDelayed(new Runnable() {
					public void run() {
						tiraDadoJugador(res);
					}
				},TIEMPO);
			}	//fin if autodado=0
			
		} else { //es turno de maquina
			// activa 0 makes baccion taps do nothing while a machine seat plays.
			activa=0;
			baccion.setVisibility(View.GONE);
			bmover.setVisibility(View.GONE);
			bcambiar.setVisibility(View.GONE);
			//Poner icono hablando
			//Tirar dado
			if (part.habla!=-1) {
				if (part.habla==1) {
					((AnimationDrawable)tcasa1.getBackground()).start();
				} else if (part.habla==2) {
					((AnimationDrawable)tcasa2.getBackground()).start();
				} else if (part.habla==3) {
					((AnimationDrawable)tcasa3.getBackground()).start();
				}
			
				// The roll is drawn now so the die appears at once; siguienteHabla applies it
				// TIEMPO ms later, and by then the large die is hidden again.
				final int res=tiraDado();
				Handler h=new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						siguienteHabla(res);
					}
				},TIEMPO);
			}	//fin if switch turnos
		}	//fin if turno jugador o maquina
	}
/**
 * Plays one machine turn for seat part.habla with the given value: first the exit rule for a 5,
 * then choosing a piece to move, then a capture, a finish or passing the turn. Passing follows one
 * rule everywhere: any value other than 6 moves habla to (habla+1)%4 (3 → 0) and clears
 * ultimaRepe; a 6 keeps the seat and counts up, and the third consecutive six sends a piece home
 * with penalizaFichaRepe and passes. After a capture or a finish the method re-enters through a
 * Handler with 20 or 10, which are neither 5 nor 6.
 */
private void siguienteHabla(int _ultimoDado) {
		
		boolean esPosible = false;
		ultimoDado = _ultimoDado;
		
		// The exit applies when the roll is 5, the seat has a piece at home, and fewer than two of
		// its own pieces are on its exit cell.
		if (ultimoDado == 5 && part.tieneEnCasa(part.habla) && part.numFichasCeldaIgual(part.fichaSalida(part.habla), part.colores_2[part.habla]) < 2) {
			// If the exit cell holds a piece of another colour and hayMuro is true there, that
			// piece is sent home before this seat's piece comes out, and the seat then gets a
			// follow-up move of 20.
			if (part.numFichasCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla]) >= 1 && part.hayMuro(part.fichaSalida(part.habla))) {
				
				Log.d("XXX","COMEEEE");
				DTOficha f = part.fichaCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla]);
				// Setting pos to -1 puts the rival back at home; its view is removed from the exit
				// cell, and actualizaFichasCasas below draws it back in its box.
				f.pos = -1;
				
				tablero.get(part.fichaSalida(part.habla)-1).rel_ficha.removeView(f.view);
				// Pinta nueva ficha
				int cual = part.dameFichaCasa(part.habla);

				// The piece to bring out comes from dameFichaCasa. Its pos is set before
				// pintaFichaTablero so the slot logic counts it, and pos_celda stays -1 until that
				// call picks a slot.
				part.fichas[part.habla][cual].pos = part.fichaSalida(part.habla);
				part.fichas[part.habla][cual].pos_celda = -1;
				pintaFichaTablero(part.colores_2[part.habla],part.fichaSalida(part.habla),part.habla,cual);
				
				actualizaFichasCasas();
				
				// The seat keeps the turn because habla is not changed; the follow-up runs after
				// TIEMPO ms.
				new Handler().postDelayed(new Runnable() { 
				     public void run() {
				    	 siguienteHabla(20);
				     } 
				}, TIEMPO);
				
				// Returning here keeps the same roll from also going through the move logic below.
				return;
				
			}
			else {
				
				// Pinta nueva ficha
				int cual = part.dameFichaCasa(part.habla);

				part.fichas[part.habla][cual].pos = part.fichaSalida(part.habla);
				part.fichas[part.habla][cual].pos_celda = -1;
				pintaFichaTablero(part.colores_2[part.habla],part.fichaSalida(part.habla),part.habla,cual);

				// Compruebo repeticion numero
				if (ultimoDado != 6) {
		    		part.habla = (part.habla+1)%4;
		    		ultimaRepe = 0;
		    	}
		    	else {
		    		ultimaRepe++;
		    		if(ultimaRepe == 3) {
		    			// Reseteamos y penalizamos ficha del que tira
		    			penalizaFichaRepe(part.habla);
		    			part.habla = (part.habla+1)%4;
		    			ultimaRepe = 0;
		    		}
		    		
		    	}
				
				// actualizaHabla only posts the next step with a Handler, so refreshing the home
				// boxes right after it still happens before that next turn runs.
				actualizaHabla();
				actualizaFichasCasas();
				
				return;
			}
		}
		
		// tieneFueraPosible reports whether any piece on the board can use this roll; in poss from
		// dameFichasFueraPosible, a 1 marks each such piece by index.
		if (part.tieneFueraPosible(part.habla,ultimoDado) ) {
			esPosible = true;
			
			int[] poss = part.dameFichasFueraPosible(part.habla, ultimoDado);
			
			int cual = -1;
			int pos = -1;
			
			// Con un 6 se prefiere mover una ficha de una barrera propia
			if (ultimoDado == 6) {
				// With a 6, the first choice is a movable piece whose cell holds two of the seat's
				// own pieces and whose path has no wall according to hayMuroCamino. The loop stops
				// at the first index that qualifies.
				for(int f=0; f<4 && cual == -1; f++) {
					if(poss[f] == 1) {
						// pos is overwritten for every candidate, but the loop condition ends as
						// soon as cual is set, so once a piece is chosen pos holds that piece's
						// destination.
						pos = part.casillaDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino =  part.caminoDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						// Compruebo que no hay muro
						if (part.hayMuroCamino(camino)) {
							
						} else {
							if (part.numFichasCeldaIgual(part.fichas[part.habla][f].pos, part.colores_2[part.habla]) == 2) {
								cual = f;
							}
						}
					}
				}
			}
			
			// The fallback is the first movable piece, in index order 0–3, whose path has no wall.
			if (cual == -1 || pos == -1) {
			
				for(int f=0; f<4 && cual == -1; f++) {
					if(poss[f] == 1) {
						pos = part.casillaDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino =  part.caminoDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						// Compruebo que no hay muro
						if (part.hayMuroCamino(camino)) {
							
						} else {
							cual = f;
						}
					}
				}
			}
			
			// No piece can move past a wall, so the turn goes through the same pass rule as when
			// nothing can move.
			if (cual == -1 || pos == -1) {
				// Saltamos Turno
				
				// Compruebo repeticion numero
				if (ultimoDado != 6) {
		    		part.habla = (part.habla+1)%4;
		    		ultimaRepe = 0;
		    	}
		    	else {
		    		ultimaRepe++;
		    		if(ultimaRepe == 3) {
		    			// Reseteamos y penalizamos ficha del que tira
		    			penalizaFichaRepe(part.habla);
		    			part.habla = (part.habla+1)%4;
		    			ultimaRepe = 0;
		    		}
		    		
		    	}
				
				actualizaHabla();
				
				return;
			}
			else {
				
				// Quitemos ficha de donde esta
				tablero.get(part.fichas[part.habla][cual].pos-1).rel_ficha.removeView(part.fichas[part.habla][cual].view);
				
				// Estamos en el caso de que sea final
				if ( pos == -2 ) {
					// A destination of -2 means the move takes the piece off the board; it gets no
					// cell and appears only in its colour's finish area.
					part.fichas[part.habla][cual].pos = -2;
				}
				else {
					// pos_celda goes back to -1 so that the piece holds no slot until
					// pintaFichaTablero assigns one in the new cell.
					part.fichas[part.habla][cual].pos = pos;
					part.fichas[part.habla][cual].pos_celda = -1;
				}
				
				if (part.fichas[part.habla][cual].pos != -2) 
					pintaFichaTablero(part.colores_2[part.habla],part.fichas[part.habla][cual].pos,part.habla,cual);
				else
					actualizaFichasFinal(part.numFichasFuera(part.habla), part.colores_2[part.habla]);
				
				
				if (part.fichas[part.habla][cual].pos == -2 ) {
					// Pausa y sigue turno
					Log.d("XXX","FINALLL");
					// After a piece finishes, the code waits TIEMPO ms, then either ends the hand
					// for this seat or keeps the turn with a move of 10.
					new Handler().postDelayed(new Runnable() { 
					     public void run() {
					         if (part.hayGanador())
					        	 terminaPartida(part.habla);
					         else
					        	 siguienteHabla(10);
					     } 
					}, TIEMPO);
				}
				else {	
					// A capture happens when the destination holds a piece of another colour and
					// esSeguro is false for that cell.
					if (part.numFichasCeldaDistinto(part.fichas[part.habla][cual].pos, part.fichas[part.habla][cual].color) > 0
							&& !part.esSeguro(part.fichas[part.habla][cual].pos)) {
						
						Log.d("XXX","COMEEEE");
						// COME FICHA
						DTOficha f = part.fichaCeldaDistinto(part.fichas[part.habla][cual].pos, part.fichas[part.habla][cual].color);
						// The captured piece goes home. Machine captures are not added to
						// res_nivel.ncomer; only seat 0's captures in sacaFichaJugador and
						// mueveFichaJugador count toward the level.
						f.pos = -1;
						
						tablero.get(part.fichas[part.habla][cual].pos-1).rel_ficha.removeView(f.view);
						
						actualizaFichasCasas();
						
						new Handler().postDelayed(new Runnable() { 
						     public void run() {
						         siguienteHabla(20);
						     } 
						}, TIEMPO);
						
						return;
						
					}
					else {
			    		
				    	// A plain move ends here, and the turn passes under the six rule.
				    	if (ultimoDado != 6) {
				    		part.habla = (part.habla+1)%4;
				    		ultimaRepe = 0;
				    	}
				    	else {
				    		ultimaRepe++;
				    		if(ultimaRepe == 3) {
				    			// Reseteamos y penalizamos ficha del que tira
				    			penalizaFichaRepe(part.habla);
				    			part.habla = (part.habla+1)%4;
				    			ultimaRepe = 0;
				    		}
				    		
				    	}
						
						actualizaHabla();
					}
				}
				
			}
			
			
		}
		
		// esPosible is set to true on entering the branch above and never reset, so this block
		// runs only when tieneFueraPosible was false, that is, when no piece on the board can use
		// the roll.
		if  (!esPosible) {
			// Saltamos Turno
			
			// Compruebo repeticion numero
			if (ultimoDado != 6) {
	    		part.habla = (part.habla+1)%4;
	    		ultimaRepe = 0;
	    	}
	    	else {
	    		ultimaRepe++;
	    		if(ultimaRepe == 3) {
	    			// Reseteamos y penalizamos ficha del que tira
	    			penalizaFichaRepe(part.habla);
	    			part.habla = (part.habla+1)%4;
	    			ultimaRepe = 0;
	    		}
	    		
	    	}
			
			actualizaHabla();
		}
	}
	
	
	/**
	 * Shows the selection overlay at half alpha and raises above it the die, the selected piece's
	 * current cell and its destination (centro when pos_destino is -2), so those stand out. It
	 * reads seat 0's pieces; it is only reached from tiraDadoJugador on seat 0's turn.
	 */
	private void actualizaMovimientoSeleccionada() {
		vsel.setVisibility(View.VISIBLE);
		vsel.bringToFront();
		vsel.setAlpha(0.5f);
		
		dado.bringToFront();
		
		tablero.get(part.fichas[0][part.selected].pos-1).rel_ficha.bringToFront();
		
		if (part.pos_destino != -2) 
			tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
		else
			centro.bringToFront();
	}
	
	/**
	 * Moves the selection to the next piece, wrapping from 3 to 0, whose sel_posibles flag is 1,
	 * and recomputes that piece's destination with the stored roll mov_previo. Example: selected 2
	 * and flags {1,0,1,0} → it tries 3 (flag 0), then 0 (flag 1), so piece 0 becomes selected. The
	 * while loop ends only on a flagged index; bcambiar calls this only when at least two flags
	 * are set.
	 */
	private void cambiaFichaSeleccionada() {
		Log.d("XXX","cambiaFichaSeleccionada");
		Log.d("XXX","numMovimientosPosibles() "+numMovimientosPosibles());
		
		int nuevo = (part.selected+1)%4;
		
		int cual = -1;
		int destino = -1;
		
		while(cual == -1) {
			if (part.sel_posibles[nuevo] == 1) {
				// Cambiamos
				destino = part.casillaDestino(part.fichas[part.habla][nuevo].pos, part.mov_previo, part.habla);
				cual = nuevo;
			}
			else {
				
				nuevo = (nuevo+1)%4;
			}
		}
		
		// A new destination from casillaDestino replaces the pending move, and its cells are
		// raised as in actualizaMovimientoSeleccionada; if the destination is -1 the old selection
		// stays as it was.
		if(destino != -1 && cual != -1)  {
			Log.d("XXX","destino "+destino);
			part.selected = cual;
			
			part.pos_destino = destino;
			
			vsel.bringToFront();
			tablero.get(part.fichas[0][part.selected].pos-1).rel_ficha.bringToFront();
			
			if (part.pos_destino != -2) 
				tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
			else
				centro.bringToFront();
			
		}
		else {
			Log.d("XXX","destino "+destino);
		}
			
		
	}
	
	/**
	 * Returns how many pieces are flagged as movable in sel_posibles, from 0 to 4.
	 */
	private int numMovimientosPosibles() {
		int cont = 0;
		for(int i=0; i<4; i++)
			if(part.sel_posibles[i] == 1) cont++;
		return cont;
	}
	
	/**
	 * Puts one piece of each seat on its exit cell at the start of every hand: seat 0 uses piece 1
	 * and seats 1–3 use piece 0. Each pos is set before pintaFichaTablero so the slot logic counts
	 * the piece being drawn.
	 */
	private void sacaPrimerasFichas() {
			part.fichas[0][1].pos = part.fichaSalida(0);
			part.fichas[0][1].pos_celda = -1;
			pintaFichaTablero(part.colores_2[0],part.fichaSalida(0),0,1);
		
		part.fichas[1][0].pos = part.fichaSalida(1);
		part.fichas[1][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[1],part.fichaSalida(1),1,0);
		
		part.fichas[2][0].pos = part.fichaSalida(2);
		part.fichas[2][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[2],part.fichaSalida(2),2,0);
			
		part.fichas[3][0].pos = part.fichaSalida(3);
		part.fichas[3][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[3],part.fichaSalida(3),3,0);
			
		
	}
	
	/**
	 * Sends home the lowest-indexed piece of the current seat that is on the board and below
	 * fichaComienzoFinal(_jug); pieces at home (-1), finished (-2) or at or beyond that position
	 * are skipped. If none qualifies, nothing changes. Callers pass part.habla, so the seat whose
	 * pieces are scanned and the one used for the limit are the same.
	 */
	private void penalizaFichaRepe(int _jug) {
			
		// Penalizamos una que este fuera o en pasarela
		// Vuelve a casa
			
		boolean salida = false;
		
		for(int i=0; i<4 && !salida; i++) {
			DTOficha fi = part.fichas[part.habla][i];
			if (fi.pos != -1 && fi.pos != -2  && fi.pos < part.fichaComienzoFinal(_jug)) {
				salida = true;
				
				tablero.get(fi.pos-1).rel_ficha.removeView(fi.view);
				
				part.fichas[part.habla][i].pos = -1;
				
				actualizaFichasCasas();	
			}
		}
	}
	
	/**
	 * Sets up the seats once per Activity. Seat 0 takes its name and avatar from preferences;
	 * seats 1–3 each get a random name and avatar from the female or male lists, chosen per seat
	 * by Avatares.generaGenero, so names can repeat. Colours are fixed by seat (0 yellow, 1 blue,
	 * 2 red, 3 green), and the rest of the class relies on that order. Points start at 0 and are
	 * not reset by reiniciaPartida, so they carry over from hand to hand.
	 */
	private void iniciaPartida() {
			
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		
		tjug.setText(pref.getString("nombre", "jug"));

		part.nombres[0] = pref.getString("nombre", "jug");
		part.imagenes[0] = pref.getInt("ima", 0);
		
		if(Avatares.generaGenero() == 1) {
			// Indexes are drawn with Util.aleatorio(0, length-1), the same bounds used for every
			// list here.
			part.nombres[1] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[1] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[1] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[1] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1) {
			part.nombres[2] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[2] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[2] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[2] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1) {
			part.nombres[3] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[3] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[3] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[3] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
					
		// CONFIGURAMOS COLORES
		part.colores_2[0] = colores.AMARILLO;
		part.colores_2[1] = colores.AZUL;
		part.colores_2[2] = colores.ROJO;
		part.colores_2[3] = colores.VERDE;
		
		part.puntos[0] = 0;
		part.puntos[1] = 0;
		part.puntos[2] = 0;
		part.puntos[3] = 0;
		
		
		// All 16 pieces are created with the same constructor values that reiniciaPartida uses for
		// a new hand.
		part.fichas[0][0] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][1] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][2] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][3] = new DTOficha(colores.AMARILLO,-1,false,-1);
			
		part.fichas[1][0] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][1] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][2] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][3] = new DTOficha(colores.AZUL,-1,false,-1);
			
		part.fichas[2][0] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][1] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][2] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][3] = new DTOficha(colores.ROJO,-1,false,-1);
			
		part.fichas[3][0] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][1] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][2] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][3] = new DTOficha(colores.VERDE,-1,false,-1);
			
	}
		
	/**
	 * Replaces the 16 piece objects with fresh ones. The old piece views are not touched here;
	 * reiniciaFichasCeldas removes them together with everything else in the cells.
	 */
	private void reiniciaPartida() {

		part.fichas[0][0] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][1] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][2] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][3] = new DTOficha(colores.AMARILLO,-1,false,-1);
			
		part.fichas[1][0] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][1] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][2] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][3] = new DTOficha(colores.AZUL,-1,false,-1);
			
		part.fichas[2][0] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][1] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][2] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][3] = new DTOficha(colores.ROJO,-1,false,-1);
			
		part.fichas[3][0] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][1] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][2] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][3] = new DTOficha(colores.VERDE,-1,false,-1);

	}
	
	/**
	 * Ends a hand won by seat _j. It adds 5 points, counts a win in puntos_ind when seat 0 won,
	 * and shows the results panel with the overlay at alpha 0.8, the sorted player list and the
	 * yes/no buttons to play again. In adventure mode it also updates res_nivel, and after the
	 * level's last hand it shows the progress dialog and swaps yes/no for continuar. On success it
	 * raises nivel_ind (up to 150) and resets reintentos_ind to 3; on failure it takes one retry.
	 * Last, it may show the interstitial if one is loaded.
	 */
	private void terminaPartida(int _j) {
		part.puntos[_j] += 5;
		
		if (_j == 0) {
			SharedPreferences.Editor edit = pref.edit();
		    edit.putInt("puntos_ind", pref.getInt("puntos_ind", 0)+1);
			edit.commit();
		}
		
		vsel.setVisibility(View.VISIBLE);
		vsel.bringToFront();
		vsel.setAlpha(0.8f);
		
		bcontinuar.setVisibility(View.GONE);
		
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		reltermina.setVisibility(View.VISIBLE);
		
		bsi.bringToFront();
		bno.bringToFront();
		listaJugs.bringToFront();
		tresultado.bringToFront();
		tespera.bringToFront();
		reltermina.bringToFront();
		
		recargaJugadoresTermina();
		
		if (pref.getInt("aventura", 0) == 1) {
			// Example: points {10, 5, 0, 5} give res_nivel.puntos 10, a best rival score of 5 and
			// dif_puntos 5.
			res_nivel.num_manos++;
			res_nivel.puntos = part.puntos[0];
			
			// Averigua mejor rival
			int mejor_p_rival = 0;
			
			for(int n=1; n<4; n++) {
				if (part.puntos[n] > mejor_p_rival) mejor_p_rival = part.puntos[n];
			}
			
			res_nivel.dif_puntos = res_nivel.puntos - mejor_p_rival;
		}
		
		// Mira si se acaba la mano
		if (pref.getInt("aventura", 0) == 1 && res_nivel.num_manos == niv.num_manos) {
			// TERMINA NIVEL
			
			// COMPROBAMOS SI SE HA PASADO NIVEL
			cargaAventura();
			
			// cargaAventura, opened just above, already reads res_nivel with this hand counted;
			// this method then retitles the results panel for the level summary.
			tresultado.setText(getString(R.string.m_resumen_nivel)+" "+NIVEL_ACTUAL);
			bsi.setVisibility(View.GONE);
			bno.setVisibility(View.GONE);
			bcontinuar.setVisibility(View.VISIBLE);
			
			if (nivelSuperado()) {
				tespera.setText(getString(R.string.m_exito_nivel_1)+" "+NIVEL_ACTUAL+" "+getString(R.string.m_exito_nivel_2));
				
				SharedPreferences.Editor edit = pref.edit();
			    
			    // nivel_ind stops growing at 150.
			    if (pref.getInt("nivel_ind", 1) < 150)
			    	edit.putInt("nivel_ind", pref.getInt("nivel_ind", 1)+1);
			    
				edit.putInt("reintentos_ind", 3);
				edit.commit();
				
			}
			else {
				tespera.setText(getString(R.string.m_fallo_nivel)+" "+NIVEL_ACTUAL);
				
				SharedPreferences.Editor edit = pref.edit();
			    // A failed level costs one retry; reintentos_ind counts from 3 when it has never
			    // been stored.
			    edit.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3)-1);
				edit.commit();

			}
		}
		
		if(interstitial.isLoaded()) {
			// 0 1 2 3 
			int a = Util.aleatorio(0, 3);
			
			if (a == 3)
				interstitial.show();
			
		}
	}
	
	/**
	 * Returns true only when every level target holds, checked in this order: the hand count
	 * reached, seat 0 at least equal to the best rival, then dif_puntos, puntos and ncomer each at
	 * least the level's value. A level value of -1 (shown as "-") is met by any result of -1 or
	 * more, and after the rival check dif_puntos is at least 0. Example: targets {hands 3, dif 5,
	 * points -1, captures 2} and results {3 hands, 15 points, dif 5, 2 captures} → true.
	 */
	private boolean nivelSuperado() {
		// En primer lugar miramos numero de manos
		if (res_nivel.num_manos == niv.num_manos) {
			// EN SEGUNDO LUGAR MIRAMOS PUNTOS
			
			// Averigua mejor rival
			int mejor_p_rival = 0;
			
			for(int n=1; n<4; n++) {
				if (part.puntos[n] > mejor_p_rival) mejor_p_rival = part.puntos[n];
			}
			
			if (res_nivel.puntos >= mejor_p_rival) {
				// EN TERCER LUGAR MIRAMOS DIF PUNTOS
				if (res_nivel.dif_puntos >= niv.dif_puntos) {
					// EN CUARTO LUGAR MIRAMOS PUNTOS
					if (res_nivel.puntos >= niv.puntos) {
						// EN QUINTO LUGAR MIRAMOS NUM COMER
						if (res_nivel.ncomer >= niv.num_comer) {
							
							return(true);
							
						}
						
					}
					
				}
				
			}
	
		}
		
		return(false);
	}
	/**
	 * Builds the end-of-hand list with seat 0 flagged 0 and the others 1 in the fourth DTOjug
	 * argument, sorted by points from high to low. The comparator returns -(a-b), so 10 against 5
	 * gives -5 and 10 comes first; Collections.sort is stable, so equal scores keep seat order.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> jugadores = new ArrayList<DTOjug>();
		jugadores.add(new DTOjug(part.nombres[0], part.imagenes[0], "", 0,part.puntos[0]));
		for(int i=1;i<4;i++)
			jugadores.add(new DTOjug(part.nombres[i], part.imagenes[i], "", 1,part.puntos[i]));
	
		Collections.sort(jugadores, new Comparator<DTOjug>() {
	        @Override
	        public int compare(DTOjug em1, DTOjug em2) {
	        	int res;
	        	res = -(em1.puntos-em2.puntos);
	        	
	            return res;
	        }
		});
		
		JugsItemAdapter adapter = new JugsItemAdapter(this, R.layout.lista_jugadores,jugadores,myHeight,myWidth);
		listaJugs.setAdapter(adapter);
	}
	
	/**
	 * Starts another hand in the same Activity after bsi: it hides the results panel, rebuilds the
	 * pieces, gives the first turn to seat 1 and repaints. reiniciaFichasCeldas clears every cell,
	 * removing old piece icons as well as the safe-cell and corner images, so pintaSeguros must
	 * follow it. actualizaTodasFinal then redraws the finish areas from the fresh pieces, and
	 * because actualizaHabla only posts the next step, the calls after it still finish first.
	 */
	private void nuevaPartida(){
		vsel.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
		reiniciaPartida();
		part.habla=1;
		ultimaRepe = 0;
		reiniciaFichasCeldas();
		pintaSeguros();
		sacaPrimerasFichas();
		actualizaFichasCasas();
		actualizaHabla();
		actualizaTodasFinal();
	}
	
	/**
	 * Clears the children of all 96 cells, then puts back the corner images, which are also cell
	 * children.
	 */
	private void reiniciaFichasCeldas(){
		for(int i=0;i<tablero.size();i++)
			tablero.get(i).rel_ficha.removeAllViews();
		iniciaCeldasEsquinaTablero();
	}
	
	/**
	 * Draws a roll with Util.aleatorio(1, 6) and shows drawable dadoN both in the small panel icon
	 * and as the large die over the centre. The large die hides after TIEMPO - TIEMPO/6 ms (2500
	 * at 3000, 1250 at 1500), just before the delayed step that applies the roll. The method only
	 * returns the roll; callers apply it.
	 */
	private int tiraDado(){
		int res;
		res = Util.aleatorio(1, 6);
		idado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+res,"drawable", getPackageName())));
		dado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+res,"drawable", getPackageName())));
		dado.setVisibility(View.VISIBLE);
		dado.bringToFront();
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
		    public void run() {
		    	dado.setVisibility(View.GONE);
		    }
	    }, TIEMPO-(TIEMPO/6));
		return res;
	}

	/**
	 * Works out what seat 0 can do with a value and sets up the controls. A 5 with a piece at home
	 * and fewer than two own pieces on the exit cell offers the take-out action (activa 2).
	 * Otherwise it flags the pieces that can move along a path with no wall; with a 6, pieces
	 * sharing a cell with another own piece are offered first, and all movable pieces only when
	 * none does. If a move exists it either applies the third-six penalty or enters activa 3 with
	 * a default selection; if not, the turn passes under the six rule. It is also called with 20
	 * or 10 after a capture or a finish.
	 */
	private void tiraDadoJugador(int dado){
		int[] destinos = new int[4];
		int[] posibles = new int[4];
		int selected=-1;
		int destino=-1; 
		ultimoDado = dado;
		
		if(dado==5 && part.tieneEnCasa(part.habla) && 
				part.numFichasCeldaIgual(part.fichaSalida(part.habla),part.colores_2[part.habla])<2){
			activa = 2;//tocar para sacar ficha
			baccion.setVisibility(View.VISIBLE);
			baccion.setText(getString(R.string.l_sacar));
			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
		}else if(part.tieneFueraPosible(part.habla,dado)){
			posibles = part.dameFichasFueraPosible(part.habla,dado);
			// With a 6, the first pass keeps a flag only for pieces standing on a cell with two of
			// the seat's pieces and a clear path; if several qualify, the highest index becomes
			// the default selection.
			if(ultimoDado==6){
				for(int i=0;i<4;i++){
					if(posibles[i]==1){
						destinos[i] = part.casillaDestino(
								part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino = 
								part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						if(!part.hayMuroCamino(camino)){
							if(part.numFichasCeldaIgual(part.fichas[part.habla][i].pos,
									part.colores_2[part.habla])==2){
								selected = i;
								destino = destinos[i];
								posibles[i] = 1;
							}else
								posibles[i] = 0;
						}else 
							posibles[i] = 0;
					}
				}
				
				// If no such piece exists, the flags are fetched again from Partida and every
				// movable piece with a clear path is offered.
				if(selected == -1 || destino == -1){
					posibles = part.dameFichasFueraPosible(part.habla,dado);
					for(int i=0;i<4;i++){
						if(posibles[i]==1){
							destinos[i] = part.casillaDestino(
									part.fichas[part.habla][i].pos, ultimoDado, part.habla);
							ArrayList<Integer> camino = 
									part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
							if(!part.hayMuroCamino(camino)){
								selected = i;
								destino = destinos[i];
								posibles[i] = 1;
							}else 
								posibles[i] = 0;
						}
					}
				}
				
			}else{
				// For other values every movable piece with a clear path stays flagged, and the
				// last qualifying index becomes the default selection.
				for(int i=0;i<4;i++){
					if(posibles[i]==1){
						destinos[i] = part.casillaDestino(
								part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino = 
								part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						if(!part.hayMuroCamino(camino)){	
							selected = i;
							destino = destinos[i];
							posibles[i] = 1;
						}else{
							posibles[i] = 0;
						}
					}
				}
			}
			
			if(selected != -1 && destino!=-1){
				// Two earlier sixes leave ultimaRepe at 2, so a third six that has a legal move
				// triggers the penalty at once instead of a move. Example: 6, 6, 6 → the third
				// call sends a piece home and habla goes from 0 to 1. siguienteHabla, by contrast,
				// applies the third six's move first and then penalises.
				if(ultimoDado==6 && ultimaRepe==2){
					activa = 0;
					baccion.setVisibility(View.INVISIBLE);
					bmover.setVisibility(View.INVISIBLE);
					bcambiar.setVisibility(View.INVISIBLE);
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe = 0;
					
					actualizaHabla();
				}else{
					// State 3 hides baccion and shows bmover and bcambiar; the pending move is
					// stored in part for mueveFichaJugador.
					activa = 3;// tocar para mover ficha
					baccion.setVisibility(View.INVISIBLE);
					bmover.setVisibility(View.VISIBLE);
					bcambiar.setVisibility(View.VISIBLE);
					
					// Stores the pending move for mueveFichaJugador; sel_posibles is a copy, so
					// later changes to posibles do not reach it.
					part.mov_previo = dado;
					part.sel_posibles = Arrays.copyOf(posibles, posibles.length);
					part.selected = selected;
					part.pos_destino = destino;				
					actualizaMovimientoSeleccionada();
				}
					
			}else{
				// Pieces could use the roll, but none has a clear path, so no move is offered.
				activa=0;// paso turno
				baccion.setVisibility(View.INVISIBLE);
				bmover.setVisibility(View.INVISIBLE);
				bcambiar.setVisibility(View.INVISIBLE);
				
				if(ultimoDado!=6){
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}else{
					ultimaRepe++;
					if(ultimaRepe==3){//recoge ultima ficha movida
						penalizaFichaRepe(part.habla);
						//paso el turno del jugador
						part.habla = (part.habla+1)%4;
						ultimaRepe=0;
					}
				}
				actualizaHabla();
			}
		}else{
			// No piece on the board can use this value at all.
			activa=0;// paso turno
			baccion.setVisibility(View.INVISIBLE);
			
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
		}
	}
	
	/**
	 * Takes a piece of seat 0 out after a 5, the counterpart of the exit branch in siguienteHabla.
	 * If a rival sits on the exit cell and hayMuro is true there, the rival goes home, the capture
	 * counts in res_nivel.ncomer in adventure mode, and tiraDadoJugador(20) offers a follow-up
	 * move while the seat keeps the turn. Otherwise the piece comes out, the turn passes under the
	 * six rule and the controls are hidden.
	 */
	private void sacaFichaJugador(){
		int sel;
		if(part.numFichasCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla])>=1
				&& part.hayMuro(part.fichaSalida(part.habla))){//comer+++++++++++++++
			if(pref.getInt("aventura", 0)==1)
				res_nivel.ncomer++;
			
			Log.d("XXX", "COMEEEE");
			DTOficha coger = part.fichaCeldaDistinto(
					part.fichaSalida(part.habla), part.colores_2[part.habla]);
			// The rival's pos of -1 and the removal of its view come before the new piece is
			// painted, so the exit cell's count no longer includes it.
			coger.pos=-1;
			tablero.get(part.fichaSalida(part.habla)-1).rel_ficha.removeView(coger.view);
			sel = part.dameFichaCasa(part.habla);
			part.fichas[part.habla][sel].pos = part.fichaSalida(part.habla);
			part.fichas[part.habla][sel].pos_celda = -1;
			pintaFichaTablero(
					part.colores_2[part.habla],part.fichaSalida(part.habla), part.habla, sel);
			actualizaFichasCasas();
			tiraDadoJugador(20);
		}else{
			// dameFichaCasa picks which home piece comes out; its pos is set before painting so it
			// takes a proper slot.
			sel = part.dameFichaCasa(part.habla);
			part.fichas[part.habla][sel].pos = part.fichaSalida(part.habla);
			part.fichas[part.habla][sel].pos_celda = -1;
			pintaFichaTablero(part.colores_2[part.habla],
					part.fichaSalida(part.habla), part.habla, sel);
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
			actualizaFichasCasas();
			activa = 0;
			baccion.setVisibility(View.INVISIBLE);
			bmover.setVisibility(View.INVISIBLE);
			bcambiar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Applies the pending move for seat 0 stored by tiraDadoJugador or cambiaFichaSeleccionada in
	 * part.selected and part.pos_destino. It removes the piece's view from its current cell, sets
	 * the new pos, then paints the piece in its new cell or redraws the finish area. A finishing
	 * piece either ends the hand through terminaPartida or gets a follow-up tiraDadoJugador(10).
	 * Landing on a rival outside a safe cell captures it and gives tiraDadoJugador(20); otherwise
	 * the turn passes under the six rule.
	 */
	private void mueveFichaJugador(){
		baccion.setVisibility(View.INVISIBLE);
		bmover.setVisibility(View.INVISIBLE);
		bcambiar.setVisibility(View.INVISIBLE);
		vsel.setVisibility(View.INVISIBLE);
		
		// The corner cells are raised again because actualizaMovimientoSeleccionada brought other
		// cells and the overlay in front of them.
		tablero.get(41).rel_ficha.bringToFront();
		tablero.get(58).rel_ficha.bringToFront();
		tablero.get(7).rel_ficha.bringToFront();
		tablero.get(24).rel_ficha.bringToFront();
		
		// The view has to be removed before pos changes, because the old cell is found from the
		// piece's current pos.
		tablero.get(part.fichas[part.habla][part.selected].pos-1).
			rel_ficha.removeView(part.fichas[part.habla][part.selected].view);
		
		if(part.pos_destino==-2){
			part.fichas[part.habla][part.selected].pos=-2;
		}else{
			part.fichas[part.habla][part.selected].pos = part.pos_destino;
			part.fichas[part.habla][part.selected].pos_celda = -1;
		}
		
		if(part.fichas[part.habla][part.selected].pos!=-2){
			pintaFichaTablero(part.colores_2[part.habla],
					part.fichas[part.habla][part.selected].pos, 
					part.habla, part.selected);
		}else{
			actualizaFichasFinal(part.numFichasFuera(part.habla), part.colores_2[part.habla]);
		}
		
		// A finished piece triggers a redraw of every finish area before the win check.
		if(part.fichas[part.habla][part.selected].pos==-2){
			Log.d("XXX", "FINALLL");
			//termina partida
			actualizaTodasFinal();
			if(part.hayGanador()){
				terminaPartida(part.habla);
			}else{
				tiraDadoJugador(10);
			}
		}else if(part.numFichasCeldaDistinto(
				part.fichas[part.habla][part.selected].pos, 
				part.fichas[part.habla][part.selected].color)>0 &&
				!part.esSeguro(part.fichas[part.habla][part.selected].pos)){//comer+++++++++++++++
			Log.d("XXX", "COMEEEE");
			if(pref.getInt("aventura", 0)==1)
				res_nivel.ncomer++;
			DTOficha coger = part.fichaCeldaDistinto(
					part.fichas[part.habla][part.selected].pos, 
					part.fichas[part.habla][part.selected].color);
			coger.pos=-1;
			tablero.get(part.fichas[part.habla][part.selected].pos-1).rel_ficha.removeView(coger.view);
			actualizaFichasCasas();
			tiraDadoJugador(20);
		}else{
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
		}
	}
	/**
	 * Builds the settings dialog with four icon-and-button rows; the icons show the current
	 * auto_dado, velocidad and color_mesa choices. Icons are myHeight/10 - myHeight/100 square,
	 * 192 - 19 = 173 px on 1920. Each button cancels this dialog and opens a second one that saves
	 * its choice and calls actualizaAjustes.
	 */
	private void cargaVentanaOpciones(){
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		RelativeLayout.LayoutParams params;
		TextView ttitulo;
		Button borden;
		ImageView iorden, ireglas, icolor, ivelocidad;
		Button breglas, bcolor, bvelocidad;
		
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		params = new RelativeLayout.LayoutParams(myWidth/3*2, (myHeight/2)+(myHeight/15));
		fondo.setLayoutParams(params);
		
		ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
		ttitulo.setTypeface(fuente2);
		ttitulo.setText(getString(R.string.m_ajustes_partida));
		
		iorden = (ImageView) dialog.findViewById(R.id.iorden);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		if(pref.getInt("auto_dado", 0)==0)
			iorden.setImageResource(R.drawable.orden_palo);
		else
			iorden.setImageResource(R.drawable.orden_numero);
		
		borden = (Button) dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		borden.setTypeface(fuente2);
		borden.setText(getString(R.string.l_autodado));
		
		ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params);
		if(pref.getInt("velocidad", 0)==0)
			ivelocidad.setImageResource(R.drawable.tiempo_normal);
		else
			ivelocidad.setImageResource(R.drawable.tiempo_rojo);
		
		bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		bvelocidad.setTypeface(fuente2);
		
		icolor = (ImageView) dialog.findViewById(R.id.icolor);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		icolor.setLayoutParams(params);
		if(pref.getInt("color_mesa", 0)==0)
			icolor.setImageResource(R.drawable.color_verde);
		else
			icolor.setImageResource(R.drawable.color_azul);
		
		bcolor = (Button) dialog.findViewById(R.id.bcolor);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		params.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		bcolor.setTypeface(fuente2);
		
		ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params);
		
		breglas = (Button) dialog.findViewById(R.id.breglas);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		breglas.setLayoutParams(params);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		breglas.setTypeface(fuente2);
		
		borden.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect);
	    			// At this point the dialog field still refers to the settings dialog; the next
	    			// opener then replaces it.
	    			dialog.cancel();
	    			cargaVentanaOrden();
	    		}
	        	return false;
	        }
		});
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaVelocidad();
	    		}
	        	return false;
	        }
		});
		
		bcolor.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaColor();
	    		}
	        	return false;
	        }
		});
		
		breglas.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			breglas.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaReglas();
	    		}
	        	return false;
	        }
		});
		
		dialog.show();
	}
	/**
	 * Speed choice: bnormal saves velocidad 0 (TIEMPO 3000) and brapido saves 1 (TIEMPO 1500).
	 */
	private void cargaVentanaVelocidad() {	
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_velocidad);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_velocidad_juego));

        
        final ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
        LayoutParams ilpnorm = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpnorm.topMargin = myHeight/12; 
        ilpnorm.leftMargin = myWidth/11;
        inormal.setLayoutParams(ilpnorm);
        
        final Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
        LayoutParams lpnorm = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpnorm.addRule(RelativeLayout.RIGHT_OF,inormal.getId());
        lpnorm.topMargin = myHeight/12; 
        lpnorm.leftMargin = myWidth/70;
        bnormal.setLayoutParams(lpnorm);
        bnormal.setPadding(0, 0, 0, myHeight/60);
        bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bnormal.setTypeface(face_tb);
        
        final ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
        LayoutParams ilprap = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilprap.addRule(RelativeLayout.BELOW,inormal.getId());
        ilprap.topMargin = myHeight/60; 
        ilprap.leftMargin = myWidth/11;
        irapido.setLayoutParams(ilprap);
        
        final Button brapido = (Button) dialog.findViewById(R.id.brapido);
        LayoutParams lprap = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lprap.addRule(RelativeLayout.BELOW,inormal.getId());
        lprap.addRule(RelativeLayout.RIGHT_OF,irapido.getId());
        lprap.topMargin = myHeight/60; 
        lprap.leftMargin = myWidth/70;
        brapido.setLayoutParams(lprap);
        brapido.setPadding(0, 0, 0, myHeight/60);
        brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        brapido.setTypeface(face_tb);
        
        
        
        bnormal.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
                	// commit() writes synchronously, so actualizaAjustes reads the new value right
                	// away.
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("velocidad",0);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        brapido.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		brapido.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("velocidad",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.show();
	}
	
	/**
	 * Table colour choice: bverde saves color_mesa 0 (the mesa drawable) and bazul saves 1
	 * (mesa_azul); actualizaAjustes swaps the image at once.
	 */
	private void cargaVentanaColor() {		
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_color_mesa));

        
        final ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
        LayoutParams ilpv = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpv.topMargin = myHeight/12; 
        ilpv.leftMargin = myWidth/11;
        iverde.setLayoutParams(ilpv);
        
        final Button bverde = (Button) dialog.findViewById(R.id.bverde);
        LayoutParams lpv = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpv.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
        lpv.topMargin = myHeight/12; 
        lpv.leftMargin = myWidth/70;
        bverde.setLayoutParams(lpv);
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bverde.setTypeface(face_tb);
        
        final ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
        LayoutParams ilpa = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpa.addRule(RelativeLayout.BELOW,iverde.getId());
        ilpa.topMargin = myHeight/60; 
        ilpa.leftMargin = myWidth/11;
        iazul.setLayoutParams(ilpa);
        
        final Button bazul = (Button) dialog.findViewById(R.id.bazul);
        LayoutParams lpa = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpa.addRule(RelativeLayout.BELOW,iverde.getId());
        lpa.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
        lpa.topMargin = myHeight/60; 
        lpa.leftMargin = myWidth/70;
        bazul.setLayoutParams(lpa);
        bazul.setPadding(0, 0, 0, myHeight/60);
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bazul.setTypeface(face_tb);
        
        
        
        bverde.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bverde.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("color_mesa",0);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        bazul.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bazul.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("color_mesa",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.show();
	}
	
	/**
	 * Shows the rules text from the layout inside a scroll view sized three quarters of the width,
	 * using the regular font file rather than the bold one.
	 */
	private void cargaVentanaReglas() {	
		Typeface face_tb = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2);
        imagen.setLayoutParams(imagenLayoutParams);
        
        ScrollView sc = (ScrollView) dialog.findViewById(R.id.scroll);
        LayoutParams tlp = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
        tlp.topMargin = myHeight/30;
        tlp.leftMargin = myWidth/15;
        sc.setLayoutParams(tlp);
               
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        treglas.setTypeface(face_tb);
        
        dialog.show();
	}
	
	/**
	 * Rolling mode: bnew saves auto_dado 0 (manual) and bnow saves 1 (automatic). The choice takes
	 * effect at seat 0's next turn, when actualizaHabla reads AUTO_DADO.
	 */
	private void cargaVentanaOrden()
	{
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_orden);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.l_autodado));

        
        final ImageView img_new = (ImageView) dialog.findViewById(R.id.imagen);
        LayoutParams ilpn = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpn.topMargin = myHeight/12; 
        ilpn.leftMargin = myWidth/11;
        img_new.setLayoutParams(ilpn);
        
        final Button bnew = (Button) dialog.findViewById(R.id.bpalo);
        LayoutParams lpn = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpn.addRule(RelativeLayout.RIGHT_OF,img_new.getId());
        lpn.topMargin = myHeight/12; 
        lpn.leftMargin = myWidth/70;
        bnew.setLayoutParams(lpn);
        bnew.setPadding(0, 0, 0, myHeight/60);
        bnew.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bnew.setTypeface(face_tb);
        bnew.setText(getString(R.string.l_dadomanual));
        
        final ImageView img_now = (ImageView) dialog.findViewById(R.id.orden);
        LayoutParams 	ilpnow = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        	ilpnow.addRule(RelativeLayout.BELOW,img_new.getId());
        	ilpnow.topMargin = myHeight/60; 
        	ilpnow.leftMargin = myWidth/11;
        img_now.setLayoutParams(ilpnow);
        
        final Button bnow = (Button) dialog.findViewById(R.id.bnumero);
        LayoutParams lpnow = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        	lpnow.addRule(RelativeLayout.BELOW,img_new.getId());
        	lpnow.addRule(RelativeLayout.RIGHT_OF,img_now.getId());
        	lpnow.topMargin = myHeight/60; 
        	lpnow.leftMargin = myWidth/70;
        	bnow.setLayoutParams(lpnow);
        	bnow.setPadding(0, 0, 0, myHeight/60);
        	bnow.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        	bnow.setTypeface(face_tb);
        	bnow.setText(getString(R.string.l_dadoauto));
        
        bnew.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnew.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		bnew.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("auto_dado",0);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        bnow.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnow.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		bnow.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("auto_dado",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        dialog.show();
	}
	
	
	/**
	 * In-game menu opened by BACK or bcerrar: it shows the standings sorted by points from high to
	 * low and an exit button. In adventure mode exit opens the surrender dialog on top, and since
	 * only the field is replaced this menu stays open underneath; otherwise the Activity finishes.
	 * Posted Handler steps keep running while the dialog is open, so machine turns continue behind
	 * it.
	 */
	private void cargaVentanaMenu()
	{
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_menu_mesa);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/75);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_resumen_partida));
        
        final ListView list = (ListView) dialog.findViewById(R.id.listaMenu);
        LayoutParams llp = new RelativeLayout.LayoutParams(myWidth/2,myHeight/4+myHeight/30);
        llp.topMargin = myHeight/12; 
        llp.leftMargin = myWidth/11;
        list.setLayoutParams(llp);
        
        final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
        LayoutParams lpsalir = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        lpsalir.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpsalir.addRule(RelativeLayout.BELOW,list.getId());
        lpsalir.topMargin = myHeight/60; 
        bsalir.setLayoutParams(lpsalir);
        bsalir.setPadding(0, 0, 0, myHeight/60);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bsalir.setTypeface(face_tb);
  
        bsalir.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		
            		bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
            		if(pref.getInt("aventura", 0)==1)
            		{
            			cargaVentanaRendirse();
            		}
            		else
            		{
            			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
    	        		V_Ind.this.finish();
            		}
            		
                }
            	return false;
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        ArrayList<DTOjug> jugadores=new ArrayList<DTOjug>();     

        for(int c=0;c<4;c++){
        	// Each seat appears with its part.listos value as the fourth DTOjug argument and its
        	// current points.
        	DTOjug usu=new DTOjug(part.nombres[c],part.imagenes[c],"",part.listos[c],part.puntos[c]);
        	jugadores.add(usu);
        }
        // Orden descendente por puntos
        final Comparator<DTOjug> com=new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug lhs, DTOjug rhs) {
                return -(lhs.puntos-rhs.puntos);
            }
        };
        Collections.sort(jugadores, com);
        list.setAdapter(new MenuItemAdapter(V_Ind.this, R.layout.lista_menu, jugadores,myHeight,myWidth));
        
        
        dialog.show();
	}

	
	/**
	 * Reads the current level from nivel_ind (1 when unset) and loads its targets into niv from
	 * NivelSingle at index NIVEL_ACTUAL-1, so level 1 is entry 0. It then shows the targets,
	 * writing "-" for any that are -1. It must run before any code reads niv, and onCreate calls
	 * it only in adventure mode.
	 */
	private void cargaAventuraInicial()
	{
		NIVEL_ACTUAL=  pref.getInt("nivel_ind", 1);
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
		Typeface txt = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSD.ttf");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_aventura_inicial);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3+myHeight/10);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.l_aventura));
        
        TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
        LayoutParams slp = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
        slp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        slp.addRule(RelativeLayout.BELOW,ttitulo.getId());
        tsubtitulo.setLayoutParams(slp);
        tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        tsubtitulo.setTypeface(face_tb);
        
        
        tsubtitulo.setText(getString(R.string.l_nivel)+" "+NIVEL_ACTUAL);        
        
        ScrollView sc = (ScrollView) dialog.findViewById(R.id.scroll);
        
        RelativeLayout.LayoutParams sclp = new RelativeLayout.LayoutParams(sc.getLayoutParams());
        sclp.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
        sclp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sclp.topMargin = myHeight/50;
        sc.setLayoutParams(sclp);
               
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        treglas.setTypeface(txt);
        treglas.setPadding(myWidth/30,myHeight/50,myWidth/30,myHeight/50);
        // A stored nivel_ind beyond the list size would be out of range here; terminaPartida keeps
        // it at 150 or below.
        niv=NivelSingle.getInstance(this).niveles.get(NIVEL_ACTUAL-1);
        	String manos = niv.num_manos+"";
        	String dif_puntos = "-";
        	if(niv.dif_puntos!=-1)
        		dif_puntos=niv.dif_puntos+"";
        	String puntos_min = "-";
        	if(niv.puntos!=-1)
        		puntos_min=niv.puntos+"";
        	String reintentos = getString(R.string.l_si);
        	if(!niv.reintento)
        		reintentos = getString(R.string.l_no);
        	String comer_min = "-";
        	if(niv.num_comer!=-1)
        		comer_min = niv.num_comer+"";
        String text = getString(R.string.m_num_manos)+":"+" "+manos+"\n";
        text = text+getString(R.string.m_dif_puntos)+":"+" "+dif_puntos+"\n";
        text = text+getString(R.string.m_puntos_min)+":"+" "+puntos_min+"\n";
        text = text+getString(R.string.m_con_reintentos)+":"+" "+reintentos+"\n";
        text = text+getString(R.string.m_comer_min)+":"+" "+comer_min;
        
        treglas.setText(text);
        
        dialog.show();
	}
	/**
	 * Shows level progress next to the targets, for example "2 / 3" hands, the current point
	 * difference, points and captures, followed by the same target list as the opening dialog. It
	 * reads res_nivel and niv, so it is only reachable in adventure mode: baventura is hidden
	 * otherwise, and terminaPartida calls it under the same check.
	 */
	private void cargaAventura(){
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog=new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_aventura);		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2+myHeight/5+myHeight/30));	
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams prms_ttitulo=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		prms_ttitulo.topMargin=myHeight/50;
		prms_ttitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(prms_ttitulo);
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
		// Target fields of -1 are printed as "-", the same way as in cargaAventuraInicial.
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
		RelativeLayout.LayoutParams prms_baceptar=new RelativeLayout.LayoutParams(myWidth/3,myHeight/12);
		prms_baceptar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prms_baceptar.addRule(RelativeLayout.BELOW,scroll.getId());
		prms_baceptar.topMargin=myHeight/80;
		baceptar.setLayoutParams(prms_baceptar);
		baceptar.setPadding(0,0,0,myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		baceptar.setTypeface(fuente1);
		// Accept only closes the dialog; nothing is saved here.
		baceptar.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
			        baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
			      else if (event.getAction() == MotionEvent.ACTION_UP){
			    	  baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
			    	  dialog.cancel();
			      }
			      return false;
			}
			
		});
		dialog.show();
		
	}
	/**
	 * Confirms giving up an adventure level: bsalir costs one retry (reintentos_ind, counted from
	 * 3 when unset) and closes the Activity, while bcancelar only closes this dialog. The
	 * listeners are attached after show(), which still works because touches are delivered later
	 * on the main thread.
	 */
	private void cargaVentanaRendirse(){
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog=new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_rendirse);		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15));	
		TextView title=(TextView)dialog.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams prms_title=new RelativeLayout.LayoutParams(title.getLayoutParams());
		prms_title.topMargin=myHeight/50;
		prms_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setLayoutParams(prms_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		title.setTypeface(fuente1);
		
		ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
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
		bsalir.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
			        bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
			      else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	  bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
			    	  dialog.cancel();
				      SharedPreferences.Editor editor=pref.edit();  
				      editor.putInt("reintentos_ind",pref.getInt("reintentos_ind",3)-1);  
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
		// Inflates the custom toast layout on every call and shows it through the single Toast
		// created by iniciaToast, so init() must have run first.
		Typeface fuente1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast));
		TextView textoToast=(TextView)layout.findViewById(R.id.text);
		textoToast.setLayoutParams(new RelativeLayout.LayoutParams(myWidth,myHeight/12));
		textoToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);		
		textoToast.setText(text);
		textoToast.setTypeface(fuente1);
		textoToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		toast.setView(layout);
        toast.show();
	    
	}
	/**
	 * Creates the one Toast that cargaToast reuses: short duration, anchored to the top of the
	 * screen.
	 */
	private void iniciaToast(){
		toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}	
	/**
	 * Cancels any running countdown and starts one lasting (tiempo_limite - tiempo_actual)
	 * seconds, for example (0, 4) → 4000 ms with a tick every 1000 ms. Each tick writes "00:0"
	 * followed by the whole seconds left; that fixed prefix fits 0–9, and actualizaHabla passes a
	 * 4-second limit. onFinish does nothing, so the timer only drives the label and never ends a
	 * turn.
	 */
	private void iniciaTimer(int tiempo_actual, int tiempo_limite){
		if(countDown!=null)countDown.cancel();		
		countDown=new CountDownTimer((tiempo_limite-tiempo_actual)*1000,1000){
			 public void onTick(long millisUntilFinished){
			     long tfalt=(millisUntilFinished/1000);
			     if(tfalt>=0)ttiempohabla.setText("00:0"+tfalt);
			 }
			 public void onFinish() {}
		};
		countDown.start();	 
	}
	
}
