/*
 * Drives a three-step password reset screen: verify a phone number with an SMS code, enter a new
 * password twice, then show a success view. The int i holds the step (0, 1 or 2) and decides what
 * next and the back button do. The presenter's callbacks next0 and next1 move it forward. Those
 * callbacks post through getHandler, so their UI changes run there whichever thread the presenter
 * calls from.
 */
package com.sollelix.ccra.activity.login.findPW;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.ToastUtils;

public class ChangePWActivity extends BaseActivity implements ChangePWListener, View.OnClickListener {

    private ChangePW_Presenter presenter;
    private EditText et_code, et_top, et_bottom;
    /**
     * Current step: 0 is phone and code, 1 is new password, 2 is finished. It changes by one per
     * callback or back press.
     */
    private int i = 0;
    private LinearLayout parent;
    private ImageView iv_title, back;
    private Button bt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);
        setWinColor(R.color.my_blue);
        findView();
        init();

    }

    @Override
    protected void findView() {
        et_top = (EditText) findViewById(R.id.et_top);
        et_code = (EditText) findViewById(R.id.et_code);
        et_bottom = (EditText) findViewById(R.id.et_bottom);
        parent = (LinearLayout) findViewById(R.id.parent);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void init() {
        // The presenter keeps this activity as its listener, so network results come back here as
        // next0, next1 or toast.
        presenter = new ChangePW_IPresenter(this);
        back.setOnClickListener(this);
    }

    /**
     * Handles the main button for every step. In step 0, et_top carries the phone and et_bottom
     * the code. In step 1 both fields hold the new password, and only et_bottom's value is sent
     * once they match. In step 2 the button closes the screen.
     */
    public void next(View b) {
        if (i == 0) {
            if (et_bottom.getText().toString().isEmpty()) {
                ToastUtils.makeText(this, "请输入验证码");
                return;
            } else {
                presenter.phone_test(et_top.getText() + "", et_bottom.getText() + "");
            }
        } else if (i == 1) {
            if (et_top.getText().toString().equals(et_bottom.getText() + "")) {
                bt_next = (Button) b; // reads "立即登录" once next1 has advanced the step
                presenter.setPW(et_bottom.getText() + "");
            } else {
                ToastUtils.makeText(this, "两次输入不一致");
            }
        } else {
            finish();
        }

    }

    @Override
    public void next0() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Step 1 reuses the same two fields for the new password, so they are cleared and
                // the code view is hidden.
                i++;
                et_top.setText("");
                et_top.setHint("新密码");
                et_bottom.setText("");
                et_bottom.setHint("新密码");
                et_code.setVisibility(View.GONE);
                iv_title.setBackgroundResource(R.mipmap.fndpw_title2);
            }
        });
    }

    @Override
    public void next1() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // bt_next is captured in next when step 1 is submitted, so this callback relies on
                // that call having run first.
                i++;
                bt_next.setText("立即登录");
                et_top.setVisibility(View.GONE);
                et_bottom.setVisibility(View.GONE);
                iv_title.setBackgroundResource(R.mipmap.fndpw_title3);
                View view = View.inflate(getConext(), R.layout.pw_succeed, null);
                parent.addView(view);
                // With back hidden, onClick has no step 2 case; the button in next then finishes
                // the screen.
                back.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void next2() {

    }

    @Override
    public void toast(final String s) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(getConext(), s);
            }
        });

    }

    /**
     * Only a non-empty number of at least 11 characters reaches the presenter, which uses the
     * clicked view as its countdown display.
     */
    public void getCode(View view) {
        String phone = et_top.getText().toString();
        if (phone.isEmpty()) {
            ToastUtils.makeText(this, "请输入手机号");
        } else if (phone.length() < 11) {
            ToastUtils.makeText(this, "请输入正确手机号");
        } else {
            presenter.showTime(view, phone);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            // Back from step 1 returns to step 0 and restores the hints and code view that next0
            // changed; from step 0 it leaves the screen.
            if (i == 0) {
                finish();
            } else if (i == 1) {
                i--;
                et_top.setText("");
                et_top.setHint("请输入手机号");
                et_bottom.setText("");
                et_bottom.setHint("请输入验证码");
                et_code.setVisibility(View.VISIBLE);
                iv_title.setBackgroundResource(R.mipmap.fndpw_title1);
            }
        }
    }
}
