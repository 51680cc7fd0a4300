/*
 * Tests the 一春 tab and the two screens it leads to: a label's details and the evaluation list.
 * Setup goes through post calls: a friend adds the user as a contact and answers questions about
 * them, and the user then signs in. The helpers underneath are used throughout. rows() unwraps the
 * pull-to-refresh list's adapter so counts exclude its loading header and footer. text() flattens
 * a row's TextViews, and find() searches a view tree for a TextView by its exact text. A last test
 * lays out both tag views directly to check that an over-wide tag is laid out.
 */
package com.pelvitec;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarex.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvitec.a_bean.LabelItembean;
import com.pelvitec.a_bean.LabelItembean2;
import com.pelvitec.activity.EvaluateActivity;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;
import com.pelvitec.view.tagview.TagView;
import com.pelvitec.view.tagview.TagView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 一春 tab shows the labels friends gave me as tags. */
public class YichunTest extends AppTest {

	@Test
	public void labelsShowAsTagsThatOpenTheirDetails() throws Exception {
		// The register result is the friend's cookie, used below to post as the friend.
		String phone = newPhone(), friend = register(newPhone());
		register(phone);
		contacts(friend, "我", phone);
		post(Constant.EVALUATE, friend, "QuestionId", "1", "OptionId", "12", "Contacts", phone);
		// Two labels given by the friend: question 1 with option 12 and question 3 with option 32.
		post(Constant.EVALUATE, friend, "QuestionId", "3", "OptionId", "32", "Contacts", phone);
		signIn(phone);
		final MainFragmentActivity a = launch(MainFragmentActivity.class,
				new Intent().putExtra(MainFragmentActivity.TAB_KAY, 1));
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.fragment_yicuhn_ll);
		idleUntil(() -> find(tags, "大吵一架") != null);
		// With labels present, txt0 shows and txt hides, the reverse of
		// noLabelsShowsThePlaceholder.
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
		// Details for the user's own labels carry the user's own LoginId.
		assertEquals(id, details.getStringExtra("userid"));
		final PLDetailsActivity d = launch(PLDetailsActivity.class, details);
		idleUntil(() -> rows(d).getCount() == 1);
		assertTrue(text(rows(d).getView(0, null, null)).contains("TA生气的时候通常会怎样？"));

		a.findViewById(R.id.pj).performClick();
		Intent evaluate = nextStarted(a);
		assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		final EvaluateActivity e = launch(EvaluateActivity.class, evaluate);
		// The evaluation list counts two rows, one for each question the friend answered.
		idleUntil(() -> rows(e).getCount() == 2);
		assertTrue(text(rows(e).getView(1, null, null)).contains("户外运动"));
	}

	/** With more labelled questions than a page, pulling up adds the second page. */
	@Test
	public void evaluateAddsTheSecondPageOnPullUp() throws Exception {
		String phone = newPhone(), friend = register(newPhone());
		register(phone);
		contacts(friend, "我", phone);
		// Twelve questions, each with option q followed by 2, so the evaluation list has more rows
		// than its first page of ten.
		for (int q = 1; q <= 12; q++) {
			post(Constant.EVALUATE, friend, "QuestionId", "" + q, "OptionId", q + "2", "Contacts", phone);
		}
		signIn(phone);
		final EvaluateActivity e = launch(EvaluateActivity.class, new Intent());
		idleUntil(() -> rows(e).getCount() == 10);
		final PullToRefreshListView pull = (PullToRefreshListView) e.findViewById(R.id.list);
		// pulls whose requests fail stop their indicator and keep the rows; the next pull-up asks
		// for the same page
		offline("PLDETAILS", () -> {
			pullDown(pull);
			pullUp(pull);
			return null;
		});
		// The failed pulls must leave the ten rows in place.
		assertEquals(10, rows(e).getCount());
		pullUp(pull);
		// 10 + 2 = 12: the pull-up brought only the two remaining questions.
		assertEquals(12, rows(e).getCount());
		assertTrue(text(rows(e).getView(11, null, null)).contains("TA吵架后会先低头吗？"));
	}

	/** A tag wider than the screen takes a row of its own in both tag views. */
	@Test
	public void aTagWiderThanTheScreenTakesARowOfItsOwn() throws Exception {
		// The first name is 400 W characters, wider than the screen; the second tag is short and
		// has no IsSame.
		String json = "[{\"Id\":\"1\",\"Name\":\"" + new String(new char[400]).replace('\0', 'W')
				+ "\",\"IsSame\":\"1\"},{\"Id\":\"2\",\"Name\":\"短\"}]";
		HashMap<String, ArrayList<LabelItembean>> tags = new HashMap<String, ArrayList<LabelItembean>>();
		tags.put("性格", new Gson().fromJson(json, new TypeToken<ArrayList<LabelItembean>>() {}.getType()));
		HashMap<String, ArrayList<LabelItembean2>> tags2 = new HashMap<String, ArrayList<LabelItembean2>>();
		tags2.put("性格", new Gson().fromJson(json, new TypeToken<ArrayList<LabelItembean2>>() {}.getType()));
		LinearLayout ll = new LinearLayout(RuntimeEnvironment.getApplication());
		// laid out on a thread of its own, so that rows asked for without end fail the test
		Thread layout = new Thread(() -> {
			new TagView(RuntimeEnvironment.getApplication(), ll, tags).Addview();
			new TagView2(RuntimeEnvironment.getApplication(), ll, tags2).Addview();
		});
		// A daemon thread cannot keep the JVM alive if the layout never ends.
		layout.setDaemon(true);
		layout.start();
		// Waits at most 10 seconds; if the thread is still running, the test fails instead of
		// hanging.
		layout.join(10000);
		assertFalse(layout.isAlive());
		// each: its title, a divider, then the rows: the wide tag alone, then the short one
		assertEquals(2, ((ViewGroup) ll.getChildAt(2)).getChildCount());
		assertEquals(2, ((ViewGroup) ll.getChildAt(5)).getChildCount());
	}

	/** The rows a history_qeust screen's list shows, without its loading header and footer (none before the first reply). */
	private static ListAdapter rows(Activity screen) {
		// Before the first reply the list has no adapter, so an empty ArrayAdapter is returned and
		// its count is 0, which keeps idleUntil waiting.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
		return list.getAdapter() == null ? new ArrayAdapter<Object>(screen, 0)
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Joins the text of every TextView under the view, depth first, each followed by a space; any
	 * other leaf view adds nothing.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		// The instanceof check sits in the loop condition, so a view that is not a ViewGroup ends
		// the loop before any cast.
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
		// Without labels the placeholder txt appears once the load ends, while txt0 stays hidden.
		idleUntil(() -> a.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.txt0).getVisibility());
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string exactly; it
	 * returns null if none matches.
	 */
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
