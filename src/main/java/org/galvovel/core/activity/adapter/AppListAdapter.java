/*
 * Lists installed apps, and each row shows an icon, a label and a checkbox that reflects whether
 * the app's package name is in the shared allowed-apps settings. Every getView call rebinds a
 * possibly recycled row from scratch. It also attaches a fresh AppCheckListener, which writes
 * checkbox clicks back to the same settings object and fires listener.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.model.AppInfoVo;
import org.galvovel.core.model.AppSettings;

public final class AppListAdapter extends BaseAdapter
{
	private Context context;
	public ChangeListener listener;
	AppSettings settings;
	private PackageManager packageManager;
	/**
	 * Elements must be AppInfoVo, because getView casts each one.
	 */
	public List apps;
	private LayoutInflater inflater;

	public AppListAdapter(Context context, List apps)
	{
		this.context = context;
		this.settings = AppSettings.getInstance(context);
		this.packageManager = context.getPackageManager();
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return apps.size();
	}

	@Override
	public final Object getItem(int mPosition)
	{
		return apps.get(mPosition);
	}

	@Override
	public final long getItemId(int mPosition)
	{
		return mPosition;
	}

	@Override
	public final View getView(int mPosition, View mView, ViewGroup mParent)
	{
		// Recycled rows skip inflation, so the code below must overwrite every piece of view
		// state.
		if(mView == null){
			mView = inflater.inflate(R.layout.app_item, null);
		}

		ImageView imgIcon = (ImageView)mView.findViewById(R.id.imgIcon);
		TextView txtName = (TextView)mView.findViewById(R.id.txtName);
		CheckBox checkApp = (CheckBox)mView.findViewById(R.id.checkApp);

		AppInfoVo app = (AppInfoVo)apps.get(mPosition);
		ApplicationInfo applicationInfo = app.applicationInfo;
		// The icon is loaded again on every bind and is never cached.
		Drawable drawableIcon = applicationInfo.loadIcon(packageManager);

		imgIcon.setImageDrawable(drawableIcon);
		txtName.setText(app.label);
		// Both branches set the check state, so a recycled row never keeps the previous app's
		// tick.
		if(settings.allowedApps.contains(applicationInfo.packageName)){
			checkApp.setChecked(true);
		} else{
			checkApp.setChecked(false);
		}
		// The listener is replaced on each bind, so a recycled checkbox acts on the app it now
		// shows.
		checkApp.setOnClickListener(new AppCheckListener(this, applicationInfo));
		
		return mView;
	}
}
