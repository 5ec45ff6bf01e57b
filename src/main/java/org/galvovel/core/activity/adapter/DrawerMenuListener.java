package org.galvovel.core.activity.adapter;

/**
 * Callbacks for the share and rate drawer entries.
 */
public interface DrawerMenuListener
{
	void onShareItem();
	void onRateItem();
}
