/*
 * Base activity for the editor screens. It builds one shared state handler from a parcelable
 * settings bundle in the launch intent, keeps the themed contexts and inflaters, and sends pause,
 * resume and shutdown notifications to the EditorPreview it finds in the window. onCreate installs
 * a 12 MB HTTP response cache and reads the broadcast extras, and a finishing onDestroy flushes
 * that cache and drops the shared state. startActivityWithCallback hands out request codes and
 * stores callbacks, which onActivityResult removes and runs on a worker thread. EditorThemeContext
 * wraps the activity in a theme and forwards every provider call to it through activityRef.
 */
package editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.gl.RenderSession;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;
import ly.img.android.SdkCore;
import helper.ContextHelper;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.utils.ThreadUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseEditorActivity extends Activity implements EditorContextProvider {

  // Theme id for which getLayoutInflater returns the shared inflater instead of building a new
  // one.
  public static final int MAIN_CONTEXT_ID = 0;
  // Next request code handed out by startActivityWithCallback, starting at 0: the first call uses
  // 0, the second 1, and so on.
  public int nextRequestCode = 0;
  // Pending result callbacks keyed by request code. An entry is removed when its result arrives,
  // and the whole map is cleared when the activity finishes.
  public final HashMap<Integer, ActivityResultCallback> resultCallbacks = new HashMap<>();
  // Built lazily from the launch intent by getEditorArgs and reset to null on a finishing destroy.
  public FlipTarget editorArgs = null;
  // Null until first requested; initStateHandler creates it once.
  public StateHandler2 stateHandler = null;
  // Guards creation in initStateHandler, so that concurrent first calls create only one state
  // handler.
  public Lock stateLock = new ReentrantLock(true);
  public LayoutInflater layoutInflater;
  public EditorPreview editorPreview;
  public EditorThemeContext themedContext;
  // Read from the launch intent extras in onCreate; stays null when the extra is absent.
  public String broadcastName = null;
  public String broadcastPermission = null;

  // Returning null makes initStateHandler use the product stored in the settings bundle; a
  // subclass returning a mode forces that mode.
  @SuppressWarnings("SameReturnValue")
  public EditorMode createBackendConfig() {
    return null;
  }

  /**
   * Get the editor {@link FlipTarget} for this activity.
   *
   * @return Argument wrapper for this activity.
   */
  public FlipTarget getEditorArgs() {
    // Cached, so every caller shares one wrapper around the same launch intent.
    if (editorArgs != null) {
      return editorArgs;
    }
    editorArgs = new FlipTarget.IntentArgs(super.getIntent());

    return editorArgs;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Uses the external cache directory when it exists and falls back to the internal one. An
    // IOException from install is only printed, so creation continues without an HTTP cache.
    try {
      File cacheDir = SdkCore.getContext().getExternalCacheDir();
      if (cacheDir == null || !cacheDir.exists()) {
        cacheDir = SdkCore.getContext().getCacheDir();
      }
      File httpCacheDir = new File(cacheDir, "http");
      HttpResponseCache.install(httpCacheDir, 12 * 1024 * 1024); // 12 MB
    } catch (IOException e) {
      e.printStackTrace();
    }

    layoutInflater = LayoutInflater.from(this);
    // Only constructed; the reference is not kept.
    new ContextHelper(this);
    // Theme 0 is the main theme, and getThemedContext(0) returns this context until setTheme
    // replaces it.
    themedContext = new EditorThemeContext(this, 0);
    broadcastName = getEditorArgs().intent.getStringExtra("BROADCAST_NAME");
    broadcastPermission = getEditorArgs().intent.getStringExtra("BROADCAST_PERMISSION");
  }

  @Override
  public void onDestroy() {
    // Cleanup runs only when the activity is finishing, not when the system destroys it for
    // recreation.
    if (isFinishing()) {
      RenderSession textureView = getEditorPreview();
      if (textureView != null) {
        // Sends the shutdown notification to the preview before the HTTP cache is flushed and the
        // GL render is released.
        textureView.getShowState().notifyStateChange("EditorShowState.SHUTDOWN", false);
      }

      // getInstalled returns null when no cache was installed, for example after the IOException
      // in onCreate.
      HttpResponseCache cache = HttpResponseCache.getInstalled();
      if (cache != null) {
        cache.flush();
      }

      // After the render release, the fields are nulled so that the finished activity drops its
      // callbacks, arguments, state handler, themed context and inflater.
      ThreadUtils.saveReleaseGlRender();
      resultCallbacks.clear();
      editorArgs = null;
      stateHandler = null;
      themedContext = null;
      layoutInflater = null;
    }

    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // getEditorPreview searches the view tree on first use and may return null before the layout
    // holds a preview; in that case no notification is sent.
    RenderSession textureView = getEditorPreview();
    if (textureView != null) {
      EditorShowState showState = textureView.getShowState();
      showState.notifyStateChange("EditorShowState.PAUSE", false);
      textureView.resumed = false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    RenderSession textureView = getEditorPreview();
    if (textureView != null) {
      EditorShowState showState = textureView.getShowState();
      showState.notifyStateChange("EditorShowState.RESUME", false);
      textureView.resumed = true;
    }
    // onResume calls acquireGlRender, and onStop and a finishing onDestroy call
    // saveReleaseGlRender.
    ThreadUtils.acquireGlRender();
  }

  // Returns true only for the call that actually created the handler, and false when one already
  // existed.
  public boolean initStateHandler() {
    boolean result = false;
    stateLock.lock();

    if (stateHandler == null) {
      EditorMode editorMode = createBackendConfig();

      // The settings travel as a parcelable under the key BUNDLE inside the SETTINGS_LIST bundle
      // extra. If either is missing, the result is null and the exception below is thrown.
      Bundle bundleExtra = getEditorArgs().intent.getBundleExtra("SETTINGS_LIST");
      StateHandler settingsList;
      if (bundleExtra != null) {
        settingsList = (StateHandler) bundleExtra.getParcelable("BUNDLE");
      } else {
        settingsList = null;
      }

      if (settingsList == null) {
        throw new RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder");
      }

      // With no forced mode, the product recorded in the settings decides the editor mode.
      if (editorMode == null) {
        stateHandler = new StateHandler2(this, settingsList.product, settingsList);
      } else {
        stateHandler = new StateHandler2(this, editorMode, settingsList);
      }
      result = true;
    }

    stateLock.unlock();
    return result;
  }

  @Override
  public AssetConfig getAssetConfig() {
    return getStateHandler().getSettings(AssetConfig.class);
  }

  /**
   * You can use this themed context to show a dialog over the editor
   *
   * @param themeId 0 is the main theme. To use the correct theme the Activity context is required
   * @return Provide a context with the theme like the editor
   */
  @Override
  public EditorThemeContext getThemedContext(int themeId) {
    // Theme 0 returns the shared context; any other id builds a new, uncached wrapper on each
    // call.
    return themeId == 0 ? themedContext : new EditorThemeContext(this, themeId);
  }

  @Override
  public LayoutInflater getLayoutInflater(int themeId) {
    // Same rule as getThemedContext: a non-main id gets a freshly built inflater each time.
    if (themeId == MAIN_CONTEXT_ID) {
      return layoutInflater;
    } else {
      return LayoutInflater.from(new EditorThemeContext(this, themeId));
    }
  }

  /**
   * CAUTION: Deprecated do not use. To get the editor start parameter use {@link #getEditorArgs()}
   * Accessing the intent of the editor Activity is not advised.
   */
  @Override
  @Deprecated
  public Intent getIntent() {
    return super.getIntent();
  }

  @Override
  public StateHandler2 getStateHandler() {
    // Creates the handler on first access, so callers never need to call initStateHandler first;
    // initStateHandler repeats the null check under the lock.
    if (stateHandler == null) {
      initStateHandler();
    }
    return stateHandler;
  }

  @Override
  public LayoutInflater getDefaultInflater() {
    return layoutInflater;
  }

  @Override
  public BaseEditorActivity getEditorActivity() {
    return this;
  }

  /**
   * The product the editor runs as; the photo and video editor activities name theirs.
   */
  public EditorMode getEditorMode() {
    // Reads the product from the state handler, creating the handler first if needed.
    return getStateHandler().product;
  }

  // Depth-first search returning the first EditorPreview in child order, descending into each
  // ViewGroup before looking at later siblings. For children [FrameLayout holding preview A,
  // preview B], A is returned; with no preview anywhere, the result is null.
  public EditorPreview findEditorPreview(ViewGroup getWindow) {
    for (int i = 0; i < getWindow.getChildCount(); i++) {
      View child = getWindow.getChildAt(i);

      if (child instanceof EditorPreview) {
        return (EditorPreview) child;
      } else if (child instanceof ViewGroup) {
        EditorPreview textureView = findEditorPreview((ViewGroup) child);
        if (textureView != null) {
          return textureView;
        }
      }
    }
    return null;
  }

  // The task posted to the main thread assigns the code, stores the callback and then starts the
  // activity, so the callback is in the map before any result can arrive.
  public void startActivityWithCallback(final Intent intent, final ActivityResultCallback callback) {
    ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        final int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
      }
    });
  }

  public EditorPreview getEditorPreview() {
    // Only a found preview is cached; a null result leaves the field null, so the next call
    // searches again.
    if (editorPreview == null) {
      // get window decor view
      ViewGroup getWindow = (ViewGroup) getWindow().getDecorView().getRootView();

      // find the editor preview in the view tree
      this.editorPreview = findEditorPreview(getWindow);
    }
    return this.editorPreview;
  }

  @Override
  public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // remove makes each callback fire at most once; a result whose code has no stored callback is
    // only logged.
    final ActivityResultCallback callback = resultCallbacks.remove(requestCode);
    if (callback != null) {
      // The callback runs on a worker thread, not on the UI thread.
      ThreadUtils.getWorker().addTask(new ThreadUtils.WorkerThreadRunnable("onActivityResult") {
        @Override
        public void run() {
          callback.onResult(resultCode, data);
        }
      });
    } else {
      Log.e("IMGLY", "OnActivityResult callback is null");
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
    ThreadUtils.saveReleaseGlRender();
  }

  @Override
  public void setTheme(int resId) {
    super.setTheme(resId);
    // Rebuilds the inflater, helper and main themed context with the new theme, so later
    // getThemedContext(0) and getLayoutInflater(0) use it, and passes the theme on to ImageSource.
    layoutInflater = LayoutInflater.from(new EditorThemeContext(this, resId));
    new ContextHelper(new EditorThemeContext(this, resId));
    themedContext = new EditorThemeContext(this, resId);
    ImageSource.setTheme(resId);
  }

  public static class EditorThemeContext extends ContextThemeWrapper implements EditorContextProvider {
    /**
     * Every provider method of the wrapper calls through this reference to the activity it was
     * built with.
     */
    public final WeakReference<BaseEditorActivity> activityRef;

    public EditorThemeContext(BaseEditorActivity base, int themeId) {
      super(base, themeId);
      activityRef = new WeakReference<>(base);
    }

    @Override
    public AssetConfig getAssetConfig() {
      return activityRef.get().getAssetConfig();
    }

    @Override
    public StateHandler2 getStateHandler() {
      return activityRef.get().getStateHandler();
    }

    @Override
    public LayoutInflater getDefaultInflater() {
      return activityRef.get().getDefaultInflater();
    }

    @Override
    public EditorThemeContext getThemedContext(int themeId) {
      return activityRef.get().getThemedContext(themeId);
    }

    @Override
    public BaseEditorActivity getEditorActivity() {
      return activityRef.get();
    }

    @Override
    public LayoutInflater getLayoutInflater(int themeId) {
      return activityRef.get().getLayoutInflater(themeId);
    }
  }

  /**
   * Use this to get the result of an other activity
   */
  public interface ActivityResultCallback {
    /**
     * Called on a worker thread with the result of the started activity.
     *
     * @param resultCode The integer result code returned by the child activity through its
     *                   setResult()
     * @param handler    An Intent, which can return result data to the caller (various data can be
     *                   attached to Intent "extras")
     */
    void onResult(int resultCode, Intent handler);
  }
}
