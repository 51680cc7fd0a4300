/*
 * Shows the logged-in user's own labels as grouped tags under a title bar, with a button that
 * opens EvaluateActivity. onCreate takes the user id from the login info held by MyApplication.
 * onCreateView builds the header and requests labels with that id. data parses the reply and
 * switches between the tag view and the txt placeholder. Tapping a tag opens PLDetailsActivity
 * with that tag's id as the question id.
 */
package com.pelvitec.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.LabelItembean;
import com.pelvitec.a_bean.LabelListBean;
import com.pelvitec.a_bean.LabelResultBean;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.activity.EvaluateActivity;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseFragment;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.tagview.OnTagViewClickListener;
import com.pelvitec.view.tagview.TagView;
import com.pelvitec.volley.RequestOncall;

import java.util.ArrayList;
import java.util.HashMap;

public class YichunFragment extends MyBaseFragment implements RequestOncall,OnTagViewClickListener{
	View view;
	LinearLayout ll;
	TextView tv_title,evaluate,txt0;
	ImageView iv_back;
	RelativeLayout rl_bg;
	private String userid;
	TagView tagv;
	LinearLayout txt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication ac = (MyApplication) context.getApplicationContext();
		UserBean ub = ac.getLoginInfo();
		// Reads login info through context in onCreate, so getLoginInfo must already return a user
		// at this point.
		userid = ub.getLoginId();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_yichun, null);
		nh.setOncall(this);
		ll=(LinearLayout) view.findViewById(R.id.fragment_yicuhn_ll);
		//初始化程序
		tv_title=(TextView) view.findViewById(R.id.toptitle_title);
		iv_back=(ImageView) view.findViewById(R.id.toptitle_back);
		txt0=(TextView) view.findViewById(R.id.txt0);
		evaluate=(TextView) view.findViewById(R.id.pj);
		txt=(LinearLayout) view.findViewById(R.id.txt);
		evaluate.setVisibility(View.VISIBLE);
		rl_bg=(RelativeLayout) view.findViewById(R.id.toptitle_bg);
		evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, EvaluateActivity.class));
			}
		});
		tv_title.setText("老子的底细");
		iv_back.setVisibility(View.GONE);
		// The header colour is the fifth entry of Constant.COLORS, at index 4.
		rl_bg.setBackgroundColor(Color.parseColor(Constant.COLORS[4]));
		// Runs on every view creation, so each recreation of the view calls GetLabel again and
		// later builds a fresh tag view.
		GetLabel();
		return view;
	}
	//获取用户标签
	private void GetLabel() {
		HashMap<String,String> hm=new HashMap<>();
		hm.put("userId", userid);
		
		nh.postReqeustWithCookies(Constant.GETLABEL, 1,hm);
	}

	@Override
	public void data(String json, int flags) {
		Log.d("TAG", "一春："+json);
		Gson gson=new Gson();
		LabelResultBean result = gson.fromJson(json, LabelResultBean.class);
		if("1".equals(result.getIsSuccess())){
			ArrayList<LabelListBean> al=result.getResult();
			HashMap<String,ArrayList<LabelItembean>> hm=new HashMap<>();
			// There are three outcomes. If groups are present, txt0 and the tags show and txt is
			// hidden. If the list is empty, txt0 is hidden and txt shows. If the response fails,
			// only txt is shown and txt0 is left as it was.
			if(al.size()>0){
				txt0.setVisibility(View.VISIBLE);
				for (int i = 0; i < al.size(); i++) {
					LabelListBean listitem=al.get(i);
					// If a title appears twice, the later option list replaces the earlier one in
					// hm.
					hm.put(listitem.getTitle(), listitem.getOption());
				}
				// Kept in the tagv field, replacing any earlier instance. It is built over ll with
				// this fragment set as its click listener.
				tagv=new TagView(context, ll, hm);
				tagv.Addview();
				tagv.SetOnTagViewClickListener(this);
				txt.setVisibility(View.GONE);
			}else {
				txt.setVisibility(View.VISIBLE);
				txt0.setVisibility(View.GONE);
			}
			
		}else {
			txt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		SUtils.toast("老底信息获取失败，请检查网络...");
	}
	//问题详情的回调
	@Override
	public void OnTagViewClick(View v) {
		Log.d("TAG", "当前标签id："+v.getId());
		Intent intent=new Intent();
		intent.setClass(context, PLDetailsActivity.class);
		// The clicked view's int id becomes the question id string, for example 7 becomes "7".
		// userid is the logged-in user's id.
		intent.putExtra("questionid", v.getId()+"");
		intent.putExtra("userid", userid);
		startActivity(intent);
	}
}
