/*
 * Shows the personal page: a stretchable header with the user's avatar, name and organization,
 * plus rows that open downloaded documents, settings and an about page. refreshView reads the
 * login state from Constants and redraws the header. It runs once in initView and again whenever
 * an observer under key 10000 or 10001 fires, and both keys are removed in onDestroy. The avatar
 * opens login only while no user is signed in.
 */
package com.ixvivel.mobile_gczjjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.activity.AboutUsActivity;
import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MyDownLoadDocActivity;
import com.ixvivel.mobile_gczjjc.activity.SettingActivity;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PicassoUtil;
import com.ixvivel.mobile_gczjjc.widget.CircularImageView;
import com.ixvivel.mobile_gczjjc.widget.PullScrollView;

/**
 * 个人界面
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {
    private ImageView mHeadImg;
    private CircularImageView mUserPhotoView; // 头像
    private TextView mUserNameTv, mUserPostTv;
    private PullScrollView mScrollView;
    private View mMyDocumentView, mSettingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mScrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
        mHeadImg = (ImageView) view.findViewById(R.id.background_img);
        mUserNameTv = (TextView) view.findViewById(R.id.user_name);
        mUserPhotoView = (CircularImageView)view.findViewById(R.id.user_avatar);
        mUserPostTv = (TextView) view.findViewById(R.id.user_post);
        // The text and avatar views must be found before this first refreshView call.
        refreshView();
        // The background image is given to the scroll view as its header.
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mMyDocumentView = view.findViewById(R.id.rl_my_document);
        mSettingView = view.findViewById(R.id.rl_setting);
        mMyDocumentView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        view.findViewById(R.id.rl_about_us).setOnClickListener(this);

        // Both keys trigger the same redraw, so a change under either one refreshes the header.
        AppObserverUtils.registerObserver(10000, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                refreshView();
            }
        });

        AppObserverUtils.registerObserver(10001, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                refreshView();
            }
        });

    }

    /**
     * An empty user id counts as logged out: the avatar gets this click listener, the post line is
     * hidden and the default avatar is set. When logged in, the listener is removed and the name
     * and organization are shown. The header URL is then loaded with avatar_default passed
     * alongside it.
     */
    private void refreshView() {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            mUserNameTv.setText("未登录");
            mUserPhotoView.setOnClickListener(this);
            mUserPostTv.setVisibility(View.GONE);
            mUserPhotoView.setImageResource(R.drawable.avatar_default);
        } else {
            mUserNameTv.setText("账号：" + Constants.DISPLAY_NAME);
            mUserPhotoView.setOnClickListener(null);
            mUserPostTv.setVisibility(View.VISIBLE);
            mUserPostTv.setText("单位：" + Constants.ORGANIZATION);
            PicassoUtil.displayImage(getContext(), Constants.HEADER_URL, R.drawable.avatar_default, mUserPhotoView);
        }
    }

    @Override
    public void onTurn() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_document:
                startActivity(new Intent(getActivity(), MyDownLoadDocActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // Reachable only while logged out, because refreshView sets the avatar's listener only
            // in that state.
            case R.id.user_avatar:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both keys registered in initView.
        AppObserverUtils.unRegisterObserver(10000);
        AppObserverUtils.unRegisterObserver(10001);
    }
}
