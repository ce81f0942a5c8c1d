package app.obvilix;

import functions.Action;
import runtime.Lambda;

public final class ImageSourcesOwner extends Lambda implements Action {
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
