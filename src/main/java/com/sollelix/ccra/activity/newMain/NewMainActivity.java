package com.sollelix.ccra.activity.newMain;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

/**
 * Main screen after login: the 发现 and 我的 tabs show Fragment_Find and Fragment_My. Fragment_Find
 * shows the UpdateDialog on its first init; this screen closes when the settings report logout.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tab_find, tab_my;
    /**
     * These are android.app.Fragment, so they go through getFragmentManager, not a support
     * manager.
     */
    private Fragment fragment_find, fragment_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        setWinColor(R.color.my_blue_);
        findView();
        init();
    }

    @Override
    protected void findView() {
        tab_find = (TextView) findViewById(R.id.tab_find);
        tab_my = (TextView) findViewById(R.id.tab_my);
    }

    @Override
    protected void init() {
        tab_find.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        // Both fragments are added once (a recreated screen gets them back from the manager) and
        // then shown or hidden, so each keeps its state.
        fragment_find = getFragmentManager().findFragmentByTag("find");
        fragment_my = getFragmentManager().findFragmentByTag("my");
        // Only find is checked: both fragments are added in one transaction, so either both exist
        // or neither does.
        if (fragment_find == null) {
            fragment_find = new Fragment_Find();
            fragment_my = new Fragment_My();
            getFragmentManager().beginTransaction()
                    .add(R.id.new_main_content, fragment_find, "find")
                    .add(R.id.new_main_content, fragment_my, "my")
                    .commit();
        }
        // Every start, including a recreation, opens on the find tab.
        select(true);
    }

    /**
     * Shows one fragment and hides the other in one commit. The chosen tab turns blue and the
     * other gray.
     */
    private void select(boolean find) {
        getFragmentManager().beginTransaction()
                .show(find ? fragment_find : fragment_my)
                .hide(find ? fragment_my : fragment_find)
                .commit();
        tab_find.setTextColor(getResources().getColor(find ? R.color.my_blue : R.color.my_gray));
        tab_my.setTextColor(getResources().getColor(find ? R.color.my_gray : R.color.my_blue));
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs have this listener, so any click that is not on tab_find selects my.
        select(v.getId() == tab_find.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragment_My starts SettingActivity from this activity with request 0. Logging out sets
        // result 0 with an Intent; a plain back returns no Intent.
        if (requestCode == 0 && data != null) {
            finish();
        }
    }
}
