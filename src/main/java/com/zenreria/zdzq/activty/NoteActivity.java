/*
 * loadData reads the pos extra and fills the day and month-year labels, either from the clock for
 * a new note or from the stored NoteModel for an edit. The user then types text and may pick one
 * image. Picking goes through pickMediaLauncher, registered in initViews, after a
 * MANAGE_EXTERNAL_STORAGE check; the chosen path lands in imagePath and is shown with Glide.
 * saveNote validates the input, deletes the old row when editing, and inserts a fresh row keyed by
 * today's yyyyMMdd date and the current millisecond time. As a result, an edited note is stored as
 * a new row with a new longTime.
 */
package com.zenreria.zdzq.activty;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenreria.pickmedialib.PickerMediaContract;
import com.zenreria.pickmedialib.PickedItem;
import com.zenreria.pickmedialib.PickerOptions;
import com.zenreria.pickmedialib.PickerResult;
import com.zenreria.zdzq.util.PermissionDialog;
import com.zenreria.zdzq.ad.AdActivity;
import com.zenreria.zdzq.entity.NoteModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qribwrhew.fmyw.kuzmm.R;

import lib.permission.util.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Diary editor: pos 0 creates a note for today, pos 1 edits the note whose perfectTime and longTime
 * equal the "type" and "longTime" extras.
 */
