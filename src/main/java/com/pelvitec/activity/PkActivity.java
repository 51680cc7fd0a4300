/*
 * Shows two tabs of PK games, those still running and finished results, in one pull-to-refresh
 * list whose adapter is swapped when the tab changes. Every request goes through nh with a flag
 * (going, complete, or 3 for a vote), and data() and error() branch on that flag. currentTab and
 * pageindex are shared by the tab listener and both pull handlers to choose which list to fetch
 * and which page. A vote on a running game posts PkId and OptionId, then fetches the running list
 * again. When a list ends up empty, the list view is hidden and the txt panel shows a message.
 */
package com.pelvitec.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.google.gson.Gson;
import com.pelvitec.a_bean.PkIngItemBean;
import com.pelvitec.a_bean.PkIngListBean;
import com.pelvitec.a_bean.PkResultItemBean;
import com.pelvitec.a_bean.PkResultListBean;
import com.pelvitec.a_bean.YZMBean;
import com.pelvitec.adapter.PkIngAdapter;
import com.pelvitec.adapter.PkResultAdapter;
import com.pelvitec.app.MyAppManager;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.pulltorefresh.PullToRefreshBase;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;
import com.pelvitec.volley.RequestOncall;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 匹克
 * 
 */
public class PkActivity extends MyBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RequestOncall,PkIngAdapter.OnPkIngClickOncallListener {

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_pk;
	}

	ImageView iv_back;
	TextView tv_title;
	LinearLayout txt;
	TextView tv_pkrules;
	RadioGroup mTabRg;
	TextView tv_go;
	TextView tv_rules2;
	PullToRefreshListView listview;
	TextView tv_txt;
	/**
	 * Page counter: pull-down and tab switches reset it to 1, pull-up adds 1.
	 */
	int pageindex = 1;
	/**
	 * Rows per page for both tabs.
	 */
	int pagesize = 3;
	PkResultAdapter resultadapter;
	PkIngAdapter ingadapter;

	ArrayList<PkIngItemBean> inglist;
	ArrayList<PkResultItemBean> resultlist;

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.toptitle_back);
		tv_title = (TextView) findViewById(R.id.toptitle_title);
		txt = (LinearLayout) findViewById(R.id.txt);
		tv_pkrules = (TextView) findViewById(R.id.toptitle_pkrules);
		tv_rules2 = (TextView) findViewById(R.id.activity_pk_rules2);
		mTabRg = (RadioGroup) findViewById(R.id.activity_pk_rg);
		tv_go = (TextView) findViewById(R.id.activity_pk_go);
		tv_txt = (TextView) findViewById(R.id.activity_pk_txt);
		listview = (PullToRefreshListView) findViewById(R.id.activity_pk_list);

	}

	/**
	 * Request flags echoed back into data() and error(); the vote request uses the literal 3.
	 */
	static final int going = 1;// 当前PK
	static final int complete = 2;// 当前结果

	@Override
	protected void initData() {
		tv_title.setText("料事如神");
		iv_back.setOnClickListener(click);
		tv_pkrules.setOnClickListener(click);
		tv_go.setOnClickListener(click);
		tv_rules2.setOnClickListener(click);
		nh.setOncall(this);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		
		showProgressDialog("数据加载中");
		ingadapter = new PkIngAdapter(this, inglist);
		listview.setAdapter(ingadapter);
		ingadapter.SetOnPkIngClickOncallListener(this);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showProgressDialog("数据加载中");
				switch (checkedId) {
				case R.id.activity_pk_rb_1:
					pageindex = 1;
					// Each tab switch builds a fresh adapter and resets pageindex, so paging
					// starts over.
					ingadapter = new PkIngAdapter(PkActivity.this, inglist);
					listview.setAdapter(ingadapter);
					currentTab = 1;
					ingadapter.SetOnPkIngClickOncallListener(PkActivity.this);
					GetPkGoing();
					break;
				case R.id.activity_pk_rb_2:
					pageindex = 1;
					resultadapter = new PkResultAdapter(PkActivity.this,
							inglist);
					listview.setAdapter(resultadapter);
					currentTab = 2;
					GetPkComplete();
					break;

				}
			}
		});
		GetPkGoing();// 获取当前PK
	}

	private void GetPkGoing() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageIndex", "1");
		// The running list always asks for page 1 with a growing size, so each fetch returns every
		// row loaded so far: with pagesize 3 and pageindex 2 it sends PageIndex 1 and PageSize 6.
		// data() clears the adapter before adding, so rows do not repeat.
		hm.put("PageSize", pagesize * pageindex + "");
		nh.postReqeustWithCookies(Constant.PKGOING, going, hm);
	}

	private void GetPkComplete() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// The finished list pages normally: pageindex 2 with pagesize 3 asks for rows 4 to 6, and
		// data() appends them, clearing only on page 1.
		hm.put("PageIndex", pageindex + "");
		hm.put("PageSize", pagesize + "");
		nh.postReqeustWithCookies(Constant.PKCOMPLETE, complete, hm);
	}

	private void Meet(String pkid, String optionid) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PkId", pkid);
		hm.put("OptionId", optionid);
		nh.postReqeustWithCookies(Constant.MEET, 3, hm);
	}

	/**
	 * 1 for running games, 2 for results. The tab listener sets it and both pull handlers read it.
	 */
	int currentTab = 1;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		showProgressDialog("请稍后！");
		pageindex = 1;
		switch (currentTab) {
		case 1:
			GetPkGoing();// 获取当前PK
			break;
		case 2:
			GetPkComplete();// 获取当前结果
			break;
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageindex rises before the request is sent and is not lowered on error, so the next
		// pull-up asks for the page after it.
		pageindex++;
		showProgressDialog("数据加载中");
		switch (currentTab) {
		case 1:
			GetPkGoing();// 获取当前PK
			break;
		case 2:
			GetPkComplete();// 获取当前结果
			break;
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.toptitle_back:
				finish();
				break;
			case R.id.toptitle_pkrules:
				intent.setClass(PkActivity.this, WebActivity.class);
				intent.putExtra("title", "PK规则");
				intent.putExtra("url", "http://www.pkgame.example/pk.html");
				startActivity(intent);
				break;
			case R.id.activity_pk_go:
				// Closes any open main screen before starting a new one.
				MyAppManager.getAppManager().finishActivity(
						MainFragmentActivity.class);
				intent.setClass(PkActivity.this, MainFragmentActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.activity_pk_rules2:
				intent.setClass(PkActivity.this, WebActivity.class);
				intent.putExtra("title", "PK规则");
				intent.putExtra("url", "http://www.pkgame.example/pk.html");
				startActivity(intent);
				break;
			}

		}
	};

	// 监听成功获取
	@Override
	public void data(String json, int flags) {
		Log.d("TAG", "pk:" + json);
		Gson gs = new Gson();
		switch (flags) {
		case going:
			removeProgressDialog();
			PkIngListBean pilb = gs.fromJson(json, PkIngListBean.class);
			ingadapter.clear();
			// -1 marks a reply with no readable Result. Neither branch below runs then, and
			// nothing is added after the clear.
			int size=-1;
			try {
				 size=pilb.getResult().size();
			} catch (Exception e) {
				SUtils.toast("发生了一些异常...");
			}
			
			// An empty first page shows the no-games message. An empty later page falls through to
			// the next branch, which adds nothing.
			if (size==0&&pageindex ==1) {
				if(ingadapter.getCount()==0){
					txt.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					tv_txt.setText("Sorry!当前没有进行的游戏快去底细环节中揭秘好友，出发您的PK大战，\n狂赢金币到吐！");
				}else{
					txt.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			} else if (size != -1) {

				ingadapter.addAll(pilb.getResult());
				if(ingadapter.getCount()==0){
					txt.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}else{
					txt.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}
			// Ends the pull animation for both pull directions, and also runs after a fetch
			// started by a tab switch or a vote.
			listview.onRefreshComplete();
			break;
		case complete:
			removeProgressDialog();
			PkResultListBean prlb = gs.fromJson(json, PkResultListBean.class);
			// Only the first page replaces the rows; later pages append to them.
			if(pageindex==1){
				resultadapter.clear();				
			}
			if (prlb.getResult() != null) {
				resultadapter.addAll(prlb.getResult());
			}
			Log.d("TAG", "result id: "+resultadapter.getCount());
			if(resultadapter.getCount()==0){				
				txt.setVisibility(View.VISIBLE);
				tv_txt.setText("Sorry!您还未参与游戏。\n快去底细环节揭秘好友，开启您的 PK大战，狂赢金币到吐！");
				listview.setVisibility(View.GONE);
			}else{
				txt.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			listview.onRefreshComplete();
			break;
		case 3:
			YZMBean item = gs.fromJson(json, YZMBean.class);
			SUtils.toast(item.getMessage());
			// The dialog shown for the vote stays up until the going reply to this fetch removes
			// it. The fetch reloads every row up to the current pageindex.
			GetPkGoing();
			ingadapter.SetOnPkIngClickOncallListener(this);
			break;
		}

	}

	// 监听错误
	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		switch (flags) {
		case going:
			SUtils.toast("信息获取失败，请检查网络...");
			listview.onRefreshComplete();
			break;
		case complete:
			SUtils.toast("信息获取失败，请检查网络...");
			listview.onRefreshComplete();
			break;
		case 3:
			SUtils.toast("评价失败，请检查网络...");
			// A failed vote closes the whole screen, while failed list fetches only end the
			// refresh.
			finish();
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the running-games adapter gets cancelCounts; the results adapter has no such call
		// here.
		ingadapter.cancelCounts();
	}

	// 匹配评价监听。
	@Override
	public void OnPkIngClickOncall(View v, String pkid, int postion) {
		Log.d("TAG", "印象pk选项id： "+ v.getId()+",PKid: "+pkid+" postion: "+postion);
		showProgressDialog("评价中...");
		// The id of the clicked view, as a decimal string, is sent as OptionId.
		Meet(pkid,v.getId()+"");
	}
}
