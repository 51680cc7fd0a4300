/*
 * Shows the user's history as a paged pull-to-refresh list with ten rows per request. Page 1 is
 * requested on start and on pull-down. Pull-up asks for the next page and sets isRefsh, so the
 * reply is appended through the existing adapter. page and isRefsh are shared by the refresh
 * callbacks, data and error. An empty result swaps the list for a message, and a tap opens
 * HistoryQeustActivity with the row's question id.
 */
package com.pelvitec.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

public class HistoryImpression extends MyBaseActivity implements RequestOncall,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * Request flag sent with every call. data and error do not branch on it.
	 */
	private static final int HISTORY = 100;
	private PullToRefreshListView listView;
	private ImageView back;
	private LinkedList<HistoryResultBean> list = new LinkedList<HistoryResultBean>();
	/**
	 * Index of the last page requested, counting from 1.
	 */
	private int page = 1;
	/**
	 * Set only by pull-up, so data knows to append and error knows to roll page back.
	 */
	private boolean isRefsh = false;
	private HistoryAdapter adapter;
	private TextView textView;

	@Override
	protected int setContentViewResId() {
		return R.layout.history_qeust;
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		textView = (TextView) findViewById(R.id.txt);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		textView.setText("Sorry! 您还从未揭秘过好友, 快去底细里揭秘, 洞悉TA最真实的一面吧！");
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// BOTH enables pull-down and pull-up on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.HISTORY, HISTORY, hm);
		nh.setOncall(this);
		showProgressDialog("请稍候...");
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes data clear the rows and build a fresh adapter when the reply
		// arrives.
		page = 1;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.HISTORY, HISTORY, hm);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefsh = true;
		// After pages 1 and 2 have loaded, a pull-up requests page 3. If it fails, error brings
		// page back to 2.
		page++;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.HISTORY, HISTORY, hm);
	}

	@Override
	public void data(String json, int flags) {
		removeProgressDialog();
		HistoryBean history = ParseJson.history(json);
		if (history.getIsSuccess() == 1) {
			// A page-1 reply replaces the rows; they are kept until it arrives.
			if (page == 1) {
				list.clear();
			}
			list.addAll(history.getResult());
			// A new adapter is built on the first load and on pull-down, when adapter may still be
			// null.
			if (isRefsh && adapter != null) {
				isRefsh = false;
				adapter.notifyDataSetChanged();
			} else {
				isRefsh = false;
				adapter = new HistoryAdapter(this, list, 1);
				listView.setAdapter(adapter);
			}
			// Ends the pull animation for whichever gesture started the request.
			listView.onRefreshComplete();
			// An empty first page shows the message text in place of the list.
			if (list.size() == 0) {
				textView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			// A failed reply hides the list even when rows from earlier pages are still held.
			listView.onRefreshComplete();
			SUtils.toast("数据异常！");
			textView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		listView.onRefreshComplete();
		// A failed pull-up is asked for again by the next one.
		if (isRefsh) {
			isRefsh = false;
			page--;
		}
		SUtils.toast("网络异常！");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉刷新的头部，位置需减一
		int qId = ((HistoryResultBean) adapter.getItem(position -1)).getQuestionId();
		Intent intent = new Intent(this, HistoryQeustActivity.class);
		intent.putExtra("qId", qId);
		startActivity(intent);
	}
}
