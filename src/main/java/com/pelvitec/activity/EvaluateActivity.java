/*
 * Shows the user's comment history as a paged list of 10 rows per page, all sent with request code
 * EVALUATE. initData loads page 1. Pulling down reloads page 1, and pulling up asks for the next
 * page. data() merges each reply into one shared list and either rebuilds or refreshes the adapter
 * depending on isRefsh. error() steps page back after a failed pull-up.
 */
package com.pelvitec.activity;

import android.view.View;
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

/**
 * 用户发布的评论
 * 
 */
public class EvaluateActivity extends MyBaseActivity implements RequestOncall,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView back;
	private TextView tv_title;
	private TextView txt;
	private HistoryAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * The same list object is given to HistoryAdapter, so rows appended here appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private LinkedList<HistoryResultBean> list = new LinkedList<HistoryResultBean>();
	/**
	 * 1-based page number sent as PageIndex.
	 */
	private int page = 1;
	/**
	 * True from a pull-up until its reply or failure arrives; it decides between appending and
	 * rebuilding.
	 */
	private boolean isRefsh = false;
	/**
	 * Request code passed with every request; data() and error() do not check it because this is
	 * the only request.
	 */
	private static final int EVALUATE = 100;

	@Override
	protected int setContentViewResId() {
		return R.layout.history_qeust;
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.toptitle);
		txt = (TextView) findViewById(R.id.txt);
		listView = (PullToRefreshListView) findViewById(R.id.list);

		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("揭底详情");
		// BOTH enables pull-down and pull-up, so both refresh callbacks can fire.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.PLDETAILS, EVALUATE, hm);
		nh.setOncall(this);
		showProgressDialog("请稍候...");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at page 1. Because isRefsh stays false, data() builds a fresh adapter.
		page = 1;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.PLDETAILS, EVALUATE, hm);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefsh = true;
		// The page advances before the reply arrives; error() takes it back.
		page += 1;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", "10");
		hm.put("PageIndex", page + "");
		nh.postReqeustWithCookies(Constant.PLDETAILS, EVALUATE, hm);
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
		removeProgressDialog();
		// Ends the pull animation on every reply, whether or not it succeeded.
		listView.onRefreshComplete();
		HistoryBean history = ParseJson.history(json);
		System.out.println(json);
		if (history.getIsSuccess() == 1) {
			// A page-1 reply replaces the rows; they are kept until it arrives.
			if (page == 1) {
				list.clear();
			}
			list.addAll(history.getResult());
			// An empty list after merging, such as an empty page 1, swaps the list for the
			// placeholder text.
			if (list.size() <= 0) {
				txt.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {// 成功
				txt.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Only a pull-up reuses the existing adapter. The first load and pull-down build a
				// new one over the same list.
				if (isRefsh && adapter != null) {
					isRefsh = false;
					adapter.notifyDataSetChanged();
				} else {
					isRefsh = false;
					adapter = new HistoryAdapter(this, list, 0);
					listView.setAdapter(adapter);
				}
			}
		} else {
			// A reply without success hides the list, even when earlier pages are already loaded.
			SUtils.toast("数据异常！");
			txt.setVisibility(View.VISIBLE);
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
}
