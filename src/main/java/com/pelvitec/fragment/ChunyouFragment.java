/*
 * Shows other users in a pull-to-refresh list that draws on two server lists, and keeps the raw
 * first page of the similarity list in shared preferences so that it appears when the view is
 * built, before any network reply. Requests go out through nh with a flag, and replies come back
 * through data() or error(), which route on that flag and fill chunyoulist through Myjson. The
 * adapter shares that same list, so later pages only need a change notice. The fields page,
 * SimilarityBegin and SimilarityEnd are shared by every request path: tab switches, pulls and the
 * range popup set them before each request.
 */
package com.pelvitec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cytarex.R;
import com.pelvitec.activity.UserInfoActivity;
import com.pelvitec.adapter.ChunYouListAdapter;
import com.pelvitec.app.MyBaseFragment;
import com.pelvitec.constants.Constant;
import com.pelvitec.view.pulltorefresh.PullToRefreshBase;
import com.pelvitec.view.pulltorefresh.PullToRefreshListView;
import com.pelvitec.volley.RequestOncall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows two tabs. Tab rb_1 is the similarity list, loaded by GetFriendList() with flag 0. Tab
 * rb_2 is the focus list, loaded by GetData() with flag 2. Both tabs page 10 rows at a time: pulling down
 * reloads page 1, and pulling up fetches the next page.
 */
public class ChunyouFragment extends MyBaseFragment implements RequestOncall, PullToRefreshBase.OnRefreshListener2<ListView> {

	RadioGroup chunyou_rg;
	TextView chunyou_btn_similarity;
	PullToRefreshListView chunyou_list;
	TextView chunyou_tv_no;
	RadioButton chunyou_rb_1;

	RadioButton chunyou_rb_2;
	ChunYouListAdapter adapter;
	List<Map<String, String>> chunyoulist;
	SharedPreferences Preferences;
	SharedPreferences.Editor editor;
	/**
	 * Set to 1 on each successful similarity reply and stored next to the cached reply.
	 */
	int json_code;

