/*
 * Opens a pager of images from a list of file paths carried in the intent. createIntent packs the
 * list and a start index as extras. initViews hands the list to a BaseQuickAdapter whose item view
 * is itself the image, then jumps to the index.
 */
package com.zenreria.zdzq.activty;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenreria.zdzq.R;
import com.zenreria.zdzq.ad.AdActivity;

import java.io.File;
import java.util.ArrayList;

/** Shows the album's photos one a page, starting at the tapped one. */
public class ImgPreviewActivity extends AdActivity {
    public static Intent createIntent(Context context, ArrayList<String> list, int index) {
        return new Intent(context, ImgPreviewActivity.class).putStringArrayListExtra("list", list)
                .putExtra("index", index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_preview;
    }

    @Override
    protected void initViews() {
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_preview,
                getIntent().getStringArrayListExtra("list")) {
            @Override
            protected void convert(BaseViewHolder holder, String path) {
                // Glide loads straight from the file. The item layout's root must be an ImageView
                // for this cast.
                Glide.with(holder.itemView).load(new File(path)).into((ImageView) holder.itemView);
            }
        });
        // This runs after the adapter is set, so the pager has pages to land on. Passing false
        // jumps without scroll animation. The index counts within list, so the first path is 0.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
