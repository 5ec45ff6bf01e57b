package org.galvovel.core.activity.adapter;

/**
 * Callbacks for the support and about drawer entries.
 */
public interface DrawerMenuListener
{
	void onSupportItem();
	void onAboutItem();
}
