/*
 * Lays out a grouped, wrapping tag cloud inside a given vertical LinearLayout. For each map entry,
 * Addview appends a title, a one-pixel divider and a column of rows, filled left to right up to
 * the screen width. The newRow, x and row fields carry the wrapping state across loop iterations
 * and from one group to the next. Tag clicks pass through one shared listener to the
 * OnTagViewClickListener set by SetOnTagViewClickListener.
 */
package com.pelvitec.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.LabelItembean;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TagView {
	Context context;
	LinearLayout ll;
	/**
	 * Static, so it counts groups added by every TagView instance, and no shown code resets it;
	 * GetChildViewsCounts depends on it.
	 */
	private static int groupCount = 0;
	private int fontSize = 15;
	HashMap<String, ArrayList<LabelItembean>> hm;
	private LinearLayout row;
	private View rowView;
	/**
	 * newRow true means the next tag needs a new row. x holds the width still free in that row, in
	 * dip.
	 */
	private boolean newRow = true;
	private int x = 0;
	/**
	 * Passes the tapped tag, whose id is the bean id, to otvcl without a null check, so
	 * SetOnTagViewClickListener must be called before any tag can be clicked.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			otvcl.OnTagViewClick(v);
		}
	};
	int width = SizeUtils.px2dip(50);
	int hight = SizeUtils.px2dip(10);
	private OnTagViewClickListener otvcl;

	public TagView(Context context, LinearLayout ll,
			HashMap<String, ArrayList<LabelItembean>> hm) {
		this.context = context;
		this.ll = ll;
		this.hm = hm;
	}

	/**
	 * Groups appear in HashMap iteration order, which is unspecified, and each call appends
	 * another full set of views to ll.
	 */
	public void Addview() {
		for (Iterator<Map.Entry<String, ArrayList<LabelItembean>>> entrys = hm
				.entrySet().iterator(); entrys.hasNext();) {
			Map.Entry<String, ArrayList<LabelItembean>> entry = entrys.next();
			String typename = entry.getKey();
			ArrayList<LabelItembean> al = entry.getValue();

			TextView type = new TextView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(30, 10, 10, 10);
			type.setLayoutParams(lp);
			type.setText(typename);
			type.setTextColor(Color.WHITE);
			type.setTextSize(fontSize);

			TextView line = new TextView(context);
			LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
					1);
			line.setBackgroundColor(context.getResources().getColor(
					R.color.dirver_gray));
			lp1.setMargins(30, 10, 10, 10);
			line.setLayoutParams(lp1);

			ll.addView(type);
			ll.addView(line);
			
			LinearLayout ly = new LinearLayout(context);
			ly.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lp2 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_VERTICAL;
			ly.setLayoutParams(lp2);
			for (int i = 0; i < al.size(); i++) {
				if (newRow) {
					// Every new row starts with the whole screen width, converted to dip, as free
					// space.
					x = SizeUtils.px2dip(MyApplication.screenWidth);
					rowView = LayoutInflater.from(context).inflate(
							R.layout.tagview_item, null);
					row = (LinearLayout) rowView
							.findViewById(R.id.tagview_ll);
					newRow = false;
					// start a new row without consuming the current tag
					i--;
					continue;
				}
				TextView tv = new TextView(context);
				LayoutParams lp11 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp11.setMargins(10, 10, 10, 10);
				tv.setLayoutParams(lp11);
				// Bean ids must be decimal integer strings, or parseInt throws and the views
				// already added stay in ll.
				tv.setId(Integer.parseInt(al.get(i).getId()));
				tv.setOnClickListener(click);
				tv.setText(al.get(i).getName());
				// Backgrounds cycle through six drawables by index within the group, so the
				// seventh tag (i=6) gets COLOR[0] like the first.
				tv.setBackgroundDrawable(context.getResources()
						.getDrawable(Constant.COLOR[i % 6]));
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(fontSize);
				tv.setPadding(20, 5, 20, 5);

				// Measuring with UNSPECIFIED specs gives the tag's wanted width before it has a
				// parent to limit it.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				tv.measure(w, h);
				int y = SizeUtils.px2dip(tv.getMeasuredWidth());
				// Each tag uses its width plus 40 dip. With x=360 and y=80, the tag fits and x
				// becomes 240. A tag wider than a whole row still takes an empty row of its own.
				if ((x - y - 20 * 2) >= 0 || row.getChildCount() == 0) {
					row.addView(tv);
					x = x - y - 20 * 2;
					// The last tag closes its row here and leaves newRow true, so the next group
					// starts a fresh row.
					if (i == (al.size() - 1)) {
						ly.addView(row);
						newRow = true;
					}
				} else {
					// row is full: close it and retry this tag in a new row
					ly.addView(row);
					newRow = true;
					i--;
				}

			}
			groupCount++;
			lp2.setMargins(width, hight, width, hight);
			ll.addView(ly, lp2);
		}

	}

	/**
	 * Assumes the three children Addview adds per group (title, divider, column), summed over all
	 * instances.
	 */
	public static int GetChildViewsCounts() {
		return groupCount * 3;

	}

	public void SetOnTagViewClickListener(OnTagViewClickListener otvcl) {
		this.otvcl = otvcl;
	}
}
