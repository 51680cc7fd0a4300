/*
 * Binds finished PK result rows: a title that depends on who challenged, a background and verdict
 * from the status, each side's correct or wrong marker, any coins won, and two disabled radio
 * buttons showing each side's chosen answer. The rows are display only and have no click listener.
 * The inherited list must hold PkResultItemBean items, each with "my" and "other" user entries.
 */
package com.pelvitec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.PkResultItemBean;
import com.pelvitec.a_bean.PkResultUserBean;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseAdapter;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SizeUtils;

import java.util.List;

public class PkResultAdapter extends MyBaseAdapter{

	public PkResultAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup paramViewGroup) {
		final int index=position;
		ViewHolder holder;
		// Holder views are looked up once per inflated view and cached in its tag.
		if(v==null){
			v=LayoutInflater.from(context).inflate(R.layout.pk_result_item, null);
			holder=new ViewHolder();
			holder.tv_title=(TextView) v.findViewById(R.id.pk_result_item_title);
			holder.ll_bg=(LinearLayout) v.findViewById(R.id.pk_result_item_bg);
			holder.tv_result=(TextView) v.findViewById(R.id.pk_result_item_result);
			holder.tv_questiontitle=(TextView) v.findViewById(R.id.pk_result_item_questiontiitle);
			holder.tv_my_checkstatus=(TextView) v.findViewById(R.id.pk_result_item_my_checkstatus);
			holder.tv_money=(TextView) v.findViewById(R.id.pk_result_item_my_money);
			holder.tv_other_checkstatus=(TextView) v.findViewById(R.id.pk_result_item_other_checkstatus);
			holder.ll_option=(LinearLayout) v.findViewById(R.id.pk_result_item_options);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		
		PkResultItemBean prib=(PkResultItemBean) list.get(index);
		PkResultUserBean myprub=prib.getMy();
		PkResultUserBean otherprub=prib.getOther();
		
		if("1".equals(prib.getIsChallenger())){
			holder.tv_title.setText("我于 "+prib.getStartTime().substring(0, 16)+" 向 "+otherprub.getUserName()+" 发起了PK挑战");
		}else{
			holder.tv_title.setText(otherprub.getUserName()+" 于 "+prib.getStartTime().substring(0, 16)+"向 我 发起了PK挑战" );
		}
		
		
		// Status "0" is a defeat, "1" a draw and "2" a victory; each sets its own background
		// drawable and verdict text.
		if("0".equals(prib.getStatus())){
			holder.ll_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fail_bg));
			holder.tv_result.setText("完败");
		}
		if("1".equals(prib.getStatus())){
			holder.ll_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.draw_bg));
			holder.tv_result.setText("平局");
		}
		if("2".equals(prib.getStatus())){
			holder.ll_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.victory_bg));
			holder.tv_result.setText("完胜");
		}
		holder.tv_questiontitle.setText(prib.getQuestionTitle());
		
		
		// Check status "0" means nothing chosen and "2" a wrong answer, both on a red background;
		// "1" means correct, on green.
		if("0".equals(myprub.getCheckStatus())){
			holder.tv_my_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_red_bt));
			holder.tv_my_checkstatus.setText("未选择");
		}
		if("1".equals(myprub.getCheckStatus())){
			holder.tv_my_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_green_bt));
			holder.tv_my_checkstatus.setText("正确");
		}
		if("2".equals(myprub.getCheckStatus())){
			holder.tv_my_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_red_bt));
			holder.tv_my_checkstatus.setText("错误");
		}
		
		
		// Same mapping as above, applied to the other user.
		if("0".equals(otherprub.getCheckStatus())){
			holder.tv_other_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_red_bt));
			holder.tv_other_checkstatus.setText("未选择");
		}
		if("1".equals(otherprub.getCheckStatus())){
			holder.tv_other_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_green_bt));
			holder.tv_other_checkstatus.setText("正确");
		}
		if("2".equals(otherprub.getCheckStatus())){
			holder.tv_other_checkstatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corners_red_bt));
			holder.tv_other_checkstatus.setText("错误");
		}
		
		
		// A money value of "0" hides the coin line; otherwise "20" shows as "+20金币". VISIBLE is
		// set explicitly because a recycled view may have been hidden.
		if("0".equals(myprub.getMoney())){
			holder.tv_money.setVisibility(View.GONE);
		}else{
			holder.tv_money.setVisibility(View.VISIBLE);
			holder.tv_money.setText("+"+myprub.getMoney()+"金币");
		}
		
		
		// Emptied on every bind, so a recycled view never keeps an earlier row's option group.
		holder.ll_option.removeAllViews();
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(RadioGroup.HORIZONTAL);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		
			// The first button shows my chosen answer with the first ON drawable; an empty answer
			// shows the "no answer chosen" placeholder instead. The button is disabled, so it only
			// displays.
			RadioButton button = new RadioButton(context);
			Resources resources=context.getResources();
			button.setButtonDrawable(resources.getDrawable(Constant.drawableIdsON[0]));
			if("".equals(myprub.getSelectItem())){
				button.setText("未选答案");
			}else{
				button.setText(myprub.getSelectItem());
			}
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextColor(resources.getColor(R.color.white));
			button.setTextSize(15);
			button.setPadding(SizeUtils.dip2px(26, (float) MyApplication.scale), 0, 0, 0);
			button.setEnabled(false);
			group.addView(button, buttonParams);
		
			
			// The second button repeats those steps for the other user's answer, using the second
			// ON drawable.
			button = new RadioButton(context);
			resources=context.getResources();
			button.setButtonDrawable(resources.getDrawable(Constant.drawableIdsON[1]));
			if("".equals(otherprub.getSelectItem())){
				button.setText("未选答案");
			}else{
				button.setText(otherprub.getSelectItem());
			}
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextColor(resources.getColor(R.color.white));
			button.setTextSize(15);
			button.setPadding(SizeUtils.dip2px(26, (float) MyApplication.scale), 0, 0, 0);
			button.setEnabled(false);
			group.addView(button, buttonParams);
	
		holder.ll_option.addView(group, params);
		
		return v;
	}
	
	
	/**
	 * Caches the result row's child views so that getView skips findViewById on recycled views.
	 */
	static class ViewHolder{
		TextView tv_title;
		LinearLayout ll_bg;
		TextView tv_result;
		TextView tv_questiontitle;
		TextView tv_my_checkstatus;
		TextView tv_money;
		TextView tv_other_checkstatus;
		LinearLayout ll_option;
	}

}
