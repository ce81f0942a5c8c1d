/*
 * Shows the current tool's title in an animated title bar, optionally swapping to a tab bar that
 * is wired to a TabBar holder elsewhere in the layout. `views` is a stack of the bar's shown
 * views, and its last entry is the one currently visible. onStateHandlerReady must run first: it
 * pushes an invisible placeholder, which the first showTitle fills in without animating. Each
 * later showTitle obtains a fresh view and slides it in over the old one through animateSwap,
 * whose end listener drops the old view again.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import ly.img.android.SdkCore
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.utils.AnimatorListener
import app.state2.StateHandler2
import toolbar.TitleBarBase
import ui.util.ViewUtils
import app.editor.ui.TabBar
import com.viddy_videoeditor.R
import editor.ui.EditorContextProvider

class ImgLyTitleBar(
  context: Context,
  set: AttributeSet?
) : TitleBarBase(context, set, 0) {

  private val inflater: LayoutInflater
  private val views = mutableListOf<View>()
  private var firstTitle = true

  private val titleBox: ViewGroup?
  private val tabBar: ImgLyTabBar?
  private val titleStyleRes: Int

  init {
    // The context must also act as an EditorContextProvider, because that is where the layout
    // inflater comes from.
    if (context !is EditorContextProvider) {
      throw IllegalArgumentException("Context needs to be an ImgLyContext")
    }

    this.inflater = context.getLayoutInflater(0)
    this.inflater.inflate(R.layout.imgly_widget_actionbar, this)

    this.titleBox = findViewById(R.id.actionBarTitleBox)
    this.tabBar = findViewById(R.id.tabBar)


    // Only the first styleable attribute is read, as a view id. It defaults to 0, and 0 turns off
    // all tab bar wiring in onStateHandlerReady.
    val styled = context.obtainStyledAttributes(set, R.styleable.ImgLyEditToolsTitleBar)
    titleStyleRes = styled.getResourceId(0, 0)

    styled.recycle()
  }

  var tabContentHolder: TabBar? = null

  /**
   * Does nothing when the registry has no title for the current tool. It differs
   * from setTitleAnimated only in passing forward = false, so the swap slides downwards.
   */
  fun setTitle() {
    // A registry entry with titleRes 0 uses its literal title. Any other value is resolved as a
    // string resource. Whether the menu is on ground decides if the tab bar may be used.
    val toolTitle = menuState.currentTool.id?.let { UiState.titleLookup.find(it) }
    toolTitle?.let {
      showTitle(
          when (it.titleRes) {
            0 -> it.title
            else -> SdkCore.getResources().getString(it.titleRes)
          }, false, menuState.isOnGround()
      )
    }
  }

  fun setTitleAnimated() {
    val toolTitle = menuState.currentTool.id?.let { UiState.titleLookup.find(it) }
    toolTitle?.let {
      showTitle(
          when (it.titleRes) {
            0 -> it.title
            else -> SdkCore.getResources().getString(it.titleRes)
          }, true, menuState.isOnGround()
      )
    }
  }

  override fun onStateHandlerReady(stateHandler: StateHandler2) {
    // The view that findParentById returns for titleStyleRes must be a TabBar, otherwise a
    // RuntimeException is thrown. The tab bar goes in at index 0 so that the placeholder added
    // next ends up last.
    if (titleStyleRes != 0 && tabBar != null) {
      val holder = ViewUtils.INSTANCE.findParentById(
          this, titleStyleRes
      ) as? TabBar
          ?: throw RuntimeException(
              "Only ImgLyTabContentHolder is supported for as tabContent."
          )
      this.tabContentHolder = holder
      tabBar.setTabContentHolder(holder)
      views.add(0, tabBar)
    }
    // This placeholder becomes the oldView of the first showTitle. It is emptied and hidden until
    // a title is shown.
    obtainTitleView(true).also {
      if (it is TextView) it.text = ""
      it.visibility = View.INVISIBLE
    }
  }

  /**
   * Resolved on first use, so these must not be touched before the state handler exists.
   */
  private val menuState: UiStateMenu by lazy { stateHandler.get(UiStateMenu::class.java) }
  private val uiState: UiState by lazy { stateHandler.get(UiState::class.java) }

  fun obtainTitleView(preferTabs: Boolean): View {
    val tabContentHolder = tabContentHolder
    // The tab bar is pushed again on each use, and its alpha is reset because an earlier swap may
    // have faded it to 0.
    if (preferTabs && tabBar != null && tabContentHolder != null) {
      views.add(tabBar)
      return tabBar.apply {
        alpha = 1f
      }
    }
    if (titleBox != null) {
      val inflate = inflater.inflate(
          R.layout.imgly_widget_actionbar_title, titleBox, false
      )

      return (inflate as TextView).also {
        titleBox.addView(it, 0)
        views.add(it)
      }
    }
    // This fallback view is neither attached to the bar nor pushed onto `views`.
    return TextView(context)
  }

  // direction 2 slides the titles upwards, direction 1 downwards
  fun animateSwap(oldView: View, newView: View, direction: Int) {
    // The offset is half the bar height. For example, with a height of 112 and direction 2, the
    // old view moves to -56 while the new one starts at +56 and ends at 0. Any other direction
    // adds no animators.
    val height = height.toFloat()
    val animatorSet = AnimatorSet()

    when (direction) {
      2 -> animatorSet.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
          ObjectAnimator.ofFloat(
              oldView, "translationY",
              oldView.translationY, height / -2f
          ),
          ObjectAnimator.ofFloat(
              newView, "translationY",
              height / 2f, 0f
          )
      )
      1 -> animatorSet.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
          ObjectAnimator.ofFloat(
              oldView, "translationY",
              oldView.translationY, height / 2f
          ),
          ObjectAnimator.ofFloat(
              newView, "translationY",
              height / -2f, 0f
          )
      )
    }
    // The fade-in animator has already captured newView's previous alpha as its target, so zeroing
    // it here makes the fade run from 0 up to that value.
    newView.alpha = 0f
    // Only TextViews are removed from titleBox on end, so the tab bar stays attached for reuse.
    animatorSet.addListener(
        AnimatorListener(onEnd = {
          views.remove(oldView)
          if (oldView is TextView) {
            titleBox?.removeView(oldView)
          }
        })
    )
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.duration = 500
    animatorSet.start()
  }

  fun showTitle(
    sequence: CharSequence?,
    forward: Boolean,
    useTabBar: Boolean
  ) {
    if (titleBox == null) {
      return
    }

    // An empty `views` (onStateHandlerReady not run yet) throws here.
    val oldView = views[views.size - 1]

    // On the first call, the placeholder is reused, so oldView equals newView and no animation
    // runs.
    val newView: View = when {
      firstTitle -> {
        firstTitle = false
        oldView
      }
      else -> obtainTitleView(useTabBar)
    }

    if (newView is TextView) {
      newView.text = sequence
    }
    newView.visibility = VISIBLE

    if (oldView != newView) {
      animateSwap(oldView, newView, if (forward) {
        2
      } else {
        1
      })
    }
  }
}
