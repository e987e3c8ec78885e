/*
 * Robolectric tests that drive the private album screen as a user would and check both the grid
 * and the files on disk. photos() seeds three album files with different sizes and modified times.
 * open() builds the activity and waits for loading to end. menu, longPress and item reach the top
 * bar popup, the item dialogs and the grid cells. Positions count the header add tile as 0, so
 * item(1) is the first photo.
 */
package com.zenreria.zdzq.activty;

import static com.zenreria.zdzq.Ui.await;
import static com.zenreria.zdzq.Ui.dialog;
import static com.zenreria.zdzq.Ui.find;
import static com.zenreria.zdzq.Ui.idle;
import static com.zenreria.zdzq.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenreria.zdzq.App;
import com.zenreria.zdzq.R;
import com.zenreria.zdzq.adapter.AlbumAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class AlbumPrivateActivityTest {
    /**
     * Set by open(), or directly in the permission test. Every helper below reads these two.
     */
    private AlbumPrivateActivity activity;
    private RecyclerView grid;

    /**
     * Makes the parent folders, writes size zero bytes and sets the modified time in milliseconds.
     * The size and time are what the order checks compare.
     */
    private static File file(String path, int size, long modified) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    /** a: small and old, b: large, c: middling and new. */
    private void photos() throws Exception {
        // Sizes of 10, 30 and 20 bytes and times of 1,000,000, 2,000,000 and 3,000,000 ms give a
        // different order for each sort. Newest first is c, b, a, and largest first is b, c, a.
        String album = App.getContext().getAlbumDir();
        file(album + "/a.jpg.p", 10, 1_000_000);
        file(album + "/b.jpg.p", 30, 2_000_000);
        file(album + "/c.jpg.p", 20, 3_000_000);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(AlbumPrivateActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_album);
        // Loading ends asynchronously, and a gone LoadView marks its end.
        await(() -> activity.findViewById(R.id.loadView).getVisibility() == View.GONE);
        idle();
    }

    private AlbumAdapter adapter() {
        return (AlbumAdapter) grid.getAdapter();
    }

    /** The grid after its header tile, by file name. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // Skips the header at 0 and keeps adapter order, giving file names only.
        for (String path : adapter().getData().subList(1, adapter().getData().size())) names.add(new File(path).getName());
        return names;
    }

    private View item(int position) {
        // Returns null for a cell that is not laid out, so the position must be on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void menu(String entry) {
        // The top bar's right image opens a popup menu. idle lets it appear before tap searches
        // the newest popup for the entry text.
        activity.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    private void longPress(int position, String entry) {
        // A long press opens an item dialog, and the entry is tapped in the newest dialog.
        item(position).performLongClick();
        idle();
        tap(dialog(), entry);
    }

    @Test
    public void opensWithPhotosNewestFirstBehindTheAddTile() throws Exception {
        photos();
        // Newer than every .p file, yet it must not appear in the grid: only names ending in .p
        // count as album photos.
        file(App.getContext().getAlbumDir() + "/not-private.jpg", 5, 4_000_000);
        open();
        // The header tile is the empty path, ahead of photos ordered newest first: c at 3,000,000
        // ms, then b, then a.
        assertEquals("", adapter().getItem(0));
        assertEquals(Arrays.asList("c.jpg.p", "b.jpg.p", "a.jpg.p"), shown());
    }

    @Test
    public void withoutAccessAsksForItAndLoadsOnceGranted() throws Exception {
        photos();
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Denies all-files access through its app-ops mode, so the screen starts in its permission
        // state.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, pkg, AppOpsManager.MODE_IGNORED);
        activity = Robolectric.buildActivity(AlbumPrivateActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_album);
        View loadView = activity.findViewById(R.id.loadView);
        // The first 去授权 is LoadView's button and the second is the grant action of
        // PermissionDialog's dialog. Together they start the Settings all-files screen for a
        // result.
        tap(loadView, "去授权");
        tap(dialog(), "去授权");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // While access is missing, the grid stays empty, without even the header tile.
        assertEquals(0, adapter().getItemCount());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, pkg, AppOpsManager.MODE_ALLOWED);
        // Access is granted before the result arrives, and the result is a cancel. The album must
        // load anyway, because PermissionDialog rechecks access instead of reading the result
        // code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        await(() -> loadView.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("c.jpg.p", "b.jpg.p", "a.jpg.p"), shown());
    }

    @Test
    public void addsPickedPhotosAndRemovesTheOriginals() throws Exception {
        open();
        // The menu's add entry opens the system photo picker for up to 50 images. A cancelled pick
        // changes nothing and leaves just the header.
        menu("添加");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        assertEquals(50, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, adapter().getItemCount());

        String root = Environment.getExternalStorageDirectory().getPath();
        File cat = file(root + "/DCIM/cat.jpg", 10, 1_000_000);
        File dog = file(root + "/Pictures/dog.jpg", 10, 2_000_000);
        // Not picked, so it must survive, showing that only the picked originals are removed.
        File other = file(root + "/Download/my-cat.jpg", 10, 0);
        // Tapping the header tile at position 0 opens the picker too.
        item(0).performClick();
        idle();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries both picks as file URIs in ClipData, cat first.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(cat));
        picked.addItem(new ClipData.Item(Uri.fromFile(dog)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        // Three items means the header plus the two added photos.
        await(() -> adapter().getItemCount() == 3);
        // Both arrive with .p appended, dog ahead of cat. Dog was picked second and has the later
        // modified time.
        assertEquals(Arrays.asList("dog.jpg.p", "cat.jpg.p"), shown());
        assertFalse(cat.exists() || dog.exists());
        assertTrue(other.exists());
    }

    @Test
    public void tappingAPhotoPreviewsItAmongTheOthers() throws Exception {
        photos();
        open();
        item(2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Position 2 is the second photo, b. The preview gets only the photo paths, without the
        // header, with index 1 into them.
        assertEquals(adapter().getData().subList(1, 4), preview.getStringArrayListExtra("list"));
        ViewPager2 pager = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get()
                .findViewById(R.id.pager);
        // The freshly built preview opens on b, among all three photos.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getItemCount());
    }

    @Test
    public void sortsFourWaysAndTicksTheOneInUse() throws Exception {
        photos();
        open();
        // Each row is a menu entry followed by the order it must produce. Largest first gives b
        // (30), c (20), a (10), and oldest first gives a, b, c.
        String[][] sorts = {{"大小从大到小", "b.jpg.p", "c.jpg.p", "a.jpg.p"}, {"大小从小到大", "a.jpg.p", "c.jpg.p", "b.jpg.p"},
                {"时间从旧到新", "a.jpg.p", "b.jpg.p", "c.jpg.p"}, {"时间从新到旧", "c.jpg.p", "b.jpg.p", "a.jpg.p"}};
        // The tick ids line up with the rows above. After each sort, only the matching tick is
        // visible.
        int[] ticks = {R.id.iv_menu_size_desc, R.id.iv_menu_size_asc, R.id.iv_menu_time_asc, R.id.iv_menu_time_desc};
        for (int i = 0; i < sorts.length; i++) {
            menu(sorts[i][0]);
            // A new list each round, so the lambda below captures that round's order.
            List<String> order = Arrays.asList(sorts[i]).subList(1, 4);
            // The new order may appear only after background work, so the check waits for it.
            await(() -> shown().equals(order));
            // Reopens the menu so the ticks can be read from its newest popup.
            activity.findViewById(R.id.top_bar_right_image).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int tick : ticks) assertEquals(tick == ticks[i], menu.findViewById(tick).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void movesAPhotoOutToPublicStorage() throws Exception {
        photos();
        // Makes b.jpg in the public folder a directory holding a file, so moving b out cannot land
        // there.
        file(App.getContext().getPublicDir() + "/b.jpg/taken", 1, 0);
        open();
        // Position 2 is b. After the failed move it stays in the album, a failure tip shows, and
        // no 正在移出 dialog is left showing.
        longPress(2, "移出私密相册");
        assertTrue(new File(App.getContext().getAlbumDir(), "b.jpg.p").exists());
        assertNotNull(find(dialog(), "移出失败，请联系客服解决"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && find(shown.getWindow().getDecorView(), "正在移出") != null);
        }

        // Position 1 is c. It must land in the public folder as c.jpg without the .p, be passed to
        // the media scanner, leave the album, and raise a success tip.
        longPress(1, "移出私密相册");
        String moved = App.getContext().getPublicDir() + "/c.jpg";
        assertTrue(new File(moved).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved));
        assertFalse(new File(App.getContext().getAlbumDir(), "c.jpg.p").exists());
        assertEquals(Arrays.asList("b.jpg.p", "a.jpg.p"), shown());
        assertNotNull(find(dialog(), "移出成功"));
    }

    @Test
    public void deletesAPhotoAfterConfirming() throws Exception {
        photos();
        open();
        // Position 2 is b. It is removed only after confirming with 确定, and both the file and its
        // cell go.
        longPress(2, "彻底删除图片");
        tap(dialog(), "确定");
        assertFalse(new File(App.getContext().getAlbumDir(), "b.jpg.p").exists());
        assertEquals(Arrays.asList("c.jpg.p", "a.jpg.p"), shown());
    }

    @Test
    public void emptyAlbumHasNothingToSelect() throws Exception {
        open();
        // With no photos, 选择 shows a tip, and the top bar gets no left text button, the select-all
        // control that the next test uses.
        menu("选择");
        assertNotNull(find(dialog(), "暂无可选择图片"));
        assertNull(activity.findViewById(R.id.top_bar_left_text));
    }

    @Test
    public void selectModeTogglesSharesAndCancels() throws Exception {
        photos();
        open();
        // The share and delete bar follows the selected count: it shows at 1 and hides again at 0.
        View bar = activity.findViewById(R.id.ll_album_op);
        menu("选择");
        item(1).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        item(1).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // Still in select mode with nothing picked. Selecting b alone shares it with ACTION_SEND.
        item(2).performClick();
        activity.findViewById(R.id.btnShare).performClick();
        // The started activity is the chooser, and the share itself is the intent inside
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("b.jpg.p"));
        // Sharing leaves select mode, so the back image is in the top bar again.
        assertNotNull(activity.findViewById(R.id.top_bar_left_image));

        menu("选择");
        // The left text selects all three photos, which then go out together with
        // ACTION_SEND_MULTIPLE.
        activity.findViewById(R.id.top_bar_left_text).performClick();
        assertEquals(3, adapter().getSelectedCount());
        activity.findViewById(R.id.btnShare).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        menu("选择");
        item(1).performClick();
        // The right text cancels: the bar hides and the normal top bar images return.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertNotNull(activity.findViewById(R.id.top_bar_left_image));
        assertNotNull(activity.findViewById(R.id.top_bar_right_image));
    }

    @Test
    public void deletesTheSelectedPhotos() throws Exception {
        photos();
        open();
        menu("选择");
        // Positions 1 and 3 are c and a, which leaves b.
        item(1).performClick();
        item(3).performClick();
        activity.findViewById(R.id.btnDeleteSelected).performClick();
        // Lets the confirm dialog appear before 确定 is tapped.
        idle();
        tap(dialog(), "确定");
        assertEquals(Arrays.asList("b.jpg.p"), shown());
        assertFalse(new File(App.getContext().getAlbumDir(), "c.jpg.p").exists());
        // Deleting leaves select mode, so the menu image returns.
        assertNotNull(activity.findViewById(R.id.top_bar_right_image));
    }
}
