/*
 * Hosts the editor screen. onCreate sets up the state handler, theme, layout, root view and menu
 * state that the other methods read. The pause and resume callbacks switch the weather provider
 * and a shared low-priority counter. A lazily built list of tool ids is opened one at a time by
 * showNextMenuItem: first any tools the configuration forces, then an optional initial tool.
 * Leaving goes through confirmExit or cancelAndFinish, saving goes through onSavingResult into
 * ResultSaveTask, and deliverResult either broadcasts the result intent or sets it as the activity
 * result.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import asset.AspectCropItem;

import com.viddy_videoeditor.R;

import app.editor.ui.ConfirmDialog;
import app.editor.ui.ConfirmDialogCallback;
import app.editor.ui.ErrorDialog;
import app.editor.ui.ErrorDialogCallback;

import editor.ui.BaseEditorActivity;
import editor.ui.OpenCompositionToolFunction;
import editor.ui.ResolveMainToolNameFunction;

import app.geometry.MultiRect;

import app.gltexture.IdentityStrings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ly.img.android.EditorMode;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.utils.DurationFormatter;
import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.ThreadUtils;

import ui.util.PermissionHelper;

import kotlin.jvm.internal.Reflection;

import app.lazylist.EditorResult;

import text.drawable.TemperatureScale;

/**
 * Represents an activity that contains the image/video editor.
 *
 * @see PhotoEditorActivity
 * @see VideoEditorActivity
 */
public class EditorActivity extends BaseEditorActivity {

  public static final int DEFAULT_CODE = 0;
  /**
   * Tool ids to open, in order. The list is built on the first getValue, so the state handler is
   * first read after onCreate has initialised it rather than in the constructor.
   */
  public final Lazy menuItems;
  public View rootView;
  public UiStateMenu menuState;
  /**
   * Position in menuItems of the next tool to open. Only showNextMenuItem advances it, and it
   * never goes back.
   */
  public int menuItemIndex;

  /**
   * Layout resource passed to setContentView in onCreate, so any other value has to be set before
   * onCreate runs.
   */
  public int layoutId = R.layout.imgly_activity_photo_editor;
  /**
   * Export runnable created once per activity with the identity "startExport". When it runs, it
   * returns early if EditorSaveState is already exporting.
   */
  public ThreadUtils.WorkerThreadRunnable exportTask;

