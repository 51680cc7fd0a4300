/*
 * Shows another user's labels as grouped tags and opens a detail screen for a tapped tag. The user
 * id comes from the fragment arguments in onCreate. onCreateView inflates the layout and, if that
 * id is non-empty, requests the labels. The JSON reply arrives in data, which groups options by
 * title and hands them to a TagView2 built over ll. A tag click arrives in OnTagViewClick, which
 * reads the question id from the clicked view's id.
 */
package com.pelvitec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.LabelItembean2;
import com.pelvitec.a_bean.LabelListBean2;
import com.pelvitec.a_bean.LabelResultBean2;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.app.MyBaseFragment;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.tagview.OnTagViewClickListener;
import com.pelvitec.view.tagview.TagView2;
import com.pelvitec.volley.RequestOncall;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoLikeFragment extends MyBaseFragment implements RequestOncall,OnTagViewClickListener{
	View view;
	LinearLayout ll;
	private String userid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nh.setOncall(this);
		// Arguments must hold a bundle; the "userid" value may still be null or empty, which
		// onCreateView checks before requesting.
		userid=getArguments().getString("userid");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_userinfo_like, null);
		nh.setOncall(this);
		ll=(LinearLayout) view.findViewById(R.id.fragment_userinfo_like_ll);
		// With no user id no request is made, so ll stays empty and data is never called.
		if(userid!=null&&!"".equals(userid)){
			GetLabel();
		}
		return view;
	}
	
	//获取用户标签
	private void GetLabel() {
		HashMap<String,String> hm=new HashMap<>();
		hm.put("userId", userid);
		// Flag 1 is the flags value data and error receive; neither of them branches on it.
		nh.postReqeustWithCookies(Constant.GETLABEL, 1,hm);
	}

	@Override
	public void data(String json, int flags) {
		Log.d("TAG", "资料页相似："+json);
		Gson gson=new Gson();
		LabelResultBean2 result = gson.fromJson(json, LabelResultBean2.class);
		if("1".equals(result.getIsSuccess())){
			ArrayList<LabelListBean2> al=result.getResult();
			HashMap<String,ArrayList<LabelItembean2>> hm=new HashMap<>();
			// A title repeated in the response keeps only its last option list, since put replaces
			// the earlier one; a HashMap also keeps no order of the response.
			for (int i = 0; i < al.size(); i++) {
				LabelListBean2 listitem=al.get(i);
				hm.put(listitem.getTitle(), listitem.getOption());
			}
			TagView2 tagv=new TagView2(context, ll, hm);
			tagv.Addview();
			tagv.SetOnTagViewClickListener(this);
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		SUtils.toast("评价获取失败，请检查网络...");
	}

	//问题详情的回调
	@Override
	public void OnTagViewClick(View v) {
		Log.d("TAG", "当前标签id："+v.getId());
		Intent intent=new Intent();
		intent.setClass(context, PLDetailsActivity.class);
		// The view id is an int, so appending "" turns for example 42 into "42" for the extra.
		intent.putExtra("questionid", v.getId()+"");
		intent.putExtra("userid", userid);
		startActivity(intent);
	}
	
}
