/*
 * Drives the impression-history screens and the web page screen against the test backend, using
 * the helpers inherited from AppTest. The first test seeds twelve evaluations about a friend and
 * then checks several things: paging by pull-up, the question detail opened from a row, and what a
 * failed load does to the list. The second test checks that the intent's title and URL reach the
 * web page and that its back button closes it.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.HistoryImpression;
import com.pelvitec.activity.HistoryQeustActivity;
import com.pelvitec.activity.WebActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HistoryWebTest extends AppTest {
	/**
	 * Finds the TextView by id inside a row or screen and returns its text; the cast fails the
	 * test if the id names another view type.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void historyPagesAndOpensAQuestion() throws Exception {
		String me = newPhone(), friend = newPhone();
		String cookie = register(me);
		register(friend);
		contacts(cookie, "小红", friend);
		for (int q = 1; q <= 12; q++) {
			// Each option id is the question number followed by 1, e.g. question 12 gets "121", so
			// this user answers every question once about the friend.
			post(Constant.EVALUATE, cookie, "QuestionId", "" + q, "OptionId", q + "1", "Contacts", friend);
		}
		signIn(me);
		final HistoryImpression h = launch(HistoryImpression.class, new Intent());
		final PullToRefreshListView pull = (PullToRefreshListView) h.findViewById(R.id.list);
		final ListView list = pull.getRefreshableView();
		// getCount includes the list's header and footer, so 12 means a first page of ten rows;
		// the later pull-up adds the remaining two, giving 14.
		idleUntil(() -> list.getCount() == 12);
		// Child 0 is the header, so the first question row is child 1.
		View first = list.getChildAt(1);
		assertEquals("TA生气的时候通常会怎样？", text(first, R.id.quest_text));
		assertEquals("你有1个好友被人评价，分布结果如下", text(first, R.id.hhh));
		assertEquals("100%", text(first, R.id.text));

		// at the end of the list, pull up: page 2 is added after page 1
		pullUp(pull);
		assertEquals(14, list.getCount());

		// Item positions also count the header, so position 3 is the third question row.
		list.performItemClick(null, 3, 3);
		Intent quest = nextStarted(h);
		assertEquals(HistoryQeustActivity.class.getName(), quest.getComponent().getClassName());
		assertEquals(6, quest.getIntExtra("qId", 0));
		HistoryQeustActivity detail = launch(HistoryQeustActivity.class, quest);
		final ListView answered = (ListView) detail.findViewById(R.id.list);
		idleUntil(() -> answered.getChildCount() == 1);
		assertEquals("小红", text(answered.getChildAt(0), R.id.nickname));
		assertEquals("100%", text(answered.getChildAt(0), R.id.text));

		// the first page fails, then a pull-up shows the next page; a pull-down that fails keeps it
		final HistoryImpression again = offline("HISTORY", () -> {
			HistoryImpression s = launch(HistoryImpression.class, new Intent());
			idleUntil(() -> ShadowToast.showedToast("网络异常！"));
			return s;
		});
		final PullToRefreshListView pull2 = (PullToRefreshListView) again.findViewById(R.id.list);
		pullUp(pull2);
		// 4 is header and footer plus two rows, so the pull-up fetched only the second page's two
		// questions.
		assertEquals(4, pull2.getRefreshableView().getCount());
		offline("HISTORY", () -> {
			pullDown(pull2);
			return null;
		});
		// The failed pull-down leaves those rows in place instead of emptying the list.
		assertEquals(4, pull2.getRefreshableView().getCount());
	}

	@Test
	public void webPageFromTheIntent() {
		WebActivity web = launch(WebActivity.class, new Intent().putExtra("title", "用户协议")
				.putExtra("url", "http://www.example.com/terms.html"));
		assertEquals("用户协议", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		// The WebView shadow records the last URL passed to it, which must be the intent's url
		// extra unchanged.
		assertEquals("http://www.example.com/terms.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		web.findViewById(R.id.web_back).performClick();
		assertTrue(web.isFinishing());
	}
}
