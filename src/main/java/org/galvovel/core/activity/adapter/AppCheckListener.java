/*
 * Click handler for one app row's checkbox. It reads the state left by the click, adds or removes
 * that app's package name in the shared allowed-apps settings, and then calls the adapter's change
 * listener when one is set.
 */
package org.galvovel.core.activity.adapter;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;

final class AppCheckListener implements View.OnClickListener {
    final ApplicationInfo appInfo;
    final AppListAdapter adapter;
	
	AppCheckListener(AppListAdapter adapter, ApplicationInfo appInfo){
		this.adapter = adapter;
		this.appInfo = appInfo;
	}

	@Override
	public final void onClick(View mView)
	{
		CheckBox checkBox = (CheckBox)mView;
		if(checkBox.isChecked()){
			adapter.settings.allowedApps.add(appInfo.packageName);
		}else{
			adapter.settings.allowedApps.remove(appInfo.packageName);
		}
		if(adapter.listener != null){
			adapter.listener.onChanged();
		}
	}
}
