/*
 * Binds PK challenge rows: a title, both users' avatars, names and answer state, a live countdown,
 * the question, a contacts name, and up to six option radio buttons in rows of two. Each bind
 * stores the row's pkId in pkIds. The click handlers read that map to report the pk id and
 * position to the listener set by SetOnPkIngClickOncallListener. Countdowns are MyCount timers
 * held both in timeList, keyed by position, and in the row's holder. clearCount prunes the timers
 * of rows away from the one being bound. The inherited list must hold PkIngItemBean items.
 */
package com.pelvitec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.a_bean.PkIngItemBean;
import com.pelvitec.a_bean.PkIngOptionBean;
import com.pelvitec.a_bean.PkIngUserBean;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseAdapter;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PkIngAdapter extends MyBaseAdapter{

	/**
	 * Maps list position to pk id; each bind overwrites its own position's entry.
	 */
	private HashMap<Integer,String> pkIds=new HashMap<Integer,String>();
	
	public OnPkIngClickOncallListener oncall;
	
	/**
	 * At most one countdown per position. Entries are removed by clearCount and cancelCounts.
	 */
	private HashMap<Integer,MyCount> timeList=new HashMap<Integer,MyCount>();
	
	public interface OnPkIngClickOncallListener{
		public void OnPkIngClickOncall(View v, String pkId, int position);
	}
	
	public PkIngAdapter(Context context, List list) {
		super(context, list);
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View v, ViewGroup paramViewGroup) {
		// Final copy of the position, captured by the click listeners below.
		final int index=position;
		ViewHolder holder;
		if(v==null){
			v=LayoutInflater.from(context).inflate(R.layout.pk_ing_item, null);
			holder=new ViewHolder();
			holder.tv_title=(TextView) v.findViewById(R.id.pk_ing_item_title);
			holder.iv_firstuser_headimg=(ImageView) v.findViewById(R.id.pk_ing_item_firstuser_headimg);
			holder.tv_firstuser_name=(TextView) v.findViewById(R.id.pk_ing_item_firstuser_name);
			holder.tv_firstuser_isselect=(TextView) v.findViewById(R.id.pk_ing_item_firstuser_isselect);
			holder.tv_time=(TextView) v.findViewById(R.id.pk_ing_item_time);
			holder.iv_lastuser_headimg=(ImageView) v.findViewById(R.id.pk_ing_item_lastuser_headimg);
			holder.tv_lastuser_name=(TextView) v.findViewById(R.id.pk_ing_item_lastuser_name);
			holder.tv_lastuser_isselect=(TextView) v.findViewById(R.id.pk_ing_item_lastuser_isselect);
			holder.tv_questiontitle=(TextView) v.findViewById(R.id.pk_ing_item_questiontitle);
			holder.tv_contactsname=(TextView) v.findViewById(R.id.pk_ing_item_contactsname);
			holder.ll_option=(LinearLayout) v.findViewById(R.id.pk_ing_item_options);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		
		PkIngItemBean pib=(PkIngItemBean) list.get(index);
		PkIngUserBean fpb=pib.getFirstUser();
		PkIngUserBean lfb=pib.getLastUser();
		ArrayList<PkIngOptionBean> pob=pib.getOption();
		String isSelect=pib.getIsSelect();
		pkIds.put(index, pib.getPkId());
		
		// The title names the last user as the challenger of the first user; substring(11, 16)
		// takes five characters of the start time, so the string must be at least 16 long.
		holder.tv_title.setText(lfb.getNickName()+" 于 "+pib.getStartTime().substring(11, 16)+" 向 "+fpb.getNickName()+" 发起了PK挑战");
		
		Drawable img_champion = context.getResources().getDrawable(
   			 R.drawable.champion_sico); 
		Drawable img_hot = context.getResources().getDrawable(
				R.drawable.hot_sico); 
    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示  
		img_champion.setBounds(0, 0, img_champion.getMinimumWidth(), img_champion.getMinimumHeight());  
		img_hot.setBounds(0, 0, img_hot.getMinimumWidth(), img_hot.getMinimumHeight());  
		// "1" puts the champion icon after the first user's name and the hot icon after the last
		// user's; "0" puts the hot icon after both.
		if("1".equals(pib.getIsFirst())){
			holder.tv_firstuser_name.setCompoundDrawables(null, null, img_champion, null);  
			holder.tv_lastuser_name.setCompoundDrawables(null, null, img_hot, null);  
		}
		if("0".equals(pib.getIsFirst())){
			holder.tv_firstuser_name.setCompoundDrawables(null, null, img_hot, null);  
			holder.tv_lastuser_name.setCompoundDrawables(null, null, img_hot, null);  
		}
		
		ImageLoader.getInstance().displayImage(fpb.getHeadImg(), holder.iv_firstuser_headimg, SUtils.options());
		holder.tv_firstuser_name.setText(fpb.getNickName());
		// "0" shows that no answer was chosen and "1" that one was; any other value leaves the
		// text unchanged.
		if("0".equals(fpb.getIsSelect())){
			holder.tv_firstuser_isselect.setText("未选答案");
		}else if("1".equals(fpb.getIsSelect())){
			holder.tv_firstuser_isselect.setText("已选答案");
		}
		
		
		
		// Blanked until the first tick. The timer runs for 3600000 ms minus the time elapsed since
		// the parsed start time, ticking each 1000 ms; started 600000 ms ago, it has 3000000 ms
		// left. Once 3600000 ms have passed, the duration is zero or less and CountDownTimer
		// finishes at once, showing the end text.
		holder.tv_time.setText("");
		//计算剩余时间
		MyCount mc=new MyCount(3600000-(System.currentTimeMillis()-Long.parseLong(SUtils.TimeH2Times(pib.getStartTime()))), 1000, holder.tv_time);
		// Every bind starts its own countdown. The one the recycled row view still ran and the one
		// kept for this position are cancelled, so only this row's countdown writes to this view.
		clearCount(position);	
		if(holder.mc!=null){
			holder.mc.cancel();
		}
		MyCount old=timeList.put(position, mc);
		if(old!=null){
			old.cancel();
		}
		holder.mc=mc;
		mc.start();
		
		ImageLoader.getInstance().displayImage(lfb.getHeadImg(), holder.iv_lastuser_headimg, SUtils.options());
		holder.tv_lastuser_name.setText(lfb.getNickName());
		if("0".equals(lfb.getIsSelect())){
			holder.tv_lastuser_isselect.setText("未选答案");
		}else if("1".equals(lfb.getIsSelect())){
			holder.tv_lastuser_isselect.setText("已选答案");
		}
		
		holder.tv_questiontitle.setText(pib.getQuestionTitle());
		holder.tv_contactsname.setText(pib.getContactsName());
		
		holder.ll_option.removeAllViews();
		// x counts the buttons placed across all rows, and the loops stop once it reaches the
		// option count. With 5 options, the rows hold 2, 2 and 1 buttons; with none, no group is
		// added. Options past the sixth are not shown.
		int x=0;
		for(int i=0;i<3;i++){
			if(x==pob.size()){
				break;
			}
			RadioGroup group = new RadioGroup(context);
			group.setOrientation(RadioGroup.HORIZONTAL);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
			for (int j = 0; j < 2; j++) {
				if(x==pob.size()){
					break;
				}
				RadioButton button = new RadioButton(context);
				Resources resources=context.getResources();
				// Here i * 2 + j always equals x, so it indexes the option and both drawable
				// arrays in step.
				button.setText(pob.get(i * 2 + j).getName());
				button.setGravity(Gravity.CENTER_VERTICAL);
				button.setTextColor(resources.getColor(R.color.white));
				button.setTextSize(15);
				// The option id becomes the view id, so it must be a numeric string; its text form
				// is then matched against selectId.
				button.setId(Integer.parseInt(pob.get(i * 2 + j).getOptionId()));
				// The ON drawable marks the chosen option only when this user has selected and
				// selectId matches; every other button gets the plain drawable for its slot.
				if(isSelect.equals("1")&&pib.getSelectId().equals(button.getId()+"")){
					button.setButtonDrawable(resources.getDrawable(Constant.drawableIdsON[i * 2 + j]));
				}else{
					button.setButtonDrawable(resources.getDrawable(Constant.ids[i * 2 + j]));
				}
				
				// 26 dp of left padding, converted to pixels with the app-wide scale.
				button.setPadding(SizeUtils.dip2px(26, (float) MyApplication.scale), 0, 0, 0);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oncall != null) {
							// The pk id is looked up when the click happens, so it reflects the
							// latest bind of this position.
							oncall.OnPkIngClickOncall(v, pkIds.get(index), index);			
						}
					}
				});
				// Buttons stay clickable only while isSelect is "0" and are disabled once it is
				// "1"; other values keep a new button's default state.
				if("0".equals(isSelect)){
					button.setEnabled(true);
				}else if("1".equals(isSelect)){
					button.setEnabled(false);
				}
				group.addView(button, buttonParams);
				x++;
			}
			holder.ll_option.addView(group, params);
		}
		
		return v;
	}

	
	/**
	 * When position % 3 is 0 or 2, this cancels and drops every timer except those at position - 1
	 * and position + 1, including the timer at position itself. For position 3, only keys 2 and 4
	 * survive. When position % 3 is 1, nothing is removed.
	 */
	private void clearCount(int postion){
			//postion%3为0或2时，取消除相邻postion以外的所有倒计时
	    		Iterator<Map.Entry<Integer, MyCount>> iter = timeList.entrySet().iterator();
	    	    while (iter.hasNext()) {
	    	            Map.Entry<Integer, MyCount> entry = iter.next();
	    	            MyCount mc = entry.getValue();
	    	            int x=entry.getKey();
	    	            if(postion+1!=x&&postion-1!=x&&(postion%3==0||postion%3==2)){
	    	            	mc.cancel();
	    	            	iter.remove();
	    	            }
	    		}
	}

	/**
	 * Cancels every countdown, for when the list is gone.
	 */
	public void cancelCounts(){
		// Stops every stored timer before the map is emptied, so none keeps writing to a row view.
		for(MyCount mc:timeList.values()){
			mc.cancel();
		}
		timeList.clear();
	}

	 /**
	  * Countdown that writes its remaining time into one TextView, on each tick and at the end.
	  */
	 class MyCount extends CountDownTimer{  
		TextView tv;
		
		public MyCount(long millisInFuture, long countDownInterval,TextView v) {
			super(millisInFuture, countDownInterval);
			tv=v;
		}

		@Override
		public void onFinish() {
			tv.setText("已经结束！"); 
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formats the remaining milliseconds through SUtils.TimeS2TimeH.
			tv.setText(SUtils.TimeS2TimeH(millisUntilFinished)); 
		}
    }
	
	public void SetOnPkIngClickOncallListener(OnPkIngClickOncallListener oncall){
		this.oncall = oncall;
	}
	
	/**
	 * mc is the timer last started for this row view, so a rebind with a different position can
	 * still cancel it.
	 */
	static class ViewHolder{
		TextView tv_title;
		ImageView iv_firstuser_headimg;
		TextView tv_firstuser_name;
		TextView tv_firstuser_isselect;
		TextView tv_time;
		ImageView iv_lastuser_headimg;
		TextView tv_lastuser_name;
		TextView tv_lastuser_isselect;
		TextView tv_questiontitle;
		TextView tv_contactsname;
		LinearLayout ll_option;
		MyCount mc;
	}
}
