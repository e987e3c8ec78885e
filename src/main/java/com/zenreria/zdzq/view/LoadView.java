/*
 * A cover built in code from two children of one FrameLayout: a centred spinner and a full-size
 * panel with a message and a grant button. It starts out showing the spinner.
 * showPermissionRequest and hidePermissionRequest swap which child is visible, and hideLoading
 * hides the whole cover. The click handler and the button colours are set from outside.
 */
package com.zenreria.zdzq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Covers the album while it loads; without storage access it asks for it instead. */
public class LoadView extends FrameLayout {
    private final ProgressBar progress;
    private final LinearLayout permissionPanel;
    private final Button permissionBtn;
    /**
     * Shared with the button as its background, so later stroke changes show without setting the
     * background again.
     */
    private final GradientDrawable border = new GradientDrawable();

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        permissionPanel = new LinearLayout(context);
        permissionPanel.setOrientation(LinearLayout.VERTICAL);
        permissionPanel.setGravity(Gravity.CENTER);
        // Hidden at first, so a fresh view shows only the spinner.
        permissionPanel.setVisibility(GONE);
        TextView text = new TextView(context);
        text.setText("需要所有文件访问权限，才能存放私密照片");
        text.setTextColor(Color.WHITE);
        permissionBtn = new Button(context);
        permissionBtn.setText("去授权");
        permissionBtn.setBackground(border);
        permissionPanel.addView(text);
        permissionPanel.addView(permissionBtn);
        addView(permissionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showPermissionRequest() {
        progress.setVisibility(GONE);
        permissionPanel.setVisibility(VISIBLE);
    }

    /** Back to the loading state. */
    public void hidePermissionRequest() {
        permissionPanel.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Hides the view itself and both children with it. Nothing here shows it again.
        setVisibility(GONE);
    }

    public void setPermissionBtnColor(int color) {
        permissionBtn.setTextColor(color);
    }

    public void setPermissionBtnBorderColor(int color) {
        // The stroke is one density-independent pixel rounded to whole pixels: density 2.75 gives
        // 3 px and 1.0 gives 1 px.
        border.setStroke(Math.round(getResources().getDisplayMetrics().density), color);
    }

    public void setBtnClickListener(OnClickListener listener) {
        permissionBtn.setOnClickListener(listener);
    }
}
