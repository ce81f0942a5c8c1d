/*
 * Kotlin property reference named title, bound to one AudioItem, whose get and set read and write
 * that item's metadataTitle field.
 */
package asset;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class TitleProperty extends MutablePropertyReference0Impl {

    @Override
    public Object get() {
        return ((AudioItem) this.receiver).metadataTitle;
    }

    @Override
    public void set(Object value) {
        ((AudioItem) this.receiver).metadataTitle = (String) value;
    }

    public TitleProperty(AudioItem audioItem) {
        super(audioItem, AudioItem.class, "title", "getTitle()Ljava/lang/String;", 0);
    }

}
