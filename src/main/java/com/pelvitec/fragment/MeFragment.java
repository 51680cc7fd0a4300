package com.pelvitec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.UserBean;
import com.pelvitec.activity.AlterPasswordActivity;
import com.pelvitec.activity.EditActivity;
import com.pelvitec.activity.GoldActicity;
import com.pelvitec.activity.HistoryImpression;
import com.pelvitec.activity.PkActivity;
import com.pelvitec.app.MyApplication;
import com.pelvitec.app.MyBaseFragment;
import com.pelvitec.utils.SUtils;

/**
 * 我的: my name and picture from the stored login, and the ways into my other screens. The newest
 * version the backend reported comes in the "version" argument.
 */
public class MeFragment extends MyBaseFragment {

	/**
	 * Returns the fragment it is given (made by Fragment.instantiate), so the tab keeps one
	 * instance.
	 */
	public static MeFragment newInstance(Fragment fragment, float version) {
		Bundle bundle = new Bundle();
		bundle.putFloat("version", version);
		fragment.setArguments(bundle);
		return (MeFragment) fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, null);
		view.findViewById(R.id.fragment_me_my).setOnClickListener(click);
		view.findViewById(R.id.fragment_me_jinbi).setOnClickListener(click);
		view.findViewById(R.id.fragment_me_pk).setOnClickListener(click);
		view.findViewById(R.id.fragment_me_gexin).setOnClickListener(click);
		view.findViewById(R.id.fragment_me_setting).setOnClickListener(click);
		try {
			// Like MainFragmentActivity, a versionName that is not a float flags nothing.
			float version = Float.valueOf(getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);
			if (getArguments().getFloat("version") > version) {
				view.findViewById(R.id.fragment_me_genxin).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/** The stored login again each time, so a name saved in EditActivity shows on return. */
	@Override
	public void onResume() {
		super.onResume();
		UserBean ub = ((MyApplication) getActivity().getApplication()).getLoginInfo();
		((TextView) getView().findViewById(R.id.fragment_me_name)).setText(ub.getNickName());
		SUtils.imageLoader().displayImage(ub.getHeadImg(),
				(ImageView) getView().findViewById(R.id.fragment_me_photo), SUtils.options());
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_me_my:
				startActivity(new Intent(context, EditActivity.class));
				break;
			case R.id.fragment_me_jinbi:
				startActivity(new Intent(context, GoldActicity.class));
				break;
			case R.id.fragment_me_pk:
				// the notice is read here: the main screen hides the badge on return
				((MainFragmentActivity) getActivity()).setVisible(false);
				startActivity(new Intent(context, PkActivity.class));
				break;
			case R.id.fragment_me_gexin:
				startActivity(new Intent(context, HistoryImpression.class));
				break;
			case R.id.fragment_me_setting:
				startActivity(new Intent(context, AlterPasswordActivity.class));
				break;
			}
		}
	};
}
