package ly.img.android.pesdk.backend.model.state.manager

/**
 * Base of the state models that only live while the editor runs; they are not parcelled.
 */
abstract class ImglyState : StateHolder<Enum<*>>()
