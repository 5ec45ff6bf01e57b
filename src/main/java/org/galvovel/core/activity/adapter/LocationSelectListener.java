/*
 * Callback that receives the location whose row was tapped in LocationAdapter.
 */
package org.galvovel.core.activity.adapter;

import org.galvovel.core.model.LocationVo;

public interface LocationSelectListener
{
	void onSelect(LocationVo vo);
}
