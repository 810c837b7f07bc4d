// Stand-in for the ad service's banner view (ad services are not rebuilt): a plain, empty View
// that can stand in layouts; loadAd never loads anything.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
