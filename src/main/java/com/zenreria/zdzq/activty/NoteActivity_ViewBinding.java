/*
 * ButterKnife binding for NoteActivity: the constructor resolves the seven annotated views (time,
 * date, content, addimg, img, topbar and bannerView) by id from the source view and assigns them
 * to the activity's fields. Utils.findRequiredViewAsType throws if an id is missing or the view
 * has another type, so the layout must contain all seven.
 */
package com.zenreria.zdzq.activty;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.qribwrhew.fmyw.kuzmm.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class NoteActivity_ViewBinding implements Unbinder {
    @UiThread
    public NoteActivity_ViewBinding(NoteActivity target, View source) {
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.addimg = Utils.findRequiredViewAsType(source, R.id.addimg, "field 'addimg'", QMUIAlphaImageButton.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        // bannerView2 is not bound here; NoteActivity looks it up with findViewById when loading
        // the banner.
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
    }
}
