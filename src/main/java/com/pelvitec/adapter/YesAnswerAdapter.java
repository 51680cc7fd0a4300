/*
 * Binds each YesAnswerListBean in a LinkedList to a yes_answer_item row. A row shows an avatar
 * image, a status ring drawable, the name, an optional comment count, and a row of colored
 * percentage bars built from the bean's detailed options. getView reuses recycled rows through a
 * ViewHolder kept in the view tag. It clears that holder before filling it, so nothing from the
 * row's previous item is left behind.
 */
package com.pelvitec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.YesAnswerListBean;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;

import java.util.LinkedList;

public class YesAnswerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference. getCount treats null as an empty list, but getItem and getView index it
	 * directly.
	 */
	private LinkedList<YesAnswerListBean> yesAlist;
	private Resources resources;

	public YesAnswerAdapter(Context context,
			LinkedList<YesAnswerListBean> yesAlist) {
		this.context = context;
		this.yesAlist = yesAlist;
		this.inflater = LayoutInflater.from(this.context);
		this.resources = this.context.getResources();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yes_answer_item, null);
		}
		// A holder is created once per inflated row and cached in its tag, so findViewById runs
		// only for new rows.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.warRing = (ImageView) convertView.findViewById(R.id.war_ring);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			holder.megNub = (TextView) convertView.findViewById(R.id.meg);
			holder.options = (LinearLayout) convertView.findViewById(R.id.options);

			convertView.setTag(holder);
		}
		// A recycled row still carries the bars added for an earlier item; without removeAllViews
		// in clear they would pile up.
		holder.clear();

		SUtils.imageLoader().displayImage(
				yesAlist.get(position).getHeadImg(), holder.head,
				SUtils.options());
		// An isFirst of "0" selects the war_on ring; any other value selects ring_on.
		if (yesAlist.get(position).getIsFirst().equals("0")) {
			holder.warRing.setBackgroundDrawable(resources
					.getDrawable(R.drawable.war_on));
		} else {
			holder.warRing.setBackgroundDrawable(resources
					.getDrawable(R.drawable.ring_on));
		}
		holder.nickName.setText(yesAlist.get(position).getName());
		// A zero comment count hides the badge with GONE so it takes no space; otherwise the count
		// is shown as text.
		if (yesAlist.get(position).getHasComment() != 0) {
			holder.megNub.setText(yesAlist.get(position).getHasComment() + "");
			holder.megNub.setVisibility(View.VISIBLE);
		} else {
			holder.megNub.setVisibility(View.GONE);
		}
		for (int i = 0; i < yesAlist.get(position).getDetailed().size(); i++) {
			// Options at zero percent get no bar, but i still advances. Each option therefore
			// keeps the color of its list position, cycling through six colors: i = 7 uses
			// colorIds[1].
			if (yesAlist.get(position).getDetailed().get(i).getPercentum() != 0) {
				View layout = inflater.inflate(R.layout.percentage, null);
				TextView pt = (TextView) layout
						.findViewById(R.id.percentage_txt);
				TextView nub = (TextView) layout.findViewById(R.id.text);
				pt.setBackgroundColor(resources
						.getColor(Constant.colorIds[i % 6]));
				nub.setText(yesAlist.get(position).getDetailed().get(i)
						.getPercentum()
						+ "%");
				// Bar width is weighted by the option's percentage
				LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
						0, 
						LinearLayout.LayoutParams.WRAP_CONTENT,
						yesAlist.get(position).getDetailed().get(i).getPercentum());
				// Width 0 with the percentage as weight makes the bars split the row in
				// proportion; for example, 25 and 75 give a 1:3 split.
				holder.options.addView(layout, params);
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return yesAlist == null ? 0 : yesAlist.size();
	}

	@Override
	public Object getItem(int position) {
		return yesAlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView head;
		public ImageView warRing;
		public TextView nickName;
		public TextView megNub;
		public LinearLayout options;

		void clear() {
			head.setBackgroundDrawable(null);
			warRing.setBackgroundDrawable(null);
			nickName.setText("");
			megNub.setText("");
			options.removeAllViews();
		}
	}

}
