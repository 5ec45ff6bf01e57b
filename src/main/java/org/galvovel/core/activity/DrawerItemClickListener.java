/*
 * Routes taps on MainActivity's drawer by the string resource id each row stores as its view tag,
 * not by position. Support and smart route open their screens for a result with request codes 104
 * and 108, while FAQ and About open without expecting a result. Share and rate go to the adapter's
 * listener only when one is set. Rows without a tag, or with a tag matching none of these ids, do
 * nothing.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vpn.c3.R;

import org.galvovel.core.activity.adapter.DrawerMenuAdapter;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null) {
            DrawerMenuAdapter menuAdapter = activity.drawerAdapter;
            // The tag must be an Integer; any other tag type throws a ClassCastException here.
            int type = (Integer) tag;
            if (type == R.string.menu_support) {
                // Screens start from the adapter's activity, so results come back to whichever
                // activity the adapter holds.
                Intent intent = new Intent(menuAdapter.activity, TicketActivity.class);
                menuAdapter.activity.startActivityForResult(intent, 104);
            } else if (type == R.string.menu_smart_route) {
                Intent intent = new Intent(menuAdapter.activity, SmartRouteActivity.class);
                menuAdapter.activity.startActivityForResult(intent, 108);
            } else if (type == R.string.menu_faq) {
                Intent intent = new Intent(menuAdapter.activity, FaqActivity.class);
                menuAdapter.activity.startActivity(intent);
            } else if (type == R.string.menu_about) {
                Intent intent = new Intent(menuAdapter.activity, AboutActivity.class);
                menuAdapter.activity.startActivity(intent);
            } else if (type == R.string.menu_share) {
                if (menuAdapter.listener != null) {
                    menuAdapter.listener.onShareItem();
                }
            } else if (type == R.string.menu_rate && menuAdapter.listener != null) {
                menuAdapter.listener.onRateItem();
            }
        }
    }
}
