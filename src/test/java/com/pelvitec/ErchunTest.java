/*
 * Drives the questions tab of MainFragmentActivity, opened with no tab extra, through one whole
 * question. The caller owns two contacts, and another user answers one of them first. The test
 * then checks the question text, option buttons, the unanswered and answered lists, and the five
 * counters as each contact is answered. Helpers read rows by child index, relying on the tall
 * screen to keep every row laid out.
 */
package com.pelvitec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The 二春 tab answers questions about the caller's contacts (a tall screen shows all rows). */
@Config(qualifiers = "h1600dp")
public class ErchunTest extends AppTest {

	@Test
	public void answersEachContactThenTheNextQuestionComes() throws Exception {
		String me = newPhone(), other = newPhone(), c1 = newPhone(), c2 = newPhone();
		contacts(register(me), "阿一", c1, "阿二", c2);
		// someone else answers 阿二 first, so 阿二 is a war (争夺) for me and 阿一 a ring (冠军)
		String o = register(other);
		contacts(o, "二", c2);
		// This earlier answer on question 1 is what makes 阿二 show war_on, while 阿一 shows ring_on.
		post(Constant.EVALUATE, o, "QuestionId", "1", "OptionId", "11", "Contacts", c2);
		signIn(me);
		final MainFragmentActivity a = launch(MainFragmentActivity.class, new Intent());
		final TextView quest = (TextView) a.findViewById(R.id.quest_text);
		final ListView no = (ListView) a.findViewById(R.id.no_answer);
		final ListView yes = (ListView) a.findViewById(R.id.yes_answer);
		// Both lists must have adapters before any row is read.
		idleUntil(() -> no.getAdapter() != null && yes.getAdapter() != null);

		assertEquals("TA生气的时候通常会怎样？", quest.getText().toString());
		ViewGroup opts = (ViewGroup) a.findViewById(R.id.quest_layout);
		// The option layout for question 1 has four children; for the next question it has three.
		assertEquals(4, opts.getChildCount());
		assertEquals("大吵一架", ((TextView) opts.getChildAt(1)).getText().toString());
		assertEquals("阿一", rowName(no, 0));
		assertEquals(R.drawable.ring_on, ring(no, 0));
		assertEquals("阿二", rowName(no, 1));
		assertEquals(R.drawable.war_on, ring(no, 1));
		assertCounts(a, "冠军 0", "准冠军 1", "争夺 0", "准争夺 1", "完成 0/2");
		assertEquals(0, yes.getAdapter().getCount());

		// 阿二 answered with 大吵一架: leaves the unanswered rows, shows in the answered list 50/50
		option(no, 1, 1).performClick();
		idleUntil(() -> no.getAdapter().getCount() == 1 && yes.getAdapter().getCount() == 1);
		assertEquals("阿一", rowName(no, 0));
		assertCounts(a, "冠军 0", "准冠军 1", "争夺 1", "准争夺 0", "完成 1/2");
		assertEquals("阿二", rowName(yes, 0));
		assertEquals(R.drawable.war_on, ring(yes, 0));
		ViewGroup bars = (ViewGroup) row(yes, 0).findViewById(R.id.options);
		assertEquals(2, bars.getChildCount());
		// Two answers on two different options give two bars at 50% each.
		assertEquals("50%", ((TextView) bars.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("50%", ((TextView) bars.getChildAt(1).findViewById(R.id.text)).getText().toString());

		// the last contact answered: the next question comes with both contacts to answer again
		option(no, 0, 0).performClick();
		idleUntil(() -> quest.getText().toString().equals("朋友聚会时TA是什么角色？")
				&& no.getAdapter().getCount() == 2 && yes.getAdapter().getCount() == 0);
		assertEquals(3, opts.getChildCount());
		// Each unanswered row also shows three option buttons for the new question.
		assertEquals(3, ((ViewGroup) option(no, 0, 0).getParent()).getChildCount());
		assertCounts(a, "冠军 0", "准冠军 2", "争夺 0", "准争夺 0", "完成 0/2");
	}

	/** Row i as the list shows it, once laid out. */
	private static View row(ListView list, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// There is no header here, so i is the child index itself, which assumes the list hasn't
		// scrolled.
		return list.getChildAt(i);
	}

	private static String rowName(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.nickname)).getText().toString();
	}

	private static int ring(ListView list, int i) {
		return shadowOf(row(list, i).findViewById(R.id.war_ring).getBackground()).getCreatedFromResId();
	}

	/** The option button k in the unanswered row i, as the list shows it. */
	private static View option(ListView list, int i, int k) {
		// The options view's first child holds the buttons, so k indexes into that inner group.
		return ((ViewGroup) ((ViewGroup) row(list, i).findViewById(R.id.options)).getChildAt(0)).getChildAt(k);
	}

	private static void assertCounts(MainFragmentActivity a, String... texts) {
		// This order fixes the order of the texts callers pass: ring_on, ring_off, war_on,
		// war_off, then completion.
		int[] ids = { R.id.ring_on, R.id.ring_off, R.id.war_on, R.id.war_off, R.id.upf };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) a.findViewById(ids[i])).getText().toString());
		}
	}
}
