package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import q3.a_2;

import r3.i_2;

public final class VideoState$LoadStateProvider extends i_2 implements a_2 {
    public final StateHolder stateHolder;

    @Override
    public Object invoke() {
        // LoadState is looked up on every call, and nothing is cached here.
        return this.stateHolder.findState(LoadState.class);
    }

    public VideoState$LoadStateProvider(StateHolder stateHolder) {
        super(0);
        this.stateHolder = stateHolder;
    }
}
