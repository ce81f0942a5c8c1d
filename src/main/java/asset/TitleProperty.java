package asset;

/**
 * Reads and writes AudioItem.metadataTitle directly, without getTitle()'s fallback to the source.
 */
public final class TitleProperty extends r3.j_2 {

    @Override
    public Object a() {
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
