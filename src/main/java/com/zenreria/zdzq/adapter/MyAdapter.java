/*
 * Binds cat records into the shared note row for a list. The row's image is always hidden, since a
 * CateModel carries no photo.
 */
package com.zenreria.zdzq.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenreria.zdzq.R;
import com.zenreria.zdzq.entity.CateModel;

/** One row a cat record: its day, date and text. */
public class MyAdapter extends BaseQuickAdapter<CateModel, BaseViewHolder> {
    public MyAdapter() {
        super(R.layout.item_note);
    }

    @Override
    protected void convert(BaseViewHolder holder, CateModel cat) {
        holder.setText(R.id.time, cat.getTime()).setText(R.id.date, cat.getDate())
                .setText(R.id.content, cat.getContent()).setGone(R.id.img, true);
    }
}
