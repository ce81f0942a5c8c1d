package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ImageSourcesOwner extends Lambda implements Function0 {
  public final ObviLixCelebrateSimple owner;

  public ImageSourcesOwner(ObviLixCelebrateSimple owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public Object invoke() {
    // Returns the list the field holds when invoked, so reassigning imageSources changes the
    // choices.
    return owner.imageSources;
  }

}
