/*
 * Row click handler that forwards its captured location to the adapter's select listener. The
 * listener is called without a null check, so the adapter needs a non-null one.
 */
package org.galvovel.core.activity.adapter;

import android.view.View;

import org.galvovel.core.model.LocationVo;

final class LocationClickListener implements View.OnClickListener {
    final LocationVo location;
    final LocationAdapter adapter;
	
	LocationClickListener(LocationAdapter adapter, LocationVo location){
		this.adapter = adapter;
		this.location = location;
	}

	@Override
	public final void onClick(View mView)
	{
		adapter.listener.onSelect(location);
	}
}
