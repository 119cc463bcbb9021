/*
 * Settings screen that leads to profile editing, account security, cache clearing, an about page,
 * an update check, and login or logout. initView wires six menu rows plus a push checkbox, a
 * cache-size label, a version label and the logout button, and onClick dispatches by view id. The
 * checkbox and the logout button text follow AppState.isLogin and the current user's subscription
 * flag. onResume refreshes them, so coming back from the login screen opened by the logout button
 * shows the new state. Push changes are written into AppState.currentUser and sent with
 * updateUserInfo without a callback.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.activities.LoginActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.utils.DataCleanManager;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private NavigateBar mNavigateBar;
    /**
     * Six rows, setting_list_menu1 to setting_list_menu6, all routed to this activity's onClick.
     */
    private TextView[] tvMenus;
    private CheckBox chbPush;
    private TextView tvMemory;
    private TextView tvVersion;
    private Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

        initView();
    }

    /**
     * 初始化页面控件信息
     */
    private void initView() {
        mNavigateBar = (NavigateBar) findViewById(R.id.setting_navigate_bar);
        mNavigateBar.setTitle(R.string.action_settings);
        mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));

        mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
              finish();
            }
        });
        mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
        mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

        tvMenus = new TextView[6];

        tvMenus[0] = (TextView) findViewById(R.id.setting_list_menu1);
        tvMenus[1] = (TextView) findViewById(R.id.setting_list_menu2);
        tvMenus[2] = (TextView) findViewById(R.id.setting_list_menu3);
        tvMenus[3] = (TextView) findViewById(R.id.setting_list_menu4);
        tvMenus[4] = (TextView) findViewById(R.id.setting_list_menu5);
        tvMenus[5] = (TextView) findViewById(R.id.setting_list_menu6);

        for (int i = 0; i < tvMenus.length; i++) {
            tvMenus[i].setOnClickListener(this);
        }

        chbPush = (CheckBox) findViewById(R.id.setting_menu3_check);
        if (AppState.isLogin) {
            // A subscription value of 0 means checked. The box is set before its listener is
            // attached, so this first sync sends no update.
            chbPush.setChecked((AppState.currentUser.getIssubscription() == 0));
        }
        chbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!AppState.isLogin) {// 未登录状态点击时提示先登录
                    showToast(getString(R.string.please_login));
                } else {
                    // Checked is stored as 0 and unchecked as 1, the reverse of the read above.
                    // When logged out, the box still toggles on screen and only a toast is shown.
                    AppState.currentUser.setIssubscription(isChecked ? 0 : 1);
                    AppRequest.updateUserInfo(AppState.currentUser, null);
                }
            }
        });

        tvMemory = (TextView) findViewById(R.id.setting_menu4_memory);
        tvMemory.setOnClickListener(this);
        // Fills the cache label once at start-up; it is refreshed again only after a clear.
        setMemorySize();
        tvVersion = (TextView) findViewById(R.id.setting_menu6_version);
        tvVersion.setOnClickListener(this);
        // The label shows the text returned by getVersion, which includes a fallback string if the
        // package lookup fails.
        tvVersion.setText(getVersion());


        btnLogout = (Button) findViewById(R.id.setting_logout);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置退出菜单状态
        if (!AppState.isLogin) {
            btnLogout.setText(getString(R.string.login));
        } else {
            btnLogout.setText(getString(R.string.log_out));
            // The listener is attached by now, so this call runs onCheckedChanged and sends an
            // update whenever the stored flag differs from what the box shows.
            chbPush.setChecked((AppState.currentUser.getIssubscription() == 0));
        }

    }

    /**
     * 设置缓存大小
     */
    private void setMemorySize() {
        try {
            // Any exception while measuring the cache shows 0KB instead of stopping the page.
            tvMemory.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            tvMemory.setText("0KB");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_list_menu1:
    			// Both the profile and account-security rows need a logged-in user; otherwise only
    			// a toast is shown.
    			if (!AppState.isLogin) {// 未登录时，提示先登录
    				showToast(getString(R.string.please_login));
    			} else {
    				// 跳转个人中心
        			Intent pcit = new Intent(this, PersonCenterActivity.class);
        			startActivity(pcit);
    			}
    			break;
            case R.id.setting_list_menu2:
    			if (!AppState.isLogin) {// 未登录时，提示先登录
    				showToast(getString(R.string.please_login));
    			} else {
    				// 账号安全
        			Intent asit = new Intent(this, AccountSafeActivity.class);
        			startActivity(asit);
    			}
    			break;
            // The size label and its row both clear the caches and then measure again, so the
            // label shows what is left after clearing.
            case R.id.setting_menu4_memory:
            case R.id.setting_list_menu4:
                DataCleanManager.clearAllCache(this);
                setMemorySize();
                break;
            case R.id.setting_list_menu5:
                // 关于
                Intent aboutus = new Intent(this, AboutUsActivity.class);
                startActivity(aboutus);
                break;
            // The version label and its row both start the same update check.
            case R.id.setting_menu6_version:
            case R.id.setting_list_menu6:
                // 升级，使用友盟升级插件
                checkUpdateVersion();
                break;
            case R.id.setting_logout:
                // 判断当前是否为登录状态
                if (!AppState.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Logging out closes this page. When logged out, the login screen is opened
                    // without finishing, so onResume updates the button when the user returns.
                    AppRequest.setLogOut(this);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测版本升级
     */
    private void checkUpdateVersion() {
        // Automatic popup is turned off so that the listener decides what happens: status 0 shows
        // the update dialog, statuses 1 to 3 show toasts, and any other status shows nothing.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: //has update
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        break;
                    case 1: //has no update
                        showToastCenter("当前已经是最新版本");
                        break;
                    case 2: //none wifi
                        showToastCenter("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: //time out
                        showToastCenter("检查超时");
                        break;
                }
            }
        });
        // Starts the check on demand; the listener registered just above receives the result.
        UmengUpdateAgent.forceUpdate(this);
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // Returns the version_name resource text followed directly by versionName. If the
            // lookup fails, a fixed resource string is returned instead of throwing.
            return getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }

}
