package com.pelvitec.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.pelvitec.a_bean.EvaluateBean;
import com.pelvitec.a_bean.NoAwaserBean;
import com.pelvitec.a_bean.NoAwaserListBean;
import com.pelvitec.a_bean.NoAwaserchpBean;
import com.pelvitec.a_bean.NoAwasercltBean;
import com.pelvitec.a_bean.QeustBean;
import com.pelvitec.a_bean.QeustOptionBean;
import com.pelvitec.a_bean.QeustResultBean;
import com.pelvitec.a_bean.YesAnswerBean;
import com.pelvitec.adapter.NoAnswerAdapter;
import com.pelvitec.adapter.YesAnswerAdapter;
import com.pelvitec.app.MyBaseFragment;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.ParseJson;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 二春: the current question, the contacts not yet answered (an option tapped in a row answers for
 * that contact) and the contacts already answered. Flags: 0 question, 1 unanswered, 2 answered,
 * 3 answer.
 */
public class ErchunFragment extends MyBaseFragment implements RequestOncall, NoAnswerAdapter.OnClickOncall {
	private static final int QEUST = 0;
	private static final int NOANSWER = 1;
	private static final int YESANSWER = 2;
	private static final int EVALUATE = 3;
	TextView questText, ringOn, ringOff, warOn, warOff, upf;
	LinearLayout questLayout;
	ListView noListView, yesListView;
	private QeustResultBean qeust;
	private LinkedList<NoAwaserListBean> noList;
	private NoAnswerAdapter noAdapter;
	/** The row whose answer is on its way; it leaves the list when the answer succeeds. */
	private NoAwaserListBean answering;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.er_chun_fragment, null);
		nh.setOncall(this);
		((TextView) view.findViewById(R.id.toptitle_title)).setText("二春");
		((ImageView) view.findViewById(R.id.toptitle_back)).setVisibility(View.GONE);
		((RelativeLayout) view.findViewById(R.id.toptitle_bg)).setBackgroundColor(Color.parseColor(Constant.COLORS[4]));
		questText = (TextView) view.findViewById(R.id.quest_text);
		questLayout = (LinearLayout) view.findViewById(R.id.quest_layout);
		ringOn = (TextView) view.findViewById(R.id.ring_on);
		ringOff = (TextView) view.findViewById(R.id.ring_off);
		warOn = (TextView) view.findViewById(R.id.war_on);
		warOff = (TextView) view.findViewById(R.id.war_off);
		upf = (TextView) view.findViewById(R.id.upf);
		noListView = (ListView) view.findViewById(R.id.no_answer);
		yesListView = (ListView) view.findViewById(R.id.yes_answer);
		GetQeust();
		return view;
	}

	private void GetQeust() {
		nh.postReqeustWithCookies(Constant.QEUST, QEUST, new HashMap<String, String>());
		showProgressDialog("努力加载中..");
	}

	private void GetAnswers(String url, int flag) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("QuestionId", qeust.getQuestionId() + "");
		nh.postReqeustWithCookies(url, flag, hm);
	}

	/** Champion and Completeness come in the unanswered, answered and answer replies alike. */
	private void SetCounts(NoAwaserchpBean chp, NoAwasercltBean clt) {
		if (chp != null) {
			ringOn.setText("冠军 " + chp.getChampion());
			ringOff.setText("准冠军 " + chp.getMaybeChampion());
			warOn.setText("争夺 " + chp.getFight());
			warOff.setText("准争夺 " + chp.getMaybeFight());
		}
		if (clt != null) {
			upf.setText("完成 " + clt.getHasDone() + "/" + (clt.getHasDone() + clt.getUnDone()));
		}
	}

	@Override
	public void data(String json, int flags) {
		Log.d("TAG", "二春：" + json);
		removeProgressDialog();
		switch (flags) {
		case QEUST:
			QeustBean qb = ParseJson.qeust(json);
			if (qb != null && qb.getIsSuccess() == 1 && qb.getResult() != null) {
				qeust = qb.getResult();
				questText.setText(qeust.getTitle());
				// One label per option, with the icon its button has in the unanswered rows.
				questLayout.removeAllViews();
				for (int i = 0; i < qeust.getOption().size(); i++) {
					TextView tv = new TextView(context);
					tv.setText(qeust.getOption().get(i).getName());
					tv.setCompoundDrawablesWithIntrinsicBounds(Constant.ids[i], 0, 0, 0);
					tv.setCompoundDrawablePadding(4);
					questLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
				GetAnswers(Constant.NOANSWER, NOANSWER);
				GetAnswers(Constant.YESANSWER, YESANSWER);
			} else {
				SUtils.toast("问题获取失败");
			}
			break;
		case NOANSWER:
			NoAwaserBean nb = ParseJson.noawaser(json);
			if (nb != null && nb.getIsSuccess() == 1 && nb.getResult() != null) {
				SetCounts(nb.getResult().getChampion(), nb.getResult().getCompleteness());
				noList = nb.getResult().getList() == null ? new LinkedList<NoAwaserListBean>() : nb.getResult().getList();
				noAdapter = new NoAnswerAdapter(context, noList, qeust.getOption(), qeust.getQuestionId());
				noAdapter.setOncall(this);
				noListView.setAdapter(noAdapter);
			} else {
				SUtils.toast("未评价好友获取失败");
			}
			break;
		case YESANSWER:
			YesAnswerBean yb = ParseJson.yesAns(json);
			if (yb != null && yb.getIsSuccess() == 1 && yb.getResult() != null) {
				SetCounts(yb.getResult().getChampion(), yb.getResult().getCompleteness());
				yesListView.setAdapter(new YesAnswerAdapter(context, yb.getResult().getList()));
			} else {
				SUtils.toast("已评价好友获取失败");
			}
			break;
		case EVALUATE:
			EvaluateBean eb = ParseJson.evaluate(json);
			if (eb != null && eb.getIsSuccess() == 1) {
				noList.remove(answering);
				noAdapter.notifyDataSetChanged();
				if (eb.getResult() != null) {
					SetCounts(eb.getResult().getChampion(), eb.getResult().getCompleteness());
				}
				// Nobody left to answer about: the next question comes, with both lists.
				if (noList.size() == 0) {
					GetQeust();
				} else {
					GetAnswers(Constant.YESANSWER, YESANSWER);
				}
			} else {
				SUtils.toast("评价失败");
			}
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		removeProgressDialog();
		SUtils.toast("加载出错，请检查网络...");
	}

	/** An option tapped in an unanswered row. */
	@Override
	public void index(int index, int questionId, int optionId, String contacts) {
		answering = noList.get(index);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("QuestionId", questionId + "");
		hm.put("OptionId", optionId + "");
		hm.put("Contacts", contacts);
		nh.postReqeustWithCookies(Constant.EVALUATE, EVALUATE, hm);
		showProgressDialog("提交中..");
	}
}
