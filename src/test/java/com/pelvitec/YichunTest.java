package com.pelvitec;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.activity.EvaluateActivity;
import com.pelvitec.activity.PLDetailsActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.constants.Constant;
import com.pelvitec.fragment.MainFragmentActivity;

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

		a.findViewById(R.id.pj).performClick();
		assertEquals(EvaluateActivity.class.getName(), nextStarted(a).getComponent().getClassName());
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
