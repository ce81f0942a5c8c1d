package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.WeakCallSet;

/**
 * Holds a weakly referenced set of provider listeners.
 */
public class ProviderState extends ImglyState {

    /**
     * The set is final, so one instance exists for each state object, and its members are held
     * weakly.
     */
    public final ProviderCallSet listeners = new ProviderCallSet();

    /**
     * The element type is fixed to Object.
     */
    public static final class ProviderCallSet extends WeakCallSet<Object> {}

}
