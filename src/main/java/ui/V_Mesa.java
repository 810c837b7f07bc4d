/*
 * Runs the table screen of an online four-player board game: it lays out the board from
 * screen-sized cells, polls a server every two seconds and redraws tokens, home and goal counts,
 * chat and the turn panel from each JSON reply. The int PROX_PETICION acts as the request queue:
 * button and dialog handlers set it, pull() reads it after each delay to pick the next request,
 * respuestaPull puts it back to 0, and -1 ends the loop. Request values pass from handlers to
 * requests through SharedPreferences. actualizaEstadoMesa rebuilds only the JSON sections whose
 * text changed, and redraws the turn panel only when speaker, winner, phase or dice flag change.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import log.Partida;

import net.PeticionPullMesa;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Avatares;
import util.Util;

/**
 * TIEMPO is the dice display span in milliseconds before speed scaling. tiraDado hides the big
 * dice after TIEMPO/v minus a sixth of that. With num_velocidad 1 the dice stays 3000-500 = 2500
 * ms, and with 2 it stays 1500-250 = 1250 ms.
 */
public class V_Mesa extends Activity{ 	private  int TIEMPO=3000;
    /**
     * The server address parts are static, so every instance shares them. onCreate rewrites all
     * three from string resources before the first request, and every request posts to
     * DOMINIO+SRV_PARCHIS.
     */
    static String ip;
    static String DOMINIO;
    static String SRV_PARCHIS;
    /**
     * Delay in milliseconds that pull() waits before sending whichever request PROX_PETICION
     * names. While nothing else is queued, it is also the gap between two server polls.
     */
    static int TIEMPO_PULL=2000;
    /**
     * Next-request code read by pull(): 0 polls the table state, 1 sends a move decision, 2 sends
     * a chat message, 3 leaves the table and 4 asks for another game. -1 stops the polling loop
     * until onResume sets 0 again.
     */
    private  int PROX_PETICION;
    /**
     * Stays false until the first onResume, which only flips it. This skips the polling restart in
     * onResume for the resume that directly follows onCreate.
     */
    private boolean primeraEjecucion=false;
    /**
     * Counts consecutive replies that were not a JSON object while the device was online. A valid
     * reply sets it back to 0, and the third failure in a row closes the screen.
     */
    private int ERROR_COUNT;
    /**
     * Containers for the tokens still at home, indexed by player 0 to 3. actualizaFichasCasas
     * empties and refills them from part.num_casa.
     */
    private RelativeLayout rel_casas[];
    /**
     * The casa images are the four home squares. Each tcasa sits in the same box above its casa
     * and carries the AnimationDrawable background that actualizaHabla starts for the player whose
     * turn it is.
     */
    private ImageView casa0,casa1,casa2,casa3;
    private ImageView tcasa0,tcasa1,tcasa2,tcasa3;
    /**
     * The four arms of the board, each 8 by 3 cells looked up by generated ids. pintaCeldas sizes
     * them and initCeldasTablero maps them onto track positions 1 to 96.
     */
    private RelativeLayout[][] celdas0,celdas1,celdas2,celdas3;
    /**
     * Goal strips in the centre, where actualizaFichasMetas draws finished tokens. Strip 0 shows
     * colour index 2, strip 1 index 1, strip 2 index 0 and strip 3 index 3.
     */
    private RelativeLayout[] finales;
    private ImageView madero,mesa,avatar,dado,barra,ihabla,ificha,idado;
    private ImageView[][] atras,cartas;
    private RelativeLayout relhabla,relhabla1;
    private RelativeLayout reltermina;
    private TextView tjug,tpunt,tinfohabla,tnombrehabla,ttiempohabla,tespera,tresultado;
    private Button bmover,bcambiar,baccion,bsi,bno,bchat,bcerrar,bajustes;
    /**
     * Centre image between the arms. It is raised above the dimming overlay when the selected move
     * ends at destination -2.
     */
    private ImageView centro;
    /**
     * Track cells in position order: entry i holds position i+1, so callers always index with
     * pos-1. initCeldasTablero builds it once, and every redraw reuses it.
     */
    private ArrayList<DTOcelda> tablero;
    /**
     * jugando is true while a game is running and false while the end-of-game panel is up.
     * actualizaEstadoMesa and actualizaHabla switch between the two states by comparing it with
     * part.habla.
     */
    private boolean jugando,arrastre;
    private ProgressBar progreso;
    private ListView listaChat,listaJugs;
    private InterstitialAd interstitial;
    private CountDownTimer countDown;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private Partida part;
    /**
     * Screen size in pixels, read in onCreate. Every view size and margin on this screen is an
     * integer fraction of these, so the layout scales with the display.
     */
    private int myHeight,myWidth;
    /**
     * Text of each JSON section as last applied. actualizaEstadoMesa compares the new section's
     * toString with it and rebuilds the matching views only when they differ.
     */
    private String ultimoChat,ultimoJugs,ultimoPuntos,ultimoPosibles,ultimoDestinos,ultimoFichas,ultimaCasa,ultimaMeta;
    /**
     * Turn fields from the previous reply; a change in any of ultimoHabla, ultimoGana, ultimaFase
     * or ultimoFlagDado replays the dice and redraws the turn panel. activa is set to 1 when only
     * the action button is offered, and to 0 otherwise.
     */
    private int activa, ultimoHabla,ultimoGana,ultimaFase,ultimoFlagDado;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    private SharedPreferences pref;
    /**
     * util_2 wraps the connectivity, score and penalty helpers, bound to the application context
     * so it does not hold this activity.
     */
    private Util util_2;
    /**
     * One shared Toast, whose view cargaToast replaces for each message.
     */
    private Toast toast;
    /**
     * dialog holds whichever dialog was opened last. The dialogs' button handlers read this field
     * when touched, so they cancel the newest dialog.
     */
    private Dialog dialog,dialogAvatar;
    /**
     * Full-board overlay: half transparent behind the selected move's cells, 0.8 opaque behind the
     * end-of-game panel, and hidden otherwise.
     */
    private View vsel;
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the base URL from the host resource plus port 8080. The path resource is appended
        // when each request is executed.
        ip=getString(R.string.host_ip);
        DOMINIO="http://"+ip+":8080";
        SRV_PARCHIS = getString(R.string.srv_path);

