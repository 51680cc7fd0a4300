/*
 * Binds a ranking list of user maps to rows with rank, avatar, nickname and gold count. The first
 * three positions get their own rank colours and all others share one colour. Gold totals above
 * 10000 are shortened to units of 万.
 */
package com.pelvitec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.utils.SUtils;

import java.util.List;
import java.util.Map;

public class GoldListAdapter extends BaseAdapter {

	Context context;
	List<Map<String, String>> list;
	LayoutInflater inflater;
	// 通过构造方法的传参为当前的成员变量获取实例
	ImageLoader mImageLoader;
	DisplayImageOptions Options;
	public GoldListAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		
		mImageLoader=SUtils.imageLoader();
		Options=SUtils.options();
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

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Row maps must supply Ranking, NickName, Treasure and HeadImg.
			convertView = inflater.inflate(R.layout.gold_list_item, null);
		}
		TextView	gold_tv_item_paihang		= (TextView)convertView.findViewById(R.id.gold_tv_item_paihang);
		ImageView	gold_img_item_photo			= (ImageView)convertView.findViewById(R.id.gold_img_item_photo);
		TextView  	gold_tv_item_name			= (TextView)convertView.findViewById(R.id.gold_tv_item_name );
		TextView	gold_tv_item_jinbi 			= (TextView)convertView.findViewById(R.id.gold_tv_item_jinbi);
		// Colours follow the list position, not the Ranking value, so the list must already be
		// sorted by rank.
		if(position==0){
			gold_tv_item_paihang	.setTextColor(context.getResources().getColor(R.color.font_red));
		}else if (position==1){
			gold_tv_item_paihang	.setTextColor(context.getResources().getColor(R.color.font_yell));
		}else if (position==2){
			gold_tv_item_paihang	.setTextColor(context.getResources().getColor(R.color.font_yellow));
		}else{
			gold_tv_item_paihang	.setTextColor(context.getResources().getColor(R.color.bg_title));
		}
		// Treasure must be a decimal integer string; Integer.valueOf throws on null or non-numeric
		// text.
		int Treasure = Integer.valueOf(list.get(position).get("Treasure"));
		
		gold_tv_item_paihang.setText(list.get(position).get("Ranking"));
		gold_tv_item_name.setText(list.get(position).get("NickName"));
		// Integer division drops the remainder, so 25000 shows "2万". Exactly 10000 is not above
		// the limit and shows "10000".
		if(Treasure>10000){
			gold_tv_item_jinbi.setText("金币："+Treasure/10000+"万");
		}else{
			gold_tv_item_jinbi.setText("金币："+Treasure);
		}
		mImageLoader.displayImage(list.get(position).get("HeadImg"), gold_img_item_photo, Options);
		return convertView;
	}
}