	/**
	 * 1-based page number sent as PageIndex; data() and Myjson read it to decide between replacing
	 * and appending.
	 */
	int page = 1;
	int size = 10;
	/**
	 * Similarity range sent with the similarity list, 0 to 100 by default; the range popup changes
	 * it and selecting tab 1 resets it.
	 */
	int SimilarityBegin = 0;
	int SimilarityEnd = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chunyou, null);
		// The preferences must be opened before Initview, because Initview reads the cached reply
		// from them.
		Preferences=context.getSharedPreferences("Chunyoulist", Context.MODE_PRIVATE);
		editor=Preferences.edit();
		Initview(view);
		return view;
	}

	public void Initview(View view) {
		chunyou_rg = (RadioGroup) view.findViewById(R.id.chunyou_rg);
		chunyou_btn_similarity = (TextView) view.findViewById(R.id.chunyou_btn_similarity);
		chunyou_list = (PullToRefreshListView) view.findViewById(R.id.chunyou_list);
		chunyou_tv_no = (TextView) view.findViewById(R.id.chunyou_tv_no);
		chunyou_rb_1 = (RadioButton) view.findViewById(R.id.chunyou_rb_1);
		chunyou_rb_2 = (RadioButton) view.findViewById(R.id.chunyou_rb_2);

		chunyou_rg.setOnCheckedChangeListener(listener);
		chunyou_btn_similarity.setOnClickListener(click);

		chunyou_list.setOnItemClickListener(listener1);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		chunyou_list.setMode(PullToRefreshBase.Mode.BOTH);
		chunyou_list.setOnRefreshListener(this);
		// Checking tab 1 runs the RadioGroup listener, which resets the range and page and sends
		// the first similarity request.
		chunyou_rb_1.setChecked(true);

		pupwind();
		String json = Preferences.getString("json", "");
		json_code=Preferences.getInt("json_code", 0);
		chunyoulist = new ArrayList<Map<String, String>>();
		// The cached reply is parsed while page is still 1, so Myjson replaces the list rather
		// than appending to it.
		if (!json.equals("")) {
			try {
				JSONArray Result = new JSONObject(json).optJSONArray("Result");
				int len = Result.length();
				if (len == 0) {
					chunyoulist.clear();
				} else {
					Myjson(Result);
					adapter = new ChunYouListAdapter(context, chunyoulist, nh, mProgressDialog);
					chunyou_list.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		nh.setOncall(this);
	}

	private void GetFriendList() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("SimilarityBegin", SimilarityBegin + "");
		hm.put("SimilarityEnd", SimilarityEnd + "");
		hm.put("PageSize", size + "");
		hm.put("PageIndex", page + "");
		// Flag 0 routes the reply to case 0 of data() or error(); each of them removes the
		// progress dialog shown below.
		nh.postReqeustWithCookies(Constant.CHUNYOULIST, 0, hm);
		showProgressDialog("努力加载中..");
	}

	private void GetData() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("PageSize", size + "");
		hm.put("PageIndex", page + "");
		// Flag 2 routes the reply to case 2 of data(); no similarity range is sent for this list.
		nh.postReqeustWithCookies(Constant.FOCUSFRIENDLIST, 2, hm);
		showProgressDialog("努力加载中..");
	}

	@SuppressLint("ShowToast")
	@Override
	public void data(String json, int flags) {
		removeProgressDialog();
		Log.i("json", json);
		switch (flags) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(json);
				int IsSuccess = jsonObject.optInt("IsSuccess");
				if (IsSuccess == 1) {
					JSONArray Result = jsonObject.optJSONArray("Result");
					int len = Result.length();
					json_code=1;
					// An empty later page changes nothing, so the rows already shown stay in
					// place.
					if (len == 0) {
						// An empty page 1 also clears the cached reply, so the next time the view
						// is built it starts with an empty list and hides the list behind the
						// message.
						if(page==1){
						editor.putString("json", "");
						editor.putInt("json_code", json_code);
						editor.commit();
						chunyoulist.clear();
						adapter = new ChunYouListAdapter(context, chunyoulist, nh, mProgressDialog);
						chunyou_list.setAdapter(adapter);
						chunyou_tv_no.setVisibility(View.VISIBLE);
						chunyou_tv_no.setText("Sorry，您还没有同样印象标签的朋友，获得更多标签让您神速找到小伙伴。");
						chunyou_list.setVisibility(View.GONE);
						}
					} else {
						chunyou_tv_no.setVisibility(View.GONE);
						chunyou_list.setVisibility(View.VISIBLE);
						// Myjson adds this response's rows to chunyoulist, the adapter's own list.
						Myjson(Result);
						if (page == 1) {
							adapter = new ChunYouListAdapter(context, chunyoulist, nh, mProgressDialog);
							chunyou_list.setAdapter(adapter);
							// Only a non-empty page 1 is cached; later pages are never written, so
							// the cache always holds the first page alone.
							editor.putString("json", json);
							editor.putInt("json_code", json_code);
							editor.commit();
						} else {
							// Example: with 20 rows shown, a third page of 10 rows makes Myjson
							// append to 30, and the existing adapter redraws them.
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getActivity(), jsonObject.optString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			chunyou_list.onRefreshComplete();
			break;
		// Flag 1 replies only show a toast; the list, page and refresh state stay as they are.
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(json);
				int IsSuccess = jsonObject.optInt("IsSuccess");
				if (IsSuccess == 1) {
					Toast.makeText(getActivity(), "已加入关心", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "加入关心失敗", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Handled like case 0, except that nothing is written to preferences, and an empty page 1
		// leaves the list's visibility unchanged.
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(json);
				int IsSuccess = jsonObject.optInt("IsSuccess");
				if (IsSuccess == 1) {
					JSONArray Result = jsonObject.optJSONArray("Result");
					int len = Result.length();
					if (len == 0) {
						if (page == 1) {
							chunyoulist.clear();
							adapter = new ChunYouListAdapter(context, chunyoulist, nh, mProgressDialog);
							chunyou_list.setAdapter(adapter);
							chunyou_tv_no.setVisibility(View.VISIBLE);
							chunyou_tv_no.setText("你尚未关注好友，进入好友列表选择好友就可以特别关注TA了");
						}
					} else {
						chunyou_tv_no.setVisibility(View.GONE);
						chunyou_list.setVisibility(View.VISIBLE);
						Myjson(Result);
						if (page == 1) {
							adapter = new ChunYouListAdapter(context, chunyoulist, nh, mProgressDialog);
							chunyou_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getActivity(), jsonObject.optString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The refresh indicator is ended whether the reply parsed or not, so a pull gesture
			// never stays stuck.
			chunyou_list.onRefreshComplete();
			break;
		}
	}

	@Override
	public void error(VolleyError error, int flags) {
		// A failure on any flag ends the progress dialog and the refresh indicator.
		Log.i("error", flags + "");
		removeProgressDialog();
		Toast.makeText(getActivity(), "加载出错，请检查网络", Toast.LENGTH_SHORT).show();
		// A failed list page is asked for again by the next pull-up.
		if (flags != 1 && page > 1) {
			// Example: a pull-up from page 2 moves page to 3; if that request fails, page returns
			// to 2, and it never goes below 1.
			page--;
		}
		chunyou_list.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1 for whichever tab is checked, and the current
		// similarity range is kept.
		page = 1;
		if (chunyou_rb_1.isChecked()) {
			GetFriendList();
		} else {
			GetData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is incremented before the request, so the request asks for the next page. error()
		// takes it back when the request fails.
		page++;
		if (chunyou_rb_1.isChecked()) {
			GetFriendList();
		} else {
			GetData();
		}
	}

	PopupWindow popupWindow;
	EditText chunyou_pop_min;
	EditText chunyou_pop_max;
	Button chunyou_pop_ok;

	@SuppressLint("InlinedApi")
	public void pupwind() {
		View vpopu = LayoutInflater.from(context).inflate(R.layout.chunyou_pop, null);
		vpopu.setFocusable(true);
		vpopu.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(vpopu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside touchability, so that a touch outside
		// the popup closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_left));
		popupWindow.update();
		chunyou_pop_min = (EditText) vpopu.findViewById(R.id.chunyou_pop_min);
		chunyou_pop_max = (EditText) vpopu.findViewById(R.id.chunyou_pop_max);
		chunyou_pop_ok = (Button) vpopu.findViewById(R.id.chunyou_pop_ok);
		chunyou_pop_ok.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.chunyou_btn_similarity:
					// The button toggles the popup, showing it under the button 5 pixels lower.
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupWindow.showAsDropDown(v, 0, 5);
					}
					break;
				case R.id.chunyou_pop_ok:
					// Both fields must be filled and the maximum must not exceed 100 before
					// anything is sent; the minimum is not checked against the maximum.
					if (chunyou_pop_min.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入最小值", Toast.LENGTH_SHORT).show();
					} else if (chunyou_pop_max.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), "请输入最大值", Toast.LENGTH_SHORT).show();
					} else if (Integer.valueOf(chunyou_pop_max.getText().toString()) > 100) {
						Toast.makeText(getActivity(), "最大值不能超过100%", Toast.LENGTH_SHORT).show();
					} else {
						// Example: a minimum of 30 and a maximum of 80 send SimilarityBegin 30 and
						// SimilarityEnd 80 for page 1, and the reply replaces the list.
						SimilarityBegin = Integer.valueOf(chunyou_pop_min.getText().toString());
						SimilarityEnd = Integer.valueOf(chunyou_pop_max.getText().toString());
						page = 1;
						GetFriendList();
						popupWindow.dismiss();
					}
					break;
			}
		}
	};

	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Log.d("TAG", "listid: " + position + " size:" + chunyoulist.size());
			// position 0 is the pull-to-refresh header row
			String uid = chunyoulist.get(position - 1).get("Friendid");
			intent.setClass(context, UserInfoActivity.class);
			// The clicked row's Friendid value is passed to UserInfoActivity under the shared
			// USERID key.
			intent.putExtra(Constant.USERID, uid);
			ChunyouFragment.this.startActivity(intent);
		}
	};

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			switch (id) {
				case R.id.chunyou_rb_1:
					// Selecting tab 1 drops any range set in the popup and restores 0 to 100
					// before it asks for page 1.
					page = 1;
					SimilarityBegin = 0;
					SimilarityEnd = 100;
					chunyou_rb_1.setTextColor(getActivity().getResources().getColor(R.color.font_violet));
					chunyou_rb_2.setTextColor(getActivity().getResources().getColor(R.color.white));
					chunyou_btn_similarity.setVisibility(View.VISIBLE);
					GetFriendList();
					break;
				case R.id.chunyou_rb_2:
					page = 1;
					chunyou_rb_2.setTextColor(getActivity().getResources().getColor(R.color.font_violet));
					chunyou_rb_1.setTextColor(getActivity().getResources().getColor(R.color.white));
					// The range button is hidden because the focus list request sends no range.
					chunyou_btn_similarity.setVisibility(View.GONE);
					GetData();
					break;
			}
		}
	};

	public void Myjson(JSONArray Result) {
		// Page 1 clears the list first; later pages add their rows after the ones shown. Field
		// names are used as map keys exactly as the server sends them, including "Brithday".
		// optString stores "" for a field that is missing.
		if (page == 1) {
			chunyoulist.clear();
		}
		// Each result object becomes a new map holding 18 string fields; a null element from
		// optJSONObject is not skipped.
		for (int i = 0; i < Result.length(); i++) {
			JSONObject obj = Result.optJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("Nickname", obj.optString("Nickname"));
			map.put("Headimg", obj.optString("Headimg"));
			map.put("Sex", obj.optString("Sex"));
			map.put("Brithday", obj.optString("Brithday"));
			map.put("Age", obj.optString("Age"));
			map.put("Personinfo", obj.optString("Personinfo"));
			map.put("Vocation", obj.optString("Vocation"));
			map.put("Signature", obj.optString("Signature"));
			map.put("Residence", obj.optString("Residence"));
			map.put("Email", obj.optString("Email"));
			map.put("Email_status", obj.optString("Email_status"));
			map.put("Treasure", obj.optString("Treasure"));
			map.put("Phoneid", obj.optString("Phoneid"));
			map.put("Device_type", obj.optString("Device_type"));
			map.put("Userid", obj.optString("Userid"));
			map.put("Friendid", obj.optString("Friendid"));
			map.put("Fans", obj.optString("Fans"));
			map.put("Similarity", obj.optString("Similarity"));
			chunyoulist.add(map);
		}
	}
}
