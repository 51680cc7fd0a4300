package com.pelvitec;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.EvaluateActivity;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the 一春 tab shows the labels friends gave me as tags. */
public class YichunTest extends AppTest {

	@Test
	public void labelsShowAsTagsThatOpenTheirDetails() throws Exception {
		String phone = newPhone(), friend = register(newPhone());
		register(phone);
		contacts(friend, "我", phone);
		post(Constant.EVALUATE, friend, "QuestionId", "1", "OptionId", "12", "Contacts", phone);
		post(Constant.EVALUATE, friend, "QuestionId", "3", "OptionId", "32", "Contacts", phone);
		signIn(phone);
		final MainFragmentActivity a = launch(MainFragmentActivity.class,
				new Intent().putExtra(MainFragmentActivity.TAB_KAY, 1));
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.fragment_yicuhn_ll);
		idleUntil(() -> find(tags, "大吵一架") != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt0).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.txt).getVisibility());
		assertNotNull(find(tags, "性格"));
		assertNotNull(find(tags, "生活"));
		assertNotNull(find(tags, "户外运动"));

		find(tags, "大吵一架").performClick();
		Intent details = nextStarted(a);
		assertEquals(PLDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("questionid"));
		String id = ((MyApplication) RuntimeEnvironment.getApplication()).getLoginInfo().getLoginId();
		assertEquals(id, details.getStringExtra("userid"));
		final PLDetailsActivity d = launch(PLDetailsActivity.class, details);
		idleUntil(() -> rows(d).getCount() == 1);
		assertTrue(text(rows(d).getView(0, null, null)).contains("TA生气的时候通常会怎样？"));

		a.findViewById(R.id.pj).performClick();
		Intent evaluate = nextStarted(a);
		assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		final EvaluateActivity e = launch(EvaluateActivity.class, evaluate);
		idleUntil(() -> rows(e).getCount() == 2);
		assertTrue(text(rows(e).getView(1, null, null)).contains("户外运动"));
	}

	/** Issue 13: with more labelled questions than a page, pulling up adds the second page. */
	@Test
	public void evaluateAddsTheSecondPageOnPullUp() throws Exception {
		String phone = newPhone(), friend = register(newPhone());
		register(phone);
		contacts(friend, "我", phone);
		for (int q = 1; q <= 12; q++) {
			post(Constant.EVALUATE, friend, "QuestionId", "" + q, "OptionId", q + "2", "Contacts", phone);
		}
		signIn(phone);
		final EvaluateActivity e = launch(EvaluateActivity.class, new Intent());
		idleUntil(() -> rows(e).getCount() == 10);
		pullUp((PullToRefreshListView) e.findViewById(R.id.list));
		assertEquals(12, rows(e).getCount());
		assertTrue(text(rows(e).getView(11, null, null)).contains("TA吵架后会先低头吗？"));
	}

	/** The rows a history_qeust screen's list shows, without its loading header and footer. */
	private static ListAdapter rows(Activity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return all.toString();
	}

	@Test
	public void noLabelsShowsThePlaceholder() throws Exception {
		String phone = newPhone();
		register(phone);
		signIn(phone);
		final MainFragmentActivity a = launch(MainFragmentActivity.class,
				new Intent().putExtra(MainFragmentActivity.TAB_KAY, 1));
		idleUntil(() -> a.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.txt0).getVisibility());
	}

	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
			View inner = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
