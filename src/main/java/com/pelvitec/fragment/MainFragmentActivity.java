/*
 * Main screen with four tabs chosen by radio buttons, each showing a fragment found by a tag
 * constant. Fragments are created lazily by addFragmentToManager and then swapped by
 * changeFragment, which detaches the others and attaches the chosen one. Requests posted through
 * nh come back to data, sorted by flag: 0 for the version check sent from initData, and 1 for the
 * notice poll repeated every 60 seconds between onResume and onPause. The message indicator megTx
 * is driven by both the RongIM unread count and the notice poll. A kicked-offline status from
 * RongIM clears login info and returns to the welcome screen.
 */
package com.pelvitec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.pelvitec.activity.AppLaunchActivity;
import com.pelvitec.activity.AppWelcomeActivity;
import com.pelvitec.app.MyAppManager;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseFragmentActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragmentActivity extends MyBaseFragmentActivity implements RequestOncall,
		RongIM.ConnectionStatusListener {
	private ImageView megTx;
	/**
	 * Tab index read from the "nonactivated" intent extra, defaulting to 0; used only when neither
	 * saved state nor a TAB_KAY extra supplies one.
	 */
	int mIndex;
	/**
	 * Key for the selected tab's position in mButtons, used both in saved instance state and in
	 * intent extras.
	 */
	public static final String TAB_KAY = "tab_kay";
	/**
	 * 二春
	 **/
	public static final String ER_CHUN = "erchun";
	/**
	 * 一春
	 **/
	public static final String YI_CHUN = "yichun";
	/**
	 * 纯友
	 **/
	public static final String CHUN_YOU = "chunyou";
	/**
	 * 我的
	 **/
	public static final String ME = "me";
	/**
	 * Order is erchun, yichun, chunyou, me; the saved tab index depends on this order staying
	 * fixed.
	 */
	private RadioButton[] mButtons;
	/**
	 * 二春选项卡
	 **/
	private RadioButton mErchun;
	/**
	 * 一春选项卡
	 **/
	private RadioButton mYichun;
	/**
	 * 我的选项卡
	 **/
	private RadioButton mMe;
	/**
	 * 纯友选项卡
	 **/
	private RadioButton mChunyou;
	/** 当前选项卡对象 **/
	private Button mSeleButton;
	/**
	 * Last HasMsg value from the notice poll; any value other than "0" turns the indicator on.
	 */
	String HasMsg;
	private ErchunFragment erchunFragment;
	private YichunFragment yichunFragment;
	private ChunyouFragment chunyouFragment;
	private MeFragment meFragment;

	/**
	 * Created in lanuchRealTimeTrackTime on resume, then cancelled and nulled on pause, so each
	 * resume gets a new timer and task.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Set true only by a notice response or setVisible, and cleared only through setVisible; while
	 * true, onResume keeps the indicator shown even with zero unread chats.
	 */
	private boolean isVisible = false;
	/**
	 * Records whether the indicator was shown in the last onResume.
	 */
	private boolean isChatnub = false;
	SharedPreferences Preferences;
	SharedPreferences.Editor editor;
	/**
	 * Latest version reported by the server; MeFragment receives whatever value it holds when that
	 * tab is first created, so it is 0 if the response has not arrived yet.
	 */
	float new_version;

	public boolean isChatnub() {
		return isChatnub;
	}

	public void setChatnub(boolean isChatnub) {
		this.isChatnub = isChatnub;
	}

	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		megTx = (ImageView) findViewById(R.id.messge_tx);
		mErchun = (RadioButton) findViewById(R.id.er_chun);
		mErchun.setOnClickListener(mTabOnClickListener);
		mYichun = (RadioButton) findViewById(R.id.yi_chun);
		mYichun.setOnClickListener(mTabOnClickListener);
		mMe = (RadioButton) findViewById(R.id.me);
		mMe.setOnClickListener(mTabOnClickListener);
		mChunyou = (RadioButton) findViewById(R.id.chun_you);
		mChunyou.setOnClickListener(mTabOnClickListener);
		mIndex = getIntent().getIntExtra("nonactivated", 0);
		try {
			RongIM.getInstance().setConnectionStatusListener(this);
		} catch (Exception e) {
			Log.d("TAG", "CAO!");
		}
		mButtons = new RadioButton[] { mErchun, mYichun, mChunyou, mMe };
		Log.e("--initview--", "initview");
		// The saved state takes priority, then the TAB_KAY extra (falling back to mIndex), then
		// mIndex itself.
		int tabIndex = mIndex;
		if (savedInstanceState != null) {
			tabIndex = savedInstanceState.getInt(TAB_KAY, 0);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				tabIndex = bundle.getInt(TAB_KAY, mIndex);
			}
		}
		// Out-of-range values fall back to the first tab; for example 7, or the -1 that
		// getCurrentTabIndex returns when no tab is selected, both become 0.
		if (tabIndex < 0 || tabIndex > mButtons.length - 1) {
			tabIndex = 0;
		}

		tabButton(mButtons[tabIndex]);

	}

	/**
	 * Matches by reference against mButtons, so the result is the position in that array, or -1 if
	 * mSeleButton is null or not one of them.
	 */
	private int getCurrentTabIndex() {
		int index = -1;
		int len = mButtons.length;
		for (int i = 0; i < len; i++) {
			if (mSeleButton == mButtons[i]) {
				index = i;
				break;
			}
		}
		Log.e("--getCurrentTabIndex--", "index:" + index);
		return index;
	}

	/**
	 * 切换当前选项卡的view
	 * */
	private void tabButton(Button button) {
		// Clicking the tab that is already selected does nothing; the first call, with mSeleButton
		// null, always goes ahead.
		if (mSeleButton == null || mSeleButton != button) {
			mSeleButton = button;
			if (mErchun == button) {
				if (erchunFragment == null) {

					// Created only once; the tag lets a fragment the manager restored be found
					// again instead of added twice.
					erchunFragment = addFragmentToManager(ErchunFragment.class,
							null, ER_CHUN, 0);
				}
				changeFragment(erchunFragment);
				mErchun.setTextColor(getResources().getColor(R.color.font_violet));
				mYichun.setTextColor(getResources().getColor(R.color.font_gray));
				mMe.setTextColor(getResources().getColor(R.color.font_gray));
				mChunyou.setTextColor(getResources().getColor(R.color.font_gray));
			} else if (mYichun == button) {
				if (yichunFragment == null) {
					yichunFragment = addFragmentToManager(
							YichunFragment.class, null, YI_CHUN, 0);
				}
				changeFragment(yichunFragment);
				mYichun.setTextColor(getResources().getColor(R.color.font_violet));
				mErchun.setTextColor(getResources().getColor(R.color.font_gray));
				mMe.setTextColor(getResources().getColor(R.color.font_gray));
				mChunyou.setTextColor(getResources().getColor(R.color.font_gray));
			} else if (mChunyou == button) {
				if (chunyouFragment == null) {
					chunyouFragment = addFragmentToManager(
							ChunyouFragment.class, null, CHUN_YOU, 0);
				}
				changeFragment(chunyouFragment);
				mYichun.setTextColor(getResources().getColor(R.color.font_gray));
				mErchun.setTextColor(getResources().getColor(R.color.font_gray));
				mMe.setTextColor(getResources().getColor(R.color.font_gray));
				mChunyou.setTextColor(getResources().getColor(R.color.font_violet));
			} else if (mMe == button) {
				if (meFragment == null) {
					// Only the Me tab is given a version value, taken from new_version at this
					// moment.
					meFragment = addFragmentToManager(
							MeFragment.class, null, ME, new_version);
				}
				changeFragment(meFragment);
				mYichun.setTextColor(getResources().getColor(R.color.font_gray));
				mErchun.setTextColor(getResources().getColor(R.color.font_gray));
				mMe.setTextColor(getResources().getColor(R.color.font_violet));
				mChunyou.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
	}

	/**
	 * 转换Fragment
	 * **/
	private void changeFragment(Fragment fragment) {
		// All four tags are checked in one transaction, so any fragment left attached after a
		// restore is detached too; a fragment just added in its own transaction is not detached,
		// so it only gets its visible hint.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment prev = fragmentManager.findFragmentByTag(ER_CHUN);

		// 不为空并且不等于将要切换的Fragment，则detach，然后更新可见性
		if (prev != null && prev != fragment) {
			transaction.detach(prev);
			prev.setUserVisibleHint(false);
		}
		// 同上
		prev = fragmentManager.findFragmentByTag(YI_CHUN);
		if (prev != null && prev != fragment) {
			transaction.detach(prev);
			prev.setUserVisibleHint(false);
		}
		// 同上
		prev = fragmentManager.findFragmentByTag(CHUN_YOU);
		if (prev != null && prev != fragment) {
			transaction.detach(prev);
			prev.setUserVisibleHint(false);
		}
		// 同上
		prev = fragmentManager.findFragmentByTag(ME);
		if (prev != null && prev != fragment) {
			transaction.detach(prev);
			prev.setUserVisibleHint(false);
		}
		// 已detach的Fragment重新attach，然后更新可见性
		if (fragment != null) {
			if (fragment.isDetached()) {
				transaction.attach(fragment);
			}
			fragment.setUserVisibleHint(true);
		}

		transaction.commit();
	}

	/**
	 * Returns the fragment already registered under Tag if there is one; otherwise it instantiates
	 * fragmentClass and adds it to cent_fragments. The unchecked cast to T relies on the caller's
	 * field type matching fragmentClass.
	 */
	private <T> T addFragmentToManager(Class<? extends Fragment> fragmentClass,
			Bundle args, String Tag, float newVersion) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(Tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
			// For ME, the instantiated fragment and the version go to MeFragment.newInstance, and
			// its result is what gets added under the tag.
			if (Tag.equals(ME)) {
				fragmentManager
						.beginTransaction()
						.add(R.id.cent_fragments,
								MeFragment.newInstance(fragment, newVersion), Tag)
						.commit();
			} else {
				fragmentManager.beginTransaction()
						.add(R.id.cent_fragments, fragment, Tag).commit();
			}
		}
		return (T) fragment;
	}

	@Override
	protected void initData() {
		// Private preferences file where the version check stores "version" and "url".
		Preferences = getSharedPreferences("Chunyoulist",
				Activity.MODE_PRIVATE);
		editor = Preferences.edit();
		// The callback is registered before GetVersion posts, so the flag-0 response reaches data.
		nh.setOncall(this);
		GetVersion();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.e("--savedInstanceState--", "savedInstanceState");
		// initView reads this index back from the saved state to restore the selected tab.
		savedInstanceState.putInt(TAB_KAY, this.getCurrentTabIndex());
	}

	private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tabButton((Button) v);
		}
	};

	/** 点击两次退出 **/
	long lastTime = 0;
	/**
	 * Installed app version parsed as a float in the flag-0 branch of data.
	 */
	float version = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Double-press exit: a press at 10000 ms shows the toast and sets lastTime; a second press
		// at 11500 ms (gap 1500, not over 2000) finishes, while one at 13000 ms toasts again.
		// Since lastTime starts at 0, the first press always toasts.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastTime = System.currentTimeMillis();
			} else {
				finish();
				result = super.onKeyDown(keyCode, event);

			}
		} else {
			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		lanuchRealTimeTrackTime();
		System.out.println("isVisible:" + isVisible);
		try {
			// The indicator shows if there is any unread chat or a notice has set isVisible; if
			// RongIM throws, the user is sent to the launch screen and this activity finishes.
			if (RongIM.getInstance().getTotalUnreadCount() <= 0 && !isVisible) {
				megTx.setVisibility(View.GONE);
				isChatnub = false;
			} else {
				megTx.setVisibility(View.VISIBLE);
				isChatnub = true;
			}
		} catch (Exception e) {
			Intent intent = new Intent(this, AppLaunchActivity.class);
			startActivity(intent);
			this.finish();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		this.cancleTask();
	}

	private void lanuchRealTimeTrackTime() {
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			// A TimerTask cannot be scheduled again once cancelled, which is why cancleTask nulls
			// it and a new one is built here.
			task = new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer thread; flag 1 routes the response to the notice branch of
					// data.
					nh.setOncall(MainFragmentActivity.this);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("Type", "");
					nh.postReqeustWithCookies(Constant.GETNOTICE, 1, hm);

				}
			};
		}
		// Runs at once, then every 60000 ms until onPause cancels it.
		timer.schedule(task, 0, 60000);
	}

	private void GetVersion() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// Flag 0 marks the version-check response in data.
		nh.postReqeustWithCookies(Constant.GETVERSIONS, 0, hm);
	}

	private void cancleTask() {
		if (timer != null && task != null) {
			task.cancel();
			timer.cancel();
			timer.purge();
		}
		timer = null;
		task = null;
	}

	@Override
	public void data(String json, int flags) {
		Log.i("json", flags + "++++++++" + json);
		try {
			JSONObject jsonob = new JSONObject(json);
			int IsSuccess = jsonob.optInt("IsSuccess");
			if (IsSuccess == 1) {
				JSONArray array = jsonob.optJSONArray("Result");
				switch (flags) {
				case 0:
					try {
						String versionName = getVersionName();
						JSONObject jsonobj = array.optJSONObject(0);
						String versions = jsonobj.optString("versions");
						String url = jsonobj.optString("url");
						version = Float.valueOf(versionName);
						new_version = Float.valueOf(versions);
						editor.putFloat("version", new_version);
						editor.putString("url", url);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					// A "0" reply leaves the indicator as it was; only onResume hides it.
					HasMsg = array.optJSONObject(0).optString("HasMsg");
					if (!HasMsg.equals("0")) {
						megTx.setVisibility(View.VISIBLE);
						isVisible = true;
					}
					break;

				default:
					break;
				}
			} else {
				SUtils.toast("服务器数据异常");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void error(VolleyError error, int flags) {

	}

	/**
	 * Returns the installed package's versionName, which data parses as a float.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		// Compares the status name as a string; only the kicked-offline status clears login info,
		// closes all activities and opens the welcome screen.
		if (status.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {
			SUtils.toast("该帐号已在其他终端上登录！");
			MyApplication ac = (MyApplication) getApplication();
			ac.cleanLoginInfo();
			MyAppManager.getAppManager().finishAllActivity();
			Intent intent = new Intent(context, AppWelcomeActivity.class);
			startActivity(intent);
			finish();
		}

	}
}
