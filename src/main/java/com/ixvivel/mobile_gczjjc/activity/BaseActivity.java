package com.ixvivel.mobile_gczjjc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;

/**
 * Base of the screens with the common title bar (layout_head_bar: back icon, title and an
 * optional right icon). The bar's views are looked up after setContentView, so every subclass
 * layout must include the bar.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected Context context;

    /** The bar's right icon; hidden until setClassImg gives it an image. */
    protected ImageView mIvClassify;

    private View mHeadBar;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mHeadBar = findViewById(R.id.rl_head_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);
        mIvClassify = (ImageView) findViewById(R.id.iv_classify);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
    }

    /** Shows the text in the title bar. */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /** Hides the whole title bar, for screens that draw their own. */
    public void hideHeadBar() {
        mHeadBar.setVisibility(View.GONE);
    }

    /** Shows the bar's right icon with the given image. */
    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        mIvClassify.setVisibility(View.VISIBLE);
    }

    /** The back icon closes the screen; subclasses handle their own views and call super. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }
}
