/*
 * Shows another user's profile and lets the viewer follow or unfollow them or open a private chat.
 * initData reads the userid extra, registers this activity for replies and posts the info request.
 * data() then fills the header, builds the two pager fragments and sets the pager adapter, so the
 * tabs have no pages until that reply succeeds. The follow label on tv_care is both what the user
 * sees and the follow state: a click picks follow or unfollow from its text, and only successful
 * flag 2 or 3 replies change it. Each request's integer flag (1 info, 2 follow, 3 unfollow) is
 * what data() and error() switch on.
 */
package com.pelvitec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.a_bean.ForgetPassBean;
import com.pelvitec.a_bean.UserInfoBean;
import com.pelvitec.a_bean.UserInfoGetBean;
import com.pelvitec.adapter.SupportFragmentAdapter;
import com.pelvitec.app.MyBaseFragmentActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.UserInfoInfoFragment;
import com.pelvitec.fragment.UserInfoLikeFragment;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.myviewpager.MyViewPager;
import com.pelvitec.volley.RequestOncall;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoActivity extends MyBaseFragmentActivity implements RequestOncall{
	ImageView iv_avatar,iv_back;
	TextView tv_nickname,tv_money,tv_fans,tv_sign,tv_talk,tv_care;
	RadioGroup mTabRg;
	RadioButton rb_1,rb_2;
	/**
	 * Pager page indexes. They match the order in which initFragment adds fragments: the like page
	 * first, then the info page.
	 */
	private static final int LIKE=0;
	private static final int INFO=1;
	private String userid;
	/**
	 * Profile taken from the first result of the info reply; it stays null until that reply
	 * succeeds.
	 */
	private UserInfoBean uib;
	MyViewPager vp;
	UserInfoLikeFragment uilfragment;
	UserInfoInfoFragment uiifragment;
	List<Fragment> list;
	SupportFragmentAdapter sfa;
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_userinfo;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		iv_avatar=(ImageView)findViewById(R.id.activity_userinfo_iv_avatar);
		iv_back=(ImageView)findViewById(R.id.toptitle_back);
		tv_nickname=(TextView)findViewById(R.id.activity_userinfo_tv_nickname);
		tv_money=(TextView)findViewById(R.id.activity_userinfo_tv_money);
		tv_fans=(TextView)findViewById(R.id.activity_userinfo_tv_fans);
		tv_sign=(TextView)findViewById(R.id.activity_userinfo_tv_sign);
		tv_talk=(TextView)findViewById(R.id.activity_userinfo_tv_talk);
		tv_care=(TextView)findViewById(R.id.activity_userinfo_tv_care);
		mTabRg=(RadioGroup)findViewById(R.id.activity_userinfo_rg);
		rb_1=(RadioButton)findViewById(R.id.activity_userinfo_rb1);
		rb_2=(RadioButton)findViewById(R.id.activity_userinfo_rb2);
		vp=(MyViewPager)findViewById(R.id.activity_userinfo_vp);
	}

	@Override
	protected void initData() {
		// A missing or empty userid closes the activity and returns before callbacks are
		// registered or clicks are wired, so no request is ever sent without an id.
		if(getIntent().getStringExtra("userid")==null ||"".equals(getIntent().getStringExtra("userid")) ){
			finish();
			SUtils.toast("用户资料加载出现异常！");
			return;
		}else{
			userid=getIntent().getStringExtra("userid");
		}
		// Registers this activity as the RequestOncall before the first request is posted below.
		nh.setOncall(this);
		
		GetUserInfo();
		iv_back.setOnClickListener(click);
		tv_talk.setOnClickListener(click);
		tv_care.setOnClickListener(click);
		rb_1.setOnClickListener(click);
		rb_2.setOnClickListener(click);
	}
	
	/**
	 * 初始化viepager所绑定的fragment
	 */
	private void initFragment() {
		// Runs only after uib is set in data(). The info fragment gets uib through its arguments
		// when it is created, so building the list earlier would hand it null.
		list = new ArrayList<Fragment>();
		uilfragment = new UserInfoLikeFragment();
		Bundle bd=new Bundle();
		bd.putString("userid", userid);
		uilfragment.setArguments(bd);	
		list.add(uilfragment);
		uiifragment = new UserInfoInfoFragment();
		Bundle bd1=new Bundle();
		bd1.putSerializable("uib", uib);
		uiifragment.setArguments(bd1);	
		list.add(uiifragment);
	}
	View.OnClickListener click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.activity_userinfo_tv_talk:
				// uib is assigned only by a successful flag-1 reply in data(); until then no chat opens.
				if(uib!=null)
					RongIM.getInstance().startPrivateChat(UserInfoActivity.this, userid, uib.getNickname());
				break;
			case R.id.activity_userinfo_tv_care:
				// The label doubles as the follow state. "关心" means not yet followed, so a click
				// follows; any other text makes the click unfollow.
				if("关心".equals(tv_care.getText().toString()))
					GoCare();
				else
					CancelCare();
				break;
			case R.id.activity_userinfo_rb1:
				// index remembers the chosen tab. LIKE and INFO select the first and second
				// fragment in list.
				index=LIKE;
				vp.setCurrentItem(index);
				break;
			case R.id.activity_userinfo_rb2:
				index=INFO;
				vp.setCurrentItem(index);
				break;
			default:
				break;
			}
		}
	};
	int index = 0;
	/**
	 * 加载用户信息
	 * @param uib
	 */
	private void LoadUserInfo(UserInfoBean uib){
		ImageLoader.getInstance().displayImage(uib.getHeadimg(),iv_avatar,SUtils.options());
		tv_nickname.setText(uib.getNickname());
		tv_money.setText("金币 "+uib.getTreasure());
		tv_fans.setText("粉丝"+uib.getFans());
		tv_sign.setText(uib.getSignature());
		// isFocus "0" means not followed, so the label offers the follow action. Any other value,
		// null included, offers unfollow.
		if("0".equals(uib.getIsFocus())){
			tv_care.setText("关心");
		}else{
			tv_care.setText("取消关心");
		}
		// Similarity is shown on the first tab; for example 85 becomes "相似度85%".
		rb_1.setText("相似度"+uib.getSimilarity()+"%");
	}
	/**
	 * 关心
	 */
	private void GoCare(){
		HashMap<String, String> hm =new HashMap<String, String>();
		hm.put("Friendsid", userid);
		hm.put("Operation", "1");
		// Flag 2 sends the reply to the data() case that switches the label to unfollow on
		// success.
		nh.postReqeustWithCookies(Constant.EDITFOCUSUSER,2, hm);
	}
	/**
	 * 取消关心
	 */
	private void CancelCare(){
		HashMap<String, String> hm =new HashMap<String, String>();
		hm.put("Friendsid", userid);
		hm.put("Operation", "0");
		// Flag 3 sends the reply to the data() case that switches the label back to follow on
		// success.
		nh.postReqeustWithCookies(Constant.EDITFOCUSUSER,3, hm);
	}
	/**
	 * 获取用户信息
	 */
	private void GetUserInfo(){
		HashMap<String, String> hm =new HashMap<String, String>();
		hm.put("FriendId", userid);
		nh.postReqeustWithCookies(Constant.GETUSERINFO,1, hm);
	}
	
	@Override
	public void data(String json, int flags) {
		Gson gson=new Gson();
		switch (flags) {
		case 1:
			UserInfoGetBean uigb=gson.fromJson(json, UserInfoGetBean.class);
			// Needs success code "1" and at least one result; otherwise there is nothing to show,
			// so the screen toasts and closes.
			if("1".equals(uigb.getIsSuccess())&&uigb.getResult().size()>0){
				uib=uigb.getResult().get(0);
				LoadUserInfo(uib);
				// The order matters: uib must be set before initFragment, and the adapter is
				// created only once the fragment list exists.
				initFragment();
				FragmentManager bt = getSupportFragmentManager();
				sfa = new SupportFragmentAdapter(bt, list);
				vp.setAdapter(sfa);
			}else{
				SUtils.toast("用户信息加载失败！");
				finish();
			}
			break;
		case 2:
			ForgetPassBean fpb=gson.fromJson(json, ForgetPassBean.class);
			SUtils.toast(fpb.getMessage());
			// The server message is toasted either way, but the label changes only on success.
			if("1".equals(fpb.getIsSuccess())){
				tv_care.setText("取消关心");
			}
			break;
		case 3:
			ForgetPassBean fpb1=gson.fromJson(json, ForgetPassBean.class);
			SUtils.toast(fpb1.getMessage());
			if("1".equals(fpb1.getIsSuccess())){
				tv_care.setText("关心");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		// Only a failed info request closes the screen. Follow and unfollow errors fall to default
		// and leave the label unchanged.
		switch (flags) {
		case 1:
			SUtils.toast("用户信息加载失败，请检查网络！");
			finish();
			break;

		default:
			break;
		}
	}

}
