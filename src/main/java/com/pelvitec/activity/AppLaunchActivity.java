/*
 * Decides the first screen at launch. A first run shows a three-page swipe guide, and the only way
 * out of it is on the last page. Later runs show a start screen for one second, then route by
 * login state. A logged-in user with a non-empty token connects to RongIM and goes to the main
 * screen on success. Every other outcome, including a failed or throwing connect, goes to
 * AppWelcomeActivity. The activity registers with MyAppManager on create and is finished through
 * it on destroy.
 */
package com.pelvitec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarex.R;
import com.pelvitec.app.MyAppManager;
import com.pelvitec.app.MyApplication;
import com.pelvitec.fragment.MainFragmentActivity;
import com.pelvitec.utils.SUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

public class AppLaunchActivity extends Activity {

	View view;

    /**
     * One guide page per drawable; getCount follows this array's length.
     */
    int[] images = { R.drawable.applead1 ,
            R.drawable.applead2, R.drawable.applead3};
    ArrayList<View> viewlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyAppManager.getAppManager().addActivity(this);
		MyApplication ac = (MyApplication) getApplication();

		if (ac.isFirstLogin()) {
            Lead();
		} else {
			Welcome();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAppManager.getAppManager().finishActivity(this);
    }

    private void Welcome(){
        view = View.inflate(AppLaunchActivity.this,
                R.layout.activity_appstart, null);
        setContentView(view);

        // Alpha stays at 1.0, so nothing visibly fades; the animation only acts as a one-second
        // timer whose end callback does the routing.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
        aa.setDuration(1000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                MyApplication ac = (MyApplication) getApplication();
                if (ac.isUserLogin()) {
                    // The login is marked active before connecting. If the connection then fails,
                    // the user still lands on the welcome screen.
                    ac.setLogin(true);
                    token();
                } else {
                    ac.cleanLoginInfo();
                    jumpToBegin();
                }
            }
        });
    }

    private void Lead(){
        setContentView(R.layout.app_lead);
        ViewPager pagervp = (ViewPager) findViewById(R.id.app_lead_vp);
        pagervp.setAdapter(new LeadPagerAdapter());//设置Adapter
        pagervp.setCurrentItem(0);//设置当前显示的为第一页
    }
    private void jumpToBegin() {

        Intent intent = new Intent(AppLaunchActivity.this,
                AppWelcomeActivity.class);
        startActivity(intent);
        // finish drops the launch screen from the back stack, and overridePendingTransition after
        // startActivity sets the slide animation for this switch.
        finish();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);

    }

    private void jumpToMain() {

        Intent intent = new Intent(AppLaunchActivity.this,
                MainFragmentActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);

    }

    void token() {
        MyApplication ac = (MyApplication) getApplication();
        // An empty token skips the connect and goes straight to the welcome screen.
        if (!ac.getLoginInfo().getToken().equals("")) {
            try {
                // Navigation happens only in the callbacks, so the screen stays until the connect
                // answers. An exception thrown by the call itself also falls back to the welcome
                // screen.
                RongIM.connect(ac.getLoginInfo().getToken(),
                        new RongIMClient.ConnectCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                Log.d("Connect:", "Login successfully.");
                                jumpToMain();
                            }

                            @Override
                            public void onError(
                                    RongIMClient.ConnectCallback.ErrorCode errorCode) {
                                Log.d("Connect:", "Login failed.");
                                jumpToBegin();
                                SUtils.toast(
                                        "链接融云失败,请检查网络！");
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                jumpToBegin();
            }
        } else {
            jumpToBegin();
        }
    }

    private class LeadPagerAdapter extends PagerAdapter{
        private LayoutInflater inflater = LayoutInflater.from(AppLaunchActivity.this);

        LeadPagerAdapter(){

        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false, so the addView below attaches the page exactly once. The
            // returned layout is the key that isViewFromObject compares by equality.
            View imageLayout = inflater.inflate(R.layout.app_lead_pager, view, false);
            ImageView iv_img=(ImageView)imageLayout.findViewById(R.id.app_lead_pager_img);
            TextView tv_tv=(TextView)imageLayout.findViewById(R.id.app_lead_pager_tv);
            iv_img.setBackgroundDrawable(getResources().getDrawable(images[position]));
            // The text button is disabled on every page except index 2, the last of the three
            // images, where it becomes the exit from the guide. Pages 0 and 1 can only be swiped.
            tv_tv.setEnabled(false);
            if(position==2){
                tv_tv.setEnabled(true);
                tv_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToBegin();
                    }
                });
            }
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state of its own.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

}
