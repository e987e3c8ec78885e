/*
 * Base of every screen: layout, ButterKnife binding, tips and loading. Its ad parts are a plain
 * stand-in for the ad network, which this build has none of: no ad shows, the banner stays empty,
 * and where an ad would close the screen goes straight on.
 */
package com.zenreria.zdzq.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class AdActivity extends AppCompatActivity {
    /**
     * Once onCreate runs, all four point at this activity under two names each, for subclasses to
     * use.
     */
    protected AdActivity activity;
    protected AdActivity baseActivity;
    protected Context context;
    protected Context mContext;
    private QMUITipDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = baseActivity = this;
        context = mContext = this;
        // The layout must be set before ButterKnife binds, or it finds no views. initViews runs
        // last, so the views and the bound fields are both ready.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /** Runs when the ad shown for the Add button has closed. */
    protected void onPostCreate() {
    }

    /**
     * Does nothing here. showAd ends up calling it, so a screen overrides it to open its picker.
     */
    protected void openImagePicker() {
    }

    protected void onStoragePermissionGranted() {
    }

    /** The Add button: with no ad to show, goes straight on as the ad's close would. */
    protected void onAddClick() {
        // This no-argument onPostCreate overloads rather than overrides the framework's
        // onPostCreate(Bundle), so the framework never calls it. Only this call does.
        onPostCreate();
    }

    /** The ad before picking photos: with no ad to show, goes straight on to the picker. */
    protected void showAd() {
        openImagePicker();
    }

    /** With no ad network, both banner slots stay empty. */
    protected void loadBanner(ViewGroup bannerView, ViewGroup bannerView2) {
    }

    protected void showTip(View anchor, String text) {
        tip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, text);
    }

    protected void showNormalTip(View anchor, String text) {
        tip(anchor, QMUITipDialog.Builder.ICON_TYPE_NOTHING, text);
    }

    private void tip(View anchor, int icon, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(icon).setTipWord(text).create();
        tip.show();
        // Each tip dismisses itself 1.5 seconds later through the anchor's message queue, so
        // overlapping tips close one by one.
        anchor.postDelayed(tip::dismiss, 1500);
    }

    protected void showLoading(String text) {
        // Closing the old dialog first makes a second call replace it. Otherwise the earlier
        // dialog would lose its only reference and stay open.
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(text).create();
        loading.show();
    }

    protected void hideLoading() {
        if (loading != null) loading.dismiss();
        // Cleared so that later calls do nothing.
        loading = null;
    }
}
