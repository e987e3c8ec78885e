/*
 * Shows every NoteModel row, highest id first, in a one-column list with an empty-state image, and
 * hands the chosen note to NoteActivity. A tap parks the note in pendingNote before onAddClick.
 * The runnable posted from onPostCreate then opens NoteActivity with pos 1 and the note's
 * perfectTime and longTime, or with pos 0 when pendingNote is null, and clears the field. A long
 * press confirms, deletes by longTime and reloads. NoteActivity stores an edit as a new row, so
 * the reload in onResume is what makes both edits and additions appear.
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
import com.zenreria.zdzq.adapter.NoteAdapter;
import com.zenreria.zdzq.entity.NoteModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qribwrhew.fmyw.kuzmm.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.litepal.LitePal;

public class NoteListActivity extends AdActivity {
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Built in initViews; onResume, the long-press handler and updateEmptyView all use it
     * afterwards.
     */
    private NoteAdapter noteAdapter;
    private String selectedDate;
    @BindView(R.id.empty_view)
    ImageView empty_view;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    private NoteModel pendingNote; // 非空时打开编辑，否则新建
    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // 在布局初始化完成后启动笔记活动
        list.post(new Runnable() {
            @Override
            public void run() {
                // With pendingNote set, the editor opens in edit mode (pos 1) and gets that note's
                // perfectTime in "type" and longTime in "longTime"; otherwise a new note is
                // started.
                if(pendingNote!=null) {
                    Intent intent = new Intent(activity, NoteActivity.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("type", pendingNote.getPerfectTime());
                    intent.putExtra("longTime", pendingNote.getLongTime());
                    startActivity(intent);
                }
else {
                    createNewNote();
                }
                // Reset after either branch, so a note is not reopened for editing on a later run
                // unless it is tapped again.
                pendingNote = null;
            }
        });
    }
    /**
     * Creation needs only pos 0; NoteActivity fills in today's labels itself.
     */
    private void createNewNote() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         selectedDate = sdf.format(time);
        LitePal.where("perfectTime=?", selectedDate)
                .find(NoteModel.class);


            Intent intent = new Intent(activity, NoteActivity.class);
            intent.putExtra("pos", 0);
            startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notelist;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("笔记列表");
        topbar.addRightTextButton("添加",R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        LitePal.findAll(NoteModel.class);
        // id desc puts the newest insert first, the same order that onResume and the delete
        // handler reload with.
        List<NoteModel> notes = LitePal.order("id desc").find(NoteModel.class);
        noteAdapter = new NoteAdapter();
        noteAdapter.setNewInstance(notes);
        updateEmptyView(); // 更新空视图状态

        // 设置 LayoutManager 和 Adapter
        list.setLayoutManager(new GridLayoutManager(activity,1));
        list.setAdapter(noteAdapter);
        noteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Position i indexes the adapter's current list; the runnable posted from
                // onPostCreate consumes the stored note and clears it.
                pendingNote = noteAdapter.getItem(i);
                onAddClick();
            }
        });
        noteAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (noteAdapter != null) {
                    new AlertDialog.Builder(activity)
                            .setMessage("确定删除吗?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The item is looked up when 确认 is tapped; the filter uses
                                    // only longTime, so all rows sharing that value are deleted
                                    // together.
                                    LitePal.deleteAll(NoteModel.class, "longTime=?", noteAdapter.getItem(i).getLongTime());
                                    // Re-reading the table keeps the adapter in step with the
                                    // database instead of patching one position.
                                    List<NoteModel> updatednote = LitePal.order("id desc").find(NoteModel.class);
                                    noteAdapter.setList(updatednote);
                                    noteAdapter.notifyDataSetChanged();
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
        // Runs each time the screen returns to the front, including after NoteActivity finishes,
        // so new or replaced notes appear.
        List<NoteModel> notes = LitePal.order("id desc").find(NoteModel.class);
        noteAdapter.setList(notes);
        noteAdapter.notifyDataSetChanged();
        updateEmptyView(); // 更新空视图状态

    }


    /**
     * Zero adapter items shows empty_view and any other count hides it; call it after every change
     * to the adapter's list.
     */
    private void updateEmptyView() {
        empty_view.setVisibility(noteAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

}
