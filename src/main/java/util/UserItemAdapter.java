/*
 * Fills score-list rows from UserRecord items, with the position, avatar, name and points of each.
 * Every size and margin is computed from the screen width and height given to the constructor. The
 * four views are chained left to right with RIGHT_OF rules, in the order position, avatar, name,
 * points.
 */
package util;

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

import java.util.ArrayList;

/**
 * The adapter keeps its own reference to the list passed to super, so getView reads the same items
 * the base adapter counts.
 */
public class UserItemAdapter extends ArrayAdapter<UserRecord> {

	private ArrayList<UserRecord> users;
	private int myWidth;

	private Context context;
	private int myHeight;
	
	public UserItemAdapter(Context context, int textViewResourceId, ArrayList<UserRecord> user, 
							int myWidth, int myHeight) {
		super(context,textViewResourceId,user);
		this.users = user;
		this.context = context;
		this.myWidth = myWidth;
		this.myHeight = myHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new lista_puntuaciones row is inflated only when
		// none is offered.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_puntuaciones, null);
		}

		// The font is loaded from assets on every getView call, not cached between rows.
		Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF"); 
		
		UserRecord i = users.get(position);
		// For a null record the row is returned without any of its views being set.
		if (i != null) {
			TextView nombreTextView = (TextView) v.findViewById(R.id.lnombre);
			TextView posicionTextView = (TextView) v.findViewById(R.id.lposicion);
			TextView puntuacionTextView = (TextView) v.findViewById(R.id.lpuntuacion);
			ImageView avatarImageView = (ImageView) v.findViewById(R.id.iavatar);

			if(posicionTextView != null) {
				posicionTextView.setText(i.posicion+" ");
				RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams (posicionTextView.getLayoutParams());
				// On a 720x1280 screen this gives a top margin of 25 px, a left margin of 9 px
				// and, below, a text size of 36 px.
				lp.topMargin = myHeight/50;
				lp.leftMargin = myWidth/80;
				posicionTextView.setLayoutParams(lp);
				posicionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
				posicionTextView.setTypeface(fontTypeface);
			}
			
			if(avatarImageView != null){
				// The avatar is square at one eighth of the width, for example 90x90 px on a 720
				// px screen.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
				lp.addRule(RelativeLayout.RIGHT_OF, posicionTextView.getId());
				avatarImageView.setLayoutParams(lp);
				// i.avatar is parsed as an integer and mapped by Avatares.getAvatar to a drawable
				// resource id.
				avatarImageView.
					setImageResource(Avatares.getAvatar(Integer.valueOf(i.avatar)));
			}
			
			if(nombreTextView != null) {
				nombreTextView.setText(" "+i.nombre);
				RelativeLayout.LayoutParams lp = 
						new RelativeLayout.LayoutParams (nombreTextView.getLayoutParams());
				// The name is placed to the right of the avatar, and the points to the right of
				// the name, so this order of rules lays out the row.
				lp.addRule(RelativeLayout.RIGHT_OF, avatarImageView.getId());
				lp.topMargin = myHeight/50;
				nombreTextView.setLayoutParams(lp);
				nombreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
				nombreTextView.setTypeface(fontTypeface);
			}
			
			if(puntuacionTextView != null) {
				puntuacionTextView.setText(" "+i.puntos);
				RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams (puntuacionTextView.getLayoutParams());
				lp.addRule(RelativeLayout.RIGHT_OF, nombreTextView.getId());
				lp.topMargin = myHeight/50;
				lp.rightMargin = myWidth/80;
				puntuacionTextView.setLayoutParams(lp);
				puntuacionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
				puntuacionTextView.setTypeface(fontTypeface);
			}
		}
		return v;
	}
}
