/*
 * Renders result rows from a list of HistoryResultBean items. getView reuses a cached ViewHolder,
 * clears the views it added last time, then rebuilds the option grid through qeust and the
 * percentage bar from the same detailed list. Option icons and bar colours both follow each
 * option's index in that list, looked up in the Constant tables.
 */
package com.pelvitec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.HistoryDatailedBean;
import com.pelvitec.a_bean.HistoryResultBean;
import com.pelvitec.constants.Constant;

import java.util.LinkedList;

/**
 * Each row shows an item title, up to six answer options with icons, and a bar of the non-zero
 * percentages. type == 1 selects the first heading wording, and any other value selects the second.
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<HistoryResultBean> list;
	private LayoutInflater inflater;
	/**
	 * Set once in the constructor; only the heading text depends on it.
	 */
	private int type;
	private Resources resources;
	
	public HistoryAdapter(Context context, LinkedList<HistoryResultBean> list,int type) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown instead of failing.
		return list == null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)            
            convertView = inflater.inflate(R.layout.history_item, null);            
        
        // The holder is kept as the view's tag, so the child lookups run only once for each
        // inflated view.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if(holder==null){
	        holder = new ViewHolder();
	        holder.options = (LinearLayout)convertView.findViewById(R.id.options);
	 		holder.qeustLayout = (LinearLayout)convertView.findViewById(R.id.quest_layout);
	 		holder.qeustText = (TextView)convertView.findViewById(R.id.quest_text);
	 		holder.sumText = (TextView)convertView.findViewById(R.id.hhh);    
	 		convertView.setTag(holder); 
        }
 		// A recycled view still holds option rows and bar segments from its previous item; without
 		// clearing, the new ones would be added after them.
 		holder.clear();
		if(type == 1){
			holder.sumText.setText("你有"+list.get(position).getSum()+"个好友被人评价，分布结果如下");
		}else{
			holder.sumText.setText("你被"+list.get(position).getSum()+"个好友被人评价，分布结果如下");
		}
 		
 		holder.qeustText.setText(list.get(position).getTitle());
 		qeust(position,holder.qeustLayout);
 		
 		for(int i=0; i<list.get(position).getDetailed().size(); i++){
 			// Zero percentages are skipped, but i keeps the original index, so each segment's
 			// colour still matches its option.
 			if(list.get(position).getDetailed().get(i).getScale() == 0){
 				continue;
 			}
	        View layout = inflater.inflate(R.layout.percentage, null);
	        TextView pt = (TextView)layout.findViewById(R.id.percentage_txt);
	        TextView nub = (TextView)layout.findViewById(R.id.text);
	        pt.setBackgroundColor(resources.getColor(Constant.colorIds[i]));
	        nub.setText(list.get(position).getDetailed().get(i).getScale()+"%");
	        // The percentage is used as the layout weight with zero width, so segments share the
	        // row in proportion. For example, scales 50, 0, 30, 20 give three segments taking 50%,
	        // 30% and 20%, coloured by colorIds 0, 2 and 3.
	        LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT,list.get(position).getDetailed().get(i).getScale());   
	        holder.options.addView(layout, params);
 		}
		return convertView;
	}
    void qeust(int position, LinearLayout layout){
    	// Works on a copy, so removing consumed options leaves the bean's detailed list unchanged.
    	LinkedList<HistoryDatailedBean> op = new LinkedList<HistoryDatailedBean>();
    	op.addAll(list.get(position).getDetailed());
		       
        // At most three rows of two options, so options past the sixth are not shown. Rows stop
        // once the copy is empty; five options give rows of 2, 2 and 1.
        for(int i=0; i<3; i++){
        	if(op.size() == 0){
        		break;
        	}
        	LinearLayout layout2 = new LinearLayout(context);
        	layout2.setOrientation(LinearLayout.HORIZONTAL);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, 18, 0, 0);
        	// Equal weights give each option cell the same share of its row.
        	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        	for(int j=0; j<2;j++){
        		if(op.size() == 0){
            		break;
            	}
        		TextView textView = new TextView(context);
        		textView.setText(op.get(0).getName());
        		op.remove(0);
        		textView.setGravity(Gravity.CENTER_VERTICAL);
        		textView.setTextColor(resources.getColor(R.color.white));
				textView.setTextSize(15);  
				// The icon is picked by row and column, so option k, where k = 2i + j, always gets
				// drawableIds[i][j].
				Drawable img_on = resources.getDrawable(Constant.drawableIds[i][j]);    
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());  
				textView.setCompoundDrawables(img_on, null, null, null);
				textView.setCompoundDrawablePadding(12);
				layout2.addView(textView, buttonParams);
        	}
        	layout.addView(layout2, params);
        }
    }
	class ViewHolder{
		TextView qeustText,sumText;//问句
		LinearLayout qeustLayout;//答案
		LinearLayout options;//分布条
		
		/**
		 * Called on every bind before the row is refilled; it blanks both texts and removes every
		 * view added to the two layouts.
		 */
		void clear(){
			qeustText.setText("");
			qeustLayout.removeAllViews();
			options.removeAllViews();
			sumText.setText("");
		}
	}
}
