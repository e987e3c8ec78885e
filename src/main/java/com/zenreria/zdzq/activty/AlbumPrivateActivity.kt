/*
 * Shows a three-column grid of the files ending in ".p" in the app's album directory, with an
 * empty-string header at adapter position 0 ahead of the paths. Every load lists the directory on
 * a worker thread into pathList and sorts it by sortMode. It then posts a fresh copy, with the
 * header in front, to AlbumAdapter on the UI thread. Picked media is copied in with a ".p" suffix,
 * and a long press either moves a file out to the public directory or deletes it. Edit mode swaps
 * the top-bar buttons for select-all and cancel, and the adapter's selection count shows or hides
 * the share/delete bar.
 */
package com.zenreria.zdzq.activty

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenreria.pickmedialib.MediaFileUtils
import com.zenreria.pickmedialib.MediaIndexUtils
import com.zenreria.pickmedialib.MediaScanUtils
import com.zenreria.pickmedialib.PickerMediaContract
import com.zenreria.pickmedialib.PickerOptions
import com.zenreria.pickmedialib.PickerResult
import com.zenreria.zdzq.App
import com.zenreria.zdzq.R
import com.zenreria.zdzq.ad.AdActivity
import com.zenreria.zdzq.ad.AdConfig
import com.zenreria.zdzq.adapter.AlbumAdapter
import com.zenreria.zdzq.adapter.OnAlbumSelectionListener
import com.zenreria.zdzq.util.MediaScanner
import com.zenreria.zdzq.util.PermissionDialog
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import lib.permission.util.PermissionUtils
import kotlinx.android.synthetic.main.activity_album_private.*
import kotlinx.coroutines.launch
import java.io.File
import kotlin.concurrent.thread

/**
 * 宠物相册 — RecyclerView 网格 + 编辑模式全选 + 批量删除
 */
class AlbumPrivateActivity : AdActivity(), OnAlbumSelectionListener {

    /**
     * Index 0 of the adapter data is the "" header, so every adapter position is one ahead of the
     * matching pathList index.
     */
    private lateinit var mAdapter: AlbumAdapter
    private lateinit var mPickerImg: ActivityResultLauncher<PickerOptions>
    private lateinit var mTurnPreview: ActivityResultLauncher<Intent>
    /**
     * Filled on worker threads by the directory scans and read again by setSortMode; the adapter
     * only ever receives a new list built from it, so clearing it later leaves the adapter's data
     * untouched.
     */
    private val pathList = mutableListOf<String>()

    // 排序: 1=修改时间倒序(默认), 2=修改时间正序, 3=文件大小倒序, 4=文件大小正序
    private var sortMode = 1

    override fun getLayoutId() = R.layout.activity_album_private

