package com.pelvitec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.pelvitec.a_bean.YesAnswerBean;
import com.pelvitec.a_bean.YesAnswerListBean;
import com.pelvitec.adapter.YesAnswerAdapter;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.ParseJson;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * One question's statistics (extra int "qId"): the contacts answered on it, through
 * YesAnswerAdapter.
 */
public class HistoryQeustActivity extends MyBaseActivity implements
		RequestOncall, View.OnClickListener {
	private ListView listView;
	private ImageView back;
	TextView tv_title;
	private LinkedList<YesAnswerListBean> list = new LinkedList<YesAnswerListBean>();
	private YesAnswerAdapter adapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.i_detaile;
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.toptitle);
		listView = (ListView) findViewById(R.id.list);
		tv_title.setText("揭秘详情");
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new YesAnswerAdapter(this, list);
		listView.setAdapter(adapter);
		nh.setOncall(this);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("QuestionId", getIntent().getIntExtra("qId", 0) + "");
		nh.postReqeustWithCookies(Constant.HISTORY_DET, 1, hm);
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
	public void data(String json, int flags) {
		removeProgressDialog();
		YesAnswerBean bean = ParseJson.yesAns(json);
		if (bean.getIsSuccess() == 1) {
			list.addAll(bean.getResult().getList());
			adapter.notifyDataSetChanged();
		} else {
			SUtils.toast("数据异常！");
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		SUtils.toast("网络异常！");
	}
}
