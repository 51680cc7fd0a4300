/*
 * Binds a list of user entries to rows that show an avatar, a name, a ring icon and a count, with
 * a horizontal row of radio buttons under each one. The option list `op` and `qeustId` are fixed
 * for the adapter, so every row gets the same buttons. Clicking a button passes the row position,
 * question id, option id and the row's contacts to the listener set through setOncall.
 */
package com.pelvitec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.NoAwaserListBean;
import com.pelvitec.a_bean.QeustOptionBean;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;

import java.util.LinkedList;

/**
 * 未回答的问题列表
 * 
 */
public class NoAnswerAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<NoAwaserListBean> list;
	private LinkedList<QeustOptionBean> op;
	private LayoutInflater inflater;

	/**
	 * Public and read only at click time, so a listener set after rows are bound still gets
	 * clicks; while it is null, clicks do nothing.
	 */
	public OnClickOncall oncall;
	/**
	 * Passed unchanged as questionId in every callback, whichever row or option was clicked.
	 */
	private int qeustId;
	private Resources resources;

	public OnClickOncall getOncall() {
		return oncall;
	}

	public void setOncall(OnClickOncall oncall) {
		this.oncall = oncall;
	}

	public NoAnswerAdapter(Context c, LinkedList<NoAwaserListBean> list,
			LinkedList<QeustOptionBean> op, int qeustId) {
		this.context = c;
		this.list = list;
		this.op = op;
		this.qeustId = qeustId;
		this.inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.no_answer_item, null);
		}
		// A freshly inflated view has no tag, so the holder is built once and cached in the tag;
		// recycled views reuse it.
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
		// A recycled view still holds the previous row's content; removing the option views here
		// keeps each rebind from stacking another radio group.
		holder.clear();
		holder.nickName.setText(list.get(position).getUserName());
		// equals is called on the value, so isFirst must not be null; "1" picks ring_on and any
		// other value picks war_on.
		if (list.get(position).getIsFirst().equals("1")) {
			holder.warRing.setBackgroundDrawable(resources.getDrawable(R.drawable.ring_on));
		} else {
			holder.warRing.setBackgroundDrawable(resources.getDrawable(R.drawable.war_on));
		}
		// Appending "" turns the count into text, so setText shows the number instead of reading
		// it as a resource id.
		holder.megNub.setText(list.get(position).getHasComment() + "");
		holder.megNub.setVisibility(View.VISIBLE);
		SUtils.imageLoader().displayImage(list.get(position).getHeadImg(), holder.head, SUtils.options());
		// 动态生成答案选项
		if (op.size() > 0) {
			RadioGroup group = new RadioGroup(context);
			group.setOrientation(RadioGroup.HORIZONTAL);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 makes the buttons share the row equally; with 4 options,
			// each takes a quarter.
			RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);

			for (int i = 0; i < op.size(); i++) {
				RadioButton button = new RadioButton(context);
				// The icon comes from Constant.ids by option index, and the button has no text, so
				// option i is shown only by the i-th drawable.
				button.setButtonDrawable(resources.getDrawable(Constant.ids[i]));
				button.setGravity(Gravity.CENTER_VERTICAL);
				 // The final copy lets the listener map the clicked button back to its entry in
				 // op.
				 final int index =i;
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oncall != null) {
							Log.d("TAG", "listsize:" + list.size() + ",postion:"
									+ position);
							// position is the one captured at this bind, and the option id is read
							// from op when the click happens.
							oncall.index(position, qeustId, op.get(index).getId(),
									list.get(position).getContacts());
						}
					}
				});
				group.addView(button, i, buttonParams);
			}
			holder.options.addView(group, params);
			return convertView;
		} else {
			return convertView;
		}

	}

	class ViewHolder {
		ImageView head;
		ImageView warRing;
		TextView nickName;
		TextView megNub;
		LinearLayout options;

		void clear() {
			head.setBackgroundDrawable(null);
			warRing.setBackgroundDrawable(null);
			nickName.setText("");
			options.removeAllViews();
		}

	}

	public interface OnClickOncall {
		public void index(int index, int questionId, int optionId,
				String contacts);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

}
