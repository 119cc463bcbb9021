/*
 * Shows four agreement entries and a consent checkbox before going on to AuthenticationActivity.
 * The button labels come from the string array R.array.protocol, whose last element labels the
 * checkbox. Each entry opens ProtocolDetailActivity, passing its label as the title and a fixed
 * HTML file name. The agree button goes ahead only when the box is checked, and a RESULT_OK from
 * the authentication screen closes this page as well.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

/**
 * 用户协议页
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private NavigateBar mNavigateBar;
    /**
     * Holds the four entry buttons in the same order as their labels in the array, so index i
     * shows label i.
     */
    private Button[] menuProtocols;
    private CheckBox chbCheckProtocol;
    private Button btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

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
        mNavigateBar = (NavigateBar) findViewById(R.id.protocol_navigate_bar);
        mNavigateBar.setTitle(R.string.user_protocol);
        mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));

        mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
        mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

        // The loop below reads array items 0 to 3, so the array needs at least four entries. The
        // checkbox takes the last entry; with five entries, the fifth labels the box, and with
        // exactly four, the box repeats the fourth label.
        menuProtocols = new Button[4];

        menuProtocols[0] = (Button) findViewById(R.id.protocol_menu1);
        menuProtocols[1] = (Button) findViewById(R.id.protocol_menu2);
        menuProtocols[2] = (Button) findViewById(R.id.protocol_menu3);
        menuProtocols[3] = (Button) findViewById(R.id.protocol_menu4);

        String[] strProtocols = getResources().getStringArray(R.array.protocol);

        //为控件设置属性
        for (int i = 0; i < menuProtocols.length; i++) {
            menuProtocols[i].setText(strProtocols[i]);
            menuProtocols[i].setTag(i);
            menuProtocols[i].setOnClickListener(this);
        }
        chbCheckProtocol = (CheckBox) findViewById(R.id.protocol_checkbox);
        chbCheckProtocol.setText(strProtocols[strProtocols.length - 1]);
        btnAgree = (Button) findViewById(R.id.protocol_agree);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each entry sends its on-screen text as "title" and an HTML file
        // name as "loadUrl", both as extras for ProtocolDetailActivity.
        switch (v.getId()) {
            case R.id.protocol_menu1:
                Intent pcit = new Intent(this, ProtocolDetailActivity.class);
                pcit.putExtra("title", menuProtocols[0].getText().toString());
                pcit.putExtra("loadUrl", "regist_protocol.html");
                startActivity(pcit);
                break;
            case R.id.protocol_menu2:
                Intent pcit1 = new Intent(this, ProtocolDetailActivity.class);
                pcit1.putExtra("title", menuProtocols[1].getText().toString());
                pcit1.putExtra("loadUrl", "service_protocol.html");
                startActivity(pcit1);
                break;
            case R.id.protocol_menu3:
                Intent pcit2 = new Intent(this, ProtocolDetailActivity.class);
                pcit2.putExtra("title", menuProtocols[2].getText().toString());
                pcit2.putExtra("loadUrl", "law_policy_protocol.html");
                startActivity(pcit2);
                break;
            case R.id.protocol_menu4:
                Intent pcit3 = new Intent(this, ProtocolDetailActivity.class);
                pcit3.putExtra("title", menuProtocols[3].getText().toString());
                pcit3.putExtra("loadUrl", "pay_protocol.html");
                startActivity(pcit3);
                break;
            case R.id.protocol_agree:
                // If the box is unchecked, only a toast is shown and no screen is started.
                if (chbCheckProtocol.isChecked()) {
                    Intent abit = new Intent(this, AuthenticationActivity.class);
                    // Request code 115 is the code matched in onActivityResult.
                    startActivityForResult(abit, 115);
                } else {
                    showToastCenter("请您先阅读并同意以上协议内容。");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful authentication closes this page. A cancel or any other code leaves it
        // open, and the result is passed to super in every case.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
