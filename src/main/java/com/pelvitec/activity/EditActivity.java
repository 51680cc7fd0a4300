/*
 * Lets the logged-in user view and edit their own profile. initData asks for the profile with
 * request flag 1, and LoadInfoVIew fills the form from the reply. Sex and relationship status are
 * picked from popup lists, and the birthday from a date picker. On save, GetNewInfo copies the
 * form into the string fields and UpdataUserInfo posts them with flag 2. data() and error() switch
 * on those flags; a successful update closes the screen and stores the new nickname in the saved
 * login info.
 */
package com.pelvitec.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.ForgetPassBean;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.a_bean.UserInfoBean;
import com.pelvitec.a_bean.UserInfoGetBean;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import java.util.Calendar;
import java.util.HashMap;

public class EditActivity extends MyBaseActivity implements RequestOncall {
	/**
	 * Dialog id handed to showDialog; onCreateDialog ignores the id and always builds the birthday
	 * picker.
	 */
	private static int DATE_PICKER = 0;
	ImageView iv_back;
	TextView tv_title, tv_save, tv_motion, tv_brithday;// 保存
	EditText et_nickname, et_job, et_interest, et_loc, et_sign;
	/**
	 * A non-editable TextView; its text only changes through LoadInfoVIew or a choice in
	 * SexPopupWindows.
	 */
	TextView et_sex;
	RelativeLayout rl_bg;// 标题背景
	// 新的昵称、性别、感情状况、生日、职业、居住地
	String nickname = "", sex = "", motion = "", brithday = "", job = "",
			loc = "", interest = "", sign = "";

	protected int setContentViewResId() {
		return R.layout.activity_editinginfo;
	}

	protected void initView() {
		tv_title = (TextView) findViewById(R.id.toptitle_title);
		iv_back = (ImageView) findViewById(R.id.toptitle_back);
		rl_bg = (RelativeLayout) findViewById(R.id.toptitle_bg);
		tv_save = (TextView) findViewById(R.id.activity_editinginfo_save);
		et_nickname = (EditText) findViewById(R.id.activity_editinginfo_et_nickname);
		et_sex = (TextView) findViewById(R.id.activity_editinginfo_et_sex);
		tv_motion = (TextView) findViewById(R.id.activity_editinginfo_et_motion);
		tv_brithday = (TextView) findViewById(R.id.activity_editinginfo_tv_briday);
		et_job = (EditText) findViewById(R.id.activity_editinginfo_job);
		et_loc = (EditText) findViewById(R.id.activity_editinginfo_loc);
		et_interest = (EditText) findViewById(R.id.activity_editinginfo_et_interest);
		et_sign = (EditText) findViewById(R.id.activity_editinginfo_sign);
	}

	protected void initData() {
		tv_title.setText("编辑资料");
		rl_bg.setBackgroundColor(Color.parseColor(Constant.COLORS[4]));
		GetUserInfo();
		// 添加请求监听
		nh.setOncall(this);
		tv_save.setOnClickListener(click);
		iv_back.setOnClickListener(click);
		tv_brithday.setOnClickListener(click);
		tv_motion.setOnClickListener(click);
		et_sex.setOnClickListener(click);
	}

	// 获取新的资料
	private void GetNewInfo() {

		// 昵称
		nickname = et_nickname.getText().toString().trim().replace(" ", "");
		// 性别
		sex = et_sex.getText().toString().trim().replace(" ", "");
		// 情感状况
		motion = tv_motion.getText().toString().trim().replace(" ", "");
		// 生日
		brithday = tv_brithday.getText().toString().trim().replace(" ", "");
		// 职业
		job = et_job.getText().toString().trim().replace(" ", "");
		// 居住地
		loc = et_loc.getText().toString().trim().replace(" ", "");
		// 兴趣
		interest = et_interest.getText().toString().trim().replace(" ", "");
		// Every value is trimmed and has each ASCII space removed, so "New York" is sent as
		// "NewYork"; UpdataUserInfo reads these fields, so this must run before it.
		sign = et_sign.getText().toString().trim().replace(" ", "");
	}

