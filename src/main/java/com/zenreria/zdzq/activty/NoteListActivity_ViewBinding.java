/*
 * ButterKnife binding for NoteListActivity: the constructor finds list, empty_view and topbar by
 * id in the source view and stores them in the activity's fields. It throws if any of them is
 * missing or has another type; unbind has an empty body.
 */
package com.zenreria.zdzq.activty;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qribwrhew.fmyw.kuzmm.R;

public class NoteListActivity_ViewBinding implements Unbinder {
    @UiThread
    public NoteListActivity_ViewBinding(NoteListActivity target, View source) {
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", ImageView.class);
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
    }
}
