/*
 * Inflates the info page of a user's profile and fills its five text views from the UserInfoBean
 * passed in the "uib" argument. Nothing is kept between calls, so the bean is read again each time
 * the view is created.
 */
package com.pelvitec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.a_bean.UserInfoBean;
import com.pelvitec.app.MyBaseFragment;

/**
 * Shows the fields of the UserInfoBean that UserInfoActivity hands in as the "uib" argument.
 */
public class UserInfoInfoFragment extends MyBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not applied; the fragment
		// manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_userinfo_info, null);
		// The "uib" argument must be set before the fragment is shown, and it must hold a
		// UserInfoBean for this cast.
		UserInfoBean uib = (UserInfoBean) getArguments().getSerializable("uib");
		((TextView) view.findViewById(R.id.fragment_userinfo_info_brithday)).setText(uib.getBrithday());
		((TextView) view.findViewById(R.id.fragment_userinfo_info_personinfo)).setText(uib.getPersoninfo());
		((TextView) view.findViewById(R.id.fragment_userinfo_info_residence)).setText(uib.getResidence());
		((TextView) view.findViewById(R.id.fragment_userinfo_info_vocation)).setText(uib.getVocation());
		((TextView) view.findViewById(R.id.fragment_userinfo_info_description)).setText(uib.getDescription());
		return view;
	}
}
