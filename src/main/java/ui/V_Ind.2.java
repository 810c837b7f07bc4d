package ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.txl.parchis.R;

/**
 * Activity whose views are sized and placed in pixels computed from myWidth and myHeight, rather
 * than by the layout file's own sizes.
 */
public class V_Ind extends Activity {

    private ImageView barra, avatar, mesa, centro, dado, madero, ihabla, idado;

    private ImageView ificha;

    private TextView tjug, tespera, tresultado, tinfohabla, ttiempohabla,
            tnombrehabla;
    private Button baccion, bmover, bcambiar, bsi, bno, bcontinuar, bcerrar,
            bajustes, baventura;

    private ListView listaJugs;
    private ProgressBar progreso;

    /**
     * Indexed [x][y], with x from 0 to 7 and y from 0 to 2; filled by pintaCeldas.
     */
    private RelativeLayout[][] celdas0, celdas1, celdas2, celdas3;
    private RelativeLayout[] finales;

    private RelativeLayout reltermina;

    private RelativeLayout relhabla;
    private RelativeLayout relhabla1;

    private SharedPreferences pref;

    private View vsel;
    private int myWidth;
    private int myHeight;

    /**
     * Needs every view field, pref, myWidth and myHeight assigned first, since each is used
     * without a check. Text sizes are pixels tied to width: 6% of 1080 is 64 px.
     */
    private void adjust() {

        // createFromAsset throws a RuntimeException if this font is not in the assets.
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");

        RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(laparam);
        // getLayoutParams() is declared as ViewGroup.LayoutParams, so this copy keeps only the
        // layout file's width and height. Its margins and rules are dropped and set again below.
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
        // Top-bar buttons fill slots from the right, each myWidth/12 plus a myWidth/100 gap. At
        // width 1080 a slot is 90+10=100, so bajustes starts at 880 and baventura at 780, left of
        // bcerrar.
        laparam.leftMargin = myWidth - (myWidth / 12 + myWidth / 100) * 2;
        laparam.topMargin = myHeight / 140;
        laparam.rightMargin = myWidth / 100;
        bajustes.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        laparam.leftMargin = myWidth - (myWidth / 12 + myWidth / 100) * 3;
        laparam.topMargin = myHeight / 140;
        laparam.rightMargin = myWidth / 100;
        baventura.setLayoutParams(laparam);

        // A missing preference reads as 0, so the button stays hidden until "aventura" is stored
        // as nonzero.
        if (pref.getInt("aventura", 0) == 0) {
            baventura.setVisibility(View.GONE);
        } else {
            baventura.setVisibility(View.VISIBLE);
        }

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 14);
        barra.setLayoutParams(laparam);