        // Window features must be requested before setContentView, or Android throws. The title
        // bar is removed and the window made full screen, so the layout uses the whole display.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_mesa);
        // Reads the display size once. For example, on a 1080 by 1920 screen a top-arm cell
        // becomes 1080/10 = 108 by 1920/35 = 54 pixels.
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        myHeight = dm.heightPixels;
        myWidth = dm.widthPixels;
        // Private preferences store the login data and settings. They also carry values from the
        // accion methods to the peticion methods that send them.
        pref = getSharedPreferences(getString(R.string.pref_name),Context.MODE_PRIVATE);
        util_2=new Util(getApplicationContext());
        ///////////////////////////IN//////////////////////////////////
        part=new Partida();
        activa=0;
        ERROR_COUNT=0;
        jugando=true;
        arrastre=false;
        // PULL_ACTIVO is true while a request or a delayed pull step is outstanding. It is set
        // here before peticionPull starts the chain; only pull() clears it, and onResume reads it
        // before starting a new chain.
        PULL_ACTIVO=true;
        PROX_PETICION=0;
        ultimoHabla=-1;
        ultimoGana=-1;
        // ultimaFase starts at -2, below the -1 that actualizaHabla treats as a special phase. So
        // a first reply with fase -1 still counts as a change, even if speaker, winner and dice
        // flag match their -1 starting values.
        ultimaFase=-2;
        ultimoFlagDado=-1;
        // Empty strings never equal a JSONArray's text, which is at least "[]", so every section
        // is rebuilt on the first successful reply.
        ultimaCasa="";
        ultimaMeta="";
        ultimoFichas="";
        ultimoChat="";
        ultimoJugs="";
        ultimoPuntos="";
        ultimoPosibles="";
        ultimoDestinos="";
        ////////////////////////////////////////////////////////////////////////
        init();
        adjust();
        actualizaAjustes();
        // The header shows the stored avatar, the name (default "jug") and the formatted score.
        // %,d groups thousands, so 12345 shows as 12,345 in an English locale.
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
        tjug.setText(pref.getString("nombre","jug"));
        tpunt.setText(String.format("%,d",util_2.puntuacionActual(pref)));
        // The board views and the Partida arrays must exist before the first reply arrives,
        // because actualizaEstadoMesa writes into them and draws into tablero.
        initTablero();
        // Sends the first poll; each reply then schedules the next step through pull().
        peticionPull();
        // Loads the Google Mobile Ads banner in the layout. It also preloads an interstitial that
        // respuestaPull may show when the screen closes.
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(V_Mesa.this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
        // Guests (logged 0) have no score, so the score label is removed from the header.
        if(pref.getInt("logged",0)==0){
            tpunt.setVisibility(View.GONE);
        }
    }







    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        // Stops the poll chain at its next step. A request already in flight still delivers its
        // reply; that reply is applied, and its pull() call then only clears PULL_ACTIVO.
        PROX_PETICION=-1;
        super.onStop();
    }

    /**
     * Back opens the table menu instead of closing the activity. The menu key returns false so the
     * system keeps handling it, and any other key is reported as consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cargaVentanaMenu();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // On later resumes polling restarts. If the chain has ended, a new poll is sent now.
        // Otherwise a delayed step is still pending, and setting 0 makes it poll instead of
        // stopping.
        if(primeraEjecucion){
            if(!PULL_ACTIVO){
                PULL_ACTIVO=true;
                PROX_PETICION=0;
                peticionPull();
            }else{
                PROX_PETICION=0;
            }
            // The header avatar and name are re-read from preferences on every later resume.
            avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima",0)));
            tjug.setText(pref.getString("nombre","jug"));
        }else{
            primeraEjecucion=true;
        }
        super.onResume();
    }
    @Override
    protected void onDestroy()
    {
        // Cancels the turn countdown so its ticks stop writing to the label. -1 makes the pending
        // pull step end the chain.
        if(countDown!=null){
            countDown.cancel();
        }
        PROX_PETICION=-1;
        super.onDestroy();
    }
    /////////////////////////////////////////PULL//////////////////////////////////////////////////////
    public void pull(){
        // Runs after every reply. The code is read when the delayed runnable fires, not when it is
        // posted, so a button pressed during the wait changes the next request. For example,
        // tapping move 500 ms after a reply sets 1, and at 2000 ms the runnable sends
        // peticionDecision instead of a poll.
        if(PROX_PETICION!=-1){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(PROX_PETICION==0){
                        peticionPull();
                    }else if(PROX_PETICION==1){
                        peticionDecision();
                    }else if(PROX_PETICION==2){
                        peticionEnviar();
                    }else if(PROX_PETICION==3){
                        peticionSalirMesa();
                    }else if(PROX_PETICION==4){
                        peticionTermina();
                    }else{
                        // Any other code, including -1 set during the wait, ends the chain.
                        // onResume restarts it by checking PULL_ACTIVO.
                        PULL_ACTIVO=false;
                    }
                }
            }, TIEMPO_PULL);
        }else{
            // Already stopped, so nothing is scheduled and the chain is marked inactive.
            PULL_ACTIVO=false;
        }

    }

    //////////////////////////////////////  PULL  /////////////////////////////////////////////////
    private boolean PULL_ACTIVO;
    /**
     * Polls the table state. Every request sends the session uuid and the table and room ids from
     * preferences; this one also sends the login flag and api_key, with fallback defaults when a
     * key is absent.
     */
    public void peticionPull(){
        // Without a connection the screen closes at once and the chain is stopped rather than
        // retried. The other peticion methods share this behaviour.
        if(util_2.isOnline()){
            Log.d("XXX","peticionPullSalon");
            HashMap<String,String> parametros=new HashMap<String,String>();
            parametros.put("service","quien_habla");
            parametros.put("uuid",pref.getString("uuid",""));
            parametros.put("id_mesa",""+pref.getInt("id_mesa",0));
            parametros.put("id_salon",""+pref.getInt("id_salon",0));
            parametros.put("logged",""+pref.getInt("logged",0));
            parametros.put("api_key",pref.getString("api_key","aassddff"));
            // The last argument, 0, is the tipo that respuestaPull branches on. The other request
            // methods pass 1 to 4 in the same way.
            new PeticionPullMesa(parametros,V_Mesa.this,0).execute(DOMINIO+SRV_PARCHIS);
        }else{
            cargaToast(getString(R.string.m_conexion));
            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            finish();
            PROX_PETICION=-1;
        }
    }

    public void respuestaPull(String json, boolean error,int tipo){
        Log.d("XXX","respuestaPullMesa ");
        // A transport error, null text or anything that does not parse to a JSON object counts as
        // a failure. json-simple's JSONValue.parse returns null for malformed text, which also
        // lands here.
        Object jres = error || json==null ? null : JSONValue.parse(json);
        if(!(jres instanceof JSONObject)){
            // Failures only count while online. The first two retry through pull() with
            // PROX_PETICION unchanged, so a failed decision or message is sent again. The third in
            // a row, with ERROR_COUNT at 3, closes the screen.
            if(util_2.isOnline()){
                ERROR_COUNT++;
                if(ERROR_COUNT>2){
                    cargaToast(getString(R.string.m_servidor_off));
                    overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
                    finish();
                    PROX_PETICION=-1;
                }else{
                    pull();
                }
            }else{
                // Offline: leave immediately, without counting the failure.
                cargaToast(getString(R.string.m_conexion));
                overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                finish();
                PROX_PETICION=-1;
            }
        }else{
            ERROR_COUNT=0;
            JSONObject respuestaJSON = (JSONObject) jres;
            // exito is compared as text, so both a JSON boolean true and the string "true" are
            // accepted.
            String exito= respuestaJSON.get("exito").toString();
            if(exito.equals("true")){
                // tipo 0 is a plain poll. PROX_PETICION stays 0, so the loop keeps polling.
                if(tipo==0){
                    actualizaEstadoMesa(respuestaJSON);
                }else if(tipo==1){
                    // Decision accepted: hides the spinner shown by accionDecision and returns to
                    // polling. If onStop or onDestroy set -1 in the meantime, the guard keeps that
                    // from being undone.
                    progreso.setVisibility(View.GONE);
                    if(PROX_PETICION!=-1){
                        PROX_PETICION=0;
                    }
                    actualizaEstadoMesa(respuestaJSON);
                }else if(tipo==2){
                    // Chat message accepted: returns to polling, and the reply's new chat list is
                    // applied at once.
                    if(PROX_PETICION!=-1){
                        PROX_PETICION=0;
                    }
                    actualizaEstadoMesa(respuestaJSON);
                }else if(tipo==3){
                    // Leave accepted: the screen closes and the chain stops. The preloaded
                    // interstitial is shown only if it is loaded and Util.aleatorio(0,3) returns
                    // 3.
                    progreso.setVisibility(View.GONE);
                    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                    finish();
                    if(interstitial.isLoaded()){
                        int aleatorio=Util.aleatorio(0,3);
                        if(aleatorio==3){
                            interstitial.show();
                        }
                    }
                    PROX_PETICION=-1;
                }else if(tipo==4){
                    // Another game requested: jugando is cleared, so the end panel stays up with
                    // the waiting text until a reply brings a speaker other than -1.
                    progreso.setVisibility(View.GONE);
                    if(PROX_PETICION!=-1){
                        PROX_PETICION=0;
                    }
                    jugando=false;
                    tespera.setText(getString(R.string.m_esperando_jugadores));
                    actualizaEstadoMesa(respuestaJSON);
                }
            }else{
                // Server refused the request. Error code 2 drops the session locally: uuid is
                // cleared, a guest name is generated and logged is set to 0, all written
                // synchronously with commit before the toast.
                int error_srv=Integer.valueOf(respuestaJSON.get("error").toString());
                if(error_srv==2){
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putString("uuid","");
                    ed.putString("nombre","invitado"+Util.generaCodigo());
                    ed.putInt("logged",0);
                    ed.commit();
                    cargaToast(getString(R.string.m_error_sesion_expirada));
                }
                // Every refused request, whatever its code, closes the screen and stops the chain.
                progreso.setVisibility(View.GONE);
                overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
                finish();
                if(interstitial.isLoaded()){
                    int aleatorio=Util.aleatorio(0,3);
                    if(aleatorio==3){
                        interstitial.show();
                    }
                }
                PROX_PETICION=-1;


            }
            // Schedules the next step after both branches. When a branch above set -1, this only
            // marks the chain inactive.
            pull();
        }

    }
    /////////////////////////////////DECISION//////////////////////////////////////////////////
    public void accionDecision(){
        // Queues a move for the next pull step. With fase -1 the player only has the action button
        // set up in actualizaHabla, so -1 is sent for both values. Otherwise the selected token's
        // origin and destination are sent: selected 2 with pos_posibles[2]=34 and
        // pos_destinos[2]=39 sends "34" and "39".
        if(part.fase!=-1){
            // commit writes synchronously, so peticionDecision reads these values at the next
            // tick.
            SharedPreferences.Editor ed=pref.edit();
            ed.putString("decision",""+part.pos_posibles[part.selected]);
            ed.putString("destino",""+part.pos_destinos[part.selected]);
            ed.commit();
            PROX_PETICION=1;
            // Both branches hide the move controls and show the spinner, so the controls are gone
            // until the turn panel is redrawn. The tipo 1 reply hides the spinner again.
            vsel.setVisibility(View.GONE);
            bcambiar.setVisibility(View.GONE);
            bmover.setVisibility(View.GONE);
            baccion.setVisibility(View.GONE);
            progreso.setVisibility(View.VISIBLE);
            activa=0;
        }else{
            SharedPreferences.Editor ed=pref.edit();
            ed.putString("decision","-1");
            ed.putString("destino","-1");
            ed.commit();
            PROX_PETICION=1;
            vsel.setVisibility(View.GONE);
            bcambiar.setVisibility(View.GONE);
            bmover.setVisibility(View.GONE);
            baccion.setVisibility(View.GONE);
            progreso.setVisibility(View.VISIBLE);
            activa=0;
        }
    }

    /**
     * Sends the decision and destination that accionDecision stored. The tipo 1 reply is then
     * applied as a state update.
     */
    public void peticionDecision(){
        if(util_2.isOnline()){
            Log.d("XXX","peticionDecision");
            HashMap<String,String> parametros=new HashMap<String,String>();
            parametros.put("service","decision_jug");
            parametros.put("uuid",pref.getString("uuid",""));
            parametros.put("decision",pref.getString("decision",""));
            parametros.put("destino",pref.getString("destino",""));
            parametros.put("id_mesa",""+pref.getInt("id_mesa",0));
            parametros.put("id_salon",""+pref.getInt("id_salon",0));
            new PeticionPullMesa(parametros,V_Mesa.this,1).execute(DOMINIO+SRV_PARCHIS);
        }else{
            cargaToast(getString(R.string.m_conexion));
            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            finish();
            PROX_PETICION=-1;
        }
    }

    ///////////////////////////////////ENVIAR/////////////////////////////////////////////////
    public void accionEnviar(String mensaje){
        // Texts of zero or one character are refused with a toast. Longer ones, up to the 100
        // characters the chat dialog allows, are stored and replace whatever request code is
        // pending with 2.
        if(mensaje.length()>1){
            SharedPreferences.Editor ed=pref.edit();
            ed.putString("mensaje",mensaje);
            ed.commit();
            PROX_PETICION=2;
        }else{
            cargaToast(getString(R.string.m_mensaje_invalido));
        }

    }
    /**
     * Posts the stored chat text for this table. The tipo 2 reply carries the updated state,
     * including the new message list.
     */
    public void peticionEnviar(){
        if(util_2.isOnline()){
            Log.d("XXX","peticionEnviar");
            HashMap<String,String> parametros=new HashMap<String,String>();
            parametros.put("service","mens_mesa");
            parametros.put("uuid",pref.getString("uuid",""));
            parametros.put("mensaje",pref.getString("mensaje",""));
            parametros.put("id_mesa",""+pref.getInt("id_mesa",0));
            parametros.put("id_salon",""+pref.getInt("id_salon",0));
            new PeticionPullMesa(parametros,V_Mesa.this,2).execute(DOMINIO+SRV_PARCHIS);
        }else{
            cargaToast(getString(R.string.m_conexion));
            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            finish();
            PROX_PETICION=-1;
        }
    }
    ///////////////////////////////////SALIR MESA/////////////////////////////////////////////////
    public void accionSalirMesa(){
        // Shows the spinner and queues the leave request. The screen closes only when the server
        // accepts it in respuestaPull, or through a failure path.
        progreso.setVisibility(View.VISIBLE);
        PROX_PETICION=3;

    }
    /**
     * Tells the server the player leaves this table. tipo 3 replies close the screen.
     */
    public void peticionSalirMesa(){
        if(util_2.isOnline()){
            Log.d("XXX","peticionSalirMesa");
            HashMap<String,String> parametros=new HashMap<String,String>();
            parametros.put("service","desc_mesa");
            parametros.put("uuid",pref.getString("uuid",""));
            parametros.put("id_mesa",""+pref.getInt("id_mesa",0));
            parametros.put("id_salon",""+pref.getInt("id_salon",0));
            new PeticionPullMesa(parametros,V_Mesa.this,3).execute(DOMINIO + SRV_PARCHIS);
        }else{
            cargaToast(getString(R.string.m_conexion));
            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            finish();
            PROX_PETICION=-1;
        }
    }
    ///////////////////////////////////TERMINA/////////////////////////////////////////////////
    public void accionTermina(int otra){
        // Handles the answer to the end-of-game question. 0 (from bno) queues the same leave
        // request as the menu; any other value (bsi passes 1) queues request 4 for another game.
        progreso.setVisibility(View.VISIBLE);
        reltermina.setVisibility(View.GONE);
        if(otra==0){
            PROX_PETICION=3;
        }else{
            PROX_PETICION=4;
        }
    }
    /**
     * Sends the stored otra preference, defaulting to 1 when it is absent. The tipo 4 reply puts
     * the screen into the waiting state.
     */
    public void peticionTermina(){
        if(util_2.isOnline()){
            Log.d("XXX","peticionTermina");
            HashMap<String,String> parametros=new HashMap<String,String>();
            parametros.put("service", "termina_partida");
            parametros.put("uuid", pref.getString("uuid", ""));
            parametros.put("otra",""+pref.getInt("otra",1));
            parametros.put("id_mesa", "" + pref.getInt("id_mesa", 0));
            parametros.put("id_salon", "" + pref.getInt("id_salon", 0));
            new PeticionPullMesa(parametros, V_Mesa.this,4).execute(DOMINIO + SRV_PARCHIS);
        } else{
            cargaToast(getString(R.string.m_conexion));
            overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
            finish();
            PROX_PETICION=-1;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initTablero(){
        // Every token starts off the board, with -1 marking an empty position, possible move or
        // destination. The player index also fixes the colour (0 yellow, 1 blue, 2 red, 3 green),
        // the same order used by rel_casas, tcasa and num_casa.
        part.pos_fichas=new int[4][4];
        part.num_casa=new int[4];
        part.num_meta=new int[4];
        part.pos_destinos=new int[4];
        part.pos_posibles=new int[4];
        for(int i=0;i<4;i++){
            part.num_casa[i]=0;
            part.num_meta[i]=0;
            part.pos_destinos[i]=-1;
            part.pos_posibles[i]=-1;
            for(int j=0;j<4;j++){
                part.pos_fichas[i][j]=-1;
            }
        }
        part.colores_2[0]= Util.colores.AMARILLO;
        part.colores_2[1]= Util.colores.AZUL;
        part.colores_2[2]= Util.colores.ROJO;
        part.colores_2[3]= Util.colores.VERDE;
        // Sixteen token objects, four per colour, built with the same -1 and false starting
        // values; recargaFichas later copies server positions into them.
        part.fichas[0][0]=new DTOficha(Util.colores.AMARILLO,-1,false,-1);
        part.fichas[0][1]=new DTOficha(Util.colores.AMARILLO,-1,false,-1);
        part.fichas[0][2]=new DTOficha(Util.colores.AMARILLO,-1,false,-1);
        part.fichas[0][3]=new DTOficha(Util.colores.AMARILLO,-1,false,-1);
        part.fichas[1][0]=new DTOficha(Util.colores.AZUL,-1,false,-1);
        part.fichas[1][1]=new DTOficha(Util.colores.AZUL,-1,false,-1);
        part.fichas[1][2]=new DTOficha(Util.colores.AZUL,-1,false,-1);
        part.fichas[1][3]=new DTOficha(Util.colores.AZUL,-1,false,-1);
        part.fichas[2][0]=new DTOficha(Util.colores.ROJO,-1,false,-1);
        part.fichas[2][1]=new DTOficha(Util.colores.ROJO,-1,false,-1);
        part.fichas[2][2]=new DTOficha(Util.colores.ROJO,-1,false,-1);
        part.fichas[2][3]=new DTOficha(Util.colores.ROJO,-1,false,-1);
        part.fichas[3][0]=new DTOficha(Util.colores.VERDE,-1,false,-1);
        part.fichas[3][1]=new DTOficha(Util.colores.VERDE,-1,false,-1);
        part.fichas[3][2]=new DTOficha(Util.colores.VERDE,-1,false,-1);
        part.fichas[3][3]=new DTOficha(Util.colores.VERDE,-1,false,-1);
        // Order matters here. The cells must exist before the markers and the track mapping, and
        // the corner pieces read the tablero list built just before them.
        pintaCeldas();
        pintaSeguros();
        initCeldasTablero();
        initCeldasTableroEsquina();
        pintaCasas();

    }

    /**
     * Sizes and chains the four arms with RelativeLayout rules, so each cell's place depends on
     * cells set earlier. The build order below is required because each rule names a cell that was
     * positioned before it.
     */
    private void pintaCeldas(){
        RelativeLayout.LayoutParams relparams;

        // Top arm: 8 rows of 3 cells, each width/10 by height/35, stacked downward. Column 1
        // starts at width/2-width/20 so its centre is the screen centre; at 1080 wide the columns
        // start at 378, 486 and 594.
        celdas0=new RelativeLayout[8][3];
        for(int i=0;i<8;i++){
            for(int j=0;j<3;j++){
                celdas0[i][j]=(RelativeLayout)findViewById(getResources().getIdentifier("rel_celda0"+i+j,"id",getPackageName()));
                relparams = new RelativeLayout.LayoutParams(myWidth/10, myHeight/35);
                if(i==0){
                    // The first row starts just under the header bar, which adjust makes height/14
                    // tall. At 1920 high this is 137+15 = 152 pixels.
                    relparams.topMargin=myHeight/14+myHeight/122;
                }else{
                    relparams.addRule(RelativeLayout.BELOW, celdas0[i-1][j].getId());
                }
                if(j==0){
                    relparams.leftMargin=myWidth/2-(myWidth/20)-(myWidth/10);
                }else if(j==1){
                    relparams.leftMargin=myWidth/2-(myWidth/20);
                }else if(j==2){
                    relparams.leftMargin=myWidth/2-(myWidth/20)+(myWidth/10);
                }
                // The lower-left corner cell is narrowed by width/200 on its left, 5 pixels at
                // 1080 wide.
                if((i==7)&&(j==0)){
                    relparams.leftMargin+=myWidth/200;
                    relparams.width-=myWidth/200;
                }
                celdas0[i][j].setLayoutParams(relparams);
            }
        }
        // Right arm: cells are width/21 by twice height/35. Here i runs horizontally away from the
        // centre and j stacks the three lanes downward, with the first lane starting below top-arm
        // row 6.
        celdas1=new RelativeLayout[8][3];
        for(int i=0;i<8;i++){
            for(int j=0;j<3;j++){
                celdas1[i][j]=(RelativeLayout)findViewById(getResources().getIdentifier("rel_celda1"+i+j,"id",getPackageName()));
                relparams = new RelativeLayout.LayoutParams(myWidth/21, myHeight/35*2);
                if(j==0){
                    relparams.addRule(RelativeLayout.BELOW, celdas0[6][2].getId());
                }else{
                    relparams.addRule(RelativeLayout.BELOW, celdas1[i][j-1].getId());
                }
                // The innermost column starts width/20 to the right of the top arm's middle
                // column. At 1080 wide that is 594+54 = 648, and the eight columns of 51 pixels
                // end at 1056.
                if(i==0){
                    relparams.addRule(RelativeLayout.RIGHT_OF, celdas0[7][1].getId());
                    relparams.leftMargin=myWidth/20;
                }else{
                    relparams.addRule(RelativeLayout.RIGHT_OF, celdas1[i-1][j].getId());
                }
                celdas1[i][j].setLayoutParams(relparams);
            }
        }
        // Bottom arm: same cell size as the top arm, starting one row height below the right arm's
        // middle lane, with rows stacked downward.
        celdas2=new RelativeLayout[8][3];
        for(int i=0;i<8;i++){
            for(int j=0;j<3;j++){
                celdas2[i][j]=(RelativeLayout)findViewById(getResources().getIdentifier("rel_celda2"+i+j,"id",getPackageName()));
                relparams = new RelativeLayout.LayoutParams(myWidth/10, myHeight/35);
                if(i==0){
                    relparams.addRule(RelativeLayout.BELOW, celdas1[0][1].getId());
                    relparams.topMargin=myHeight/35;
                }else{
                    relparams.addRule(RelativeLayout.BELOW, celdas2[i-1][j].getId());
                }
                if(j==0){
                    relparams.leftMargin=myWidth/2-(myWidth/20)-(myWidth/10);
                }else if(j==1){
                    relparams.leftMargin=myWidth/2-(myWidth/20);
                }else if(j==2){
                    relparams.leftMargin=myWidth/2-(myWidth/20)+(myWidth/10);
                }
                // Its top-right cell loses width/200 of width and gains the same amount as right
                // margin.
                if((i==0)&&(j==2)){
                    relparams.rightMargin+=myWidth/200;
                    relparams.width-=myWidth/200;
                }
                celdas2[i][j].setLayoutParams(relparams);
            }
        }

        // Left arm, mirroring the right arm. The innermost column is aligned to the top arm's
        // middle column and pushed left by width/10+width/21; each later column is placed LEFT_OF
        // the previous one, so i grows away from the centre.
        celdas3=new RelativeLayout[8][3];
        for(int i=0;i<8;i++){
            for(int j=0;j<3;j++){
                celdas3[i][j]=(RelativeLayout)findViewById(getResources().getIdentifier("rel_celda3"+i+j,"id",getPackageName()));
                relparams = new RelativeLayout.LayoutParams(myWidth/21, myHeight/35*2);
                if(j==0){
                    relparams.addRule(RelativeLayout.BELOW, celdas0[6][2].getId());
                }else{
                    relparams.addRule(RelativeLayout.BELOW, celdas3[i][j-1].getId());
                }
                if(i==0){
                    relparams.addRule(RelativeLayout.ALIGN_RIGHT,celdas0[7][1].getId());
                    relparams.rightMargin=(myWidth/10)+myWidth/21;
                }else{
                    relparams.addRule(RelativeLayout.LEFT_OF, celdas3[i-1][j].getId());
                }
                // Its innermost top cell loses width/200 of height and gains the same amount as
                // bottom margin.
                if((i==0)&&(j==2)){
                    relparams.bottomMargin+=myWidth/200;
                    relparams.height-=myWidth/200;
                }
                celdas3[i][j].setLayoutParams(relparams);
            }
        }
        // Raised so the narrowed corner cell draws above its neighbours.
        celdas0[7][0].bringToFront();
        centro=(ImageView)findViewById(R.id.centro);
        // Centre square: two top-arm cell widths by four row heights, directly under the top arm.
        // At 1080 by 1920 it is 216 by 216 pixels.
        relparams = new RelativeLayout.LayoutParams((myWidth/10)*2, (myHeight/35)*4);
        relparams.addRule(RelativeLayout.BELOW, celdas0[7][0].getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centro.setLayoutParams(relparams);
        ////////////////////////////ANIMACION DADO//////////////////////////////////////////
        dado=(ImageView)findViewById(R.id.dado);
        relparams = new RelativeLayout.LayoutParams((myWidth/10)*2, (myHeight/35)*4);
        relparams.addRule(RelativeLayout.BELOW, celdas0[7][0].getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dado.setLayoutParams(relparams);
        dado.setVisibility(View.GONE);
        ///////////////////////////////////////////////////////////////////////////////////
        ////////////////////////finales meta////////////////////////////////////////
        finales=new RelativeLayout[4];
        // Goal strips, looked up by the generated ids rel_final0 to rel_final3.
        for(int i=0;i<4;i++){
            finales[i]=(RelativeLayout)findViewById(getResources().getIdentifier("rel_final"+i,"id",getPackageName()));
        }
        /////////////////////////////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/11, myHeight/50);
        relparams.addRule(RelativeLayout.BELOW, celdas0[7][1].getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.topMargin=myHeight/200;
        finales[0].setLayoutParams(relparams);
        relparams = new RelativeLayout.LayoutParams(myHeight/50, myWidth/11);
        relparams.addRule(RelativeLayout.BELOW, finales[0].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas3[0][1].getId());
        relparams.topMargin=-myHeight/400;
        finales[1].setLayoutParams(relparams);
        relparams = new RelativeLayout.LayoutParams(myWidth/11, myHeight/50);
        relparams.addRule(RelativeLayout.BELOW, finales[1].getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.topMargin=myHeight/300;
        finales[2].setLayoutParams(relparams);
        relparams = new RelativeLayout.LayoutParams(myHeight/50, myWidth/11);
        relparams.addRule(RelativeLayout.BELOW, finales[0].getId());
        relparams.addRule(RelativeLayout.LEFT_OF, finales[0].getId());
        relparams.topMargin=-myHeight/400;
        finales[3].setLayoutParams(relparams);

    }

    /**
     * Adds a marker image, width/28 square (38 pixels at 1080), to twelve fixed cells: seguro_casa
     * on track positions 5, 22, 39 and 56, and seguro_normal on 12, 17, 29, 34, 46, 51, 63 and 68.
     * The markers live inside the cells, so reiniciaFichasCeldas removes them and they must be
     * added again after it.
     */
    private void pintaSeguros(){
        RelativeLayout.LayoutParams relparams;
        ImageView amarillo;
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_casa);
        celdas2[3][2].addView(amarillo);

        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_casa);
        celdas3[3][2].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_casa);
        celdas1[3][0].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_casa);
        celdas0[4][0].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas1[3][2].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas1[7][1].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas0[4][2].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas0[0][1].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas3[3][0].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas3[7][1].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas2[3][0].addView(amarillo);
        //////////////////////////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
        amarillo=new ImageView(this);
        relparams.addRule(RelativeLayout.CENTER_VERTICAL);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amarillo.setLayoutParams(relparams);
        amarillo.setImageResource(R.drawable.seguro_normal);
        celdas2[7][1].addView(amarillo);
    }

    /**
     * Places the four home squares in the corners left by the arms, each width/3-width/30 square
     * (324 pixels at 1080). Anchored on the arms, casa0 sits below the right arm and right of the
     * bottom arm, and casa1 above the right arm and right of the top arm. casa2 and casa3 sit at
     * the left edge, above and below the right arm.
     */
    private void pintaCasas(){
        RelativeLayout.LayoutParams relparams;
        casa0=(ImageView)findViewById(R.id.casa0);
        casa1=(ImageView)findViewById(R.id.casa1);
        casa2=(ImageView)findViewById(R.id.casa2);
        casa3=(ImageView)findViewById(R.id.casa3);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas2[7][2].getId());
        relparams.topMargin=myWidth/50;
        relparams.leftMargin=myWidth/50;
        casa0.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas0[7][2].getId());
        relparams.bottomMargin=myWidth/50;
        relparams.leftMargin=myWidth/50;
        casa1.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.bottomMargin=myWidth/50;
        relparams.leftMargin=myWidth/28;
        casa2.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.topMargin=myWidth/50;
        relparams.leftMargin=myWidth/28;
        casa3.setLayoutParams(relparams);
        /////////////////////////////////
        /////////////////////////////////
        tcasa0=(ImageView)findViewById(R.id.tcasa0);
        tcasa1=(ImageView)findViewById(R.id.tcasa1);
        tcasa2=(ImageView)findViewById(R.id.tcasa2);
        tcasa3=(ImageView)findViewById(R.id.tcasa3);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas2[7][2].getId());
        relparams.topMargin=myWidth/50;
        relparams.leftMargin=myWidth/50;
        tcasa0.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas0[7][2].getId());
        relparams.bottomMargin=myWidth/50;
        relparams.leftMargin=myWidth/50;
        tcasa1.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/30), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.bottomMargin=myWidth/50;
        relparams.leftMargin=myWidth/28;
        tcasa2.setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams(((myWidth/3)-(myWidth/30)), (myWidth/3)-(myWidth/30));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.topMargin=myWidth/50;
        relparams.leftMargin=myWidth/28;
        tcasa3.setLayoutParams(relparams);
        /////////////////////////////////
        tcasa0.bringToFront();
        tcasa1.bringToFront();
        tcasa2.bringToFront();
        tcasa3.bringToFront();
        // Inner token areas, width/6-width/45 square (156 pixels at 1080). They are inset width/10
        // into homes 0 and 1 and width/9 into homes 2 and 3.
        rel_casas=new RelativeLayout[4];
        rel_casas[0]=(RelativeLayout)findViewById(R.id.rel_casa0);
        rel_casas[1]=(RelativeLayout)findViewById(R.id.rel_casa1);
        rel_casas[2]=(RelativeLayout)findViewById(R.id.rel_casa2);
        rel_casas[3]=(RelativeLayout)findViewById(R.id.rel_casa3);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/6)-(myWidth/45), (myWidth/6)-(myWidth/45));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas2[7][2].getId());
        relparams.topMargin=myWidth/10;
        relparams.leftMargin=myWidth/10;
        rel_casas[0].setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/6)-(myWidth/45), (myWidth/6)-(myWidth/45));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, celdas0[7][2].getId());
        relparams.bottomMargin=myWidth/10;
        relparams.leftMargin=myWidth/10;
        rel_casas[1].setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/6)-(myWidth/45), (myWidth/6)-(myWidth/45));
        relparams.addRule(RelativeLayout.ABOVE, celdas1[7][0].getId());
        relparams.bottomMargin=myWidth/10;
        relparams.leftMargin=myWidth/9;
        rel_casas[2].setLayoutParams(relparams);
        /////////////////////////////////
        relparams = new RelativeLayout.LayoutParams((myWidth/6)-(myWidth/45), (myWidth/6)-(myWidth/45));
        relparams.addRule(RelativeLayout.BELOW, celdas1[7][2].getId());
        relparams.topMargin=myWidth/10;
        relparams.leftMargin=myWidth/9;
        rel_casas[3].setLayoutParams(relparams);
    }

    /**
     * Adds one token image to the cell for track position pos, which is 1-based and read as
     * tablero.get(pos-1). The cell offers two halves, 0 and 1; the chosen half is stored in
     * pos_celda together with the view.
     */
    private void pintaFichaTablero(util.Util.colores color,int pos,int jug, int ficha_jug){
        RelativeLayout.LayoutParams relparams;
        DTOcelda celda=tablero.get(pos-1);
        ImageView amarillo=new ImageView(this);
        // Token size is width/28 by height/50, which is 38 by 38 pixels at 1080 by 1920.
        relparams = new RelativeLayout.LayoutParams(myWidth/28, myHeight/50);
        // Blocks 1 and 3 are the side arms, whose cells are narrow and tall, so their two halves
        // are stacked with topMargin. Blocks 0 and 2 are wide and short, so their halves sit side
        // by side with leftMargin.
        if(((celda.bloque_celda!=0)&&(celda.bloque_celda!=2))){
            // When numFichasCelda(pos) is 1, the half comes from fixed position lists alone.
            // Position 12 is in 9 to 16, so it takes half 1 at topMargin height/300 (6 pixels at
            // 1920 high). Position 20 takes half 0 at height/40+height/300 = 48+6 = 54.
            if(part.numFichasCelda(pos)==1){
                Log.d("XXX","NO HAY NINGUNA");
                if(((pos>=9)&&(pos<=16))||((pos>=76)&&(pos<=82))||(pos==17)||((pos>=52)&&(pos<=59))||((pos>=90)&&(pos<=96))||(pos==51)){
                    relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if(pos==25){
                        relparams.topMargin=myHeight/120;
                    }else if(pos==43){
                        relparams.topMargin=myHeight/50;
                    }else{
                        relparams.topMargin=myHeight/300;
                    }
                    part.fichas[jug][ficha_jug].pos_celda=1;
                }else{
                    relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The corner and end cells 9, 25, 43 and 59 get their own offsets in half 0.
                    if((pos==9)){
                        relparams.topMargin=(myHeight/100)+(myHeight/300);
                    }else if((pos==43)){
                        relparams.topMargin=(myHeight/35)+(myHeight/300);
                    }else if((pos==25)){
                        relparams.topMargin=(myHeight/35)+(myHeight/300);
                    }else if((pos==59)){
                        relparams.topMargin=(myHeight/100)+(myHeight/300);
                    }else{
                        relparams.topMargin=(myHeight/40)+(myHeight/300);
                    }
                    part.fichas[jug][ficha_jug].pos_celda=0;
                }
            }else{
                Log.d("XXX","HAY ALGUNA");
                // Otherwise posFichaCelda(pos) decides: 0 puts this token in half 1 near the top,
                // and any other value puts it in half 0 lower down.
                if(part.posFichaCelda(pos)==0){
                    Log.d("XXX","DER");
                    relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if(pos==25){
                        relparams.topMargin=myHeight/50;
                    }else if(pos==43){
                        relparams.topMargin=myHeight/50;
                    }else{
                        relparams.topMargin=(myHeight/300);
                    }
                    part.fichas[jug][ficha_jug].pos_celda=1;
                }else{
                    Log.d("XXX","IZQ");
                    relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if((pos==9)){
                        relparams.topMargin=(myHeight/100)+(myHeight/300);
                    }else if((pos==43)){
                        relparams.topMargin=(myHeight/35)+(myHeight/200);
                    }else if((pos==25)){
                        relparams.topMargin=(myHeight/35)+(myHeight/200);
                    }else if((pos==59)){
                        relparams.topMargin=(myHeight/100)+(myHeight/200);
                    }else{
                        relparams.topMargin=(myHeight/40)+(myHeight/200);
                    }
                    part.fichas[jug][ficha_jug].pos_celda=0;
                }
            }
        }else{
            // The same choice for the wide cells: positions 1 to 8, 26 to 34 and 83 to 89 take
            // half 1 at leftMargin width/100 (10 pixels at 1080). Others take half 0 at
            // width/50+width/28 = 21+38 = 59.
            if(part.numFichasCelda(pos)==1){
                Log.d("XXX","NO HAY NINGUNA");
                if(((pos>=26)&&(pos<=33))||((pos>=83)&&(pos<=89))||(pos==34)||((pos>=1)&&(pos<=8))){
                    relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The corner positions 8, 26, 42 and 60 get their own offsets here and in the
                    // branches below.
                    if((pos==26)){
                        relparams.leftMargin=myWidth/400;
                    }else if((pos==42)){
                        relparams.leftMargin=myWidth/35;
                    }else if((pos==60)){
                        relparams.leftMargin=myWidth/21;
                    }else{
                        relparams.leftMargin=myWidth/100;
                    }
                    part.fichas[jug][ficha_jug].pos_celda=1;
                }else{
                    relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                    if((pos==26)){
                        relparams.leftMargin=(myWidth/65)+(myWidth/200);
                    }else if((pos==60)){
                        relparams.leftMargin=(myWidth/20)+(myWidth/70);
                    }else if((pos==8)){
                        relparams.leftMargin=(myWidth/200)+(myWidth/28);
                    }else{
                        relparams.leftMargin=(myWidth/50)+(myWidth/28);
                    }
                    part.fichas[jug][ficha_jug].pos_celda=0;
                }
            }else{
                Log.d("XXX","HAY ALGUNA");
                // Here the test is inverted compared with the narrow cells: posFichaCelda(pos)
                // equal to 1 sends this token to half 0, and any other value to half 1.
                if(part.posFichaCelda(pos)==1){
                    Log.d("XXX","IZQ");
                    relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                    if((pos==26)){
                        relparams.leftMargin=(myWidth/65)+(myWidth/200);
                    }else if((pos==60)){
                        relparams.leftMargin=(myWidth/20)+(myWidth/70);
                    }else if((pos==8)){
                        relparams.leftMargin=(myWidth/200)+(myWidth/50);
                    }else{
                        relparams.leftMargin=(myWidth/50)+(myWidth/28);
                    }
                    part.fichas[jug][ficha_jug].pos_celda=0;
                }else{
                    Log.d("XXX","DER");
                    relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                    if((pos==26)){
                        relparams.leftMargin=myWidth/400;
                    }else if((pos==42)){
                        relparams.leftMargin=myWidth/35;
                    }else if((pos==60)){
                        relparams.leftMargin=myWidth/21;
                    }else{
                        relparams.leftMargin=myWidth/100;
                    }
                    part.fichas[jug][ficha_jug].pos_celda=1;
                }

            }
        }
        // The drawable follows the colour passed in, which actualizaFichasTablero takes from
        // colores_2 by player index.
        amarillo.setLayoutParams(relparams);
        if(color== Util.colores.AMARILLO){
            amarillo.setImageResource(R.drawable.ficha_amarilla);
        }else if(color== Util.colores.AZUL){
            amarillo.setImageResource(R.drawable.ficha_blue);
        }else if(color== Util.colores.ROJO){
            amarillo.setImageResource(R.drawable.ficha_roja);
        }else if(color== Util.colores.VERDE){
            amarillo.setImageResource(R.drawable.ficha_verde);
        }
        // The view is kept on the token object. It lives inside the cell, so it disappears
        // whenever the cell is cleared.
        celda.rel_ficha.addView(amarillo);
        part.fichas[jug][ficha_jug].view=amarillo;
    }

    /**
     * Maps the 96 track positions onto cells. The second argument is the arm number that
     * pintaFichaTablero uses to choose the stacking direction. Positions 1 to 68 run round the
     * outer track; 69 to 96 are four runs of seven middle-line cells, one per arm, each heading
     * toward the centre.
     */
    private void initCeldasTablero(){
        tablero=new ArrayList<DTOcelda>();
        // Positions 1 to 8: the bottom arm's right column, moving up toward the centre.
        tablero.add(new DTOcelda(celdas2[7][2], 2, 1));
        tablero.add(new DTOcelda(celdas2[6][2], 2, 2));
        tablero.add(new DTOcelda(celdas2[5][2], 2, 3));
        tablero.add(new DTOcelda(celdas2[4][2], 2, 4));
        tablero.add(new DTOcelda(celdas2[3][2], 2, 5));
        tablero.add(new DTOcelda(celdas2[2][2], 2, 6));
        tablero.add(new DTOcelda(celdas2[1][2], 2, 7));
        tablero.add(new DTOcelda(celdas2[0][2], 2, 8));

        // Positions 9 to 16: the right arm's bottom lane, moving outward.
        tablero.add(new DTOcelda(celdas1[0][2], 1, 9));
        tablero.add(new DTOcelda(celdas1[1][2], 1, 10));
        tablero.add(new DTOcelda(celdas1[2][2], 1, 11));
        tablero.add(new DTOcelda(celdas1[3][2], 1, 12));
        tablero.add(new DTOcelda(celdas1[4][2], 1, 13));
        tablero.add(new DTOcelda(celdas1[5][2], 1, 14));
        tablero.add(new DTOcelda(celdas1[6][2], 1, 15));
        tablero.add(new DTOcelda(celdas1[7][2], 1, 16));

        // Position 17 turns at the outer end of the right arm, then 18 to 25 come back along its
        // top lane toward the centre.
        tablero.add(new DTOcelda(celdas1[7][1], 1, 17));

        tablero.add(new DTOcelda(celdas1[7][0], 1, 18));
        tablero.add(new DTOcelda(celdas1[6][0], 1, 19));
        tablero.add(new DTOcelda(celdas1[5][0], 1, 20));
        tablero.add(new DTOcelda(celdas1[4][0], 1, 21));
        tablero.add(new DTOcelda(celdas1[3][0], 1, 22));
        tablero.add(new DTOcelda(celdas1[2][0], 1, 23));
        tablero.add(new DTOcelda(celdas1[1][0], 1, 24));
        tablero.add(new DTOcelda(celdas1[0][0], 1, 25));

        // Positions 26 to 33: the top arm's right column moving up; 34 is its far middle cell, and
        // 35 to 42 come down the left column.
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

        // Positions 43 to 50: the left arm's top lane moving outward; 51 is its outer middle cell.
        tablero.add(new DTOcelda(celdas3[0][0], 3, 43));
        tablero.add(new DTOcelda(celdas3[1][0], 3, 44));
        tablero.add(new DTOcelda(celdas3[2][0], 3, 45));
        tablero.add(new DTOcelda(celdas3[3][0], 3, 46));
        tablero.add(new DTOcelda(celdas3[4][0], 3, 47));
        tablero.add(new DTOcelda(celdas3[5][0], 3, 48));
        tablero.add(new DTOcelda(celdas3[6][0], 3, 49));
        tablero.add(new DTOcelda(celdas3[7][0], 3, 50));
        tablero.add(new DTOcelda(celdas3[7][1], 3, 51));

        // Positions 52 to 59: the left arm's bottom lane, back toward the centre.
        tablero.add(new DTOcelda(celdas3[7][2], 3, 52));
        tablero.add(new DTOcelda(celdas3[6][2], 3, 53));
        tablero.add(new DTOcelda(celdas3[5][2], 3, 54));
        tablero.add(new DTOcelda(celdas3[4][2], 3, 55));
        tablero.add(new DTOcelda(celdas3[3][2], 3, 56));
        tablero.add(new DTOcelda(celdas3[2][2], 3, 57));
        tablero.add(new DTOcelda(celdas3[1][2], 3, 58));
        tablero.add(new DTOcelda(celdas3[0][2], 3, 59));

        // Positions 60 to 67: the bottom arm's left column moving down; 68 is its far middle cell,
        // and 69 to 75 climb the middle column toward the centre.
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

        // Positions 76 to 82: the right arm's middle lane toward the centre. Then 83 to 89 run
        // down the top arm's middle column and 90 to 96 along the left arm's middle lane, also
        // toward the centre.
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
     * Draws the corner pieces inside the four cells where the track turns between arms: indices
     * 41, 7, 58 and 24, which are positions 42, 8, 59 and 25. Each piece is width/20 by height/35,
     * pinned to one side.
     */
    private void initCeldasTableroEsquina(){
        RelativeLayout.LayoutParams relparams;
        DTOcelda celda=tablero.get(41);
        ImageView esquina1;
        relparams = new RelativeLayout.LayoutParams(myWidth/20,myHeight/35);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        esquina1=new ImageView(this);
        esquina1.setLayoutParams(relparams);
        esquina1.setImageResource(R.drawable.esquina0);
        celda.rel_ficha.addView(esquina1);

        celda=tablero.get(7);
        ImageView esquina2;
        relparams = new RelativeLayout.LayoutParams(myWidth/20,myHeight/35);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        esquina2=new ImageView(this);
        esquina2.setLayoutParams(relparams);
        esquina2.setImageResource(R.drawable.esquina0);
        celda.rel_ficha.addView(esquina2);

        celda=tablero.get(58);
        ImageView esquina3;
        relparams = new RelativeLayout.LayoutParams(myWidth/20,myHeight/35);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        esquina3=new ImageView(this);
        esquina3.setLayoutParams(relparams);
        esquina3.setImageResource(R.drawable.esquina1);
        celda.rel_ficha.addView(esquina3);

        celda=tablero.get(24);
        ImageView esquina4;
        relparams = new RelativeLayout.LayoutParams(myWidth/20,myHeight/35);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        esquina4=new ImageView(this);
        esquina4.setLayoutParams(relparams);
        esquina4.setImageResource(R.drawable.esquina1);
        celda.rel_ficha.addView(esquina4);

        // Rounds one corner of eight cell-border drawables with radius width/10 (108 pixels at
        // 1080). setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so radii0 rounds only the bottom-left and radii3 only the top-left.
        GradientDrawable bordeSegura0 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_42);
        float[] radii0 = {0f, 0f, 0f, 0f, 0f, 0f, (float) (myWidth/10), (float) (myWidth/10)};
        bordeSegura0.setCornerRadii(radii0);
        GradientDrawable bordeSegura1 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_43);
        float[] radii1 = {0f, 0f, (float) (myWidth/10), (float) (myWidth/10),0f,0f,0f,0f};
        bordeSegura1.setCornerRadii(radii1);
        GradientDrawable bordeSegura2 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_59);
        float[] radii2 = {0f, 0f, 0f, 0f, (float) (myWidth/10), (float) (myWidth/10),0f,0f};
        bordeSegura2.setCornerRadii(radii2);
        GradientDrawable bordeSegura3 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_60);
        float[] radii3 = {(float)(myWidth/10),(float)(myWidth/10),0f ,0f, 0f, 0f, 0f, 0f};
        bordeSegura3.setCornerRadii(radii3);
        GradientDrawable bordeSegura4 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_8);
        float[] radii4 = {0f, 0f, (float) (myWidth/10), (float) (myWidth/10), 0f, 0f, 0f, 0f};
        bordeSegura4.setCornerRadii(radii4);
        GradientDrawable bordeSegura5 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_9);
        float[] radii5 = {0f, 0f, 0f, 0f, 0f, 0f, (float) (myWidth/10), (float) (myWidth/10)};
        bordeSegura5.setCornerRadii(radii5);
        GradientDrawable bordeSegura6 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_25);
        float[] radii6 = {(float)(myWidth/10),(float)(myWidth/10),0f ,0f, 0f, 0f, 0f, 0f};
        bordeSegura6.setCornerRadii(radii6);
        GradientDrawable bordeSegura7 = (GradientDrawable)getResources().getDrawable(R.drawable.borde_celda_26);
        float[] radii7 = {0f, 0f, 0f, 0f, (float) (myWidth/10), (float) (myWidth/10), 0f, 0f};
        bordeSegura7.setCornerRadii(radii7);
    }

    /**
     * Empties every track cell, dropping tokens, markers and corner pieces alike, then re-adds the
     * corner pieces. Restoring the markers is the caller's job, as in actualizaFichasTablero.
     */
    private void reiniciaFichasCeldas(){
        DTOcelda celda;
        for(int i=0;i<tablero.size();i++){
            celda=tablero.get(i);
            celda.rel_ficha.removeAllViews();
        }
        initCeldasTableroEsquina();
    }
    /**
     * Moves the selection to the next token that has a possible move, searching round-robin from
     * the one after the current selection. For example, with selected 3, token 0 having
     * pos_posibles -1 and token 1 passing tieneAlgunaPosiblePos, the search skips 0 and picks 1.
     */
    private void cambiaFichaSeleccionada(){
        int pos_selected=-1;
        int pos_destino=-1;
        int ficha=(part.selected+1)%4;
        int vistas=0;
        // vistas++<4 allows exactly four looks. The fourth is the current token itself, so when
        // only it qualifies it stays selected.
        while(pos_selected==-1&&vistas++<4){
            if(part.pos_posibles[ficha]!=-1){
                if(part.tieneAlgunaPosiblePos(part.habla,part.pos_posibles[ficha])){
                    pos_destino=part.pos_destinos[ficha];
                    pos_selected=ficha;
                }else{
                    ficha=(ficha+1)%4;
                }
            }else{
                ficha=(ficha+1)%4;
            }
        }
        // When no candidate is found, the selection and highlight are left as they were.
        if((pos_destino!=-1)&&(pos_selected!=-1)){
            Log.d("XXX","destino "+pos_destino);
            part.selected=pos_selected;
            part.pos_destino=pos_destino;
            // Raises the overlay, then the origin cell and the destination cell above it, so only
            // the new pair shows through. Destination -2 raises the centre and redraws the goal
            // strips instead.
            vsel.bringToFront();
            tablero.get(part.fichas[part.habla][part.selected].pos-1).rel_ficha.bringToFront();
            if(part.pos_destino!=-2){
                tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
            }else{
                centro.bringToFront();
                actualizaFichasMetas();
            }
        }else{
            Log.d("XXX","destino "+pos_destino);
        }
    }

    /**
     * Highlights the move preselected in actualizaHabla. The board is dimmed by vsel at alpha 0.5,
     * and the dice, origin cell and destination cell are raised above it in that order.
     */
    private void actualizaMovimientoSeleccionada(){
        vsel.setVisibility(View.VISIBLE);
        vsel.bringToFront();
        vsel.setAlpha(0.5f);
        dado.bringToFront();
        tablero.get(part.fichas[part.habla][part.selected].pos-1).rel_ficha.bringToFront();
        if(part.pos_destino!=-2){
            tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
        }else{
            centro.bringToFront();
            actualizaFichasMetas();
        }
    }

    /**
     * Shows the end-of-game panel over a board dimmed at 0.8: sorted results, the yes/no question
     * and its buttons. For a winner who is logged in, the stored score is updated before the
     * header label is refreshed; guests only get the label refresh.
     */
    private void terminaPartida(){
        vsel.setVisibility(View.VISIBLE);
        vsel.bringToFront();
        vsel.setAlpha(0.8f);
        bsi.setVisibility(View.VISIBLE);
        bno.setVisibility(View.VISIBLE);
        listaJugs.setVisibility(View.VISIBLE);
        listaJugs.bringToFront();
        tresultado.setVisibility(View.VISIBLE);
        tresultado.bringToFront();
        tespera.setVisibility(View.VISIBLE);
        tespera.bringToFront();
        tespera.setText(getString(R.string.m_seguir_jugando));
        reltermina.setVisibility(View.VISIBLE);
        reltermina.bringToFront();
        recargaJugadoresTermina();
        if(part.gana==part.id_jug){
            if(pref.getInt("logged",0)==1){
                util_2.actualizaPuntuacionActual(pref);
            }
            tpunt.setText(String.format("%,d",util_2.puntuacionActual(pref)));
        }
    }

    /**
     * Undoes terminaPartida when a game resumes: the overlay, results list, texts and button row
     * go back to GONE.
     */
    private void ocultaTerminaPartida(){
        vsel.setVisibility(View.GONE);
        listaJugs.setVisibility(View.GONE);
        tresultado.setVisibility(View.GONE);
        tespera.setVisibility(View.GONE);
        tresultado.setVisibility(View.GONE);
        listaJugs.setVisibility(View.GONE);
        reltermina.setVisibility(View.GONE);
    }

    /**
     * Shows the last dice value. Faces below 7 are looked up by the resource name "dado" plus the
     * value and set in both the turn-panel icon and the big centre dice. The big dice hides itself
     * after the speed-scaled delay described at TIEMPO; values of 7 or more change nothing, and
     * the value is returned as given.
     */
    private int tiraDado(int id){
        ///////////////////////////ANIMACION DADO///////////////////////////////
        if(id<7){
            idado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+id,"drawable",getPackageName())));
            dado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+id,"drawable",getPackageName())));
            dado.setVisibility(View.VISIBLE);
            dado.bringToFront();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dado.setVisibility(View.GONE);
                }
            }, TIEMPO/part.num_velocidad-(TIEMPO/part.num_velocidad)/6);
        }
        return id;
    }

    /**
     * Redraws the home tokens from part.num_casa. Each home is emptied first; then a count above 0
     * adds a token at top-left, above 1 at top-right, above 2 at bottom-right and above 3 at
     * bottom-left. For example, num_casa[1]=3 shows blue tokens in three corners, and counts above
     * 4 still show four.
     */
    private void actualizaFichasCasas(){
        RelativeLayout.LayoutParams relparams;
        rel_casas[0].removeAllViews();
        rel_casas[1].removeAllViews();
        rel_casas[2].removeAllViews();
        rel_casas[3].removeAllViews();
        if(part.num_casa[0]>0){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_amarilla);
            rel_casas[0].addView(ficha);
        }
        if(part.num_casa[0]>1){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_amarilla);
            rel_casas[0].addView(ficha);
        }
        if(part.num_casa[0]>2){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_amarilla);
            rel_casas[0].addView(ficha);
        }
        if(part.num_casa[0]>3){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_amarilla);
            rel_casas[0].addView(ficha);
        }
        if(part.num_casa[1]>0){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_blue);
            rel_casas[1].addView(ficha);
        }
        if(part.num_casa[1]>1){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_blue);
            rel_casas[1].addView(ficha);
        }
        if(part.num_casa[1]>2){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_blue);
            rel_casas[1].addView(ficha);
        }
        if(part.num_casa[1]>3){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_blue);
            rel_casas[1].addView(ficha);
        }
        if(part.num_casa[2]>0){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_roja);
            rel_casas[2].addView(ficha);
        }
        if(part.num_casa[2]>1){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_roja);
            rel_casas[2].addView(ficha);
        }
        if(part.num_casa[2]>2){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_roja);
            rel_casas[2].addView(ficha);
        }
        if(part.num_casa[2]>3){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_roja);
            rel_casas[2].addView(ficha);
        }
        if(part.num_casa[3]>0){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_verde);
            rel_casas[3].addView(ficha);
        }
        if(part.num_casa[3]>1){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_verde);
            rel_casas[3].addView(ficha);
        }
        if(part.num_casa[3]>2){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_verde);
            rel_casas[3].addView(ficha);
        }
        if(part.num_casa[3]>3){
            /////////////////////////////////////////////////////////////
            relparams = new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
            ImageView ficha=new ImageView(this);
            relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ficha.setLayoutParams(relparams);
            ficha.setImageResource(R.drawable.ficha_verde);
            rel_casas[3].addView(ficha);
        }
    }

    /**
     * Redraws the goal strips from part.num_meta. Each strip is cleared and refilled with 1 to 4
     * tokens of its colour; a count outside 0 to 4 leaves the strip unchanged.
     */
    private void actualizaFichasMetas(){
        RelativeLayout.LayoutParams relparams;
        finales[0].bringToFront();
        if(part.num_meta[2]==0){
            finales[0].removeAllViews();
        }else if(part.num_meta[2]==1){
            finales[0].removeAllViews();
            ImageView roja=new ImageView(this);
            relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
            relparams.addRule(RelativeLayout.CENTER_VERTICAL);
            relparams.leftMargin=myWidth/200;
            roja.setLayoutParams(relparams);
            roja.setImageResource(R.drawable.ficha_roja);
            finales[0].addView(roja);
        }else if(part.num_meta[2]==2){
            finales[0].removeAllViews();
            ImageView roja;
            // Horizontal strips spread the tokens with leftMargin, packing them tighter as the
            // count grows: two at width/200 and width/28, three in width/35 steps, four in
            // width/50 steps. At 1080 wide, four tokens start at 5, 21, 42 and 63 pixels.
            for(int i=0;i<2;i++){
                roja=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/28;
                }
                roja.setLayoutParams(relparams);
                roja.setImageResource(R.drawable.ficha_roja);
                finales[0].addView(roja);
            }
        }else if(part.num_meta[2]==3){
            finales[0].removeAllViews();
            ImageView roja;
            for(int i=0;i<3;i++){
                roja=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/35*i;
                }
                roja.setLayoutParams(relparams);
                roja.setImageResource(R.drawable.ficha_roja);
                finales[0].addView(roja);
            }
        }else if(part.num_meta[2]==4){
            finales[0].removeAllViews();
            ImageView roja;
            for(int i=0;i<4;i++){
                roja=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/50*i;
                }
                roja.setLayoutParams(relparams);
                roja.setImageResource(R.drawable.ficha_roja);
                finales[0].addView(roja);
            }
        }

        // Strip 2 shows colour index 0 (yellow), strip 1 index 1 (blue) and strip 3 index 3
        // (green). Each strip is raised before it is redrawn.
        finales[2].bringToFront();
        if(part.num_meta[0]==0){
            finales[2].removeAllViews();
        }else if(part.num_meta[0]==1){
            finales[2].removeAllViews();
            ImageView amarilla=new ImageView(this);
            relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
            relparams.addRule(RelativeLayout.CENTER_VERTICAL);
            relparams.leftMargin=myWidth/200;
            amarilla.setLayoutParams(relparams);
            amarilla.setImageResource(R.drawable.ficha_amarilla);
            finales[2].addView(amarilla);
        }else if(part.num_meta[0]==2){
            finales[2].removeAllViews();
            ImageView amarilla;
            for(int i=0;i<2;i++){
                amarilla=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/28;
                }
                amarilla.setLayoutParams(relparams);
                amarilla.setImageResource(R.drawable.ficha_amarilla);
                finales[2].addView(amarilla);
            }
        }else if(part.num_meta[0]==3){
            finales[2].removeAllViews();
            ImageView amarilla;
            for(int i=0;i<3;i++){
                amarilla=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/35*i;
                }
                amarilla.setLayoutParams(relparams);
                amarilla.setImageResource(R.drawable.ficha_amarilla);
                finales[2].addView(amarilla);
            }
        }else if(part.num_meta[0]==4){
            finales[2].removeAllViews();
            ImageView amarilla;
            for(int i=0;i<4;i++){
                amarilla=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_VERTICAL);
                if(i==0){
                    relparams.leftMargin=myWidth/200;
                }else{
                    relparams.leftMargin=myWidth/50*i;
                }
                amarilla.setLayoutParams(relparams);
                amarilla.setImageResource(R.drawable.ficha_amarilla);
                finales[2].addView(amarilla);
            }
        }

        finales[1].bringToFront();
        if(part.num_meta[1]==0){
            finales[1].removeAllViews();
        }else if(part.num_meta[1]==1){
            finales[1].removeAllViews();
            ImageView blue=new ImageView(this);
            relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
            relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relparams.addRule(RelativeLayout.CENTER_VERTICAL);
            blue.setLayoutParams(relparams);
            blue.setImageResource(R.drawable.ficha_blue);
            finales[1].addView(blue);
        }else if(part.num_meta[1]==2){
            finales[1].removeAllViews();
            ImageView blue;
            // Upright strips use topMargin the same way: two at height/150 and width/20, three in
            // width/35 steps, four in width/48 steps. At 1080 by 1920, four tokens start at 6, 22,
            // 44 and 66 pixels.
            for(int i=0;i<2;i++){
                blue=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/150);
                }else{
                    relparams.topMargin=(myWidth/20);
                }
                blue.setLayoutParams(relparams);
                blue.setImageResource(R.drawable.ficha_blue);
                finales[1].addView(blue);
            }
        }else if(part.num_meta[1]==3){
            finales[1].removeAllViews();
            ImageView blue;
            for(int i=0;i<3;i++){
                blue=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/300);
                }else{
                    relparams.topMargin=(myWidth/35*i);
                }
                blue.setLayoutParams(relparams);
                blue.setImageResource(R.drawable.ficha_blue);
                finales[1].addView(blue);
            }
        }else if(part.num_meta[1]==4){
            finales[1].removeAllViews();
            ImageView blue;
            for(int i=0;i<4;i++){
                blue=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/300);
                }else{
                    relparams.topMargin=(myWidth/48*i);
                }
                blue.setLayoutParams(relparams);
                blue.setImageResource(R.drawable.ficha_blue);
                finales[1].addView(blue);
            }
        }

        finales[3].bringToFront();
        if(part.num_meta[3]==0){
            finales[3].removeAllViews();
        }else if(part.num_meta[3]==1){
            finales[3].removeAllViews();
            ImageView verde=new ImageView(this);
            relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
            relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relparams.addRule(RelativeLayout.CENTER_VERTICAL);
            verde.setLayoutParams(relparams);
            verde.setImageResource(R.drawable.ficha_verde);
            finales[3].addView(verde);
        }else if(part.num_meta[3]==2){
            finales[3].removeAllViews();
            ImageView verde;
            for(int i=0;i<2;i++){
                verde=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/150);
                }else{
                    relparams.topMargin=(myWidth/20);
                }
                verde.setLayoutParams(relparams);
                verde.setImageResource(R.drawable.ficha_verde);
                finales[3].addView(verde);
            }
        }else if(part.num_meta[3]==3){
            finales[3].removeAllViews();
            ImageView verde;
            for(int i=0;i<3;i++){
                verde=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/300);
                }else{
                    relparams.topMargin=(myWidth/35*i);
                }
                verde.setLayoutParams(relparams);
                verde.setImageResource(R.drawable.ficha_verde);
                finales[3].addView(verde);
            }
        }else if(part.num_meta[3]==4){
            finales[3].removeAllViews();
            ImageView verde;
            for(int i=0;i<4;i++){
                verde=new ImageView(this);
                relparams = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
                relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(i==0){
                    relparams.topMargin=(myHeight/300);
                }else{
                    relparams.topMargin=(myWidth/48*i);
                }
                verde.setLayoutParams(relparams);
                verde.setImageResource(R.drawable.ficha_verde);
                finales[3].addView(verde);
            }
        }
    }

    /**
     * Rebuilds every board token from scratch: clears the cells, restores the markers, then places
     * each token whose position is neither -1 nor -2. pos_celda is reset to -1 before placement,
     * and tokens are placed player by player, so earlier tokens take their halves first.
     */
    private void actualizaFichasTablero(){
        reiniciaFichasCeldas();
        pintaSeguros();
        for(int i=0;i<4;i++){ // jugadores
            for(int j=0;j<4;j++){ // fichas
                if((part.pos_fichas[i][j]!=-1)&&(part.pos_fichas[i][j]!=-2)){
                    part.fichas[i][j].pos_celda=-1;
                    pintaFichaTablero(part.colores_2[i],part.fichas[i][j].pos,i,j);
                }
            }

        }
    }

    //////////////////////////////RECARGA DE ESTADO DE PARTIDA////////////////////////////////////////
    private void recargaMeta(JSONArray meta){
        // Copies each entry's num into part.num_meta by array index, so the server's order is the
        // player order, then redraws the goal strips.
        JSONObject meta_obj;
        for(int i=0;i<meta.size();i++){
            meta_obj = (JSONObject)meta.get(i);
            part.num_meta[i]=Integer.valueOf(meta_obj.get("num").toString());

        }
        Log.d("XXX",meta.toString());
        actualizaFichasMetas();

    }
    /**
     * Entry i is token i's origin position. Together with recargaDestinos it forms the
     * origin-destination pairs that accionDecision sends and the selection code walks through;
     * both run on every reply, without the change check.
     */
    private void recargaPosibles(JSONArray posibles){
        JSONObject posible;
        for(int i=0;i<posibles.size();i++){
            posible = (JSONObject)posibles.get(i);
            part.pos_posibles[i]=Integer.valueOf(posible.get("pos").toString());
        }
    }
    /**
     * Entry i is where token i would land. -2 is treated as the centre goal by
     * cambiaFichaSeleccionada and actualizaMovimientoSeleccionada.
     */
    private void recargaDestinos(JSONArray destinos){
        JSONObject destino;
        for(int i=0;i<destinos.size();i++){
            destino = (JSONObject)destinos.get(i);
            part.pos_destinos[i]=Integer.valueOf(destino.get("pos").toString());
        }
    }
    /**
     * Home counts per player, redrawn at once.
     */
    private void recargaCasa(JSONArray casa){
        JSONObject casa_obj;
        for(int i=0;i<casa.size();i++){
            casa_obj = (JSONObject)casa.get(i);
            part.num_casa[i]=Integer.valueOf(casa_obj.get("num").toString());
        }
        actualizaFichasCasas();
    }
    /**
     * Reads one list per player, each holding one entry per token with a pos field. The positions
     * are copied into the token objects that pintaFichaTablero reads, then the whole board is
     * rebuilt.
     */
    private void recargaFichas(JSONArray fichas){
        JSONObject ficha_obj;
        JSONArray fichas_jugador;
        for(int i=0;i<fichas.size();i++){
            fichas_jugador = (JSONArray)fichas.get(i);
            for(int j=0;j<fichas_jugador.size();j++){
                ficha_obj = (JSONObject)fichas_jugador.get(j);
                part.pos_fichas[i][j]=Integer.valueOf(ficha_obj.get("pos").toString());
            }
        }
        for(int i=0;i<4;i++){ // jugadores
            for(int j=0;j<4;j++){ // fichas
                part.fichas[i][j].pos=part.pos_fichas[i][j];
                Log.d("LOL",""+(part.pos_fichas[i][j]));
            }

        }
        actualizaFichasTablero();
    }
    /**
     * Per-player game points from pjug. They order the results list and the menu list.
     */
    private void recargaPuntos(JSONArray puntos){
        JSONObject punto_obj;
        for(int i=0;i<puntos.size();i++){
            punto_obj = (JSONObject)puntos.get(i);
            part.puntos[i]=Integer.valueOf(punto_obj.get("pjug").toString());
        }
    }

    /**
     * Rebuilds the chat list from the whole message array each time its text changes, using the
     * ima field as the avatar index. The adapter is replaced rather than updated.
     */
    private void recargaChat(JSONArray chat){
        JSONObject mensaje;
        ArrayList<DTOmensajes> mensajes=new ArrayList();
        for(int i=0;i<chat.size();i++){
            mensaje = (JSONObject)chat.get(i);
            mensaje.get("avatar");
            mensaje.get("nombre");
            mensaje.get("mensaje");
            mensajes.add(new DTOmensajes(mensaje.get("nombre").toString(),Integer.valueOf(mensaje.get("ima").toString()),mensaje.get("mensaje").toString()));
        }
        ChatItemAdapter miAdaptador=new ChatItemAdapter(this,R.layout.lista_chat,mensajes,myHeight,myWidth,1);
        listaChat.setAdapter(miAdaptador);
    }

    /**
     * Stores name, avatar index, puntos and listo per seat. Names feed the turn panel and
     * numeroJugadoresReales; avatars of -1 are drawn as a shadow.
     */
    private void recargaJugadores(JSONArray jugadores){
        JSONObject jugador;
        for(int i=0;i<jugadores.size();i++){
            jugador = (JSONObject)jugadores.get(i);
            part.nombres[i]=jugador.get("nombre").toString();
            part.imagenes[i]=Integer.valueOf(jugador.get("ima").toString());
            part.prestigios[i]=Integer.valueOf(jugador.get("puntos").toString());
            part.listos[i]=Integer.valueOf(jugador.get("listo").toString());

        }

    }
    /**
     * Builds the results list for the end panel, ordered by game points from high to low.
     * Collections.sort is stable, so ties keep seat order: points 12, 40, 5, 40 list as seat 1,
     * seat 3, seat 0, seat 2.
     */
    private void recargaJugadoresTermina(){
        ArrayList<DTOjug> jugadores_lista=new ArrayList<DTOjug>();
        for(int i=0;i<4;i++){
            jugadores_lista.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i]));
        }
        Collections.sort(jugadores_lista, new Comparator<DTOjug>() {

            @Override
            public int compare(DTOjug lhs, DTOjug rhs) {
                //returning the descending order
                return -(lhs.puntos - rhs.puntos);
            }
        });
        JugsItemAdapter miAdaptador=new JugsItemAdapter(this,R.layout.lista_jugadores,jugadores_lista,myHeight,myWidth);
        listaJugs.setAdapter(miAdaptador);
    }




    /**
     * Refreshes the turn panel and controls. All four home animations are first stopped and
     * rewound to frame 0, so only the one started below runs.
     */
    private void actualizaHabla(int id_jug,int gana, String tiempo,String tserver){
        tinfohabla.setVisibility(View.VISIBLE);
        tnombrehabla.setVisibility(View.VISIBLE);
        ihabla.setVisibility(View.VISIBLE);
        ificha.setVisibility(View.VISIBLE);
        idado.setVisibility(View.VISIBLE);
        ttiempohabla.setVisibility(View.VISIBLE);
        ((AnimationDrawable)tcasa0.getBackground()).stop();
        ((AnimationDrawable)tcasa0.getBackground()).selectDrawable(0);
        ((AnimationDrawable)tcasa1.getBackground()).stop();
        ((AnimationDrawable)tcasa1.getBackground()).selectDrawable(0);
        ((AnimationDrawable)tcasa2.getBackground()).stop();
        ((AnimationDrawable)tcasa2.getBackground()).selectDrawable(0);
        ((AnimationDrawable)tcasa3.getBackground()).stop();
        ((AnimationDrawable)tcasa3.getBackground()).selectDrawable(0);
        // tserver minus tiempo is read as seconds already spent. At speed 2 a turn lasts 30/2 = 15
        // seconds; with 4 spent, the label shows 00:11 and the countdown runs 11 seconds.
        Long diferencia=(Long.valueOf(tserver))-(Long.valueOf(tiempo));
        // A speaker other than -1 means a game is running. If the end panel is still up, it is
        // hidden here.
        if(id_jug!=-1){
            if(!jugando){
                jugando=true;
                ocultaTerminaPartida();
            }
            // The token icon uses part.habla, which actualizaEstadoMesa also passes in as id_jug.
            if(part.colores_2[part.habla]== Util.colores.AMARILLO){
                ificha.setImageResource(R.drawable.ficha_amarilla);
            }else if(part.colores_2[part.habla]== Util.colores.AZUL){
                ificha.setImageResource(R.drawable.ficha_blue);
            }else if(part.colores_2[part.habla]== Util.colores.ROJO){
                ificha.setImageResource(R.drawable.ficha_roja);
            }else if(part.colores_2[part.habla]== Util.colores.VERDE){
                ificha.setImageResource(R.drawable.ficha_verde);
            }
            tinfohabla.setText(getString(R.string.l_habla));
            tnombrehabla.setText(part.nombres[id_jug]);
            if(part.imagenes[id_jug]!=-1){
                ihabla.setImageResource(Avatares.getAvatar(part.imagenes[id_jug]));
            }else{
                ihabla.setImageResource(R.drawable.sombra);
            }
            ttiempohabla.setText("00:"+((30/part.num_velocidad)-diferencia.intValue()));
            iniciaTimer(diferencia.intValue(),(30/part.num_velocidad));
        }else{
            // No speaker: the panel names the winner, and the countdown uses 45 divided by the
            // speed instead of 30.
            tinfohabla.setText(getString(R.string.l_gana));
            tnombrehabla.setText(part.nombres[gana]);
            if(part.imagenes[gana]!=-1){
                ihabla.setImageResource(Avatares.getAvatar(part.imagenes[gana]));
            }else{
                ihabla.setImageResource(R.drawable.sombra);
            }
            ttiempohabla.setText("00:"+((45/part.num_velocidad)-diferencia.intValue()));
            iniciaTimer(diferencia.intValue(),(45/part.num_velocidad));
        }
        // The local player's turn: their home animates and chat is disabled. In phase -1 only the
        // action button is offered. Otherwise, if any move is possible, move and change appear and
        // the candidate from dameAlgunaPosible is preselected and highlighted.
        if(id_jug==part.id_jug){
            if(id_jug==0){
                ((AnimationDrawable)tcasa0.getBackground()).start();
            }else if(id_jug==1){
                ((AnimationDrawable)tcasa1.getBackground()).start();
            }else if(id_jug==2){
                ((AnimationDrawable)tcasa2.getBackground()).start();
            }else if(id_jug==3){
                ((AnimationDrawable)tcasa3.getBackground()).start();
            }
            bchat.setEnabled(false);
            bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
            if(part.fase==-1){
                activa=1;
                baccion.setVisibility(View.VISIBLE);
                baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                baccion.setText(getString(R.string.l_sacar));
            }else{
                if(part.tieneAlgunaPosible()){
                    bmover.setVisibility(View.VISIBLE);
                    bcambiar.setVisibility(View.VISIBLE);
                    part.selected=part.dameAlgunaPosible();
                    part.pos_destino=part.pos_destinos[part.selected];
                    actualizaMovimientoSeleccionada();
                }
            }
        }else{
            // Someone else's turn, or no turn at all, in which case none of the four animations
            // starts. Chat is enabled and every action control hidden. The overlay is hidden only
            // while a game runs, so the 0.8 overlay from terminaPartida stays when habla is -1,
            // and the four corner cells are raised over the board.
            if(id_jug==0){
                ((AnimationDrawable)tcasa0.getBackground()).start();
            }else if(id_jug==1){
                ((AnimationDrawable)tcasa1.getBackground()).start();
            }else if(id_jug==2){
                ((AnimationDrawable)tcasa2.getBackground()).start();
            }else if(id_jug==3){
                ((AnimationDrawable)tcasa3.getBackground()).start();
            }
            bchat.setEnabled(true);
            bchat.setBackgroundResource(R.drawable.boton_azul_rect);
            activa=0;
            baccion.setVisibility(View.GONE);
            bmover.setVisibility(View.GONE);
            bcambiar.setVisibility(View.GONE);
            if(part.habla!=-1)
                vsel.setVisibility(View.INVISIBLE);
            tablero.get(41).rel_ficha.bringToFront();
            tablero.get(58).rel_ficha.bringToFront();
            tablero.get(7).rel_ficha.bringToFront();
            tablero.get(24).rel_ficha.bringToFront();
        }
    }

    /**
     * Applies one server reply to the screen, refreshing the header score first.
     */
    public void actualizaEstadoMesa(JSONObject jsonObject){
        tpunt.setText(String.format("%,d",util_2.puntuacionActual(pref)));

        JSONArray mensajes=(JSONArray) jsonObject.get("mensajes");
        JSONArray casa=(JSONArray) jsonObject.get("casa");
        JSONArray meta=(JSONArray) jsonObject.get("meta");
        JSONArray posibles=(JSONArray) jsonObject.get("posibles");
        JSONArray destinos=(JSONArray) jsonObject.get("destinos");
        JSONArray fichas=(JSONArray) jsonObject.get("fichas");
        JSONArray jugadores=(JSONArray) jsonObject.get("jugadores");
        JSONArray puntos=(JSONArray) jsonObject.get("puntos");
        String tiempo= jsonObject.get("tiempo").toString();
        String tserver= jsonObject.get("tserver").toString();

        // The scalar turn fields are overwritten on every reply. Only the change check further
        // down decides whether the turn panel is redrawn.
        part.id_jug=Integer.valueOf(jsonObject.get("id_jugador").toString());
        part.num_velocidad=Integer.valueOf(jsonObject.get("num_velocidad").toString());
        part.ultimo_dado=Integer.valueOf(jsonObject.get("ultimo_dado").toString());
        part.flag_dado=Integer.valueOf(jsonObject.get("flag_dado").toString());
        part.fase=Integer.valueOf(jsonObject.get("fase").toString());
        part.habla=Integer.valueOf(jsonObject.get("habla").toString());
        part.gana=Integer.valueOf(jsonObject.get("gana").toString());

        // Each section is re-applied only when its text differs from the last applied one, so an
        // unchanged board is not rebuilt every two seconds.
        if(!casa.toString().equals(ultimaCasa)){
            ultimaCasa=casa.toString();
            recargaCasa(casa);
        }
        if(!meta.toString().equals(ultimaMeta)){
            ultimaMeta=meta.toString();
            recargaMeta(meta);
        }
        // Possible moves and destinations are always copied, because the selection code reads them
        // directly.
        recargaPosibles(posibles);
        recargaDestinos(destinos);
        if(!puntos.toString().equals(ultimoPuntos)){
            ultimoPuntos=puntos.toString();
            recargaPuntos(puntos);
        }
        // Tokens are redrawn before the turn panel below, which reads their positions to highlight
        // the preselected move.
        if(!fichas.toString().equals(ultimoFichas)){
            ultimoFichas=fichas.toString();
            recargaFichas(fichas);
        }
        if(!mensajes.toString().equals(ultimoChat)){
            ultimoChat=mensajes.toString();
            recargaChat(mensajes);
        }
        // Player data is applied before the turn panel, which shows names and avatars from it.
        // While the end panel is up, its results list is rebuilt too.
        if(!jugadores.toString().equals(ultimoJugs)){
            ultimoJugs=jugadores.toString();
            recargaJugadores(jugadores);
            if(!jugando){
                recargaJugadoresTermina();
            }
        }
        // Any change in speaker, winner, phase or dice flag replays the dice and redraws the turn
        // panel. A repeat of the same values does nothing, so the timer is not restarted on every
        // poll.
        if((ultimoHabla!=part.habla)||(ultimoGana!=part.gana)||(ultimaFase!=part.fase)||(ultimoFlagDado!=part.flag_dado)){
            ultimoHabla=part.habla;
            ultimoGana=part.gana;
            ultimaFase=part.fase;
            ultimoFlagDado=part.flag_dado;
            tiraDado(part.ultimo_dado);
            actualizaHabla(part.habla,part.gana,tiempo,tserver);
        }
        // The first reply with no speaker opens the end panel, then redraws the turn panel so it
        // shows the winner. A later reply with a speaker closes the panel.
        if((jugando)&&(part.habla==-1)){
            jugando=false;
            terminaPartida();
            actualizaHabla(part.habla,part.gana,tiempo,tserver);
        }else if((!jugando)&&(part.habla!=-1)){
            jugando=true;
            ocultaTerminaPartida();
        }

    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////INIT ADJUST/////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void actualizaAjustes(){
        // color_mesa 0, or an absent value, keeps the default table image; any other value shows
        // the blue one.
        if(pref.getInt("color_mesa",0)==0){
            mesa.setImageResource(R.drawable.mesa);
        }else{
            mesa.setImageResource(R.drawable.mesa_azul);
        }

    }
    /**
     * Counts the seats whose name is not exactly "bot"; for example, names a, bot, bot, b give 2.
     * The menu asks for the penalty warning only when this is above 1.
     */
    public int numeroJugadoresReales(){
        int n=0;
        for(int i=0;i<4;i++){
            if(!part.nombres[i].equals("bot")){
                n++;
            }
        }
        return n;
    }
    /**
     * Replaces any running countdown with one of segundos minus seg_transcurridos seconds. It
     * ticks once per second and writes mm:ss to the turn label.
     */
    private void iniciaTimer(int seg_transcurridos, int segundos){
        if(countDown!=null){
            countDown.cancel();
        }
        countDown = new CountDownTimer((segundos-seg_transcurridos)*1000, 1000) {
            String TEMPORIZADOR_STRING;
            public void onTick(long millisUntilFinished) {
                int segundos_restantes;
                if((millisUntilFinished/1000)>=0){
                    // Formats the remaining time with two-digit minutes and seconds: 75000 ms
                    // gives 01:15 and 9000 ms gives 00:09. Minutes of 10 or more are written
                    // without padding.
                    segundos_restantes=(int)((millisUntilFinished/1000)%60);
                    if(segundos_restantes<10){
                        int minutos=(int)((millisUntilFinished/1000)/60);
                        if(minutos<10){
                            TEMPORIZADOR_STRING="0"+minutos+":0"+segundos_restantes;
                        }else{
                            TEMPORIZADOR_STRING=minutos+":0"+segundos_restantes;
                        }
                    }else{
                        int minutos=(int)((millisUntilFinished/1000)/60);
                        if(minutos<10){
                            TEMPORIZADOR_STRING="0"+minutos+":"+segundos_restantes;
                        }else{
                            TEMPORIZADOR_STRING=minutos+":"+segundos_restantes;
                        }

                    }
                    ttiempohabla.setText(TEMPORIZADOR_STRING);
                }

            }
            // Nothing happens at zero, so the label keeps the last tick's value.
            public void onFinish() {
            }

        }.start();
    }
    /**
     * Looks up the views and wires the buttons; iniciaToast runs first because cargaToast uses the
     * toast. Each button handler switches to the pressed background on ACTION_DOWN and acts on
     * ACTION_UP, even one after the finger slid off. Returning false lets the button's own
     * handling continue.
     */
    private void init(){
        iniciaToast();
        vsel=findViewById(R.id.vsel);
        progreso=(ProgressBar)findViewById(R.id.progreso);
        relhabla=(RelativeLayout)findViewById(R.id.relhabla);
        relhabla1=(RelativeLayout)findViewById(R.id.relhabla1);
        reltermina=(RelativeLayout)findViewById(R.id.reltermina);
        listaJugs=(ListView)findViewById(R.id.listaJugs);
        listaChat=(ListView)findViewById(R.id.listaChat);
        tjug=(TextView)findViewById(R.id.tjug);
        tpunt=(TextView)findViewById(R.id.tpunt);
        tespera=((TextView)findViewById(R.id.tespera));
        tresultado=((TextView)findViewById(R.id.tresultado));
        tinfohabla=(TextView)findViewById(R.id.tinfohabla);
        ttiempohabla=(TextView)findViewById(R.id.ttiempohabla);
        tnombrehabla=(TextView)findViewById(R.id.tnombrehabla);
        madero=(ImageView) findViewById(R.id.madero);
        mesa=(ImageView) findViewById(R.id.mesa);
        avatar=(ImageView) findViewById(R.id.avatar);
        barra=(ImageView) findViewById(R.id.barra);
        ihabla=(ImageView) findViewById(R.id.ihabla);
        ificha=(ImageView) findViewById(R.id.ificha);
        idado=(ImageView) findViewById(R.id.idado);
        bsi=(Button) findViewById(R.id.bsi);
        // Yes on the end panel asks for another game.
        bsi.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bsi.setBackgroundResource(R.drawable.boton_verde_rect);
                    accionTermina(1);
                }
                return false;
            }
        });
        bno=(Button) findViewById(R.id.bno);
        // No on the end panel leaves the table.
        bno.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bno.setBackgroundResource(R.drawable.boton_rojo_rect);
                    accionTermina(0);
                }
                return false;
            }
        });
        bchat=(Button) findViewById(R.id.bchat);
        bchat.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bchat.setBackgroundResource(R.drawable.boton_azul_rect);
                    cargaVentanaChat();
                }
                return false;
            }
        });
        // baccion and bmover both send the current decision: baccion is the phase -1 action, and
        // bmover sends the selected move.
        baccion=(Button) findViewById(R.id.baccion);
        baccion.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                    accionDecision();
                }
                return false;
            }
        });
        baccion.setVisibility(View.GONE);
        bmover=(Button) findViewById(R.id.bmover);
        bmover.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bmover.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bmover.setBackgroundResource(R.drawable.boton_verde_rect);
                    accionDecision();
                }
                return false;
            }
        });
        bmover.setVisibility(View.GONE);
        // Change cycles the selection only when numMovimientosPosibles reports more than one move.
        bcambiar=(Button) findViewById(R.id.bcambiar);
        bcambiar.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
                    if(part.numMovimientosPosibles()>1){
                        cambiaFichaSeleccionada();
                    }
                }
                return false;
            }
        });
        bcambiar.setVisibility(View.GONE);
        // Close opens the same menu as the back key.
        bcerrar=(Button) findViewById(R.id.bcerrar);
        bcerrar.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                    cargaVentanaMenu();
                }
                return false;
            }
        });
        bajustes=(Button) findViewById(R.id.bajustes);
        bajustes.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
                    cargaVentanaOpciones();
                }
                return false;
            }
        });
    }

    /**
     * Sizes and places the fixed views as fractions of the screen and applies the bundled font.
     * Text sizes are in pixels; width*6/100 is 64 px at 1080 wide.
     */
    private void adjust(){
        Typeface tfield=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams relparams;

        // The avatar is as tall as the header bar, height/14.
        relparams = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);
        avatar.setLayoutParams(relparams);

        relparams = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        relparams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        relparams.leftMargin=myWidth/50;
        relparams.topMargin=myHeight/80;
        tjug.setLayoutParams(relparams);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug.setTypeface(tfield);

        relparams = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
        relparams.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
        relparams.leftMargin=myWidth/50;
        relparams.topMargin=myHeight/80;
        tpunt.setLayoutParams(relparams);
        tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tpunt.setTypeface(tfield);
        /////Boton de Menu/////
        relparams = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
        relparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relparams.topMargin=myHeight/140;
        relparams.rightMargin=myWidth/100;
        bcerrar.setLayoutParams(relparams);
        /////Boton de Ajustes/////
        relparams = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
        // Settings sits just left of close. Close is width/12 wide with a width/100 right margin,
        // so at 1080 wide close spans 980 to 1070 and settings starts at 1080-2*(90+10) = 880.
        relparams.leftMargin=myWidth-(2*((myWidth/12)+(myWidth/100)));
        relparams.topMargin=myHeight/140;
        relparams.rightMargin=myWidth/100;
        bajustes.setLayoutParams(relparams);
        ///barra///
        relparams = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
        barra.setLayoutParams(relparams);
        ///////////
        relparams = new RelativeLayout.LayoutParams(myWidth,(myHeight/35*21));
        relparams.addRule(RelativeLayout.BELOW,barra.getId());
        mesa.setLayoutParams(relparams);
        ///////////
        relparams = new RelativeLayout.LayoutParams(myWidth,(myHeight/35*21));
        relparams.topMargin=myHeight/14;
        vsel.setLayoutParams(relparams);
        vsel.setVisibility(View.INVISIBLE);
        ///////////
        relparams = new RelativeLayout.LayoutParams(myWidth, myHeight/2);
        relparams.addRule(RelativeLayout.BELOW,mesa.getId());
        madero.setLayoutParams(relparams);
        ///////////
        relparams = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.addRule(RelativeLayout.BELOW, listaJugs.getId());
        relparams.topMargin=myHeight/40;
        tespera.setLayoutParams(relparams);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        tespera.setTypeface(tfield);
        //////////
        relparams = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.addRule(RelativeLayout.BELOW, barra.getId());
        relparams.topMargin=myHeight/20;
        tresultado.setLayoutParams(relparams);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        tresultado.setTypeface(tfield);
        ///////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4+myHeight/30);
        relparams.addRule(RelativeLayout.BELOW,barra.getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.topMargin=myHeight/8;
        listaJugs.setLayoutParams(relparams);
        /////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4-myHeight/45);
        relparams.addRule(RelativeLayout.BELOW, mesa.getId());
        relparams.topMargin=myHeight/250;
        relparams.rightMargin=myWidth/150;
        listaChat.setLayoutParams(relparams);
        /////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
        relparams.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        relparams.addRule(RelativeLayout.BELOW, mesa.getId());
        relparams.topMargin=myHeight/250;
        relhabla.setLayoutParams(relparams);
        /////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
        relhabla1.setLayoutParams(relparams);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/35,myWidth/35);
        relparams.leftMargin=myWidth/125;
        relparams.topMargin=myWidth/125;
        ificha.setLayoutParams(relparams);
        ificha.setVisibility(View.INVISIBLE);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
        relparams.leftMargin=myWidth/60;
        relparams.topMargin=myHeight/80;
        ihabla.setLayoutParams(relparams);
        ihabla.setVisibility(View.INVISIBLE);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/35,myWidth/35);
        relparams.leftMargin=myWidth/10;
        relparams.topMargin=myWidth/125;
        idado.setLayoutParams(relparams);
        idado.setVisibility(View.INVISIBLE);

        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,tinfohabla.getLayoutParams().height);
        relparams.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        relparams.leftMargin=myWidth/60;
        tinfohabla.setLayoutParams(relparams);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,ttiempohabla.getLayoutParams().height);
        relparams.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        relparams.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        relparams.leftMargin=myWidth/60;
        relparams.topMargin=myHeight/80;
        ttiempohabla.setLayoutParams(relparams);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,tnombrehabla.getLayoutParams().height);
        relparams.addRule(RelativeLayout.BELOW, ihabla.getId());
        relparams.leftMargin=myWidth/60;
        tnombrehabla.setLayoutParams(relparams);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        relparams.addRule(RelativeLayout.BELOW, relhabla.getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        relparams.topMargin=myHeight/250;
        bchat.setLayoutParams(relparams);
        bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        bchat.setPadding(0,0,0,myHeight/60);
        bchat.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/8);
        relparams.addRule(RelativeLayout.BELOW, mesa.getId());
        baccion.setLayoutParams(relparams);
        baccion.setPadding(0,0,0,myHeight/60);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*7/100);
        baccion.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2/2,myHeight/8);
        relparams.addRule(RelativeLayout.BELOW, mesa.getId());
        bmover.setLayoutParams(relparams);
        bmover.setPadding(0,0,0,myHeight/60);
        bmover.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        bmover.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2/2,myHeight/8);
        relparams.addRule(RelativeLayout.BELOW, mesa.getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, bmover.getId());
        bcambiar.setLayoutParams(relparams);
        bcambiar.setPadding(0,0,0,myHeight/60);
        bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        bcambiar.setTypeface(tfield);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/14,myWidth/14);
        relparams.addRule(RelativeLayout.BELOW, barra.getId());
        relparams.leftMargin=myWidth/40;
        relparams.topMargin=myWidth/40;
        progreso.setLayoutParams(relparams);
        progreso.setVisibility(View.GONE);
        //////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4);
        relparams.addRule(RelativeLayout.BELOW, tespera.getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.topMargin=myWidth/40;
        reltermina.setLayoutParams(relparams);
        reltermina.setVisibility(View.GONE);
        ////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/10);
        bsi.setLayoutParams(relparams);
        bsi.setPadding(0, 0, 0, myHeight / 60);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bsi.setTypeface(tfield);
        ////////////////////////////
        relparams = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/10);
        relparams.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        relparams.leftMargin=myWidth/25;
        bno.setLayoutParams(relparams);
        bno.setPadding(0, 0, 0, myHeight / 60);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bno.setTypeface(tfield);
        ////////////////////////////
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();
        madero.bringToFront();
        listaChat.bringToFront();
        baccion.bringToFront();
        bmover.bringToFront();
        bcambiar.bringToFront();
        bchat.bringToFront();
        relhabla.bringToFront();
    }
    //////////////////////////////////DIALOGOS//////////////////////////
    private void cargaVentanaOpciones() {
        // Opens the settings dialog with buttons for table colour and rules. Each handler cancels
        // the dialog held in the field at touch time, then opens the next dialog, which replaces
        // that field.
        Typeface tfield = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams relparams;
        // Inflamos el Dialog personalizado
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/3)-(myHeight/55));
        fondo.setLayoutParams(relparams);
        /////////////////////////////////
        TextView titulo=(TextView) dialog.findViewById(R.id.ttitulo);
        relparams=new RelativeLayout.LayoutParams(titulo.getLayoutParams());
        relparams.topMargin=myHeight/50;
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titulo.setLayoutParams(relparams);
        titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        titulo.setTypeface(tfield);
        titulo.setText(getString(R.string.m_ajustes_partida));
        /////////////////////////////////
        ImageView icolor=(ImageView) dialog.findViewById(R.id.icolor);
        View.OnTouchListener au;
        relparams = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        relparams.topMargin=myHeight/12;
        relparams.leftMargin=myWidth/11;
        icolor.setLayoutParams(relparams);
        if(pref.getInt("color_mesa",0)==0){
            icolor.setImageResource(R.drawable.color_verde);
        }else{
            icolor.setImageResource(R.drawable.color_azul);
        }
        /////////////////////////////////
        final Button bcolor=(Button) dialog.findViewById(R.id.bcolor);
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        relparams.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
        relparams.topMargin=myHeight/12;
        relparams.leftMargin=myWidth/70;
        bcolor.setLayoutParams(relparams);
        bcolor.setPadding(0,0,0,myHeight/60);
        bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        bcolor.setTypeface(tfield);
        au=new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaColor();
                }
                return false;
            }
        };
        bcolor.setOnTouchListener(au);
        ////////////////////////
        ImageView ireglas=(ImageView) dialog.findViewById(R.id.ireglas);
        relparams = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        relparams.addRule(RelativeLayout.BELOW, bcolor.getId());
        relparams.topMargin=myHeight/60;
        relparams.leftMargin=myWidth/11;
        ireglas.setLayoutParams(relparams);
        /////////////////////////////////
        final Button breglas=(Button) dialog.findViewById(R.id.breglas);
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        relparams.addRule(RelativeLayout.BELOW, bcolor.getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
        relparams.topMargin=myHeight/60;
        relparams.leftMargin=myWidth/70;
        breglas.setLayoutParams(relparams);
        breglas.setPadding(0,0,0,myHeight/60);
        breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        breglas.setTypeface(tfield);
        au=new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    breglas.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    cargaVentanaReglas();
                }
                return false;
            }
        };
        breglas.setOnTouchListener(au);
        ///////////////////////
        dialog.show();
    }

    /**
     * Lets the player choose the table colour. Each button stores color_mesa (0 green, 1 blue)
     * with commit and applies it at once through actualizaAjustes.
     */
    private void cargaVentanaColor(){
        Typeface tfield = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams relparams;
        // Inflamos el Dialog personalizado
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
        fondo.setLayoutParams(relparams);
        /////////////////////////////////
        TextView titulo=(TextView) dialog.findViewById(R.id.ttitulo);
        relparams=new RelativeLayout.LayoutParams(titulo.getLayoutParams());
        relparams.topMargin=myHeight/50;
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titulo.setLayoutParams(relparams);
        titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        titulo.setTypeface(tfield);
        titulo.setText(getString(R.string.m_color_mesa));
        /////////////////////////////////
        final ImageView iverde=(ImageView) dialog.findViewById(R.id.iverde);
        View.OnTouchListener au;
        relparams = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        relparams.topMargin=myHeight/12;
        relparams.leftMargin=myWidth/11;
        iverde.setLayoutParams(relparams);
        /////////////////////////////////
        final Button bverde=(Button) dialog.findViewById(R.id.bverde);
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        relparams.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
        relparams.topMargin=myHeight/12;
        relparams.leftMargin=myWidth/70;
        bverde.setLayoutParams(relparams);
        bverde.setPadding(0,0,0,myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bverde.setTypeface(tfield);
        au=new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bverde.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putInt("color_mesa",0);
                    ed.commit();
                    actualizaAjustes();
                }
                return false;
            }
        };
        bverde.setOnTouchListener(au);
        ////////////////////////
        final ImageView iazul=(ImageView) dialog.findViewById(R.id.iazul);
        relparams = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        relparams.addRule(RelativeLayout.BELOW, iverde.getId());
        relparams.topMargin=myHeight/60;
        relparams.leftMargin=myWidth/11;
        iazul.setLayoutParams(relparams);
        /////////////////////////////////
        final Button bazul=(Button) dialog.findViewById(R.id.bazul);
        relparams = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        relparams.addRule(RelativeLayout.BELOW, iverde.getId());
        relparams.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
        relparams.topMargin=myHeight/60;
        relparams.leftMargin=myWidth/70;
        bazul.setLayoutParams(relparams);
        bazul.setPadding(0,0,0,myHeight/60);
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bazul.setTypeface(tfield);
        au=new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bazul.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                    SharedPreferences.Editor ed=pref.edit();
                    ed.putInt("color_mesa",1);
                    ed.commit();
                    actualizaAjustes();
                }
                return false;
            }
        };
        bazul.setOnTouchListener(au);
        ///////////////////////
        dialog.show();
    }

    /**
     * Shows the rules text in a scroll view sized to three quarters of the width and half the
     * height, using the second bundled font.
     */
    private void cargaVentanaReglas(){
        Typeface tfield = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        RelativeLayout.LayoutParams relparams;
        // Inflamos el Dialog personalizado
        dialog = new Dialog(this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)*3,myHeight/2);
        fondo.setLayoutParams(relparams);
        //////////////////////////
        ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/2)-(myHeight/15));
        relparams.topMargin=myHeight/30;
        relparams.leftMargin=myWidth/15;
        scroll.setLayoutParams(relparams);
        ////////////////////////
        TextView treglas=(TextView)dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        treglas.setTypeface(tfield);
        ///////////////////////
        dialog.show();
    }

    /**
     * Collects a chat message. Accept closes the dialog and passes the text to accionEnviar, which
     * queues it for the next pull step; cancel only closes the dialog.
     */
    private void cargaVentanaChat(){
        Typeface tfield = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tfield_contenido = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        RelativeLayout.LayoutParams relparams;
        // Inflamos el Dialog personalizado
        dialog = new Dialog(this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_chat_partida);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams(((myWidth/4)*3),(myHeight/3)-(myHeight/9));
        fondo.setLayoutParams(relparams);
        /////////////////////////////////
        TextView titulo=(TextView) dialog.findViewById(R.id.ttitulo);
        relparams=new RelativeLayout.LayoutParams(titulo.getLayoutParams());
        relparams.topMargin=myHeight/50;
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titulo.setLayoutParams(relparams);
        titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        titulo.setTypeface(tfield);
        titulo.setText(getString(R.string.m_enviar_mensaje));
        //////////////////////////
        final EditText mensaje=(EditText) dialog.findViewById(R.id.mensaje);
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/12);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.topMargin=myHeight/12;
        mensaje.setLayoutParams(relparams);
        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
        mensaje.setTypeface(tfield_contenido);
        //////////////////////////
        final RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
        relparams = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.addRule(RelativeLayout.BELOW,mensaje.getId());
        relparams.topMargin=myHeight/50;
        rel0.setLayoutParams(relparams);
        //////////////////////////
        final Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
        baceptar.setLayoutParams(relparams);
        baceptar.setPadding(0,0,0,myHeight/60);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        baceptar.setTypeface(tfield);
        //////////////////////////
        final Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
        relparams.leftMargin=myWidth/50;
        relparams.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
        bcancelar.setLayoutParams(relparams);
        bcancelar.setPadding(0,0,0,myHeight/60);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        bcancelar.setTypeface(tfield);
        ///////////////////
        baceptar.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                    dialog.cancel();
                    accionEnviar(mensaje.getText().toString());
                }
                return false;
            }
        });
        bcancelar.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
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
        /////////////////////////////////////
        mensaje.setLongClickable(false);
        mensaje.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Limita la longitud del mensaje
        mensaje.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        ///////////////////////
        dialog.show();
    }

    /**
     * Shows the game summary with a leave button. Players are sorted by points from high to low,
     * the same order as the end panel.
     */
    private void cargaVentanaMenu() {
        Typeface tfield = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams relparams;
        // Inflamos el Dialog personalizado
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_menu_mesa);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams(myWidth/3*2,(myHeight/2)+(myHeight/75));
        fondo.setLayoutParams(relparams);
        /////////////////////////////
        TextView titulo=(TextView) dialog.findViewById(R.id.ttitulo);
        relparams=new RelativeLayout.LayoutParams(titulo.getLayoutParams());
        relparams.topMargin=myHeight/50;
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titulo.setLayoutParams(relparams);
        titulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        titulo.setTypeface(tfield);
        titulo.setText(getString(R.string.m_resumen_partida));
        ///////////////
        ListView listaMenu=(ListView) dialog.findViewById(R.id.listaMenu);
        relparams = new RelativeLayout.LayoutParams(myWidth / 2, myHeight / 4 + (myHeight / 30));
        relparams.topMargin=myHeight/12;
        relparams.leftMargin=myWidth/11;
        listaMenu.setLayoutParams(relparams);
        /////////////////////////////
        final Button bsalir=(Button) dialog.findViewById(R.id.bsalir);
        relparams = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.addRule(RelativeLayout.BELOW, listaMenu.getId());
        relparams.topMargin=myHeight/60;
        bsalir.setLayoutParams(relparams);
        bsalir.setPadding(0,0,0,myHeight/60);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bsalir.setTypeface(tfield);
        bsalir.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
                    // Leaving a running game with at least two non-bot seats first shows the
                    // penalty warning. Otherwise, for example one player against three bots or
                    // after the game ended, it leaves straight away.
                    if((numeroJugadoresReales()>1)&&(part.habla!=-1)){
                        cargaVentanaPenalizacion();
                    }else{
                        accionSalirMesa();
                    }
                }
                return false;
            }
        });
        ///////////////////////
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
        ///////////////////////

        ArrayList<DTOjug> jugadores_lista=new ArrayList<DTOjug>();
        for(int i=0;i<4;i++){
            jugadores_lista.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i]));
        }
        Collections.sort(jugadores_lista, new Comparator<DTOjug>() {

            @Override
            public int compare(DTOjug lhs, DTOjug rhs) {
                //returning the descending order
                return -(lhs.puntos - rhs.puntos);
            }
        });
        MenuItemAdapter miAdaptador=new MenuItemAdapter(this,R.layout.lista_menu,jugadores_lista,myHeight,myWidth);
        listaMenu.setAdapter(miAdaptador);
        ////////////////////
        dialog.show();
    }

    /**
     * Shows the penalty warning. Exit cancels the dialog, applies util_2.penaliza to the stored
     * preferences and queues the leave request; cancel keeps playing.
     */
    private void cargaVentanaPenalizacion() {
        Typeface tfield=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface tfield_contenido=Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
        RelativeLayout.LayoutParams relparams;
        dialog = new Dialog(this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_penalizacion);
        ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
        relparams = new RelativeLayout.LayoutParams(((myWidth/4)*3),(myHeight/2)-(myHeight/15));
        fondo.setLayoutParams(relparams);
        ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/15));
        relparams.topMargin=myHeight/30;
        relparams.leftMargin=myWidth/15;
        scroll.setLayoutParams(relparams);
        TextView tpenalizacion=(TextView)dialog.findViewById(R.id.tpenalizacion);
        tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
        tpenalizacion.setTypeface(tfield_contenido);

        /////////////////////////////////
        final RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
        relparams = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.addRule(RelativeLayout.BELOW,scroll.getId());
        relparams.topMargin=myHeight/50;
        rel0.setLayoutParams(relparams);
        //////////////////////////
        final Button bsalir=(Button)dialog.findViewById(R.id.bsalir);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
        bsalir.setLayoutParams(relparams);
        bsalir.setPadding(0,0,0,myHeight/60);
        bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        bsalir.setTypeface(tfield);
        //////////////////////////
        final Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
        relparams = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
        relparams.leftMargin=myWidth/50;
        relparams.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
        bcancelar.setLayoutParams(relparams);
        bcancelar.setPadding(0,0,0,myHeight/60);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        bcancelar.setTypeface(tfield);
        ///////////////////////
        dialog.show();

        // The listeners are attached after show(). Touches are delivered later on the same thread,
        // so the listeners are in place before any touch can arrive.
        bsalir.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
                    dialog.cancel();
                    util_2.penaliza(pref);
                    accionSalirMesa();
                }
                return false;
            }
        });

        bcancelar.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
                    dialog.cancel();
                }
                return false;
            }
        });
    }

    /**
     * Shows a message at the top of the screen in the custom layout. The layout is inflated anew
     * for each call and set on the single shared toast, so the latest message's view replaces the
     * previous one.
     */
    private void cargaToast(String cad){
        Typeface tfield=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams relparams;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

        TextView text = (TextView) layout.findViewById(R.id.text);
        // The text box spans the screen width and is height/12 tall, centred, with text at
        // width*5/100 pixels.
        relparams = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
        text.setLayoutParams(relparams);
        text.setGravity(Gravity.CENTER);
        text.setText(cad);
        text.setTypeface(tfield);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Creates the shared toast once on the application context, pinned to the top of the screen
     * with the short duration.
     */
    private void iniciaToast(){
        toast=new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }



}
