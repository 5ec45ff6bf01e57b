/*
 * Drives the side-drawer list, whose entries are string resource ids kept in items in display
 * order. getView turns each id into a title, an icon and an optional notification dot. It also
 * stores the id in the row's tag, so a clicked row can be identified by id rather than by
 * position.
 */
package org.galvovel.core.activity.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.List;

public final class DrawerMenuAdapter extends BaseAdapter
{
	/**
	 * Holds boxed string resource ids, and getView unboxes each one to use as the menu key.
	 */
	private List items = new ArrayList();
	private boolean showSupportDot = false;
	private boolean showAboutDot = false;

	public DrawerMenuListener listener;
	public Activity activity;
	private LayoutInflater inflater;

	public DrawerMenuAdapter(Activity activity)
	{
		this.activity = activity;
		

		inflater = LayoutInflater.from(activity);

		// The smart route entry exists only on API 21 and later, so on older devices every later
		// entry sits one position earlier.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			items.add(R.string.menu_smart_route);
		}
		items.add(R.string.menu_support);
		
		items.add(R.string.menu_share);

		items.add(R.string.menu_rate);
		items.add(R.string.menu_faq);
	
		items.add(R.string.menu_about);
		
	}

	/**
	 * Refreshes the list so the about row's dot appears or disappears at once.
	 */
	public final void setAboutDot(boolean show){
		showAboutDot = show;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int mPosition)
	{
		return items.get(mPosition);
	}

	@Override
	public final long getItemId(int mPosition)
	{
		return mPosition;
	}

	@Override
	public final View getView(int mPosition, View mView, ViewGroup mParent)
	{
		if(mView == null){
			mView = inflater.inflate(R.layout.drawer_menu_item, null);
		}

		int menu = (Integer)items.get(mPosition);
		String title = activity.getString(menu);
		TextView textMenu = (TextView)mView.findViewById(R.id.textMenu);
		textMenu.setText(title);

		// Every branch sets the visibility, which keeps a recycled row from carrying another
		// entry's dot.
		ImageView imgDot = (ImageView)mView.findViewById(R.id.imgDot);
		if(menu == R.string.menu_support && showSupportDot){
			imgDot.setVisibility(View.VISIBLE);
		}else if(menu == R.string.menu_about && showAboutDot){
			imgDot.setVisibility(View.VISIBLE);
		}else{
			imgDot.setVisibility(View.GONE);
		}
		
		// icon
		ImageView imgIcon = (ImageView)mView.findViewById(R.id.imgIcon);
		switch(menu){
			case R.string.menu_smart_route:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_smart_proxy);
				break;
			case R.string.menu_support:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_support);
				break;
			case R.string.menu_share:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_share);
				break;
			case R.string.menu_rate:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_rate);
				break;
			case R.string.menu_faq:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_faq);
				break;
			case R.string.menu_about:
				imgIcon.setImageResource(R.drawable.drawer_menu_icon_about);
				break;
		}

		// Callers can read this id to tell which entry was clicked, since positions shift with the
		// API level.
		mView.setTag(menu);
		return mView;
	}
}
