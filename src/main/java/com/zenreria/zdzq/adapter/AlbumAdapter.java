/*
 * Backs the album grid and keeps the set of selected photo paths. The click listener set in the
 * constructor either forwards a tap or toggles a path. Every change to the set, including clearing
 * it, is reported to the listener as the new count.
 */
package com.zenreria.zdzq.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenreria.zdzq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The album grid: position 0 (an empty path) is the header "add" tile, the rest are photo paths.
 * In select mode a tap toggles a photo instead of opening it.
 */
public class AlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final OnAlbumSelectionListener listener;
    /**
     * Keyed by path, so equal paths share one tick. Insertion order is kept, so getSelectedPaths
     * lists photos in the order they were picked.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private boolean editMode;

    public AlbumAdapter(OnAlbumSelectionListener listener) {
        super(R.layout.item_album);
        this.listener = listener;
        setOnItemClickListener((adapter, view, position) -> {
            if (!editMode) {
                listener.onItemClicked(position);
            } else if (position > 0) {
                String path = getItem(position);
                // remove returns false when the path was not selected, so one tap adds and the
                // next removes. Tapping photo 1 twice reports 1, then 0.
                if (!selected.remove(path)) selected.add(path);
                notifyItemChanged(position);
                listener.onAlbumSelectionChanged(selected.size());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, String path) {
        boolean header = path.isEmpty();
        // Set on every bind because holders are reused: the add text shows only for the header,
        // the image only for photos, and the checkbox only for photos in select mode.
        holder.setGone(R.id.tv_add, !header).setGone(R.id.img, header).setGone(R.id.check, header || !editMode);
        holder.<CheckBox>getView(R.id.check).setChecked(selected.contains(path));
        if (!header) Glide.with(holder.itemView).load(new File(path)).into(holder.<ImageView>getView(R.id.img));
    }

    /** Entering or leaving select mode starts with nothing selected. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifyDataSetChanged();
        listener.onAlbumSelectionChanged(0);
    }

    public void selectAll() {
        for (String path : getData()) {
            // Skips the header's empty path and keeps photos that were already selected.
            if (!path.isEmpty()) selected.add(path);
        }
        notifyDataSetChanged();
        listener.onAlbumSelectionChanged(selected.size());
    }

    public List<String> getSelectedPaths() {
        // Returns a copy, so callers can't change the selection.
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }
}
