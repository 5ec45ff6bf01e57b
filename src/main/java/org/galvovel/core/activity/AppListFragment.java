/*
 * A fragment that shows a list of apps. Its adapter is created in onCreateView with an empty list
 * and is refilled later through setApps. The change callback must be set before the view is
 * created, because it is copied to the adapter only at that point.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.activity.adapter.AppListAdapter;
import org.galvovel.core.activity.adapter.ChangeListener;

/**
 *@desc 应用列表页面
 */
public final class AppListFragment extends Fragment {
    /**
     *@desc 应用变化回调
     */
    ChangeListener callback;
    /**
     *@desc 应用列表
     */
    AppListAdapter adapter;

    /**
     * Replaces the adapter's contents in place. Before onCreateView the adapter is null and the
     * call does nothing, so apps passed too early are dropped.
     */
    public final void setApps(List apps) {
        if (this.adapter != null) {
            this.adapter.apps.clear();
            this.adapter.apps.addAll(apps);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.smart_route_app_fragment, viewGroup, false);
        ListView listView = (ListView) view.findViewById(R.id.list_app);
        this.adapter = new AppListAdapter(getActivity(), new ArrayList());
        // Copied once here, so changing callback afterwards does not reach the adapter.
        this.adapter.listener = this.callback;
        listView.setAdapter(this.adapter);
        return view;
    }
}
