/*
 * Renders a ticket conversation as chat bubbles, with the user's messages on the right and replies
 * on the left. The side is chosen for each message from fromUser by swapping the background and
 * which side gets the wide margin. setItems replaces the whole list and refreshes the view.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.Ticket;
import org.galvovel.core.util.DateUtil;

public final class TicketDetailAdapter extends BaseAdapter
{
	private List items = new ArrayList();
	private final Context context;
	/**
	 * Pixel margins are read once in the constructor, and the float from getDimension is
	 * truncated, so 12.75 becomes 12.
	 */
	private int bigMargin;
	private int margin;
	private final LayoutInflater inflater;

	public TicketDetailAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		margin = (int)this.context.getResources().getDimension(R.dimen.ticket_margin);
		bigMargin = (int)this.context.getResources().getDimension(R.dimen.ticket_margin_big);
	}

	public final void setItems(List list)
	{
		// Copies the elements into the adapter's own list, so later edits to the caller's list are
		// not seen until setItems runs again.
		items.clear();
		items.addAll(list);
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
			mView = inflater.inflate(R.layout.ticket_detail_item, null);
		}

		LinearLayout itemWrap = (LinearLayout)mView.findViewById(R.id.itemWrap);
		Ticket ticket = (Ticket)items.get(mPosition);
		TextView textFrom = (TextView)mView.findViewById(R.id.textFrom);
		TextView textDate = (TextView)mView.findViewById(R.id.textDate);
		TextView textContent = (TextView)mView.findViewById(R.id.textContent);

		// Reuses the row's existing params object, and it is set again below so the layout picks
		// up the new margins.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemWrap.getLayoutParams();
		if(ticket.fromUser){
			itemWrap.setBackgroundResource(R.drawable.right);
			textFrom.setText(R.string.ticket_from_you);
			// With margin 8 and bigMargin 48, a user bubble gets a left margin of 48 and a right
			// margin of 8, which pushes it right; the else branch mirrors this.
			params.setMargins(bigMargin, margin, margin, margin);
		} else{
			itemWrap.setBackgroundResource(R.drawable.left);
			textFrom.setText(R.string.ticket_from_rocket_vpn);
			params.setMargins(margin, margin, bigMargin, margin);
		}
		itemWrap.setLayoutParams(params);
		textDate.setText(DateUtil.format(ticket.createTimeMills));
		textContent.setText(ticket.content);

		return mView;
	}
}