    override fun initViews() {
        topBarLayout.setTitle("宠物相册")
        topBarLayout.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        initMoreButton()

        // Registered here in initViews because an activity-result launcher must be registered
        // before the activity reaches STARTED; openImagePicker launches it later.
        mPickerImg = registerForActivityResult(PickerMediaContract()) { result: PickerResult ->
            if (!result.isSuccess) return@registerForActivityResult

            showLoading("正在添加")
            thread {
                val albumDir = App.getContext().albumDir
                for (item in result.items) {
                    // The ".p" suffix is what the reload filter below keys on, so a picked item
                    // named cat.jpg is stored as albumDir/cat.jpg.p.
                    val destPath = "$albumDir/${item.name}.p"
                    val ok = MediaFileUtils.copyFile(item.path, destPath)
                    // The source is removed from the media index only when the copy succeeded. A
                    // failed copy leaves the source indexed and on disk.
                    if (ok) {
                        MediaIndexUtils.remove(mContext, item.path)
                    }

                    // Once the copy succeeded, any file here with the picked name is deleted and
                    // dropped from the media index.
                    for (existingPath in MediaFileUtils.parentPaths(App.getContext().rootDir)) {
                        if (ok && File(existingPath).name == item.name) {
                            MediaFileUtils.delete(existingPath)
                            MediaIndexUtils.remove(mContext, existingPath)
                            Log.i("8989", "init: ${item.name}path:$existingPath")
                        }
                    }
                }

                // 重新加载列表
                pathList.clear()
                File(albumDir).list()?.forEach { name ->
                    if (name.endsWith(".p")) {
                        pathList.add("$albumDir/$name")
                    }
                }
                sortPaths()

                runOnUiThread {
                    hideLoading()
                    val list = mutableListOf<String>()
                    // This empty entry is the header tile; onItemClicked treats position 0 as the
                    // add action.
                    list.add("") // header
                    list.addAll(pathList)
                    mAdapter.setList(list)
                }
            }
        }

        // A RESULT_OK from the preview screen triggers a full reload from disk; any other result
        // leaves the grid as it is.
        mTurnPreview =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    loadAlbumFiles()
                }
            }

        mAdapter = AlbumAdapter(this)
        // Returning true consumes the long press. The first menu entry (which == 0) moves the file
        // out, and the second deletes it after a confirmation dialog.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            val path = mAdapter.getItem(position)
            val dialog = QMUIDialog.MenuDialogBuilder(mContext)
            dialog.addItems(
                arrayOf("移出私密相册", "彻底删除图片")
            ) { d, which ->
                d.dismiss()
                if (which == 0) {
                    movePrivatePhoto(path)
                } else {
                    confirmDelete(path)
                }
            }
            dialog.show()
            true
        }

        recycler_album.layoutManager = GridLayoutManager(mContext, 3)
        (recycler_album.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_album.adapter = mAdapter

        // 加载数据
        if (PermissionUtils.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadAlbumFiles()
        } else {
            loadView.showPermissionRequest()
        }
        loadView.setPermissionBtnColor(Color.WHITE)
        loadView.setPermissionBtnBorderColor(Color.WHITE)
        loadView.setBtnClickListener {
            PermissionDialog.requestPermission(
                baseActivity,
                "需要获取存储权限，用于选择图片",
                object : PermissionDialog.PermissionCallback {
                    override fun onGranted() { onStoragePermissionGranted() }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }

        // 编辑模式操作栏
        btnShare.setOnClickListener {
            val selected = mAdapter.selectedPaths
            // The bar is visible only while at least one item is selected, so the else branch
            // handles two or more paths.
            if (selected.size == 1) {
                MediaScanner.shareOne(mContext, selected[0])
            } else {
                MediaScanner.shareMany(mContext, selected, "分享多张图片")
            }
            exitEditMode()
        }

        btnDeleteSelected.setOnClickListener {
            val count = mAdapter.selectedCount
            QMUIDialog.MessageDialogBuilder(mContext).apply {
                setMessage("确定删除选中的${count}张图片吗？")
                addAction("取消", { d, _ -> d.dismiss() })
                addAction("确定", { d, _ ->
                    d.dismiss()
                    // The bar is hidden before deleting starts. lifecycleScope.launch runs on the
                    // main thread, so the deletes below run there too.
                    ll_album_op.visibility = View.GONE
                    lifecycleScope.launch {
                        showLoading("")
                        for (path in mAdapter.selectedPaths) {
                            // A path stays in the adapter when its delete fails; only the paths
                            // that were removed from disk are removed from the grid.
                            if (MediaFileUtils.delete(path)) mAdapter.remove(path)
                        }
                        hideLoading()
                        exitEditMode()
                    }
                })
            }.show()
        }
    }

    override fun onItemClicked(position: Int) {
        if (position == 0) {
            // At position 0, the picker opens directly when AdConfig.adEnabled is true; otherwise
            // showAd is called.
            if(AdConfig.adEnabled){
                openImagePicker()
            }else{
                showAd()
            }
        } else {
            val totalSize = mAdapter.data.size
            // The preview gets the data without the header, so tapping adapter position 3 opens
            // images at index 2.
            val images = ArrayList(mAdapter.data.subList(1, totalSize))
            mTurnPreview.launch(ImgPreviewActivity.createIntent(mContext, images, position - 1))
        }
    }

    override fun onAlbumSelectionChanged(count: Int) {
        // Called by the adapter with the current selection count; zero hides the bar.
        ll_album_op.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onStoragePermissionGranted() {
        super.onStoragePermissionGranted()
        // Grids load only once the permission is really granted; otherwise the prompt stays on
        // screen.
        if (PermissionUtils.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadView.hidePermissionRequest()
            loadAlbumFiles()
        }
    }

    override fun openImagePicker() {
        super.openImagePicker()
        // Posting to the top bar runs the launch on a later main-loop pass, after the base class's
        // openImagePicker has returned.
        topBarLayout.post {
            // 单次最多选择 50 张
            val options = PickerOptions()
            options.setMaxCount(50)
            mPickerImg.launch(options)
        }
    }

    private fun loadAlbumFiles() {
        // Cleared on the calling thread before the worker refills it.
        pathList.clear()
        thread {
            val albumDir = App.getContext().albumDir
            val dir = File(albumDir)
            // File.list returns null when the directory is missing or unreadable, which leaves the
            // adapter with only the header.
            dir.list()?.forEach { name ->
                if (name.endsWith(".p")) {
                    pathList.add("$albumDir/$name")
                }
            }
            sortPaths()
            runOnUiThread {
                // This is the load view's own hideLoading, not the dialog-style hideLoading used
                // by the picker and delete paths.
                loadView.hideLoading()
                val list = mutableListOf<String>()
                list.add("") // header
                list.addAll(pathList)
                mAdapter.setList(list)
            }
        }
    }

    private fun sortPaths() {
        if (pathList.size <= 1) return
        // A sortMode outside 1 to 4 keeps the order that File.list returned.
        when (sortMode) {
            1 -> pathList.sortWith(ModifiedTimeDescComparator()) // 修改时间倒序
            2 -> pathList.sortWith(ModifiedTimeComparator())      // 修改时间正序
            3 -> pathList.sortWith(SizeDescComparator())          // 文件大小倒序
            4 -> pathList.sortWith(SizeComparator())              // 文件大小正序
        }
    }

    private fun setSortMode(mode: Int) {
        // Picking the mode already in use does nothing. Otherwise the cached pathList is re-sorted
        // without reading the directory again.
        if (sortMode == mode) return
        sortMode = mode
        thread {
            sortPaths()
            runOnUiThread {
                val list = mutableListOf<String>()
                list.add("") // header
                list.addAll(pathList)
                mAdapter.setList(list)
            }
        }
    }

    /** 文件时间倒序比较器 — 最新修改的在前 */
    private class ModifiedTimeDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val t1 = File(o2 as String).lastModified()
            val t2 = File(o1 as String).lastModified()
            return compareValues(t1, t2)
        }
    }

    /** 文件时间正序比较器 — 最旧修改的在前 */
    private class ModifiedTimeComparator<T> : Comparator<T> {
        /**
         * Ascending by lastModified: a file at 100 sorts before one at 200.
         */
        override fun compare(o1: T, o2: T): Int {
            val t1 = File(o1 as String).lastModified()
            val t2 = File(o2 as String).lastModified()
            return compareValues(t1, t2)
        }
    }

    /** 文件大小倒序比较器 — 文件大的在前 */
    private class SizeDescComparator<T> : Comparator<T> {
        /**
         * Descending by length, using the same o2-first swap; a missing file has length 0 and
         * sorts last.
         */
        override fun compare(o1: T, o2: T): Int {
            val s1 = File(o2 as String).length()
            val s2 = File(o1 as String).length()
            return compareValues(s1, s2)
        }
    }

    /** 文件大小正序比较器 — 文件小的在前 */
    private class SizeComparator<T> : Comparator<T> {
        /**
         * Ascending by length, so empty or missing files come first.
         */
        override fun compare(o1: T, o2: T): Int {
            val s1 = File(o1 as String).length()
            val s2 = File(o2 as String).length()
            return compareValues(s1, s2)
        }
    }

    /**
     * Used both at start-up and when edit mode ends, so the more button is rebuilt each time the
     * right-hand views are cleared.
     */
    private fun initMoreButton() {
        topBarLayout.addRightImageButton(R.mipmap.ic_album_more, R.id.top_bar_right_image)
            .setOnClickListener { v -> showMoreMenu(v) }
    }

    @SuppressLint("InflateParams")
    private fun showMoreMenu(anchor: View) {
        // Inflated with a null parent because the popup supplies the container, which is why the
        // lint warning is suppressed.
        val menuView = LayoutInflater.from(mContext).inflate(R.layout.menu_album_more, null)
        // The popup is 140dp wide and opens below the anchor, with no arrow and 12dp corners.
        val popup = QMUIPopups.popup(mContext, QMUIDisplayHelper.dp2px(mContext, 140))
        popup.offsetX(0)
        popup.offsetYIfTop(0)
        popup.arrow(false)
        popup.preferredDirection(QMUINormalPopup.DIRECTION_BOTTOM)
        popup.view(menuView)
        popup.skinManager(QMUISkinManager.defaultInstance(mContext))
        popup.radius(QMUIDisplayHelper.dp2px(mContext, 12))
        popup.offsetYIfBottom(-QMUIDisplayHelper.dp2px(mContext, 10))
        popup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)

        menuView.findViewById<TextView>(R.id.tv_menu_select).setOnClickListener {
            popup.dismiss()
            // The 200ms delay lets the popup finish dismissing before edit mode rebuilds the top
            // bar.
            anchor.postDelayed({ enterEditMode() }, 200)
        }
        menuView.findViewById<TextView>(R.id.tv_menu_add).setOnClickListener {
            popup.dismiss()
            anchor.postDelayed({
                if(AdConfig.adEnabled) {
                    openImagePicker()
                }else{
                    showAd()
                }
            }, 200)
        }
        menuView.findViewById<TextView>(R.id.tv_menu_time_desc).setOnClickListener {
            popup.dismiss()
            anchor.postDelayed({ setSortMode(1) }, 200)
        }
        menuView.findViewById<TextView>(R.id.tv_menu_time_asc).setOnClickListener {
            popup.dismiss()
            anchor.postDelayed({ setSortMode(2) }, 200)
        }
        menuView.findViewById<TextView>(R.id.tv_menu_size_desc).setOnClickListener {
            popup.dismiss()
            anchor.postDelayed({ setSortMode(3) }, 200)
        }
        menuView.findViewById<TextView>(R.id.tv_menu_size_asc).setOnClickListener {
            popup.dismiss()
            anchor.postDelayed({ setSortMode(4) }, 200)
        }

        // 根据当前排序模式显示对应 ✓
        val ivTimeDesc = menuView.findViewById<ImageView>(R.id.iv_menu_time_desc)
        val ivTimeAsc = menuView.findViewById<ImageView>(R.id.iv_menu_time_asc)
        val ivSizeDesc = menuView.findViewById<ImageView>(R.id.iv_menu_size_desc)
        val ivSizeAsc = menuView.findViewById<ImageView>(R.id.iv_menu_size_asc)
        ivTimeDesc.visibility = View.GONE
        ivTimeAsc.visibility = View.GONE
        ivSizeDesc.visibility = View.GONE
        ivSizeAsc.visibility = View.GONE
        when (sortMode) {
            1 -> ivTimeDesc.visibility = View.VISIBLE
            2 -> ivTimeAsc.visibility = View.VISIBLE
            3 -> ivSizeDesc.visibility = View.VISIBLE
            4 -> ivSizeAsc.visibility = View.VISIBLE
        }

        popup.show(anchor)
    }

    private fun enterEditMode() {
        // An item count of 1 means only the header is present, so there is nothing to select.
        if (mAdapter.getItemCount() == 1) {
            showNormalTip(topBarLayout, "暂无可选择图片")
            return
        }
        mAdapter.setEditMode(true)
        // The back and more buttons are removed, so finish() is unreachable until exitEditMode
        // puts them back.
        topBarLayout.removeAllLeftViews()
        topBarLayout.removeAllRightViews()
        topBarLayout.addLeftTextButton("全选", R.id.top_bar_left_text).apply {
            setTextColor(ContextCompat.getColorStateList(mContext, R.color.topbar_btn_color_light))
            setOnClickListener { mAdapter.selectAll() }
        }
        topBarLayout.addRightTextButton("取消", R.id.top_bar_right_text).setOnClickListener { exitEditMode() }
    }

    /**
     * Restores the top bar to the back button and the right-hand more button that initViews set up.
     */
    private fun exitEditMode() {
        mAdapter.setEditMode(false)
        topBarLayout.removeAllLeftViews()
        topBarLayout.removeAllRightViews()
        topBarLayout.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        initMoreButton()
    }

    private fun confirmDelete(path: String) {
        // The delete runs on the UI thread inside the dialog callback.
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            setMessage("确定删除？")
            addAction("取消", { d, _ -> d.dismiss() })
            addAction("确定", { d, _ ->
                d.dismiss()
                // The adapter and the success tip follow only a delete that succeeded.
                if (!MediaFileUtils.delete(path)) {
                    showTip(topBarLayout, "删除失败")
                    return@addAction
                }
                mAdapter.remove(path)
                showTip(topBarLayout, "删除成功")
            })
        }.show()
    }

    private fun movePrivatePhoto(path: String) {
        lifecycleScope.launch {
            showLoading("正在移出")
            try {
                val destDir = App.getContext().publicDir
                // Strips the directory and the last extension: albumDir/cat.jpg.p becomes
                // publicDir/cat.jpg. A name without a dot makes lastIndexOf return -1, and the
                // resulting substring exception ends up in the catch below.
                val destPath = "${destDir}/${path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))}"
                // Copy, delete and scan run in this order, so a copy that fails or throws leaves
                // the private file in place.
                check(MediaFileUtils.copyFile(path, destPath))
                MediaFileUtils.delete(path)
                // Scanning makes the new public file known to the system media index.
                MediaScanUtils.scanFile(mContext, destPath)
                hideLoading()
                mAdapter.remove(path)
                showTip(topBarLayout, "移出成功")
            } catch (e: Exception) {
                e.printStackTrace()
                hideLoading()
                showTip(topBarLayout, "移出失败，请联系客服解决")
            }
        }
    }
}