  public EditorActivity() {
    exportTask = createExportRunnable("startExport");

    menuItems = LazyKt.lazy(new Function0() {
      @Override
      public Object invoke() {
        // The order of adds is the order of opening: forced trim, then forced transform, then the
        // initial tool. For example, a forced trim plus an initial tool "text" gives [trim name,
        // "text"].
        List<String> items = new ArrayList<>();

        // A NoClassDefFoundError here skips only the trim check and leaves the list as it is.
        try {
          if (getStateHandler().product.hasFeature(ToolType.TRIM)) {
            // The trim tool's name is only resolved in the branches that use it. It may be null,
            // and then nothing is added.
            final Lazy lazyTrimName = LazyKt.lazy(new ResolveMainToolNameFunction(EditorActivity.this, items));

            final TrimSettings settings = (TrimSettings) getStateHandler().get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
            // forceTrimMode ordinal 0 always adds the trim tool, ordinal 2 adds it only when the
            // video is too long, and any other ordinal adds nothing.
            switch (((TrimSettings.ForceTrim) settings.forceTrimMode.getValue(settings, TrimSettings.properties10[0])).ordinal()) {
              case 0:
                String name = (String) lazyTrimName.getValue();
                if (name != null) {
                  items.add(name);
                }
                break;
              case 2:
                VideoState videoState = (VideoState) getStateHandler().get(Reflection.getOrCreateKotlinClass(VideoState.class));

                // Example: with an effective max length of 60 and a video duration of 90, the trim
                // tool is added; a duration of 45 adds nothing.
                if (videoState.getVideoDuration() > settings.getEffectiveMaxLength()) {
                  name = (String) lazyTrimName.getValue();
                  if (name != null) {
                    items.add(name);
                  }
                }
            }
          }
        } catch (NoClassDefFoundError ignored) {
        }

        try {
          if (getStateHandler().product.hasFeature(ToolType.TRANSFORM)) {
            UiConfigAspect settingsModel = (UiConfigAspect) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigAspect.class));
            // forceCrop ordinal 2 always adds the transform tool, ordinal 1 adds it only when the
            // fitted crop does not match the chosen aspect, and any other ordinal adds nothing.
            switch (settingsModel.forceCrop.ordinal()) {
              case 2:
                items.add(UiConfigMainMenu.transformToolId);
                break;
              case 1:
                TransformSettings transformSettings = getStateHandler().getStateModel(TransformSettings.class);

                // Calculate current aspect
                AspectCropItem aspectCropItem = transformSettings.getAspect();

                if (aspectCropItem == null) {
                  // With no aspect set, resolveAspect supplies one, so the ratio comparison below
                  // always has an aspect to compare against.
                  aspectCropItem = transformSettings.resolveAspect();
                }

                // The rect is taken from a pool and returned with recycle2 right after its ratio
                // is read, so crop must not be used after that call.
                final MultiRect crop = MultiRect.obtainFromPool();

                transformSettings.fitCropToImage(crop, transformSettings.getImageRect());
                // Example: a fitted crop of 1920 by 1080 gives 1920 / 1080 ≈ 1.7778.
                float aspectRatio = crop.width() / crop.height();
                crop.recycle2();

                float diff = Math.abs(aspectCropItem.getAspectRatio().floatValue() - aspectRatio);
                // Tolerance is 0.01: an aspect of 1.7778 against a crop of 1.7700 differs by
                // 0.0078 and does not force the tool, while a crop of 1.7 (diff 0.0778) does when
                // the aspect is a fixed ratio.
                boolean forceTransform = !aspectCropItem.isFreeCrop() && diff > 0.01;
                if (forceTransform) {
                  items.add(UiConfigMainMenu.transformToolId);
                }
            }
          }
        } catch (NoClassDefFoundError ignored) {
        }

        // sets the initial menuItem if it exists
        final UiConfigMainMenu uiConfigMainMenu = (UiConfigMainMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class));
        // The initial tool is appended after the forced tools, so showNextMenuItem reaches it only
        // after they have been opened.
        String initialMainMenuItem = (String) uiConfigMainMenu.initialToolValue.getValue(uiConfigMainMenu, UiConfigMainMenu.properties[0]);
        if (initialMainMenuItem != null) {
          items.add(initialMainMenuItem);
        }

        return items;
      }
    });
  }

  /**
   * Called when the activity is losing focus.
   */
  @Override
  public void onPause() {
    super.onPause();
    // The weather provider gets apply() when the editor pauses and reset() in onResume. Any
    // exception or missing class is swallowed so the pause always completes.
    try {
      SmartStickerConfig config = (SmartStickerConfig) getStateHandler().get(Reflection.getOrCreateKotlinClass(SmartStickerConfig.class));
      TemperatureScale weatherProvider = config.getWeatherProvider();
      if (weatherProvider != null) {
        weatherProvider.apply();
      }
    } catch (NoClassDefFoundError | Exception ignored) {
    }
    // Paired with the increment in onResume; keeping the two balanced returns the shared counter
    // to its earlier value after each pause.
    RoxSaveOperation.instancedForceLowPriority.decrementAndGet();
    // Assert the orientation sensor is disabled
    OrientationSensor.getInstance();
    OrientationSensor.instance.disable();
  }

  /**
   * Called when the activity is getting focus.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Raised on every resume and lowered again in onPause.
    RoxSaveOperation.instancedForceLowPriority.incrementAndGet();
    try {
      SmartStickerConfig config = (SmartStickerConfig) getStateHandler().get(Reflection.getOrCreateKotlinClass(SmartStickerConfig.class));
      TemperatureScale weatherProvider = config.getWeatherProvider();
      if (weatherProvider != null) {
        weatherProvider.reset();
      }
    } catch (NoClassDefFoundError | Exception ignored) {
    }
  }

  /**
   * Builds the ExportTask bound to this activity. Only the identity built by
   * IdentityStrings.appendIdentity is passed on to the runnable's superclass.
   */
  private ThreadUtils.WorkerThreadRunnable createExportRunnable(final String identity) {
    return new ExportTask(identity, null,
        IdentityStrings.appendIdentity(null, new StringBuilder(identity)), this);
  }

  /**
   * Called when the activity is first created.
   * <p/>
   * The most important part here is the inflation of the Editor's UI,
   * which is done by {@link #setContentView(int)}.
   *
   * @param savedInstanceState Bundle - If the activity is being re-initialized after previously
   *                           being shut down then this Bundle contains the data it most recently
   *                           supplied in onSaveInstanceState(). Otherwise it is null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before any getStateHandler call below and before menuItems is first read.
    initStateHandler();
    UiConfigTheme configTheme = (UiConfigTheme) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigTheme.class));
    // The theme is applied before setContentView so the inflated views use it.
    setTheme(configTheme.getTheme());
    setContentView(layoutId);

    View root = findViewById(R.id.rootView);
    // A layout without an R.id.rootView view falls back to the window's decor view. Dialogs and
    // onBackPressed use rootView, so it is never left null here.
    if (root == null) {
      Window window = getWindow();
      root = window.getDecorView();
    }
    rootView = root;

    // Cached for onBackPressed and showNextMenuItem, which both assume onCreate has already run.
    menuState = (UiStateMenu) getStateHandler().getStateModel(UiStateMenu.class);
    // Registers this activity to receive the state handler's events.
    getStateHandler().eventRegistry.register(this);
  }

  /**
   * Leaves without saving by sending a CANCELED result with the loaded source uri and the current
   * settings list. The result is delivered before finish() so it is set while the activity is
   * still open.
   */
  public final void cancelAndFinish() {
    final LoadSettings loadSettings = (LoadSettings) getStateHandler().getStateModel(LoadSettings.class);
    final EditorResult.Builder cancelResult = new EditorResult.Builder(EditorResult.ExportState.CANCELED, null, 2);
    cancelResult.setProduct(getStateHandler().product);
    cancelResult.setResultUri(loadSettings.getSource());
    cancelResult.setSettingsList(getStateHandler().getSettingsList());

    deliverResult(cancelResult);

    finish();
  }

  /**
   * Checks whether the current composition meets the length restrictions and asks the user if they'd like to go {@link
   * ToolType#COMPOSITION} if composition is too short.
   *
   * @param editorActivity the current EditorActivity
   * @return <code>true</code> if everything is fine and composition is not shorter than {@link
   * TrimSettings#getMinimalVideoLength()}, else <code>false</code>
   */
  public static final boolean checkCompositionLength(EditorActivity editorActivity) {

    // Stays true unless the composition check below finds the remaining duration too short.
    boolean result = true;

    LoadState loadState = (LoadState) editorActivity.getStateHandler().get(Reflection.getOrCreateKotlinClass(LoadState.class));
    // Only a source state of 4 is checked; any other source state returns true at once.
    if (loadState.getSourceState() == 4) {

      TrimSettings trimSettings = (TrimSettings) editorActivity.getStateHandler().getStateModel(TrimSettings.class);

      // Example: with a minimal length of 2 s and 1.5 s remaining, the method returns false.
      if (trimSettings.getRemainingDuration() < trimSettings.getMinimalVideoLength()) {
        result = false;

        // checkVideoTooShort returns true when it has already shown its own error dialog, so this
        // confirm dialog only appears otherwise and never on top of it. Confirming opens the
        // composition tool through OpenCompositionToolFunction.
        if (!editorActivity.checkVideoTooShort()) {
          ConfirmDialog confirmDialog = new ConfirmDialog(editorActivity);
          confirmDialog.listener = new ConfirmDialogCallback(new OpenCompositionToolFunction(editorActivity));
          confirmDialog.showWithText(
                  editorActivity.rootView,
                  editorActivity.getString(
                          R.string.pesdk_editor_title_compositionTooShort
                  ),
                  editorActivity.getString(
                          R.string.pesdk_editor_text_compositionTooShort,
                          DurationFormatter.format(trimSettings.getMinimalVideoLength(), TimeUnit.NANOSECONDS)
                  ),
                  editorActivity.getString(
                          R.string.pesdk_editor_compositionToShort_ok
                  ),
                  editorActivity.getString(
                          R.string.pesdk_editor_compositionToShort_cancel
                  )
          );
        }
      }
    }

    return result;
  }

  @Override
  public void onBackPressed() {
    // rootView is cast to ViewGroup so an open cancel-confirm dialog can be found by its id.
    View dialogView = ((ViewGroup) rootView).findViewById(R.id.confirmCancelDialogId);
    ConfirmDialog confirmDialog = dialogView instanceof ConfirmDialog ? (ConfirmDialog) dialogView : null;
    if (confirmDialog != null) {
      // An open confirm dialog consumes the back press
      confirmDialog.cancelClickListener.onClick(confirmDialog);
    } else if (menuState.getCurrentPanel() instanceof MenuToolPanel) {
      // A main menu panel is closed. Other panels are cancelled if they are cancelable and
      // accepted if not.
      menuState.close();
    } else if (menuState.getCurrentPanel().isCancelable()) {
      menuState.cancel();
    } else {
      menuState.accept();
    }
  }

  public void showNextMenuItem() {
    // getOrNull gives null past the end of the list. Example: with [trim, "text"], the first call
    // selects trim and sets the index to 1, the second selects "text", and a third call does
    // nothing.
    String valueOrNull = (String) CollectionsKt.getOrNull((List) menuItems.getValue(), menuItemIndex);
    if (valueOrNull != null) {
      menuState.selectTool(valueOrNull);
      // The index moves only after a tool was selected, so a null entry never skips ahead.
      menuItemIndex++;
    }
  }

  public void confirmExit() {

    // Confirmation is asked only when the source state is not 2 and the history has an undo step
    // (canUndo(0)); otherwise the editor closes at once.
    boolean hasUndoSteps = getStateHandler().getStateModel(LoadState.class).getSourceState() != 2 &&
        getStateHandler().getStateModel(HistoryState.class).canUndo(0);

    if (hasUndoSteps) {
      ConfirmDialog confirmDialog = new ConfirmDialog(this);
      confirmDialog.listener = new ConfirmDialogCallback(new Function1() {
        @Override
        public Object invoke(Object aBoolean) {
          // A positive answer cancels and finishes; a negative one keeps the editor open.
          if ((Boolean) aBoolean) {
            cancelAndFinish();
          }
          return Unit.INSTANCE;
        }
      });
      confirmDialog.show(rootView);
    } else {
      cancelAndFinish();
    }
  }

  /**
   * Deliver the result builder.
   * <p/>
   * If the <code>broadcastName</code> is set, the result will be sent
   * as a broadcast. Otherwise this uses
   * {@link #setResult(int, Intent)} to return the result
   * to the app that started the Activity for a result.
   *
   * @param result the result for the editor
   */
  public void deliverResult(EditorResult.Builder result) {
    // With a broadcast name, the action is set on the result intent itself and the intent is sent
    // with broadcastPermission. No activity result is set on this path.
    if (this.broadcastName != null) {
      Intent intent = result.intent;
      // Set the action for the broadcast
      intent.setAction(this.broadcastName);

      // Send the broadcast
      sendBroadcast(intent, broadcastPermission);
    } else {
      // Use an Activity Result including the Intent.
      switch (result.getExportState().ordinal()) {
        // Ordinal 0 gives RESULT_CANCELED and ordinals 2 and 4 give RESULT_OK; any other ordinal
        // sets no result.
        case 0:
          setResult(Activity.RESULT_CANCELED, result.intent);
          break;
        case 2:
        case 4:
          setResult(Activity.RESULT_OK, result.intent);
      }
    }
  }

  public void showSomethingWentWrong() {
    ErrorDialog errorDialog = new ErrorDialog(this, null, 0, 6);
    errorDialog.listener = new ErrorDialogCallback(new Function1() {
      @Override
      public Object invoke(Object aBoolean) {
        // A positive answer on the error dialog cancels and finishes the editor.
        if ((Boolean) aBoolean) {
          cancelAndFinish();
        }
        return Unit.INSTANCE;
      }
    });
    errorDialog.show(
        getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
        getString(R.string.pesdk_editor_text_somethingWentWrongAlert),
        rootView
    );
  }

  /**
   * Returns true only after showing the video-too-short error dialog. That needs VESDK mode, a
   * source state other than 1, a video shorter than the minimal length, and composition editing
   * not allowed.
   */
  public boolean checkVideoTooShort() {
    EditorMode editorMode = getEditorMode();

    if (editorMode == EditorMode.VESDK
        && ((LoadState) getStateHandler().get(Reflection.getOrCreateKotlinClass(LoadState.class))).getSourceState() != 1) {
      TrimSettings trimSettings = (TrimSettings) getStateHandler().getStateModel(TrimSettings.class);
      VideoState videoState = (VideoState) getStateHandler().get(Reflection.getOrCreateKotlinClass(VideoState.class));

      // The comparison is strict: with a minimum of 3 s, a 2 s video is checked further while a 3
      // s video passes.
      if (videoState.getVideoDuration() < trimSettings.getMinimalVideoLength()) {
        boolean allowedModification;

        try {
          UiConfigComposition uiConfigComposition = (UiConfigComposition) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigComposition.class));
          // Both the COMPOSITION feature and allowAddVideoClips are required. If the composition
          // classes are missing, the value falls back to false and the error dialog is shown.
          allowedModification =
              getStateHandler().product.hasFeature(ToolType.COMPOSITION) &&
                  (Boolean) uiConfigComposition.allowAddVideoClips.getValue(uiConfigComposition, UiConfigComposition.PROPERTIES[0]);
        } catch (NoClassDefFoundError tolerate) {
          allowedModification = false;
        }

        if (!allowedModification) {
          ErrorDialog errorDialog = new ErrorDialog(this, null, 0, 6);
          errorDialog.listener = new ErrorDialogCallback(new Function1() {
            @Override
            public Object invoke(Object isOk) {
              // Confirming the error leaves the editor through cancelAndFinish.
              if ((Boolean) isOk) {
                cancelAndFinish();
              }
              return Unit.INSTANCE;
            }
          });
          String title = getString(R.string.pesdk_editor_title_videoTooShortAlert);
          String text = getString(
              R.string.pesdk_editor_text_videoTooShortAlert,
              DurationFormatter.format(trimSettings.getMinimalVideoLength(), TimeUnit.NANOSECONDS)
          );
          errorDialog.show(title, text, rootView);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Requests a saving of the editor.
   * <p>
   * The method forwards all parameters to a task that delivers the result and finishes the editor.
   * </p>
   *
   * @param resultPath the uri of the result
   */
  public void onSavingResult(final Uri resultPath, final Uri sourcePath, final boolean saveAsNewImage) {
    // A new task is made on each call, with resultPath as the result uri, sourcePath as the extra
    // source uri, and saveAsNewImage choosing the export state; invalidate is the only call made
    // on it here.
    new ResultSaveTask("OnResultSaving",
        null, IdentityStrings.appendIdentity(null, new StringBuilder("OnResultSaving")),
        this, saveAsNewImage, resultPath, sourcePath).invalidate();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Each result is passed on to PermissionHelper after the superclass has handled it.
    PermissionHelper.onResult(requestCode, permissions, grantResults);
  }
}
