/*
 * Shows the details of one question as a list. initData needs non-empty "questionid" and "userid"
 * extras; without them it warns and closes the screen. With them it posts one request with page
 * size and page index 1, and data() appends the returned items to the list behind HistoryAdapter
 * when IsSuccess is 1. Pulling is turned off, so the list is loaded only once.
 */
package com.pelvitec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.pelvitec.a_bean.HistoryBean;
import com.pelvitec.a_bean.HistoryResultBean;
import com.pelvitec.adapter.HistoryAdapter;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.ParseJson;
import com.pelvitec.utils.SUtils;
import com.pelvitec.view.pulltorefresh.PullToRefreshBase;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;
import com.pelvitec.volley.RequestOncall;

import java.util.HashMap;
import java.util.LinkedList;

public class PLDetailsActivity extends MyBaseActivity implements
		RequestOncall, View.OnClickListener {
	private PullToRefreshListView listView;// 列表
	TextView tv_title;
	private LinkedList<HistoryResultBean> list = new LinkedList<HistoryResultBean>();
	private HistoryAdapter adapter;
	private ImageView back;
	private String questionid = "";
	private String userid = "";

	@Override
	protected int setContentViewResId() {
		return R.layout.history_qeust;
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.toptitle);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		tv_title.setText("揭底详情");

		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// "".equals returns false for null, so testing for empty before null does not throw;
		// either order gives the same result.
		if ("".equals(getIntent().getStringExtra("questionid"))
				|| getIntent().getStringExtra("questionid") == null
				|| "".equals(getIntent().getStringExtra("userid"))
				|| getIntent().getStringExtra("userid") == null) {
			SUtils.toast("数据有误！");
			finish();
		} else {
			questionid = getIntent().getStringExtra("questionid");
			userid = getIntent().getStringExtra("userid");
			// With pulling disabled no refresh listener is set, and no later page is ever fetched.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("QuestionId", questionid);
			hm.put("userId", userid);
			hm.put("PageSize", "1");
			hm.put("PageIndex", "1");
			nh.postReqeustWithCookies(Constant.PLDETAILS, 1, hm);
			nh.setOncall(this);
			// The adapter wraps the same list object that data() appends to, so
			// notifyDataSetChanged is enough to show new rows.
			adapter = new HistoryAdapter(PLDetailsActivity.this, list, 0);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void data(String json, int flags) {
		HistoryBean history = ParseJson.history(json);
		// Any value other than 1 leaves the list unchanged and only shows a toast.
		switch (history.getIsSuccess()) {
		case 1:
			list.addAll(history.getResult());
			adapter.notifyDataSetChanged();
			break;

		default:
			SUtils.toast("数据异常！");
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		SUtils.toast("网络异常！");
	}

}
