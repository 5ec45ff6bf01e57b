/*
 * Holds one location row's looked-up child views. It is stored as the row's tag, so
 * LocationAdapter can rebind recycled rows without repeating the findViewById searches.
 */
package org.galvovel.core.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

final class LocationHolder {
    final LocationAdapter outer;
    ImageView flag;
	TextView name;
	View wrap;
	ImageView check;
	// speed
	TextView speed;
	ProgressBar progress;
	// end speed
	// signal
	ImageView signal;
	// end signal
	RatingBar rating;
	
	LocationHolder(LocationAdapter adapter){
		outer = adapter;
	}
}
