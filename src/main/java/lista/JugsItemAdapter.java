/*
 * Builds each player row from a DTOjug, inflating whichever layout id the constructor received, so
 * each caller picks its own row layout. Sizes come from the screen width and height passed in: a
 * square avatar a tenth of the width, the name right of it, and the points pinned to the row's
 * right edge. The same list goes to ArrayAdapter and is read here by position.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.txl.parchis.R;

import dto.DTOjug;

import java.util.ArrayList;

import util.Avatares;

/**
 * Filas de jugadores (avatar, nombre y puntos) de la pantalla de fin de partida.
 */
public class JugsItemAdapter extends ArrayAdapter<DTOjug> {

	private ArrayList<DTOjug> jugadores;
	private Context context;
	private int myHeight;
	private int myWidth;
	/**
	 * The row layout id comes from textViewResourceId, which is also passed to the superclass.
	 */
	private int layout;
	
	public JugsItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> jugadores,
							int myHeight, int myWidth) {
		super(context, textViewResourceId, jugadores);
		this.jugadores = jugadores;
		this.context = context;
		this.myHeight = myHeight;
		this.myWidth = myWidth;
		this.layout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// When a row is recycled, inflation is skipped; the old row's views then get their text
		// and params overwritten below.
		if (v == null) {
			LayoutInflater vi = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layout, null);
		}

		Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF"); 
		
		DTOjug j = jugadores.get(position);
		if (j != null) {
			ImageView avatarImageView = (ImageView) v.findViewById(R.id.iavatar);
			TextView nombreTextView = (TextView) v.findViewById(R.id.lnombre);
			TextView puntuacionTextView = (TextView) v.findViewById(R.id.lpuntuacion);

			// The avatar is width/10 square with a left margin of width/80, for example 72 px and
			// 9 px on a 720 px screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
			lp.leftMargin = myWidth/80;
			avatarImageView.setLayoutParams(lp);
			// An ima of -1 selects the shadow drawable instead of the image from Avatares.
			if (j.ima != -1) {
				avatarImageView.setImageResource(Avatares.getAvatar(j.ima));
			} else {
				avatarImageView.setImageResource(R.drawable.sombra);
			}
			
			nombreTextView.setText(" "+j.nombre);
			// Only the width and height carry over from the old params, so the rule and the top
			// margin are set afresh.
			lp = new RelativeLayout.LayoutParams(nombreTextView.getLayoutParams());
			lp.addRule(RelativeLayout.RIGHT_OF, avatarImageView.getId());
			lp.topMargin = myHeight/80;
			nombreTextView.setLayoutParams(lp);
			// The text size is 5% of the width, which is 36 px on a 720 px screen.
			nombreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			nombreTextView.setTypeface(fontTypeface);
			
			// The leading space keeps the number off the edge; puntos is shown without grouping.
			puntuacionTextView.setText(" "+j.puntos);
			lp = new RelativeLayout.LayoutParams(puntuacionTextView.getLayoutParams());
			// The points line up with the row's right edge whatever the length of the name.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.topMargin = myHeight/80;
			lp.rightMargin = myWidth/80;
			puntuacionTextView.setLayoutParams(lp);
			puntuacionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			puntuacionTextView.setTypeface(fontTypeface);
		}
		return v;
	}
}
