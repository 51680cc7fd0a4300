package com.pelvitec.app;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over list; subclasses supply getView. clear and addAll refresh the list view.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List list;

	public MyBaseAdapter(Context context, List list) {
		this.context = context;
		// PkActivity hands in a null list: start from an empty one.
		this.list = list == null ? new ArrayList() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void addAll(Collection items) {
		list.addAll(items);
		notifyDataSetChanged();
	}
}
