/*
 * Full-area page shown when a network request fails, with a retry button. init makes the layout
 * clickable so that touches do not reach the views underneath. It then inflates the netfail layout
 * into it and forwards taps on its again button to the AdainClickListener set through
 * setAdainClickListener.
 */
package com.sollelix.ccra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollelix.ccra.R;

/**
 * 类名 MyNetFailView
 * 描述 网络失败页面
 */
public class MyNetFailView extends RelativeLayout {

    private AdainClickListener adainClickListener;

    public MyNetFailView(Context context) {
        super(context);
        init();
    }

    public MyNetFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNetFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setClickable(true);
        // 拦截点击, 不让其传到下层
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Inflated with a null root, so the layout's own root layout_ attributes are not applied,
        // and addView gives it default layout params.
        View v = View.inflate(getContext(), R.layout.netfail, null);
        View againButton = v.findViewById(R.id.again);
        againButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry taps made before a listener is set are ignored.
                if (adainClickListener != null)
                    adainClickListener.adainClick();
            }
        });
        addView(v);
    }

    public void setAdainClickListener(AdainClickListener adainClickListener) {
        this.adainClickListener = adainClickListener;
    }

    public interface AdainClickListener {
        void adainClick();
    }
}
