/*
 * Hosts four tabs, each backed by a fragment kept in the FragmentManager under its own string tag.
 * A tab switch hides the fragment named by mCurrentTab and then adds or shows the target fragment;
 * mCurrentTab is saved across recreation. All setup in initView waits until the six listed
 * permissions are granted, either at once in onCreate or later in onPermissionsGranted. The
 * MAIN_INTENT_FLAG extra picks the starting tab. An observer on 10006 sends the user back to
 * LoginActivity and is unregistered in onDestroy.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.app.GczjjcApplication;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.fragment.DocumentFragment;
import com.ixvivel.mobile_gczjjc.fragment.HomePageFragment;
import com.ixvivel.mobile_gczjjc.fragment.PersonalFragment;
import com.ixvivel.mobile_gczjjc.fragment.TargetFragment;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.FileUtil;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.util.SystemStatusManager;
import com.ixvivel.mobile_gczjjc.widget.tablayout.CommonTabLayout;
import com.ixvivel.mobile_gczjjc.widget.tablayout.entity.TabEntity;
import com.ixvivel.mobile_gczjjc.widget.tablayout.listener.CustomTabEntity;
import com.ixvivel.mobile_gczjjc.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * The flag values "0" to "3" map to tab positions 0 to 3 in initView; any other non-empty
	 * value selects no tab.
	 */
	public static final String MAIN_INTENT_FLAG = "main_intent_flag";
	public final static String HOME_INTENT_FLAG = "0";
	public final static String TARGET_INTENT_FLAG = "1";
	public final static String DOCUMENT_INTENT_FLAG = "2";
	public final static String PERSONAL_INTENT_FLAG = "3";

	/**
	 * Fragment tags used with findFragmentByTag; mCurrentTab always holds one of them or null.
	 */
	private static final String RB_HOME_PAGE = "app_home_page";
	private static final String RB_TARGET = "app_target";
	private static final String RB_DOCUMENT = "app_document";
	private static final String RB_PERSONAL_CENTER = "app_personal_center";

	private FragmentManager mFragmentManager;
	/**
	 * Null until the first tab is shown, so the first switch has nothing to hide.
	 */
	private String mCurrentTab;
	private static final String MAIN_CURRENT_TAB = "main_current_tab";

	private CommonTabLayout mTabLayout;
	private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
		@Override
		public void onTabSelect(int position) {
			Log.e("wtt", "onTabSelect");
			// Position 0 also sends notification 10005 before the switch, even when the home
			// fragment is already current and init0Tab returns at once.
			if(position == 0){
				AppObserverUtils.notifyDataChange(10005, null, null);
				init0Tab();
			}else if(position == 1){
				init1Tab();
			}else if(position == 2){
				init2Tab();
			}else if(position == 3){
				init3Tab();
			}
		}

		@Override
		public void onTabReselect(int position) {
			Log.e("wtt", "onTabReselect");
		}
	};

	/**
	 * Parallel arrays indexed by tab position; the loop in initView uses mTitles.length, so the
	 * icon arrays need at least as many entries.
	 */
	private String[] mTitles = {"首页", "指标", "文档", "我的"};
	private int[] mIconUnselectIds = {R.drawable.home_nor, R.drawable.home_target, R.drawable.home_document, R.drawable.home_person};
	private int[] mIconSelectIds = {R.drawable.home_sel, R.drawable.home_target_selected ,R.drawable.home_document_selected, R.drawable.home_person_selected};
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	/**
	 * initView runs only once every entry here is granted; request code 300 ties the request to
	 * onPermissionsGranted.
	 */
	private String[] mPermissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO};

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Fragments come back with a recreated activity; the tab they were shown under must too,
		// so that the next tab switch hides it.
		if (bundle != null) {
			mCurrentTab = bundle.getString(MAIN_CURRENT_TAB);
		}
		setTranslucentStatus();
		setContentView(R.layout.activity_main);
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			initView();
		} else {
			EasyPermissions.requestPermissions(this, "请打必要的权限", 300, mPermissions);
		}
		GczjjcApplication.getInstance().addActivity(this);
	}

	private void initView() {
		Constants.DEVICEID = PhoneUtil.getDeviceID(MainActivity.this);
		FileUtil.setWorkPath(this, "jky/Mobile_ZJGC/");
		mFragmentManager = getSupportFragmentManager();
		mTabLayout = (CommonTabLayout) findViewById(R.id.ctl_tab);

		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}

		mTabLayout.setTabData(mTabEntities);
		mTabLayout.setOnTabSelectListener(tabSelectListener);

		// An empty or missing extra takes the default path to the home tab; an explicit
		// HOME_INTENT_FLAG reaches the same tab but never shows the loading dialog.
		String tabIndex = getIntent().getStringExtra(MAIN_INTENT_FLAG);
		if (TextUtils.isEmpty(tabIndex)) {
			// m0TabFirstIntoHome starts true, so this loading dialog appears only on the first
			// default entry.
			if(m0TabFirstIntoHome) {
				LoadDialog.showDialog(this, "数据加载中...");
			}
			m0TabFirstIntoHome = false;
			mTabLayout.setCurrentTab(0);
			init0Tab();
		} else if (tabIndex.equals(HOME_INTENT_FLAG)) {
			mTabLayout.setCurrentTab(0);
			init0Tab();
		} else if (tabIndex.equals(TARGET_INTENT_FLAG)) {
			mTabLayout.setCurrentTab(1);
			init1Tab();
		} else if (tabIndex.equals(DOCUMENT_INTENT_FLAG)) {
			mTabLayout.setCurrentTab(2);
			init2Tab();
		} else if (tabIndex.equals(PERSONAL_INTENT_FLAG)) {
			mTabLayout.setCurrentTab(3);
			init3Tab();
		}

		// The listener starts LoginActivity but does not finish this activity, and the
		// registration stays active until onDestroy.
		AppObserverUtils.registerObserver(10006, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				SingleToast.show(MainActivity.this, "登录失效，请重新登录");
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
	}

	/**
	 * Each flag starts true and is cleared the first time its tab is entered, so its loading
	 * dialog appears once per activity instance.
	 */
	private boolean m2TabFirstIntoDoc = true;
	private boolean m0TabFirstIntoHome = true;
	/**
	 * 首页
	 */
	private void init0Tab() {
		// Reselecting the visible tab does nothing, which keeps an already shown fragment from
		// being added a second time.
		if (RB_HOME_PAGE.equals(mCurrentTab)) {
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if (mCurrentTab != null) {
			Fragment oldFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
		}

		Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_HOME_PAGE);
		if (currentFragment == null) {
			transaction.add(R.id.tabcontent, new HomePageFragment(), RB_HOME_PAGE);
		} else {
			transaction.show(currentFragment);
		}

		// executePendingTransactions applies the commit at once, so the next switch's
		// findFragmentByTag finds the fragment just added; the other three tab methods follow the
		// same steps.
		transaction.commit();
		mFragmentManager.executePendingTransactions();
		mCurrentTab = RB_HOME_PAGE;
	}

	/**
	 * 指标
	 */
	private void init1Tab() {
		if (RB_TARGET.equals(mCurrentTab)) {
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if (mCurrentTab != null) {
			Fragment oldFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
		}

		Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_TARGET);
		if (currentFragment == null) {
			transaction.add(R.id.tabcontent, new TargetFragment(), RB_TARGET);
		} else {
			transaction.show(currentFragment);
		}

		transaction.commit();
		mFragmentManager.executePendingTransactions();
		mCurrentTab = RB_TARGET;
	}

	/**
	 * 文档
	 */
	private void init2Tab() {
		// The dialog check comes before the early return, so the first entry shows it even if the
		// document tab is already current.
		if(m2TabFirstIntoDoc) {
			LoadDialog.showDialog(this, "");
		}
		m2TabFirstIntoDoc = false;

		if (RB_DOCUMENT.equals(mCurrentTab)) {
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if (mCurrentTab != null) {
			Fragment oldFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
		}

		Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_DOCUMENT);
		if (currentFragment == null) {
			transaction.add(R.id.tabcontent, new DocumentFragment(), RB_DOCUMENT);
		} else {
			transaction.show(currentFragment);
		}

		transaction.commit();
		mFragmentManager.executePendingTransactions();
		mCurrentTab = RB_DOCUMENT;
	}

	/**
	 * 个人中心
	 */
	private void init3Tab() {
		if (RB_PERSONAL_CENTER.equals(mCurrentTab)) {
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if (mCurrentTab != null) {
			Fragment oldFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
			if (oldFragment != null) {
				transaction.hide(oldFragment);
			}
		}

		Fragment currentFragment = mFragmentManager.findFragmentByTag(RB_PERSONAL_CENTER);
		if (currentFragment == null) {
			transaction.add(R.id.tabcontent, new PersonalFragment(), RB_PERSONAL_CENTER);
		} else {
			transaction.show(currentFragment);
		}

		transaction.commit();
		mFragmentManager.executePendingTransactions();
		mCurrentTab = RB_PERSONAL_CENTER;
	}

	/**
	 * Before KitKat, only the status bar tint is applied and the translucent flag is skipped.
	 */
	public void setTranslucentStatus() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.title_bg);
	}

	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		// Uses the same one-second double press as the login screen, but it only calls the
		// application exit without finishing this activity first.
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			GczjjcApplication.getInstance().exit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Initializes only when all six permissions arrive in one grant; a partial grant leaves
		// the tabs unbuilt.
		if (requestCode == 300 && perms.size() == mPermissions.length) {
			initView();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate, so after recreation the restored fragment is hidden on the next
		// tab switch.
		outState.putString(MAIN_CURRENT_TAB, mCurrentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(10006);
		GczjjcApplication.getInstance().removeActivity(this);
	}
}