	/**
	 * One listener is shared by all clickable views and dispatches on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.activity_editinginfo_et_sex:// 性别
				new SexPopupWindows(EditActivity.this, et_sex);
				break;
			case R.id.activity_editinginfo_et_motion:// 情感
				new MotionPopupWindows(EditActivity.this, tv_motion);
				break;
			case R.id.activity_editinginfo_tv_briday:// 生日
				// onCreateDialog runs only the first time; later clicks reuse the cached dialog,
				// which keeps the date last picked in it.
				showDialog(DATE_PICKER);
				break;
			case R.id.activity_editinginfo_save:// 保存
				// The progress dialog is removed by data() or error() when the flag 2 reply or
				// failure arrives.
				showProgressDialog("资料更改中");
				GetNewInfo();
				UpdataUserInfo();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A server sex of "1" shows 男, and any other value shows 女. The interest box gets Signature
	 * and the sign box gets Description; UpdataUserInfo writes them back under the same keys.
	 */
	private void LoadInfoVIew(UserInfoBean uib) {
		et_nickname.setText(uib.getNickname());
		if ("1".equals(uib.getSex())) {
			et_sex.setText("男");
		} else {
			et_sex.setText("女");
		}
		tv_motion.setText(uib.getPersoninfo());// 情感状况
		tv_brithday.setText(uib.getBrithday());
		et_job.setText(uib.getVocation());
		et_loc.setText(uib.getResidence());
		et_interest.setText(uib.getSignature());
		et_sign.setText(uib.getDescription());
	}

	// 编辑个人信息接口

	private void UpdataUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Nickname", nickname);

		// Turns the display text back into the server code: 男 becomes "1", and anything else,
		// including empty text, becomes "0". The sex field is overwritten, but GetNewInfo refills
		// it before each save.
		if (sex.equals("男")) {
			sex = "1";
		} else {
			sex = "0";
		}

		map.put("Sex", sex);
		map.put("Personinfo", motion);
		map.put("Brithday", brithday);
		map.put("Vocation", job);
		map.put("Residence", loc);
		map.put("Signature", interest);
		map.put("Description", sign);

