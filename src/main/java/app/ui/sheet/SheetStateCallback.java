/*
 * On each view event, moves the held BottomSheetBehavior to the stored state and returns true to
 * report the event as handled.
 */
package app.ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import command.ViewCommand;

public class SheetStateCallback implements ViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetStateCallback(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean onViewEvent(View v, ViewCommand.Arguments args) {
        behavior.setState(state);
        return true;
    }
}
