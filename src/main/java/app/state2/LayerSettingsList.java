/*
 * An ArrayList of layer settings that can report one extra virtual layer after its stored
 * elements, chosen once from the LayerListSettings at construction. size and get make that layer
 * appear at index super.size(), while add refuses it, so it is never actually stored. Iterators
 * are recycled through one static array shared by all lists and guarded by locking that array.
 * iterator() takes a pooled entry and resets its owner, size and index, and a new iterator puts
 * itself into a free slot when hasNext first reaches the end.
 */
package app.state2;

import android.annotation.SuppressLint;

import app.editor.tools.PatternLayerRenderer;
import app.layer.LayerCallback;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public final class LayerSettingsList
  extends ArrayList<AbsLayerSettings> {

  private static final int POOL_SIZE = 100;
  /**
   * Shared by every list; iterator() and LayerSettingsIterator.hasNext both synchronize on this
   * array before touching a slot.
   */
  public final static LayerSettingsIterator[] iteratorPool = new LayerSettingsIterator[POOL_SIZE];
  public final boolean hasVirtualLayer;
  public AbsLayerSettings virtualLayer;

  @Override
  public final Iterator<AbsLayerSettings> iterator() {
    // reuse iterator by pooling
    synchronized (iteratorPool) {
      for (int i = 0; i < POOL_SIZE; i++) {
        LayerSettingsIterator iterator = iteratorPool[i];
        if (iterator == null) {
          continue;
        }
        // The slot is cleared before the pooled check, so an entry not marked pooled is dropped
        // from the array rather than handed out.
        iteratorPool[i] = null;
        if (!iterator.pooled) {
          continue;
        }
        iterator.owner = this;
        // Size is taken at hand-out time, so it includes the virtual layer; elements added during
        // iteration are not visited.
        iterator.size = this.size();
        iterator.index = 0;
        return iterator;
      }
    }

    return new LayerSettingsIterator(this);
  }

  public LayerSettingsList(LayerListSettings layerListSettings) {
    // hasVirtualLayer is assigned inside the condition, so the final flag and the virtual layer
    // are set together; when the flag is false virtualLayer stays null.
    virtualLayer = (hasVirtualLayer = layerListSettings.c().c())
      ? new VirtualLayerSettings(layerListSettings)
      : null;
  }

  @Override
  public boolean add(AbsLayerSettings layerSettings) {
    // A VirtualLayerSettings is rejected and add returns false, because the virtual layer is
    // reported by get and size rather than kept in the backing list.
    return !(layerSettings instanceof VirtualLayerSettings) && super.add(layerSettings);
  }

  @Override
  public AbsLayerSettings get(int index) {
    // Example: three stored layers plus a virtual layer give size() 4; get(3) returns virtualLayer
    // and get(0) to get(2) read the backing list. Without a virtual layer get(3) reaches super.get
    // and throws IndexOutOfBoundsException.
    return index == super.size() && hasVirtualLayer ? virtualLayer : super.get(index);
  }

  public int lastIndex() {
    // Counts stored layers only, so the virtual layer's index is lastIndex() + 1.
    return super.size() - 1;
  }

  @Override
  public int size() {
    return super.size() + (hasVirtualLayer ? 1 : 0);
  }

  @SuppressLint("ParcelCreator")
  public class VirtualLayerSettings extends AbsLayerSettings {
    public LayerListSettings layerListSettings;

    @Override
    public LayerCallback createLayer() {
      return new PatternLayerRenderer(
        layerListSettings.getSettings()
      );
    }

    @Override
    public boolean hasSettings() {
      // setParent runs only when super.hasSettings() returned false. This method reports true either way.
      if (!super.hasSettings()) {
        this.setParent(layerListSettings.getSettings());
      }

      return true;
    }

    @Override
    public boolean isLayerRelativeToCrop() {
      return false;
    }

    @Override
    public boolean isPersistent() {
      return false;
    }

    /**
     * Any two VirtualLayerSettings instances compare equal, and hashCode returns the class hash so
     * equal instances share one hash.
     */
    @Override
    public boolean equals(Object that) {
      if (this == that) {
        return true;
      }

      if (that != null) {
        Class colClass = that.getClass();
        if (VirtualLayerSettings.class == colClass) {
          return true;
        }
      }

      return false;
    }

    @Override
    public int hashCode() {
      return VirtualLayerSettings.class.hashCode();
    }

    @Override
    public String getLayerName() {
      return null;
    }

    public VirtualLayerSettings(LayerListSettings layerListSettings) {
      this.layerListSettings = layerListSettings;
    }
  }

  public static class LayerSettingsIterator
    implements Iterator {

    /**
     * Set to true under the pool lock when the iterator stores itself; iterator() only hands out
     * entries that have it set.
     */
    public volatile boolean pooled = false;
    public LayerSettingsList owner = null;
    public int size = 0;
    public int index = 0;

    public LayerSettingsIterator(LayerSettingsList owner) {
      this.owner = owner;
      this.size = owner.size();
      this.index = 0;
    }

    @Override
    public boolean hasNext() {
      if (this.index < this.size) {
        return true;
      }

      // At the end, an iterator not yet pooled clears its owner and takes the first empty slot; if
      // all 100 slots are full it is simply not kept.
      if (!this.pooled) {
        synchronized (iteratorPool) {
          this.pooled = true;
          owner = null;
          for (int i = 0; i < POOL_SIZE; i++) {
            if (iteratorPool[i] == null) {
              iteratorPool[i] = this;
              break;
            }
          }
        }
      }
      return false;
    }

    @Override
    public Object next() {
      // With owner cleared, next returns null instead of reading any list.
      return this.owner != null ? this.owner.get(this.index++) : null;
    }

  }

}