		// Flag 2 is the value that data() and error() switch on for the update reply.
		nh.postReqeustWithCookies(Constant.EDITPERSONALINFO, 2, map);

	}

	// 获取用户信息

	private void GetUserInfo() {
		// Flag 1 marks this fetch. FriendId is the user's own login id, so the reply is their own
		// profile.
		showProgressDialog("个人信息获取中...");
		HashMap<String, String> hm = new HashMap<String, String>();
		MyApplication ac = (MyApplication) getApplication();
		hm.put("FriendId", ac.getLoginInfo().getLoginId());
		nh.postReqeustWithCookies(Constant.GETUSERINFO, 1, hm);
	}

	/**
	 * 情感状态
	 */
	private class MotionPopupWindows extends PopupWindow {
		/**
		 * Building the object also shows it, centered and full screen; callers only need to call
		 * new.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		public MotionPopupWindows(final Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.b_popwindow, null);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// The background drawable, together with focusable and outside-touchable, lets a tap
			// outside or the back key dismiss the popup.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			ListView lv = (ListView) view.findViewById(R.id.b_popwindow_lv);
			ArrayAdapter<String> adp = new ArrayAdapter<String>(
					EditActivity.this, R.layout.b_popwindow_item, motiondata);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setAdapter(adp);

			// Checks the row whose label matches the current text, using motiondata's order (保密 is
			// 0, 同性 is 4). Text not in the list leaves no row checked.
			if (!"".equals(tv_motion.getText().toString())) {
				if ("保密".equals(tv_motion.getText().toString())) {
					lv.setItemChecked(0, true);
				}
				if ("单身".equals(tv_motion.getText().toString())) {
					lv.setItemChecked(1, true);
				}
				if ("热恋中".equals(tv_motion.getText().toString())) {
					lv.setItemChecked(2, true);
				}
				if ("已婚".equals(tv_motion.getText().toString())) {
					lv.setItemChecked(3, true);
				}
				if ("同性".equals(tv_motion.getText().toString())) {
					lv.setItemChecked(4, true);
				}
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes motiondata, the same array the adapter shows, so the chosen
					// label is copied as is.
					tv_motion.setText(motiondata[position]);
					MotionPopupWindows.this.dismiss();
				}
			});

		}
	}

	/**
	 * 性别
	 */
	private class SexPopupWindows extends PopupWindow {
		/**
		 * Uses the same popup layout as MotionPopupWindows but retitles it; otherwise it behaves
		 * the same way.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		public SexPopupWindows(final Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.b_popwindow, null);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			ListView lv = (ListView) view.findViewById(R.id.b_popwindow_lv);
			TextView t = (TextView) view.findViewById(R.id.b_pop_title);
			t.setText("性别");
			ArrayAdapter<String> adp = new ArrayAdapter<String>(
					EditActivity.this, R.layout.b_popwindow_item, sexdata);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setAdapter(adp);

			// 男 is row 0 and 女 is row 1, matching sexdata.
			if (!"".equals(et_sex.getText().toString())) {
				if ("男".equals(et_sex.getText().toString())) {
					lv.setItemChecked(0, true);
				}
				if ("女".equals(et_sex.getText().toString())) {
					lv.setItemChecked(1, true);
				}
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					et_sex.setText(sexdata[position]);
					SexPopupWindows.this.dismiss();
				}
			});

		}
	}

	// 情感状况
	String[] motiondata = { "保密", "单身", "热恋中", "已婚", "同性", };

	/**
	 * The order here fixes the row indices used when preselecting in SexPopupWindows.
	 */
	String[] sexdata = { "男", "女" };

	@Override
	public void data(String json, int flags) {
		// Runs for both flags, because the load and the save each opened a progress dialog.
		removeProgressDialog();
		Gson gson = new Gson();
		switch (flags) {
		case 1:
			UserInfoGetBean item = gson.fromJson(json, UserInfoGetBean.class);
			if ("1".equals(item.getIsSuccess())) {
				// Only the first element of the result list is shown.
				LoadInfoVIew(item.getResult().get(0));
			}
			break;
		case 2:// 更新资料
			// Only the message and success flag of the update reply are read. The message is shown
			// whether or not the update succeeded.
			ForgetPassBean fp = gson.fromJson(json, ForgetPassBean.class);
			SUtils.toast(fp.getMessage());
			if ("1".equals(fp.getIsSuccess())) {
				finish();
				// The nickname comes from the last GetNewInfo, so the saved login info matches
				// what was sent.
				MyApplication ac = (MyApplication) getApplication();
				UserBean ub = ac.getLoginInfo();
				ub.setNickName(nickname);
				ac.saveLoginInfo(ub);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		switch (flags) {
		case 1:
			// A failed load closes the screen because there is nothing to edit. A failed update
			// keeps the screen and its edits open for another save.
			SUtils.toast("个人信息获取失败,请检查网络");
			finish();
			break;
		case 2:
			SUtils.toast("个人信息更新失败,请检查网络");
			break;

		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Expects "year-month-day" text with a 1-based month; empty text starts the picker at
		// today.
		String data = tv_brithday.getText().toString();
		String[] str;
		int year;
		int month;
		int day;
		if (TextUtils.isEmpty(data)) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

		} else {
			str = data.split("-");
			year = Integer.parseInt(str[0]);
			// The picker takes 0-based months, so "1990-5-3" opens at year 1990, month index 4,
			// day 3.
			month = Integer.parseInt(str[1]) - 1;
			day = Integer.parseInt(str[2]);
		}

		return new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Writes the date back in the same unpadded form: 9 January 2000 becomes
						// "2000-1-9". On save, GetNewInfo reads it again from tv_brithday.
						brithday = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						tv_brithday.setText(brithday);
					}
				}, year, month, day);

	}

}
