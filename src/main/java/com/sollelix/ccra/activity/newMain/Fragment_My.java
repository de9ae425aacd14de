/*
 * Shows the logged-in user's name, login name and exam level from the application's user_bean, and
 * routes taps on four rows to their screens. init fills the text once when the view is created, so
 * later changes to user_bean appear only when the view is rebuilt. All navigation starts from the
 * hosting activity.
 */
package com.sollelix.ccra.activity.newMain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.examlog.ExamLogActivity;
import com.sollelix.ccra.activity.newMain.mylesson.MyLessonActivity;
import com.sollelix.ccra.activity.newMain.offcache.OffCacheActivity;
import com.sollelix.ccra.activity.newMain.setting.SettingActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.base.BaseFragment;

public class Fragment_My extends BaseFragment implements View.OnClickListener {

    private View view;
    private View my_lesson, off_cache, exam_log, setting;
    private Context context;
    private TextView name, loginname, pname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching. findView must run before init, since init uses
        // the views it finds.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        findView();
        init();
        return view;
    }

    @Override
    protected void findView() {
        my_lesson = view.findViewById(R.id.my_lesson);
        off_cache = view.findViewById(R.id.off_cache);
        name = (TextView) view.findViewById(R.id.name);
        loginname = (TextView) view.findViewById(R.id.loginname);
        pname = (TextView) view.findViewById(R.id.pname);
        exam_log = view.findViewById(R.id.exam_log);
        setting = view.findViewById(R.id.setting);
    }

    @Override
    protected void init() {
        context = getActivity();
        my_lesson.setOnClickListener(this);
        off_cache.setOnClickListener(this);
        exam_log.setOnClickListener(this);
        setting.setOnClickListener(this);
        // All three fields read user_bean straight from the application, so it must be set before
        // this fragment's view is created.
        name.setText(((BaseActivity) getActivity()).getMyApplication().user_bean.getUname());
        loginname.setText("账号:" + ((BaseActivity) getActivity()).getMyApplication().user_bean.getLoginname());
        pname.setText("报考级别:" + ((BaseActivity) getActivity()).getMyApplication().user_bean.getPname());
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; a view with none of these ids is ignored.
        if (v.getId() == my_lesson.getId()) {
            Intent intent = new Intent(getActivity(), MyLessonActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == off_cache.getId()) {
            Intent intent = new Intent(getActivity(), OffCacheActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == exam_log.getId()) {
            Intent intent = new Intent(getActivity(), ExamLogActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == setting.getId()) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            // Settings is started for a result with request code 0 on the activity, so the result
            // goes to the activity's onActivityResult rather than to this fragment.
            getActivity().startActivityForResult(intent, 0);
        }
    }
}
