/*
 * Callback fired after a row's checkbox adds or removes an allowed app.
 */
package org.galvovel.core.activity.adapter;

public interface ChangeListener
{
	void onChanged();
}
