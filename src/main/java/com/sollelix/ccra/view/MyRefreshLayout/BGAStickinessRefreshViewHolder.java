/*
 * Builds and drives the header and footer views that BGARefreshLayout inserts around its list.
 * Each view is created when the layout asks for it, and the holder keeps references so the setters
 * work both before and after creation: before, they only store the value; after, they also update
 * the live view. Sizes are given in dp and converted with the display density. The layout then
 * calls onPull as the header height changes, onRefreshing when a refresh starts and onEnd when it
 * stops. These three calls need getRefreshHeaderView to have run first, because they use the image
 * view it creates.
 */
package com.sollelix.ccra.view.MyRefreshLayout;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The refresh header of BGARefreshLayout: the rotate image on a blob of the stickiness colour that
 * stretches as the list is pulled; the image turns with the pull and spins while refreshing.
 */
public class BGAStickinessRefreshViewHolder {
    private Context context;
    /**
     * Package-private because BGARefreshLayout reads it directly before asking the delegate to
     * load more.
     */
    boolean loadingMoreEnabled;
    private int rotateImage;
    /**
     * Holds a colour resource id, not a colour value; it is resolved through the resources when
     * applied.
     */
    private int stickinessColor = android.R.color.darker_gray;
    private String loadingMoreText = "加载中...";
    private ShapeDrawable blob;
    private ImageView imageView;
    private TextView footer;

    public BGAStickinessRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setRotateImage(int resId) {
        rotateImage = resId;
        if (imageView != null) imageView.setImageResource(resId);
    }

    public void setStickinessColor(int colorResId) {
        stickinessColor = colorResId;
        if (blob != null) blob.getPaint().setColor(context.getResources().getColor(colorResId));
    }

    public void setLoadingMoreText(String text) {
        loadingMoreText = text;
        if (footer != null) footer.setText(text);
    }

    public void showEndLogo(BGARefreshLayout layout) {
        // Ending goes through the layout, so the refreshing flag, the header and the footer are
        // all reset together.
        layout.endRefreshing();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 60 dp at density 1.5 is 90 + 0.5, which truncates to 90 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    int getHeaderWidth() {
        return dp(48);
    }

    int getRefreshHeight() {
        return dp(60);
    }

    View getRefreshHeaderView() {
        FrameLayout header = new FrameLayout(context);
        blob = new ShapeDrawable(new OvalShape());
        blob.getPaint().setColor(context.getResources().getColor(stickinessColor));
        header.setBackground(blob);
        imageView = new ImageView(context);
        if (rotateImage != 0) imageView.setImageResource(rotateImage);
        header.addView(imageView, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER));
        return header;
    }

    View getLoadMoreFooterView() {
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(12), 0, dp(12));
        footer.setText(loadingMoreText);
        return footer;
    }

    /**
     * fraction is the pulled height over the refresh height.
     */
    void onPull(float fraction) {
        // A half-height pull (0.5) turns the image 180°, and a pull to the refresh height turns it
        // one full turn.
        imageView.setRotation(fraction * 360);
    }

    void onRefreshing() {
        // Pivots on the image's centre, one turn every 800 ms at constant speed, repeating until
        // onEnd clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    void onEnd() {
        // After this, the layout's setHeaderHeight(0) calls onPull(0), which puts the rotation
        // back to 0.
        imageView.clearAnimation();
    }
}
