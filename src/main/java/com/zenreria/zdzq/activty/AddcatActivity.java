/*
 * Lets the user write a cat record on the shared note layout and stores it through LitePal.
 * initViews either stamps the current day and month.year into the two text views, or loads a
 * stored record into them and remembers its two keys. save() reads the views back, deletes the
 * remembered record if there is one, and saves a fresh row keyed by the current time.
 */
package com.zenreria.zdzq.activty;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zenreria.zdzq.R;
import com.zenreria.zdzq.ad.AdActivity;
import com.zenreria.zdzq.entity.CateModel;

import java.text.SimpleDateFormat;

import org.litepal.LitePal;

/**
 * Cat-record editor on the diary's layout: pos 0 starts a record dated today, pos 1 edits the
 * record whose perfectTime and longTime equal the "type" and "longTime" extras, and saving
 * replaces it.
 */
public class AddcatActivity extends AdActivity {
    private TextView time;
    private TextView date;
    private EditText content;
    private QMUITopBarLayout topbar;
    /**
     * Null when creating. When editing it is set together with editingLongTime, and save() uses it
     * to choose replacing over a plain insert.
     */
    private String editingKey;
    private String editingLongTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected void initViews() {
        time = findViewById(R.id.time);
        date = findViewById(R.id.date);
        content = findViewById(R.id.content);
        topbar = findViewById(R.id.topbar);
        findViewById(R.id.addimg).setVisibility(View.GONE);
        topbar.setTitle("猫咪档案");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topbar.addRightImageButton(R.mipmap.save_top_icon, R.id.topbar_right_btn).setOnClickListener(v -> save());
        // Any pos other than 0 opens an existing record.
        if (getIntent().getIntExtra("pos", 0) == 0) {
            long now = System.currentTimeMillis();
            // format(Object) takes the boxed long as epoch milliseconds. "dd" pads the day to two
            // digits, so day 7 shows as 07.
            time.setText(new SimpleDateFormat("dd").format(now));
            date.setText(new SimpleDateFormat("MM.yyyy").format(now));
        } else {
            editingKey = getIntent().getStringExtra("type");
            editingLongTime = getIntent().getStringExtra("longTime");
            // The extras must match a stored record, because get(0) throws when the query finds
            // none.
            CateModel cat = LitePal.where("perfectTime=? and longTime=?", editingKey, editingLongTime).find(CateModel.class).get(0);
            time.setText(cat.getTime());
            date.setText(cat.getDate());
            content.setText(cat.getContent());
        }
    }

    private void save() {
        if (content.getText().toString().isEmpty()) {
            showTip(topbar, "请输入内容");
            return;
        }
        // Deleting the old row first leaves one row per record. The new row's keys come from now,
        // so an edited record gets new keys while its shown day and date stay as read from the
        // views.
        if (editingKey != null) LitePal.deleteAll(CateModel.class, "perfectTime=? and longTime=?", editingKey, editingLongTime);
        long now = System.currentTimeMillis();
        CateModel cat = new CateModel();
        cat.setTime(time.getText().toString());
        cat.setDate(date.getText().toString());
        cat.setContent(content.getText().toString());
        cat.setPerfectTime(new SimpleDateFormat("yyyyMMdd").format(now));
        cat.setLongTime(String.valueOf(now));
        cat.save();
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
