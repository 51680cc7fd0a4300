/*
 * Binds a list of user maps to rows that show avatar, sex badge, name, age, similarity and
 * signature, each with a follow button. A button click posts a follow request for that row's
 * Friendid with flag 1 through the nh given to the constructor, then shows the shared progress
 * dialog. This adapter never dismisses the dialog, so whoever handles the reply must do it. Rows
 * read the map keys Sex, Nickname, Age, Similarity, Signature, Headimg and Friendid.
 */
package com.pelvitec.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.NetHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunYouListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Stored by reference, so the caller and this adapter share the same rows; addlist appends to
	 * this same list.
	 */
	List<Map<String, String>> list;
	LayoutInflater inflater;
	// 通过构造方法的传参为当前的成员变量获取实例
	NetHelper nh;
	ProgressDialog mProgressDialog;
	private String mProgressMessage="数据加载中...";
	
	ImageLoader mImageLoader;
	DisplayImageOptions Options;
	
	public ChunYouListAdapter(Context context, List<Map<String, String>> list,NetHelper nh,ProgressDialog mProgressDialog) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.nh=nh;
		this.mProgressDialog=mProgressDialog;
		
		mImageLoader=SUtils.imageLoader();
		Options=SUtils.options();
	}

	public void addlist(List<Map<String, String>> list) {
		// getCount reads this list directly, so the list view shows the appended rows only after
		// notifyDataSetChanged is called.
		this.list.addAll(list);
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
			// No holder is cached, so every bind looks the child views up again, whether the view
			// is new or recycled.
			convertView = inflater.inflate(R.layout.chunyou_list_item, null);
		}
		ImageView	chunyou_item_img_photo			= (ImageView)convertView.findViewById(R.id.chunyou_item_img_photo);
		ImageView	chunyou_item_img_sex			= (ImageView)convertView.findViewById(R.id.chunyou_item_img_sex);
		TextView  	chunyou_item_tv_name			= (TextView)convertView.findViewById(R.id.chunyou_item_tv_name);
		TextView	chunyou_item_tv_age  			= (TextView)convertView.findViewById(R.id.chunyou_item_tv_age);
		TextView	chunyou_item_tv_similarity		= (TextView)convertView.findViewById(R.id.chunyou_item_tv_similarity);
		TextView	chunyou_item_tv_qianming		= (TextView)convertView.findViewById(R.id.chunyou_item_tv_qianming);
		Button 		chunyou_item_btn_guanzu			= (Button)convertView.findViewById(R.id.chunyou_item_btn_guanzu);
		LinearLayout 	chunyou_item_ll_sex			=(LinearLayout)convertView.findViewById(R.id.chunyou_item_ll_sex);
		// Sex must be present. "1" (男, as EditActivity saves it) selects the blue male style and
		// any other value selects the pink style.
		if(list.get(position).get("Sex").equals("1")){
			chunyou_item_ll_sex.setBackgroundResource(R.drawable.corners_blue_bt);
			chunyou_item_img_sex.setImageResource(R.drawable.user_sex_nanico);
		}else{
			chunyou_item_ll_sex.setBackgroundResource(R.drawable.corners_pink_bt);
			chunyou_item_img_sex.setImageResource(R.drawable.user_sex_nvico);
		}
		
		chunyou_item_tv_name			.setText(list.get(position).get("Nickname"));
		chunyou_item_tv_age				.setText(list.get(position).get("Age"));
		// For example, Similarity "72" is shown as "相似度72%".
		chunyou_item_tv_similarity		.setText("相似度"+list.get(position).get("Similarity")+"%");
		chunyou_item_tv_age				.setText(list.get(position).get("Age"));
		chunyou_item_tv_qianming		.setText(list.get(position).get("Signature"));
		
		// A new listener is created on every bind so that a recycled row, reused for another item,
		// follows the right position.
		chunyou_item_btn_guanzu			.setOnClickListener(new lvButtonListener(position));
		
		mImageLoader.displayImage(list.get(position).get("Headimg"), chunyou_item_img_photo, Options);
		return convertView;
	}
	class lvButtonListener implements View.OnClickListener {
		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			GoCare(position);
		}
	}
	private void GoCare(int pos) {
		HashMap<String, String> hm =new HashMap<String, String>();
		// The request uses the row's Friendid, which the row never displays. Flag 1 is the only
		// tag the reply carries back.
		hm.put("Friendsid", list.get(pos).get("Friendid"));
		hm.put("Operation", "1");
		
		nh.postReqeustWithCookies(Constant.EDITFOCUSUSER, 1, hm);
		
		showProgressDialog("努力加载中..");
	}
	/**
	 * 显示进度窗口
	 * */
	public void showProgressDialog(String message) {
		// A null message reuses the last one, which starts as "数据加载中...".
		if (message != null) {
			mProgressMessage = message;
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}
}
