/*
 * Base fragment that stores its host activity when the view is created and returns the
 * superclass's view. It shows the same network-failure overlay as BaseActivity, but schedules
 * removal with the container's own postDelayed instead of a Handler. The loading calls do nothing
 * here.
 */
package com.sollelix.ccra.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.sollelix.ccra.view.MyNetFailView;

public class BaseFragment extends Fragment implements NetListener {
    public Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the host so subclasses can use the activity field after onCreateView has run.
        activity=getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void findView() {

    }

    protected void init() {

    }

    public void netFail() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }


    @Override
    public void NetFail(final RelativeLayout view, final NetFail netFail){
        // Built right away rather than posted, and added to the container after its next layout
        // pass.
        final MyNetFailView myNetFailView=new MyNetFailView(getActivity());
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(view.getWidth(),view.getHeight());
                        myNetFailView.setLayoutParams(layoutParams);
                        view.addView(myNetFailView);
                        // Removing the listener keeps this to a single add.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        myNetFailView.setAdainClickListener(new com.sollelix.ccra.view.MyNetFailView.AdainClickListener() {
            @Override
            public void adainClick() {
                // The container's postDelayed delays removal by 300 ms, while onClickAgain below
                // runs immediately.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.removeView(myNetFailView);
                    }
                },300);
                netFail.onClickAgain();
            }
        });
    }
    @Override
    public void addLoading() {

    }

    @Override
    public void removeLoading() {

    }
}
