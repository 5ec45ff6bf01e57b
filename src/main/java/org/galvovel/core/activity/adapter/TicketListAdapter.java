/*
 * Lists support tickets with a date, the content and an open or closed envelope icon, showing read
 * tickets in readColor and unread ones in unreadColor. items is public and filled by callers. They
 * must call notifyDataSetChanged after changing it, since the adapter never does so itself.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.Ticket;
import org.galvovel.core.util.DateUtil;

public final class TicketListAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Elements must be Ticket, because getView casts each one.
	 */
	public List items = new ArrayList();
	private LayoutInflater inflater;
	private int unreadColor;
	private int readColor;

	public TicketListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Both colors are resolved once here rather than on every bind.
		unreadColor = this.context.getResources().getColor(R.color.ticket_unread);
		readColor = this.context.getResources().getColor(R.color.ticket_read);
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
			mView = inflater.inflate(R.layout.ticket_item, null);
		}

		ImageView imgIcon = (ImageView)mView.findViewById(R.id.icon);
		TextView textDate = (TextView)mView.findViewById(R.id.textDate);
		TextView textContent = (TextView)mView.findViewById(R.id.textContent);
		Ticket t = (Ticket)items.get(mPosition);

		textDate.setText(DateUtil.format(t.createTimeMills));
		textContent.setText(t.content);
		// check viewed
		if(t.viewed){
			imgIcon.setImageResource(R.drawable.email_open);
			textDate.setTextColor(readColor);
			textContent.setTextColor(readColor);
		} else{
			imgIcon.setImageResource(R.drawable.email_close);
			textDate.setTextColor(unreadColor);
			textContent.setTextColor(unreadColor);
		}
		// store ticket
		mView.setTag(t);

		return mView;
	}
}
