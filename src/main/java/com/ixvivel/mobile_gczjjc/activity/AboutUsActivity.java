/*
 * Shows the about screen with the app version and sends taps either to a web page for the user
 * agreement and privacy policy or to an update check. Both paths first check the network and stop
 * with a toast when it is unavailable.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.net.HttpRequestUrl;
import com.ixvivel.mobile_gczjjc.update.CheckAppUpdate;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle(getResources().getString(R.string.about_us));
		initView();
	}
	private void initView(){
		findViewById(R.id.sevice_ll).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("当前版本 V" + PhoneUtil.getVerName(context));
	}
	
	/**
	 * Runs CheckAppUpdate on a new background thread rather than inside the click handler.
	 */
	private void update(){
		if(!PhoneUtil.checkNetInfo(this)){
			SingleToast.show(this, "请检查网络");
			return;
		}
		new Thread(new CheckAppUpdate(this,true)).start();
	}
	@Override
	public void onClick(View v) {
		if(R.id.sevice_ll == v.getId()){
			if(!PhoneUtil.checkNetInfo(this)){
				SingleToast.show(this, "请检查网络");
				return;
			}
			// Passes the page title and address to WebActivity as the title and url extras.
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", "用户协议和隐私政策");
			intent.putExtra("url", HttpRequestUrl.SERVICEURL);
			startActivity(intent);
		}else if(R.id.rl_update == v.getId()){
			update();
		}else if(R.id.iv_common_back == v.getId()){
			finish();
		}
	}
}
