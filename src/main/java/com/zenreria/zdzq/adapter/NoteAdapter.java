/*
 * Binds diary notes into the shared note row, showing the photo only when the note has one.
 */
package com.zenreria.zdzq.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenreria.zdzq.R;
import com.zenreria.zdzq.entity.NoteModel;

/** One row a note: its day, date, text and photo. */
public class NoteAdapter extends BaseQuickAdapter<NoteModel, BaseViewHolder> {
    public NoteAdapter() {
        super(R.layout.item_note);
    }

    @Override
    protected void convert(BaseViewHolder holder, NoteModel note) {
        holder.setText(R.id.time, note.getTime()).setText(R.id.date, note.getDate())
                .setText(R.id.content, note.getContent()).setGone(R.id.img, note.getImg() == null);
        // The load runs even when img is null, letting Glide clear a picture left in a reused row.
        Glide.with(holder.itemView).load(note.getImg()).into(holder.<ImageView>getView(R.id.img));
    }
}
