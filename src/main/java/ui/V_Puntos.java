/*
 * Shows a ranked score list fetched from a game server, with a toggle between monthly and all-time
 * rankings, above a header with the player's own avatar, name and score from shared preferences.
 * onCreate fills the static server fields from resources, reads the screen size that drives every
 * layout size, and then calls cargaLista. cargaLista marks the chosen toggle button, opens a
 * loading dialog, cancels any request still running and starts an AsyncHttpPost. Its onPostExecute
 * closes that dialog and either fills the list from the JSON "list" array or shows an error toast.
 * Banner and interstitial ads load alongside.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Avatares;
import util.UserItemAdapter;
import util.UserRecord;
import util.Util;

public class V_Puntos extends Activity {
    /**
     * Selects the ranking sent as the "type" form field: 1 for monthly, 0 for all-time. The touch
     * listeners change it right before calling cargaLista.
     */
    int TYPE = 1;
    /**
     * These static fields are rewritten from resources on every onCreate and are shared by all
     * instances of the activity.
     */
    static int ID_GAME = 0;
    private UserItemAdapter adapt;
    private AsyncHttpPost asyncHttpPost;
    private Button bcerrar;
    private Button bhistorico;
    private Button bmensual;
    private ImageView barra;
    private ImageView avatar;
    private TextView ttipo;
    private TextView tpunt;
    private TextView tjug;
    private InterstitialAd interstitial;
    private int myHeight;
    private int myWidth;
    private ListView listaJugs;
    private Dialog dialogCargando;
    private SharedPreferences pref;
    private Toast toast;
    private Util util_2;
    static String ip;
    static String DOMINIO;
    static String SRV_CLUB_SCORE_LIST;
    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter.
     */
    private ArrayList<UserRecord> values;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.valueOf throws NumberFormatException if the id_juego resource is not plain
        // integer text.
        ID_GAME = Integer.valueOf(getString(R.string.id_juego));
        ip = getString(R.string.host_ip);
        // The request URL is this plain-http origin on port 8080, followed by the score-list path
        // from resources.
        V_Puntos.DOMINIO = "http://" + V_Puntos.ip + ":8080";
        V_Puntos.SRV_CLUB_SCORE_LIST = getString(R.string.srv_club_score_list);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_puntos);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // adjust and the dialog and toast builders size everything from these two values, so they
        // must be read before adjust runs.
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;

        pref = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
        util_2 = new Util(getApplicationContext());

        // init must run first, because adjust and cargaLista use the views it looks up and
        // cargaToast needs the Toast it creates.
        init();
        adjust();
        avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
        tjug.setText(pref.getString("nombre", "jug"));
        // cargaLista below replaces this heading with the label that matches TYPE.
        ttipo.setText("TOP 100 "+getString(R.string.l_historico));
        // "%,d" groups digits by the default locale; in an English locale, 1234567 becomes
        // "1,234,567".
        tpunt.setText(String.format("%,d", util_2.puntuacionActual(pref)));
        cargaLista();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ads_intersitial));
        // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest2);
        // The Handler is created on the UI thread, so run executes there after 2000 ms. The
        // interstitial shows only when Util.aleatorio(0,5) returns 5 and the ad has loaded by
        // then; otherwise this screen shows none.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Util.aleatorio(0,5)==5 && interstitial.isLoaded()){
                    interstitial.show();
                }
            }
        }, 2000);
        // "logged" defaults to 0 when absent, so the player's score is hidden unless that
        // preference was set to a non-zero value.
        if(pref.getInt("logged", 0)==0)tpunt.setVisibility(View.GONE);
    }

    private void init(){
        iniciaToast();
        listaJugs = (ListView) findViewById(R.id.listaJugs);
        ttipo = (TextView) findViewById(R.id.ttipo);
        tpunt = (TextView) findViewById(R.id.tpunt);
        tjug = (TextView) findViewById(R.id.tjug);
        avatar = (ImageView) findViewById(R.id.avatar);
        barra = (ImageView) findViewById(R.id.barra);
        bcerrar = (Button) findViewById(R.id.bcerrar);
        // Shows the pressed image on touch down, then restores it and closes the activity on touch
        // up. Returning false leaves the button's own touch handling in place.
        bcerrar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                    finish();
                }
                return false;
            }
        });
        bmensual = (Button) findViewById(R.id.bmensual);
        // A disabled view's OnTouchListener is not called, and cargaLista disables the button for
        // the current TYPE, so only the other ranking's button can trigger a reload.
        bmensual.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    TYPE = 1;

                    cargaLista();
                }
                return false;
            }
        });

        bhistorico = (Button) findViewById(R.id.bhistorico);
        bhistorico.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    TYPE = 0;

                    cargaLista();
                }
                return false;
            }
        });
    }
    /**
     * Sizes and places views as fractions of the screen. On a 1080x1920 screen, the avatar is
     * 120x137 px (1080/9, 1920/14), and each 6%-of-width text size is 1080*6/100 = 64 px after
     * integer division.
     */
    private void adjust(){
        Typeface Font= Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
        avatar.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        params.leftMargin = myWidth/50;
        params.topMargin = myHeight/80;
        tjug.setLayoutParams(params);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug.setTypeface(Font);

        params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
        params.leftMargin = myWidth/50;
        params.topMargin = myHeight/80;
        tpunt.setLayoutParams(params);
        tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tpunt.setTypeface(Font);

        params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = myHeight/140;
        params.rightMargin = myWidth/100;
        bcerrar.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
        barra.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(ttipo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight/20;
        ttipo.setLayoutParams(params);
        ttipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        ttipo.setTypeface(Font);


        params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, ttipo.getId());
        // The monthly button sits width/8 + width/30 from the left: 135 + 36 = 171 px on a
        // 1080-wide screen. The all-time button follows it at width/40.
        int desde1 = myWidth/8;
        params.topMargin = myHeight/50;
        params.leftMargin = myWidth/30 + desde1;
        bmensual.setLayoutParams(params);
        bmensual.setPadding(0, 0, 0, myHeight/60);
        bmensual.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bmensual.setTypeface(Font);

        params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
        params.addRule(RelativeLayout.BELOW, ttipo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, bmensual.getId());

        params.topMargin = myHeight/50;
        params.leftMargin = myWidth/40;
        bhistorico.setLayoutParams(params);
        bhistorico.setPadding(0,0,0,myHeight/60);
        bhistorico.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bhistorico.setTypeface(Font);

        // Integer division runs before the multiply: 1080/8*7 = 945 px wide, and 1920/2 + 1920/15
        // = 960 + 128 = 1088 px tall.
        params = new RelativeLayout.LayoutParams(myWidth/8*7, myHeight/2+myHeight/15);
        params.addRule(RelativeLayout.BELOW, bhistorico.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = myHeight/40;
        listaJugs.setLayoutParams(params);

        // Each bringToFront puts its view above the earlier ones, so the header items end up over
        // the bar and the close button is on top.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();

        avatar.bringToFront();
        bcerrar.bringToFront();
    }

    /**
     * Marks the selected ranking's button as pressed and disabled, and the other as normal and
     * enabled. It then opens the loading dialog and posts the form fields type and id_game to
     * DOMINIO+SRV_CLUB_SCORE_LIST.
     */
    public void cargaLista(){
        String msg = "";
        if(TYPE == 0) {
            msg = getString(R.string.l_historico);
            cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.l_cargando) + " TOP "+msg);
            ttipo.setText("TOP 100 "+msg);
            bhistorico.setBackgroundResource(R.drawable.boton_azul_rect_press);
            bhistorico.setEnabled(false);
            bmensual.setBackgroundResource(R.drawable.boton_azul_rect);
            bmensual.setEnabled(true);
        }
        else {
            msg = getString(R.string.l_mensual);
            cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.l_cargando) + " TOP "+msg);
            ttipo.setText("TOP 100 "+msg);
            bhistorico.setBackgroundResource(R.drawable.boton_azul_rect);
            bhistorico.setEnabled(true);
            bmensual.setBackgroundResource(R.drawable.boton_azul_rect_press);
            bmensual.setEnabled(false);
        }
        HashMap mData = new HashMap<String, String>();
        // Both values are sent as decimal text, for example type "0" for the all-time ranking.
        mData.put("type", ""+TYPE);
        mData.put("id_game", ""+ID_GAME);

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older, slower
        // response cannot overwrite the newly chosen list.
        if(asyncHttpPost != null) asyncHttpPost.cancel(true);
        asyncHttpPost = new AsyncHttpPost(mData);
        // The URL becomes params[0] in doInBackground, which runs off the UI thread.
        asyncHttpPost.execute(DOMINIO+SRV_CLUB_SCORE_LIST);
    }
    /**
     * Builds a new cancelable dialog on every call and stores it in dialogCargando, which
     * onPostExecute dismisses. On 1080x1920 its background is 810x384 px (1080/4*3, 1920/10*2).
     */
    private void cargaVentanaLoading(String cab, String men){
        Typeface Font= Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        Typeface Font1= Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
        RelativeLayout.LayoutParams params;
        dialogCargando = new Dialog(V_Puntos.this, R.style.cust_dialog);
        dialogCargando.setContentView(R.layout.dialog_loading);
        dialogCargando.setCancelable(true);

        ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
        params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/10*2);
        fondo.setLayoutParams(params);

        TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
        params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
        ttitulo.setTypeface(Font1);
        ttitulo.setText(cab);

        ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.topMargin = myHeight/100;
        params.leftMargin = myWidth/60;
        progreso.setLayoutParams(params);
        progreso.setVisibility(View.VISIBLE);

        TextView tinfo = (TextView) dialogCargando.findViewById(R.id.tinfo);
        params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
        params.topMargin = myHeight/40;
        params.leftMargin = myWidth/20;
        tinfo.setLayoutParams(params);
        tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tinfo.setTypeface(Font1);
        tinfo.setText(men);

        dialogCargando.show();
    }
    /**
     * Puts a freshly inflated view holding the message on the Toast made by iniciaToast and shows
     * it. That Toast must already exist, which init guarantees.
     */
    private void cargaToast(String cadena){
        Typeface Font= Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        View layout = getLayoutInflater().inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast));
        TextView text = (TextView) layout.findViewById(R.id.text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        text.setText(cadena);
        text.setTypeface(Font);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);

        toast.setView(layout);
        toast.show();
    }
    private void iniciaToast(){
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * An inner class, so onPostExecute can use the activity's fields directly; it runs on the UI
     * thread.
     */
    public class AsyncHttpPost extends AsyncTask<String, String, String> {
        private HashMap<String, String> mData = null;
        private boolean error = false;

        public AsyncHttpPost(HashMap<String, String> data) {
            mData = data;
            error = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams my_httpParams = new BasicHttpParams();
            // A connect or read longer than 5 s ends in an IOException, which sets error below.
            HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
            HttpConnectionParams.setSoTimeout(my_httpParams, 5000);
            HttpClient httpClient = new DefaultHttpClient(my_httpParams);
            HttpPost httpPost = new HttpPost(params[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Each map entry becomes one URL-encoded form field. HashMap iteration order is
            // unspecified, so the field order may vary.
            for (String key : mData.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(key, mData.get(key)));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    // The status code is not checked, so the body of a non-success response is
                    // returned like any other and is judged by the JSON checks in onPostExecute.
                    result = EntityUtils.toString(entity);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                error = true;
            }
            // On any failure, result stays "" and error is true; onPostExecute handles both.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed on both paths, before any toast or list change.
            if (error || result == null || "".equals(result)) {
                dialogCargando.dismiss();
                cargaToast(getString(R.string.m_error_cargando));
            }
            else {
                dialogCargando.dismiss();
                Object jsonObject = JSONValue.parse(result);
                // The expected body has the form {"list":[{"nick":…,"avatar":…,"points":…},…]}.
                if (!(jsonObject instanceof JSONObject) || !(((JSONObject) jsonObject).get("list") instanceof JSONArray)) {
                    // Any other body, such as an error page, fails like an empty one.
                    cargaToast(getString(R.string.m_error_cargando));
                    return;
                }
                JSONObject obj = (JSONObject) jsonObject;
                JSONArray users = (JSONArray) obj.get("list");
                values = new ArrayList<>();
                // Rank comes from array position, so the server's order is the ranking; the third
                // element is shown as "3". Each entry must hold nick, avatar and points, since a
                // missing key makes toString throw NullPointerException. points must also parse as
                // an int, or Integer.valueOf throws; 15000 is shown as "15,000".
                for (int i = 0;i<users.size();i++) {

                    JSONObject user = (JSONObject) users.get(i);
                    UserRecord ur = new UserRecord(user.get("nick").toString(),
                            ""+(i+1),
                            user.get("avatar").toString(),
                            String.format("%,d", Integer.valueOf(user.get("points").toString())));
                    values.add(ur);
                }

                // A new adapter is built for each load, so the list always shows exactly the
                // latest successful response.
                adapt = new UserItemAdapter(V_Puntos.this, R.layout.lista_puntuaciones, values, myWidth, myHeight);
                listaJugs.setAdapter(adapt);
            }
        }
    }
}
