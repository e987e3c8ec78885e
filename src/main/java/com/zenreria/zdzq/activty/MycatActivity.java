/*
 * Lists the stored CateModel rows, highest id first, in a one-column list with an empty-state
 * image, and opens AddcatActivity to create or edit a record. A tap parks the tapped record in
 * pendingCat and calls onAddClick. The runnable posted from onPostCreate reads pendingCat and
 * picks edit mode (pos 1, keyed by perfectTime and longTime) or create mode (pos 0), then clears
 * the field. A long press asks for confirmation and deletes by longTime. initViews, onResume and
 * each delete load rows from LitePal and then refresh the empty image through updateEmptyView.
 */
package com.zenreria.zdzq.activty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.zenreria.zdzq.ad.AdActivity;
import com.zenreria.zdzq.adapter.MyAdapter;
import com.zenreria.zdzq.entity.CateModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qribwrhew.fmyw.kuzmm.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.litepal.LitePal;

public class MycatActivity extends AdActivity {
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Built in initViews; onResume, the long-press handler and updateEmptyView all dereference it,
     * so it must exist before any of them runs.
     */
    private MyAdapter catAdapter;
    private String selectedDate;
    @BindView(R.id.empty_view)
    ImageView empty_view;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    private CateModel pendingCat; // 非空时打开编辑，否则新建
    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // 在布局初始化完成后启动添加页面
        list.post(new Runnable() {
            @Override
            public void run() {
                // With pendingCat set, the add screen opens in edit mode (pos 1) and gets that
                // record's perfectTime in "type" and longTime in "longTime"; otherwise a new
                // record is started.
                if(pendingCat!=null) {
                    Intent intent = new Intent(activity, AddcatActivity.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("type", pendingCat.getPerfectTime());
                    intent.putExtra("longTime", pendingCat.getLongTime());
                    startActivity(intent);
                }
else {
                    createNewCat();
                }
                // Cleared after either branch, so a later run starts a new record unless another
                // tap sets pendingCat again.
                pendingCat = null;
            }
        });
    }
    /**
     * The create path sends only pos 0 with no key extras; selectedDate receives today's date as
     * year-month-day joined by hyphens.
     */
    private void createNewCat() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         selectedDate = sdf.format(time);
        LitePal.where("perfectTime=?", selectedDate)
                .find(CateModel.class);


            Intent intent = new Intent(activity, AddcatActivity.class);
            intent.putExtra("pos", 0);
            startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notelist;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("我的猫窝");
        topbar.addRightTextButton("添加",R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        // order("id desc") puts the largest id first, so the most recently inserted record heads
        // the list.
        List<CateModel> cats = LitePal.order("id desc").find(CateModel.class);
        catAdapter = new MyAdapter();
        catAdapter.setNewInstance(cats);
        // Runs after setNewInstance so that getItemCount already counts the loaded rows.
        updateEmptyView(); // 更新空视图状态

        // 设置 LayoutManager 和 Adapter
        list.setLayoutManager(new GridLayoutManager(activity,1));
        list.setAdapter(catAdapter);
        catAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // getItem(i) is the record at adapter position i; the runnable posted in
                // onPostCreate consumes it and clears it.
                pendingCat = catAdapter.getItem(i);
                onAddClick();
            }
        });
        catAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (catAdapter != null) {
                    new AlertDialog.Builder(activity)
                            .setMessage("确定删除吗?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // getItem(i) is evaluated when 确认 is pressed, not at the long
                                    // press; the filter uses only longTime, so every row sharing
                                    // that value is removed.
                                    LitePal.deleteAll(CateModel.class, "longTime=?", catAdapter.getItem(i).getLongTime());
                                    // Reloading the whole table keeps the same id-desc order that
                                    // initViews and onResume use.
                                    List<CateModel> updatedcate = LitePal.order("id desc").find(CateModel.class);
                                    catAdapter.setList(updatedcate);
                                    catAdapter.notifyDataSetChanged();
                                    updateEmptyView();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so database changes made while another screen was in front
        // appear when this one returns.
        List<CateModel> cats = LitePal.order("id desc").find(CateModel.class);
        catAdapter.setList(cats);
        catAdapter.notifyDataSetChanged();
        updateEmptyView(); // 更新空视图状态

    }


    /**
     * With 0 adapter items the image is shown, and with any other count it is hidden; it must be
     * called after each setNewInstance or setList.
     */
    private void updateEmptyView() {
        empty_view.setVisibility(catAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

}
