/*
 * Loads a coin leaderboard with one request and fills the screen from the JSON reply. The last
 * entry of Result drives the header: arrow, change text, nickname, rank, coins and avatar. Every
 * earlier entry becomes a map of string fields shown through GoldListAdapter. Large counts are cut
 * to whole ten-thousands with a 万 suffix. Network errors only show a toast, and a reply whose
 * IsSuccess is not 1 only closes the dialog.
 */
package com.pelvitec.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.adapter.GoldListAdapter;
import com.pelvitec.app.MyBaseActivity;
import com.pelvitec.constants.Constant;
import com.pelvitec.utils.SUtils;
import com.pelvitec.volley.RequestOncall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldActicity extends MyBaseActivity implements RequestOncall {
	ImageView toptitle_back, gold_img_paihang, gold_img_photo;
	TextView gold_tv_name, gold_tv_shengjiang, gold_tv_paihang, gold_tv_jinbi;
	ListView gold_list_paihang;

	/**
	 * 排名变化的描述文字
	 */
	String changeText, changeCount;
	/**
	 * 上升或下降的箭头图片
	 */
	int arrowImg;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_gold;
	}

	@Override
	protected void initView() {
		toptitle_back = (ImageView) findViewById(R.id.toptitle_back);
		gold_img_paihang = (ImageView) findViewById(R.id.gold_img_paihang);
		gold_img_photo = (ImageView) findViewById(R.id.gold_img_photo);
		gold_tv_name = (TextView) findViewById(R.id.gold_tv_name);
		gold_tv_shengjiang = (TextView) findViewById(R.id.gold_tv_shengjiang);
		gold_tv_paihang = (TextView) findViewById(R.id.gold_tv_paihang);
		gold_tv_jinbi = (TextView) findViewById(R.id.gold_tv_jinbi);
		gold_list_paihang = (ListView) findViewById(R.id.gold_list_paihang);
		// The list is created before GetData, because the reply appends its rows to it.
		goldlist = new ArrayList<>();
		nh.setOncall(this);
		GetData();
		mImageLoader = SUtils.imageLoader();
		Options = SUtils.options();
	}

	@Override
	protected void initData() {
		toptitle_back.setOnClickListener(click);
		gold_list_paihang.setOnItemClickListener(listener);
	}

	private void GetData() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// Posts with no parameters under flag 0. data ignores the flag, since this screen makes
		// only one kind of request.
		nh.postReqeustWithCookies(Constant.GOLDLIST, 0, hm);
		showProgressDialog("努力加载中..");
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	DisplayImageOptions Options;
	ImageLoader mImageLoader;
	List<Map<String, String>> goldlist;

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	};

	@Override
	public void data(String json, int flags) {
		Log.i("json", json);
		removeProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optInt returns 0 for a missing or non-numeric IsSuccess, so such replies are skipped
			// without a message.
			if (jsonObject.optInt("IsSuccess") == 1) {
				JSONArray Result = jsonObject.optJSONArray("Result");
				int len = Result.length();
				if (len == 0) {
					Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < len; i++) {
						JSONObject obj = Result.optJSONObject(i);
						// Only the final element fills the header, and it is never added to
						// goldlist.
						if (i == len - 1) {
							int Ranking_change = Integer.valueOf(obj
									.optString("Ranking_change"));
							// A change of zero takes the else branch and reads as a rise of "0 名"
							// with the up arrow.
							if (Ranking_change < 0) {
								changeText = "昨日下降了";
								arrowImg = R.drawable.mc_arrow_d;
								// Integer division truncates: -25000 gives "2万 名", while exactly
								// -10000 is not above 10000 and shows "10000 名".
								if (-Ranking_change > 10000) {
									changeCount = -Ranking_change / 10000 + "万 名";
								} else {
									changeCount = -Ranking_change + " 名";
								}
							} else {
								arrowImg = R.drawable.mc_arrow_t;
								changeText = "昨日上升了 ";
								if (Ranking_change > 10000) {
									changeCount = Ranking_change / 10000 + "万 名";
								} else {
									changeCount = Ranking_change + " 名";
								}
							}
							gold_img_paihang.setImageResource(arrowImg);
							gold_tv_shengjiang.setText(changeText + changeCount);
							gold_tv_name.setText(obj.optString("NickName"));
							gold_tv_paihang.setText(obj.optString("Ranking"));
							int Treasure = Integer.valueOf(obj
									.optString("Treasure"));
							// The same rule applies to coins: 15000 shows as "金币：1万" and 9999 as
							// "金币：9999".
							if (Treasure > 10000) {
								gold_tv_jinbi.setText("金币："
										+ Treasure
										/ 10000 + "万");
							} else {
								gold_tv_jinbi.setText("金币："
										+ Treasure);
							}
							mImageLoader.displayImage(
									obj.optString("HeadImg"),
									gold_img_photo, Options);
						} else {
							// Values are kept as the raw strings from the reply, under the JSON's
							// own key names.
							Map<String, String> map = new HashMap<>();
							map.put("NickName", obj.optString("NickName"));
							map.put("HeadImg", obj.optString("HeadImg"));
							map.put("Ranking", obj.optString("Ranking"));
							map.put("Treasure", obj.optString("Treasure"));
							map.put("Ranking_change",
									obj.optString("Ranking_change"));
							goldlist.add(map);
						}
						// A new adapter is set on every pass of the loop. Each one wraps the same
						// goldlist, so the last one set covers every row added.
						gold_list_paihang
								.setAdapter(new GoldListAdapter(this, goldlist));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		Log.i("error", flags + "");
		Toast.makeText(this, "加载出错，请检查网络", Toast.LENGTH_SHORT).show();
		removeProgressDialog();
	}
}
