/*
 * Shows server locations with a flag, a name, the measured speed and a checked style for the
 * chosen one. The chosen location is picked once in the constructor through
 * AppSettings.chooseLocation and compared by its location string on every bind. Rows cache their
 * child views in a LocationHolder kept as the view tag. Each bind attaches a LocationClickListener
 * that hands the tapped item to the supplied select listener.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vpn.c3.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.util.FlagLoader;

public final class LocationAdapter extends BaseAdapter
{
	/**
	 * Shared scratch field that points at whichever holder getView bound most recently.
	 */
	private LocationHolder holder;
	private List locations;

	private Map holderCache = new ConcurrentHashMap();
	private long lastId = 0;

	private Context context;
	private LayoutInflater inflater;
	LocationSelectListener listener;

	/**
	 * Set only in the constructor.
	 */
	private LocationVo selected;
	private AppSettings settings;

	public LocationAdapter(Context context, List locations, LocationSelectListener mListener)
	{
		this.context = context;
		this.locations = locations;
		listener = mListener;
		inflater = LayoutInflater.from(context);
		settings = AppSettings.getInstance(context);
		this.selected = AppSettings.chooseLocation(this.locations);
	}

	@Override
	public final int getCount()
	{
		return locations.size();
	}

	@Override
	public final Object getItem(int mPosition)
	{
		return locations.get(mPosition);
	}

	@Override
	public final long getItemId(int mPosition)
	{
		return mPosition;
	}

	@Override
	public final View getView(int mPosition, View mView, ViewGroup mParent)
	{
		// A recycled row keeps its tag, so the holder setup below is skipped for it.
		if(mView == null){
			mView = inflater.inflate(R.layout.location_item, null);
		}

		holder = (LocationHolder)mView.getTag();
		// On the first bind of a freshly inflated row, the children are looked up once and stored
		// in the tag.
		if(holder == null){
			holder = new LocationHolder(this);
			mView.setTag(holder);
			holder.flag = (ImageView)mView.findViewById(R.id.imgFlag);

			// signal
			holder.signal = (ImageView)mView.findViewById(R.id.signal);
			// end signal

			holder.name = (TextView)mView.findViewById(R.id.textName);
			holder.wrap = mView.findViewById(R.id.itemWrap);
			holder.check = (ImageView)mView.findViewById(R.id.imgCheck);

			// speed
			holder.speed = (TextView)mView.findViewById(R.id.textSpeed);
			holder.progress = (ProgressBar)mView.findViewById(R.id.progressSpeed);
			holder.rating = (RatingBar) mView.findViewById(R.id.rating);
			// end speed
		}

		LocationVo item = (LocationVo)locations.get(mPosition);
		// flag
		holder.flag.setImageDrawable(FlagLoader.load(item.country));
		// end flag

		holder.name.setText(item.name);
		// Empty until the speed test has measured this location.
		holder.speed.setText(item.speed > 0 ? context.getString(R.string.location_speed, item.speed) : "");
		// A new listener is attached on each bind, so a recycled row reports the item it now
		// shows.
		holder.wrap.setOnClickListener(new LocationClickListener(this, item));

		// With no chosen location, loc is null and equals(null) returns false, so every row
		// renders unchecked.
		String loc = selected != null ? selected.location : null;
		// Both branches reset the background, the check icon and the selected state, so recycled
		// rows never keep another location's styling.
		if(item.location.equals(loc)){
			holder.wrap.setBackgroundResource(R.drawable.location_item_checked);
			holder.check.setImageResource(R.drawable.location_item_check_checked);
			// selected
			holder.wrap.setSelected(true);
		} else{
			holder.wrap.setBackgroundResource(R.drawable.location_item_unchecked);
			holder.check.setImageResource(R.drawable.location_item_check_normal);
			holder.wrap.setSelected(false);
		}

		return mView;
	}
}
