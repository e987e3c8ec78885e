// The views of activity_album_private as Activity properties, as the Kotlin Android Extensions
// plugin (gone from current Kotlin) generated them: each one looked up by its id.
package kotlinx.android.synthetic.main.activity_album_private

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zenreria.zdzq.R
import com.zenreria.zdzq.view.LoadView

/**
 * Each property calls findViewById on every read with no caching, and the view type is taken from
 * the property's declared type.
 */
val Activity.topBarLayout: QMUITopBarLayout get() = findViewById(R.id.topBarLayout)
val Activity.recycler_album: RecyclerView get() = findViewById(R.id.recycler_album)
/**
 * Being extensions on any Activity, these compile on screens without these ids. There the lookup
 * returns null, and reading the non-null property throws.
 */
val Activity.loadView: LoadView get() = findViewById(R.id.loadView)
val Activity.btnShare: Button get() = findViewById(R.id.btnShare)
val Activity.btnDeleteSelected: Button get() = findViewById(R.id.btnDeleteSelected)
val Activity.ll_album_op: LinearLayout get() = findViewById(R.id.ll_album_op)