        // Division runs before multiplication, so the size is truncated early. Height 1920 gives
        // 1920/35=54, times 21 = 1134 rather than 1152. The same holds for every "/ n * m" size
        // here.
        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 35 * 21);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 35 * 21);
        // No rule ties vsel to barra. This margin equals barra's height myHeight/14, so vsel
        // covers the same area as mesa.
        laparam.topMargin = myHeight / 14;
        vsel.setLayoutParams(laparam);
        vsel.setVisibility(View.INVISIBLE);

        laparam = new RelativeLayout.LayoutParams(myWidth, myHeight / 2);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(laparam);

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

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4
                + myHeight / 30);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myHeight / 8;
        listaJugs.setLayoutParams(laparam);

        // relhabla takes the right third of the row under mesa, beside baccion's two thirds. At
        // width 1080 baccion is 720 wide, and relhabla starts at 720 with width 360.
        laparam = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        laparam.leftMargin = myWidth / 3 * 2;
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(laparam);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        relhabla1.setLayoutParams(laparam);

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

        // Keeps the height from the layout file; only the width is recomputed.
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

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 8);
        laparam.addRule(RelativeLayout.BELOW, mesa.getId());
        baccion.setLayoutParams(laparam);
        baccion.setPadding(0, 0, 0, myHeight / 60);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 7 / 100);
        baccion.setTypeface(face);

        // Each is half of baccion's width, so bmover and bcambiar together span the same two
        // thirds of the row.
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

        laparam = new RelativeLayout.LayoutParams(myWidth / 14, myWidth / 14);
        laparam.addRule(RelativeLayout.BELOW, barra.getId());
        laparam.leftMargin = myWidth / 40;
        laparam.topMargin = myWidth / 40;

        progreso.setLayoutParams(laparam);
        progreso.setVisibility(View.GONE);

        laparam = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        laparam.addRule(RelativeLayout.BELOW, tespera.getId());
        laparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        laparam.topMargin = myWidth / 40;

        reltermina.setLayoutParams(laparam);
        reltermina.setVisibility(View.GONE);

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

        // Each call moves the view to the end of its parent's drawing order. Later calls end up on
        // top, so relhabla is drawn above the rest.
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
     * Looks up the 24 cells of each of the four arms, plus the centre and end views, by resource
     * name, then positions them. Arm 1 refers to arm 0 by id, and arm 2 refers to arm 1, so arm 0
     * must be filled first, then arm 1, then arm 2.
     */
    private void pintaCeldas() {
        int coord;
        // Each arm of the board is an 8x3 grid of cells looked up by id "rel_celdaNxy"

        celdas0 = new RelativeLayout[8][3];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 3; y++) {
                // x and y are single digits, so the name cannot be ambiguous: arm 0, x 5, y 2
                // gives "rel_celda052". getIdentifier returns 0 for a missing name, so no view is
                // found and setLayoutParams fails.
                coord = getResources().getIdentifier(
                        "rel_celda0" + String.valueOf(x)
                                + String.valueOf(y),
                        "id", getPackageName());
                celdas0[x][y] = findViewById(coord);

                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 10, myHeight / 35);

                if (x == 0) {
                    // The first row sits below the bar (myHeight/14) plus a small gap. Later rows
                    // chain BELOW the cell above in the same column.
                    laparam.topMargin = myHeight / 14 + myHeight / 122;
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas0[x - 1][y]
                            .getId());
                }
                if (y == 0) {
                    // Three columns, each one cell (myWidth/10) wide, centred on the screen. At
                    // width 1080 their left edges are 378, 486 and 594.
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 - myWidth
                            / 10;
                } else if (y == 1) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20;
                } else if (y == 2) {
                    laparam.leftMargin = myWidth / 2 - myWidth / 20 + myWidth
                            / 10;
                }

                // Moves the left edge right by myWidth/200 and narrows the cell by the same
                // amount, so the right edge stays put (5 px at width 1080).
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

                // Arm 1 runs sideways: x is the column and y the row. Cells are myWidth/21 wide
                // and two arm-0 rows tall.
                RelativeLayout.LayoutParams laparam = new RelativeLayout.LayoutParams(
                        myWidth / 21, myHeight / 35 * 2);

                // The top row starts where arm 0's last row starts, directly below celdas0[6][2].
                if (y == 0) {
                    laparam.addRule(RelativeLayout.BELOW, celdas0[6][2].getId());
                } else {
                    laparam.addRule(RelativeLayout.BELOW, celdas1[x][y - 1]
                            .getId());
                }
                // Starts myWidth/20 right of arm 0's middle column. At width 1080 that is 594+54 =
                // 648, and eight 51 px cells reach 1056.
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

                // Arm 2 reuses arm 0's column layout. Its first row sits myHeight/35 below the
                // bottom of arm 1's middle row.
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

                // Narrows the cell by myWidth/200; the left margin, and so the left edge, is
                // unchanged.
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
                // Mirror of arm 1. The first cell's right edge is aligned to arm 0's middle
                // column, then pulled left by myWidth/10 + myWidth/21: at width 1080, to 594 - 159
                // = 435. Later cells go LEFT_OF, so x grows outward.
                if (x == 0) {
                    laparam.addRule(RelativeLayout.ALIGN_RIGHT, celdas0[7][1]
                            .getId());
                    laparam.rightMargin = myWidth / 10 + myWidth / 21;
                } else {
                    laparam.addRule(RelativeLayout.LEFT_OF, celdas3[x - 1][y]
                            .getId());
                }

                // Height is cut by a width-based amount, myWidth/200, and the top edge is kept.
                if (x == 0 && y == 2) {
                    laparam.bottomMargin = laparam.bottomMargin + myWidth / 200;
                    laparam.height = laparam.height - myWidth / 200;
                }

                celdas3[x][y].setLayoutParams(laparam);

            }
        }

        // Moves this cell after its siblings in drawing order, so it is drawn over any cell it
        // overlaps.
        celdas0[7][0].bringToFront();

        centro = findViewById(R.id.centro);
        // centro and dado share one box, two cells wide and four myHeight/35 tall, centred under
        // arm 0; dado starts GONE.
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

        finales = new RelativeLayout[4];
        // All four ids are looked up before any rule is set, because finales[2] and finales[3] are
        // positioned against finales[1] and finales[0].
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
        // The vertical strips swap the width and height of the horizontal ones. The negative top
        // margin of myHeight/400 pulls each one up to overlap the strip above slightly.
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
}
