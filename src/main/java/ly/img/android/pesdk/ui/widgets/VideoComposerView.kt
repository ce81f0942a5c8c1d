/*
 * Shows a video composition's parts as a horizontal list, followed by an add tile, and lets the
 * user pick, add and reorder parts. The list is rebuilt from VideoCompositionSettings.parts on
 * each window attachment, with VideoAddItem wrapped around the parts and VideoItem built per part.
 * Tapping the add tile opens the video library tool, or else the system picker. Tapping a part
 * makes it the first part and opens the trim tool. Dragging only moves rows in the adapter while
 * the finger is down, and clearView then commits the final position into the settings under their
 * part list lock.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.viddy_videoeditor.R
import app.crop.items.ThumbnailItem
import app.lazylist.LazyMappedList
import listitem.AudioListAdapter
import listitem.ListItem
import ly.img.android.SdkCore
import ly.img.android.ToolType
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import editor.ui.EditorContextProvider
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder
import ly.img.android.pesdk.utils.LazyValue
import app.state2.StateHandler2
import app.editor.ui.VideoPickResultListener

class VideoComposerView
@Keep
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HorizontalListView(context, attrs) {
  @Keep
  class VideoAddItem : ThumbnailItem("Video1") {

    override fun isSelectable(): Boolean {
      return false
    }

    override fun getLayout(): Int {
      return R.layout.imgly_list_item_video_add
    }

    override fun getViewHolderClass(): Class<VideoItemViewHolder> {
      return VideoItemViewHolder::class.java
    }

    /**
     * Every add item equals every other, and all share hash 0.
     */
    override fun equals(other: Any?): Boolean {
      return VideoAddItem::class.java == other?.javaClass
    }

    override fun hashCode(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<VideoAddItem> = object : Parcelable.Creator<VideoAddItem> {
        // The add item holds no state, so nothing is read from the parcel.
        override fun createFromParcel(source: Parcel): VideoAddItem {
          return VideoAddItem()
        }

        override fun newArray(size: Int): Array<VideoAddItem?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  @Keep
  class VideoItem(
    val video: VideoCompositionSettings.VideoPartNode
  ) : ThumbnailItem(
      null,
      video.source.getThumbnailImageSource()
  ) {

    override fun isSelectable(): Boolean {
      return true
    }

    override fun getLayout(): Int {
      return R.layout.imgly_list_item_video_thump
    }

    override fun getViewHolderClass(): Class<VideoItemViewHolder> {
      return VideoItemViewHolder::class.java
    }

    /**
     * Two items are equal when their parts share the same source, even if they are different
     * parts.
     */
    override fun equals(other: Any?): Boolean {
      return video.source == (other as? VideoItem)?.video?.source
    }

    override fun hashCode(): Int {
      return video.hashCode()
    }

    override fun toString(): String {
      return "${name ?: "unknown"}"
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<VideoItem> = object : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(source: Parcel): VideoItem {
          TODO()
        }

        override fun newArray(size: Int): Array<VideoItem?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  @Keep
  class VideoItemViewHolder(v: View) : DefaultViewHolder(v) {
    /**
     * Stays null for the add tile, since only VideoItems are kept. clearView relies on it to find
     * the dragged part.
     */
    var data: VideoItem? = null
    override fun bindData(item: ThumbnailItem?) {
      super.bindData(item)
      data = item as? VideoItem
    }
  }

  // The delegate is kept in its own val. Its value is fetched from the state handler on first
  // access.
  private val menuStateLazy = lazy { stateHandler.get(UiStateMenu::class.java) }
  private val menuState: UiStateMenu by menuStateLazy

  private val compositionSettingsLazy = lazy { stateHandler.get(VideoCompositionSettings::class.java) }
  val videoCompositionSettings: VideoCompositionSettings by compositionSettingsLazy

  var listAdapter: AudioListAdapter = AudioListAdapter()

  // A new adapter is created on every attach, so the click listener set here is the one
  // onStateHandlerDetached later clears.
  private fun setListAdapter(list: List<out ListItem>) {
    listAdapter = AudioListAdapter()
    listAdapter.setItems(list)
    adapter = listAdapter
    listAdapter.itemClickListener = object : AudioListAdapter.OnItemClickListener<ListItem> {
      override fun onItemClick(item: ListItem?) {
        when (item) {
          is VideoAddItem -> {
            // The library tool is tried first. The picker fallback asks for any video type with
            // multiple selection allowed, and its result goes to VideoPickResultListener for this
            // view. A device with no picker only gets a toast.
            if (!tryToOpenLibrary()) {
              context.let { (it as EditorContextProvider).editorActivity }.apply {
                Intent(Intent.ACTION_PICK).apply {
                  setDataAndType(
                      MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                      "video/*"
                  )
                  putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
                  putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                  try {
                    startActivityWithCallback(
                        this,
                        VideoPickResultListener(this@VideoComposerView)
                    )
                  } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        SdkCore.getContext(),
                        R.string.imgly_no_gallery_found,
                        Toast.LENGTH_LONG
                    ).show()
                  }
                }
              }
            }
          }
          is VideoItem -> {
            // The tapped part becomes firstPart, listeners are told through the VIDEO_SELECTED
            // event, and then the trim tool is pushed.
            videoCompositionSettings.apply {
              firstPart = item.video
              notifyStateChange("VideoCompositionSettings.VIDEO_SELECTED", false)
            }
            menuState.pushTool("imgly_tool_composition_trim")
          }
        }
      }
    }
  }

  // Returns true only when the library feature is enabled and at least one clip list is
  // configured. If a needed class cannot be loaded, the result is false rather than an error.
  fun tryToOpenLibrary(): Boolean {
    try {
      val didOpen = stateHandler.let {
        if (it.hasFeature(ToolType.VIDEO_LIBRARY) &&
            it.getStateModel(UiConfigVideoLibrary::class).videoClipLists.size > 0) {
          it.getStateModel(UiStateMenu::class).pushTool("imgly_tool_video_library")
          return@let true
        }
        return@let false
      }
      return didOpen
    } catch (ignore: NoClassDefFoundError) {
    }
    return false
  }

  // The helper is built and attached on first access to its value. onStateHandlerDetached resets
  // it.
  private var itemTouchHelper: LazyValue<out ItemTouchHelper> = LazyValue {
    // Provide a helper to the recyclerView
    val mItemTouchHelper = ItemTouchHelper(TouchCallback())
    mItemTouchHelper.attachToRecyclerView(this)
    mItemTouchHelper
  }

  @Keep
  inner class TouchCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or
      ItemTouchHelper.RIGHT or ItemTouchHelper.START or ItemTouchHelper.END, 0) {
    override fun onMove(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder
    ): Boolean {
      val fromPosition = viewHolder.adapterPosition
      val toPosition = target.adapterPosition
      // The last slot holds the add tile, so both positions must be at most itemCount - 2. With 3
      // parts, itemCount is 4, so positions 0 to 2 can move and 3 is refused. Only the adapter is
      // notified here, and the stored part order does not change until clearView.
      if (fromPosition <= listAdapter.itemCount - 2 &&
          toPosition <= listAdapter.itemCount - 2 &&
          unwrapViewHolder(viewHolder) is VideoItemViewHolder &&
          unwrapViewHolder(target) is VideoItemViewHolder) {
        latestTarget = target
        // move item in `fromPosition` to `toPosition` in adapter.
        listAdapter.notifyItemMoved(fromPosition, toPosition)
        return true// true if moved, false otherwise
      }
      // A refused move also cancels the pending long press.
      cancelLongPress()
      return false
    }

    private var latestTarget: RecyclerView.ViewHolder? = null

    override fun getDragDirs(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder
    ): Int {
      // The add tile gets no drag directions, so it can never be picked up.
      return if (viewHolder.adapterPosition <= listAdapter.itemCount - 2) {
        super.getDragDirs(recyclerView, viewHolder)
      } else 0
    }

    override fun interpolateOutOfBoundsScroll(
      recyclerView: RecyclerView,
      viewSize: Int,
      viewSizeOutOfBounds: Int,
      totalSize: Int,
      msSinceStartScroll: Long
    ): Int {
      // The scroll step ignores elapsed time and is a tenth of the overflow. For example, 50 px
      // out of bounds scrolls 5 px per step.
      return viewSizeOutOfBounds / 10
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
      super.clearView(recyclerView, viewHolder)
      // This runs only if onMove accepted at least one move. The dragged holder's current adapter
      // position, after all the notifyItemMoved calls, becomes the part's new index. The whole
      // list is then rebound from the settings.
      latestTarget?.let {
        val position = viewHolder.adapterPosition
        if (position <= listAdapter.itemCount - 2) {
          (unwrapViewHolder(viewHolder) as? VideoItemViewHolder)
              ?.let { fromViewHolder ->
                (unwrapViewHolder(it) as? VideoItemViewHolder)
                    ?.let { targetViewHolder ->
                      val settings = videoCompositionSettings
                      settings.acquirePartListReadLock()
                      try {
                        fromViewHolder.data?.video?.let { part ->
                          videoCompositionSettings.movePart(part, position)
                          listAdapter.notifyDataSetChanged()
                        }
                      } finally {
                        settings.releasePartListReadLock()
                      }
                    }
              }
        }
        // Cleared so that a later drop without a move commits nothing.
        latestTarget = null
      }
    }

    @Suppress("UNUSED_PARAMETER")
    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
      // Forgets any target left over from an earlier drag.
      latestTarget = null
    }
  }

  fun onStateHandlerDetached(stateHandler: StateHandler2) {
    itemTouchHelper.reset {
      it.attachToRecyclerView(null)
    }
    listAdapter.itemClickListener = null
  }

  fun onStateHandlerAttached(stateHandler: StateHandler2) {
    // Posted so that the adapter and touch helper are set up on the view's message queue, after
    // attachment finishes.
    post {
      setListAdapter(
          LazyMappedList(
              videoCompositionSettings.parts,
              { VideoAddItem() },
              1,
              { VideoItem(it) }
          )
      )
      itemTouchHelper.value.attachToRecyclerView(this)
      itemAnimator = DefaultItemAnimator()
    }
  }

  // Looked up from the context on every access, never cached.
  val stateHandler: StateHandler2
    get() = StateHandler2.fromContext(context)

  /**
   * The list's view holders are the adapter's own.
   */
  private fun unwrapViewHolder(holder: RecyclerView.ViewHolder?): RecyclerView.ViewHolder? = holder

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Edit mode has no state handler, so the attach and detach hooks are skipped there.
    if (!isInEditMode) {
      onStateHandlerAttached(stateHandler)
    }
  }

  override fun onDetachedFromWindow() {
    if (!isInEditMode) {
      onStateHandlerDetached(stateHandler)
    }
    super.onDetachedFromWindow()
  }

  override fun onDragEvent(event: DragEvent): Boolean {
    return super.onDragEvent(event)
  }
}
