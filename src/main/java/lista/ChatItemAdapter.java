/*
 * Turns each DTOmensajes in the list into a row of the lista_chat layout, with avatar and text
 * sized from the screen width and height given at construction. The adapter keeps the same list it
 * hands to ArrayAdapter and reads the item at each position from it. The row pieces are chained
 * left to right: avatar, then name, then message.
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

import dto.DTOmensajes;

import java.util.ArrayList;

import util.Avatares;

/**
 * Filas del chat de la mesa: avatar, nombre y mensaje.
 */
public class ChatItemAdapter extends ArrayAdapter<DTOmensajes> {

	/**
	 * This is the same list passed to the superclass, so getView indexes the same items the
	 * adapter counts.
	 */
	private ArrayList<DTOmensajes> mensajes;
	private Context context;
	/**
	 * The screen size in pixels is the base for every size and margin in the row.
	 */
	private int myHeight;
	private int myWidth;
	
	public ChatItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmensajes> mensajes,
							int myHeight, int myWidth, int tipo) {
		super(context, textViewResourceId, mensajes);
		this.mensajes = mensajes;
		this.context = context;
		this.myHeight = myHeight;
		this.myWidth = myWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; a new row is inflated with no parent, so the layout's
		// root params are not applied.
		if (v == null) {
			LayoutInflater vi = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_chat, null);
		}

		// The typeface is loaded from assets on every call, once for each row that is drawn.
		Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSD.ttf"); 
		
		DTOmensajes m = mensajes.get(position);
		if (m != null) {
			ImageView avatarImageView = (ImageView) v.findViewById(R.id.iavatar);
			TextView nombreTextView = (TextView) v.findViewById(R.id.lnombre);
			TextView mensajeTextView = (TextView) v.findViewById(R.id.lmensaje);

			// The avatar is a square one fourteenth of the width, for example 56 px on a 784 px
			// wide screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth/14, myWidth/14);
			avatarImageView.setLayoutParams(lp);
			// An ima of -1 means there is no avatar, so the shadow drawable takes its place.
			if (m.ima != -1) {
				avatarImageView.setImageResource(Avatares.getAvatar(m.ima));
			} else {
				avatarImageView.setImageResource(R.drawable.sombra);
			}
			
			nombreTextView.setText(" "+m.nombre+":");
			// Only the width and height survive this copy, so the RIGHT_OF rule has to be added
			// again here.
			lp = new RelativeLayout.LayoutParams(nombreTextView.getLayoutParams());
			lp.addRule(RelativeLayout.RIGHT_OF, avatarImageView.getId());
			nombreTextView.setLayoutParams(lp);
			// The text size is 4% of the width in pixels, for example 32 px on an 800 px screen.
			nombreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			nombreTextView.setTypeface(fontTypeface);
			
			mensajeTextView.setText(" "+m.mensaje);
			lp = new RelativeLayout.LayoutParams(mensajeTextView.getLayoutParams());
			// The message sits right of the name, with a right margin of one hundredth of the
			// screen height.
			lp.addRule(RelativeLayout.RIGHT_OF, nombreTextView.getId());
			lp.rightMargin = myHeight/100;
			mensajeTextView.setLayoutParams(lp);
			mensajeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			mensajeTextView.setTypeface(fontTypeface);
		}
		return v;
	}
}