public class NoteActivity extends AdActivity {

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.addimg)
    QMUIAlphaImageButton addimg;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;


    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * 0 selects create; any other value takes the edit branch in loadData, but saveNote deletes
     * the old row only when the value is exactly 1.
     */
    private int openPos;
    /**
     * Set in loadData for new notes and overwritten in saveNote, so the stored value is always the
     * save date.
     */
    private String perfectTime;
    /**
     * Null until an image is picked or an edited note's image is loaded; when it is set, saveNote
     * accepts empty text.
     */
    private String imagePath;
    /**
     * editingKey and editingLongTime hold the key pair of the note being edited, copied from the
     * "type" and "longTime" extras; saveNote deletes by the same pair.
     */
    private String editingKey;
    private String editingLongTime;
    private ActivityResultLauncher<PickerOptions> pickMediaLauncher;

    /**
     * 用于存储选择的图片路径列表
     */
    private List<String> imagePaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("日记");
        topbar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        topbar.addRightImageButton(R.mipmap.save_top_icon, R.id.topbar_right_btn).setOnClickListener(v -> onSaveClick(v));
        loadData();
        addimg.setOnClickListener(v -> onAddImageClick(v));
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the launcher is registered here and not inside onAddImageClick.
        this.pickMediaLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerResult>() {
            @Override
            public void onActivityResult(PickerResult o) {
                // Only one item can come back because onAddImageClick sets setMaxCount(1); when
                // isSuccess is false, imagePath and img are left unchanged.
                if (o.isSuccess()) {
                    //获取第一张照片
                    PickedItem result = o.getItems().get(0);
                    //获取照片路径
                     imagePath = result.getPath();
                    Glide.with(context).load(imagePath).into(img);



                }

            }
        });
        loadBanner(bannerView, findViewById(R.id.bannerView2));
    }

    private void loadData() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, the create mode.
        openPos = intent.getIntExtra("pos", 0);
        if (openPos==0) {//0是保存，1是修改
            long time = System.currentTimeMillis();
            // time shows the two-digit day (dd) and date shows month.year (MM.yyyy); perfectTime
            // takes the compact yyyyMMdd form that saveNote uses as a key.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM.yyyy");
            String day=sdf.format(time);//获取当前日期
            String date1=sdf2.format(time);//获取当前日期
            perfectTime=sdf1.format(time);//获取当前日期
            this.time.setText(day);
            this.date.setText(date1);


        } else {//修改日记，是传过来的日记
            editingKey = intent.getStringExtra("type");
            editingLongTime = intent.getStringExtra("longTime");
            // A missing "type" extra leaves the form blank, as in create mode.
            if (editingKey != null) {
                // The query must match at least one row, because note.get(0) throws
                // IndexOutOfBoundsException on an empty list.
                List<NoteModel> note = LitePal.where("perfectTime=? and longTime=?",editingKey,editingLongTime).find(NoteModel.class);
                // perfectTime and longTime together pick out the note that was tapped.
                NoteModel model = note.get(0);//获取选择的笔记
                // The labels are restored from the saved text, so an edited note keeps its
                // original day labels even though saveNote refreshes perfectTime and longTime.
                time.setText(model.getTime());
                date.setText(model.getDate());
                content.setText(model.getContent());
                imagePath = model.getImg();
                Glide.with(context).load(imagePath).into(img);
            }

        }
    }

    /**
     * 处理返回按钮点击事件
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 处理保存按钮点击事件
     */
    private void onSaveClick(View v) {
        saveNote();
    }

    /**
     * 处理添加图片按钮点击事件
     */
    private void onAddImageClick(View v) {
        // Both branches build the same options: images only, at most one.
        if (PermissionUtils.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            PickerOptions options = new PickerOptions();//配置选项
            options.onlyImage();//只选择图片
            options.setMaxCount(1);//选择一张照片
            pickMediaLauncher.launch(options);//启动选择

        } else {
            // 使用权限对话框请求权限
            PermissionDialog.requestPermission(context, "需要获取存储权限，用于选择图片", new PermissionDialog.PermissionCallback() {
                @Override
                public void onGranted() {
                    PickerOptions options = new PickerOptions();//配置选项
                    options.onlyImage();//只选择图片
                    options.setMaxCount(1);//选择一张照片
                    pickMediaLauncher.launch(options);//启动选择

                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 保存笔记数据到本地数据库 - 验证内容不为空 - 生成时间戳和日期格式化 - 创建笔记模型，设置所有字段 - 保存到LitePal数据库 - 显示保存结果提示 - 关闭当前Activity
     */
    private void saveNote() {
        // 验证输入内容
        if (content.getText().toString().isEmpty() && imagePath == null) {
            // Saving is blocked only when the text is empty and no image is set; whitespace counts
            // as content because isEmpty does not trim, and an image alone is enough.
            showTip(topbar, "请输入内容");
            return;
        }

        // 如果是修改模式，删除原有记录
        if (openPos ==1) {//1是修改，保存前把之前保存的删了
            // Only rows matching both editingKey and editingLongTime are removed; the row inserted
            // below carries new keys, so the note is replaced rather than updated in place.
            LitePal.deleteAll(NoteModel.class, "perfectTime=? and longTime=?", editingKey, editingLongTime);
        }

        // 当前日期作为perfectTime，时间戳作为longTime
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        perfectTime = sdf1.format(now);
        // longTime is the millisecond clock as decimal text; for example, a reading of 1234
        // becomes "1234", and the list screens delete by this value.
        String longTime = String.valueOf(now);

        // 创建笔记模型并设置数据
        NoteModel noteModel = new NoteModel();
        noteModel.setImgs(imagePaths);
        noteModel.setImg(imagePath);
        noteModel.setDate(date.getText().toString());
        noteModel.setTime(time.getText().toString());
        noteModel.setContent(content.getText().toString());
        noteModel.setPerfectTime(perfectTime);
        noteModel.setLongTime(longTime);
        // noteModel is newly constructed, so save() inserts a new row with a new id, which the
        // list's id-desc order places first.
        noteModel.save();
        
        // 显示保存成功提示并关闭页面
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 处理图片选择结果 - 接收返回的图片路径 - 更新选中的图片路径并显示
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理单图片选择结果
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Handles only request code 100 with RESULT_OK; data is read without a null check, so
            // such a result must carry an intent with a "path" string.
            imagePath = data.getStringExtra("path");
            Glide.with(context).load(imagePath).into(img);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
