/*
 * Lets the user pick an image overlay, its blend mode and its intensity, and writes each choice
 * into OverlaySettings, marking the preview dirty so it redraws. onAttached finds the views and
 * builds two adapters, one for overlay options and one for blend modes, with selections taken from
 * the current settings, then sets up the slider. List clicks and slider moves then flow into
 * OverlaySettings. Showing and hiding the slider and mode bar is animated by setSeekSliderVisible
 * and setModeBarVisible, and autoHideTimer hides the mode bar after a 2000 ms delay that option
 * clicks and mode-list touches schedule.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import asset.ImageOverlayConfig
import com.viddy_videoeditor.R
import app.crop.items.BlendModeItem
import app.crop.items.OverlayOption
import listitem.AudioListAdapter
import listitem.ListItem
import ly.img.android.SdkCore
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.DelayedEnumDispatcher
import app.state2.StateHandler2
import ui.util.ViewFadeListener

open class OverlayToolPanel @Keep constructor(stateHandler: StateHandler2): AbstractToolPanel(stateHandler), SeekSlider.SeekListener {
    @JvmField
    var seekSlider: SeekSlider? = null
    @JvmField
    var modeBar: View? = null
    @JvmField
    var optionList: HorizontalListView? = null
    @JvmField
    var modesList: HorizontalListView? = null
    var optionAdapter: AudioListAdapter? = null
    var blendModeAdapter: AudioListAdapter? = null
    var modeBarAnimator: Animator? = null
    var seekSliderAnimator: Animator? = null
    val assetConfig: AssetConfig = stateHandler[AssetConfig::class]
    val overlaySettings: OverlaySettings = stateHandler[OverlaySettings::class]
    val uiConfigOverlay: UiConfigOverlay = stateHandler[UiConfigOverlay::class]
    /**
     * The listener ignores the event value, so any dispatch hides the mode bar, using the 300 ms
     * delayed start.
     */
    val autoHideTimer = DelayedEnumDispatcher<Enum<*>>(null).apply {
        listeners.add(object: DelayedEnumDispatcher.EnumListener<Enum<*>> {
            override fun onEvent(event: Enum<*>?) {
                setModeBarVisible(false, true)
            }
        })
    }

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_overlay
    override fun getHistorySettings(): Array<Class<*>> = arrayOf(OverlaySettings::class.java)

    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            // The panel slides up from an offset equal to the option list's height while fading
            // in; it falls back to the panel's own height when optionList is not set.
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", (optionList ?: panelView).height.toFloat(), 0f)
            )
            addListener(ViewFadeListener(panelView))
            duration = 300
        }
    }

    /**
     * Mirrors the show animator: it fades out and slides down by the same offset over the same 300
     * ms.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, (optionList ?: panelView).height.toFloat())
            )
            addListener(ViewFadeListener(panelView))
            duration = 300
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        modeBar = panelView.findViewById(R.id.modeBar)
        seekSlider = panelView.findViewById(R.id.seekBar)
        optionList = panelView.findViewById(R.id.optionList)
        modesList = panelView.findViewById(R.id.modesList)

        optionAdapter = AudioListAdapter().apply {
            setItems(uiConfigOverlay.overlayOptions as List<ListItem>)
            itemClickListener = object: AudioListAdapter.OnItemClickListener<ListItem> {
                override fun onItemClick(item: ListItem) {
                    // Only OverlayOption items react. The overlay is looked up by key in
                    // AssetConfig's ImageOverlayConfig list, and when no asset is found the click
                    // only shows a toast.
                    if (item is OverlayOption) {
                        val imageOverlay = assetConfig.getAssetList(ImageOverlayConfig::class.java).find(item.getKey())
                        if (imageOverlay == null) {
                            Toast.makeText(SdkCore.getContext(), "Missing asset data for ${item.key}", Toast.LENGTH_LONG).show()
                        } else {
                            // For the none option the blend mode is left unchanged.
                            if ("imgly_overlay_none" != item.key) {
                                // Choosing the current overlay again switches to the next blend mode
                                if (imageOverlay.versionedId == overlaySettings.overlayAsset2.versionedId) {
                                    blendModeAdapter?.let {
                                        // The selected position cycles through the blend modes.
                                        // For example, with 4 modes and position 3 selected,
                                        // newModeIndex is 4, which wraps to 0. If the item there
                                        // is not a BlendModeItem, nothing changes.
                                        val newModeIndex = it.selectedPosition + 1
                                        (it.getItem(if (newModeIndex >= it.itemCount) 0 else newModeIndex) as? BlendModeItem)?.let { blendModeItem ->
                                            overlaySettings.setBlendMode(blendModeItem.blendMode)
                                        }
                                    }
                                } else {
                                    overlaySettings.setBlendMode(imageOverlay.blendMode)
                                }
                            }
                            // The blend mode is set before the asset, and the intensity is reset
                            // to the asset's opacity, so any earlier slider adjustment is replaced
                            // on every click.
                            overlaySettings.setOverlayAsset(imageOverlay)
                            overlaySettings.setOverlayIntensity(imageOverlay.opacity)
                            overlaySettings.markPreviewDirty()
                            optionList?.scrollItemToVisibleArea(item)

                            modesList?.let { list ->
                                blendModeAdapter?.apply {
                                    // This resyncs the blend list to the blend mode just stored so
                                    // the chosen mode is highlighted. If no item matches,
                                    // firstOrNull passes null.
                                    setSelection((uiConfigOverlay.blendModes as List<BlendModeItem>).firstOrNull {
                                        it.blendMode == overlaySettings.blendMode2
                                    })
                                    list.smoothScrollToPosition(selectedPosition)
                                }
                            }

                            // This shows the intensity that was just reset from the asset's
                            // opacity.
                            seekSlider?.setValue(overlaySettings.overlayIntensity2)

                            // The none overlay hides both controls at once. Any other overlay
                            // shows them and schedules the mode bar to hide after 2000 ms.
                            if ("imgly_overlay_none" == item.key) {
                                setSeekSliderVisible(false)
                                setModeBarVisible(false, false)
                            } else {
                                setSeekSliderVisible(true)
                                setModeBarVisible(true, false)
                                autoHideTimer.delay(2000)
                            }
                        }
                    }
                }
            }
            // The initial overlay selection is found by matching the current asset's versionedId
            // among the options.
            setSelection(uiConfigOverlay.overlayOptions.getByName(overlaySettings.overlayAsset2.versionedId))
        }

        blendModeAdapter = AudioListAdapter().apply {
            setItems(uiConfigOverlay.blendModes as List<ListItem>)
            itemClickListener = object: AudioListAdapter.OnItemClickListener<ListItem> {
                override fun onItemClick(item: ListItem) {
                    if (item is BlendModeItem) {
                        overlaySettings.setBlendMode(item.blendMode)
                        modesList?.scrollItemToVisibleArea(item)
                        overlaySettings.markPreviewDirty()
                    }
                }
            }

            // The initial blend selection uses the same blendMode2 match as the click handler.
            setSelection((uiConfigOverlay.blendModes as List<BlendModeItem>).firstOrNull {
                it.blendMode == overlaySettings.blendMode2
            })
        }

        optionList?.let { view ->
            optionAdapter?.let {
                view.adapter = it
                // This brings the preselected option into view when the panel opens.
                view.scrollToPosition(it.selectedPosition)
            }
        }

        modesList?.let { view ->
            blendModeAdapter?.let {
                view.adapter = it
                view.scrollToPosition(it.selectedPosition)

                // Returning false leaves the list's own scrolling intact, while each touch
                // schedules the auto-hide again so the bar stays visible during interaction.
                view.setOnTouchListener { _, _ ->
                    autoHideTimer.delay(2000)
                    false
                }
            }
        }

        // Intensity runs from 0 to 1 in 255 steps. The slider starts offset down by its own
        // height, so the first show animation slides it up.
        seekSlider?.let {
            it.min = 0f
            it.max = 1f
            it.steps = 255
            it.setValue(overlaySettings.overlayIntensity2)
            it.setOnSeekBarChangeListener(this)
            it.translationY = it.height.toFloat()
        }

        // Both controls start visible only when an overlay other than NONE is set, and the mode
        // bar is shown without the start delay.
        setSeekSliderVisible(ImageOverlayConfig.NONE != overlaySettings.overlayAsset2)
        setModeBarVisible(ImageOverlayConfig.NONE != overlaySettings.overlayAsset2, false)
    }

    /**
     * The running animator is cancelled first so two animations never drive the same properties.
     * Each animation starts from the current alpha and translationY, so reversing midway continues
     * from where the view is.
     */
    fun setSeekSliderVisible(visible: Boolean) {
        seekSlider?.let {
            seekSliderAnimator?.cancel()
            seekSliderAnimator = AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(it, "alpha", it.alpha, if (visible) 1f else 0f),
                        ObjectAnimator.ofFloat(it, "translationY", it.translationY, if (!visible) it.height.toFloat() else 0f)
                )
                // This is the slider's resting top on screen with its current translationY
                // removed. For example, a screen y of 1500 with translationY 200 gives 1300. When
                // hiding, -1 is passed to updateStageOverlapping instead.
                val positionInWindowY = if (visible) {
                    val position = IntArray(2)
                    it.getLocationOnScreen(position)
                    (position[1] - it.translationY).toInt()
                } else {
                    -1
                }

                updateStageOverlapping(positionInWindowY)

                addListener(ViewFadeListener(it))
                start()
            }
        }
    }

    /**
     * The same cancel-then-animate pattern as the slider. delayed adds a 300 ms start delay, which
     * the auto-hide path uses.
     */
    fun setModeBarVisible(visible: Boolean, delayed: Boolean) {
        modeBar?.let {
            modeBarAnimator?.cancel()
            modeBarAnimator = AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(it, "alpha", it.alpha, if (visible) 1f else 0f),
                        ObjectAnimator.ofFloat(it, "translationY", it.translationY, if (!visible) it.height.toFloat() else 0f)
                )
                addListener(ViewFadeListener(it))
                if (delayed) {
                    startDelay = 300
                }
                start()
            }
        }
    }

    /**
     * Each slider change writes the intensity and marks the preview dirty, so the preview follows
     * the drag continuously.
     */
    override fun onProgressChanged(slider: SeekSlider, value: Float) {
        overlaySettings.setOverlayIntensity(value)
        overlaySettings.markPreviewDirty()
    }

    override fun onStartTrackingTouch(slider: SeekSlider, value: Float) {
    }

    override fun onDetached() {}
}
