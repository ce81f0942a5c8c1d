package app.lazylist

import android.content.Intent
import android.net.Uri
import app.state2.StateHandler
import app.util.IntentExtras
import ly.img.android.EditorMode

/**
 * Wraps an Intent produced by the editor. Construction throws InvalidResultException unless the
 * intent carries the IS_IMGLY_RESULT marker set to true.
 */
class EditorResult(
    /** The resulted [Intent] that contains the [ResultKey] extras. */
    @JvmField var resultIntent: Intent,
) {

    init {
        // A missing marker reads as false, so an intent without it is rejected here.
        if (!resultIntent.getBooleanExtra(IS_IMGLY_RESULT, false)) {
            throw InvalidResultException()
        }
    }

    /** Key of the product ([EditorMode]) that created the result. */
    @JvmField
    val product = ResultKey.PRODUCT

    /** Key of the [Uri] that points to the source file that was presented as input to the editor. */
    @JvmField
    val sourceUri = ResultKey.SOURCE_URI

    /** Key of the [Uri] that points to the result file that was created by the editor. */
    @JvmField
    val resultUri = ResultKey.RESULT_URI

    /** Key of the [ExportState] of the export. */
    @JvmField
    val resultStatus = ResultKey.RESULT_STATUS

    /** Key of the settings list. */
    @JvmField
    val settingsList = ResultKey.SETTINGS_LIST

    /** Whether the result [Uri] differs from the source [Uri]. */
    val hasChanges = lazy { getResultUri() != getSourceUri() }


    fun getResultUri(): Uri? = IntentExtras.get(resultIntent, resultUri.keyName, Uri::class) as Uri?

    fun getSettingsList(): StateHandler =
        IntentExtras.get(resultIntent, settingsList.keyName, StateHandler::class) as StateHandler


    fun getSourceUri(): Uri? = IntentExtras.get(resultIntent, sourceUri.keyName, Uri::class) as Uri?


    object ResultExtras {
        // These equal each ResultKey's keyName, so they address the same extras the getters read.
        val sourceUriKey = ResultKey.SOURCE_URI.name
        val resultUriKey = ResultKey.RESULT_URI.name
        val settingsListKey = ResultKey.SETTINGS_LIST.name
    }


    class InvalidResultException : RuntimeException("This intent is not an EditorSDKResult.")


    enum class ExportState {
        CANCELED,
        CANCELED_BY_SYSTEM,
        DONE_WITHOUT_EXPORT,
        EXPORT_STARTED,
        EXPORT_DONE
    }

    /**
     * Uses a fresh Intent unless one is passed. The intent is marked and then given the export
     * state, so the caller should hand on result.resultIntent.
     */
    class Builder(val exportState: ExportState, @JvmField var intent: Intent = Intent()) {

        @JvmField
        val result: EditorResult

        /**
         * For callers that pass the mask of arguments left to their default: bit 2 (or a null
         * intent) uses a fresh Intent.
         */
        constructor(exportState: ExportState, intent: Intent?, defaults: Int) :
            this(exportState, if (intent == null || defaults and 2 != 0) Intent() else intent)

        fun setProduct(product: EditorMode) {
            IntentExtras.put(result.resultIntent, result.product.keyName, EditorMode::class, product)
        }

        fun setSettingsList(settingsList: StateHandler) {
            IntentExtras.put(result.resultIntent, result.settingsList.keyName, StateHandler::class, settingsList)
        }

        fun setResultUri(uri: Uri?) {
            if (uri != null) {
                IntentExtras.put(result.resultIntent, result.resultUri.keyName, Uri::class, uri)
            }
        }

        init {
            // The marker extra has to be set before the result is created, otherwise the result rejects the intent.
            intent.putExtra(EditorResult.IS_IMGLY_RESULT, true)
            result = EditorResult(resultIntent = intent)

            // Every built result carries a RESULT_STATUS extra.
            IntentExtras.put(result.resultIntent, result.resultStatus.keyName, ExportState::class, exportState)
        }

    }


    enum class ResultKey {
        RESULT_STATUS,

        /** The settings list that was used by the editor. */
        SETTINGS_LIST,

        /** The uri of the source image. */
        SOURCE_URI,

        /** The uri of the result image. */
        RESULT_URI,


        PRODUCT;

        val keyName: String

        init {
            // Extras are stored under the constant's name, so renaming a constant changes the key
            // and existing intents no longer match.
            this.keyName = name
        }

    }

    companion object {
        const val IS_IMGLY_RESULT = "IS_IMGLY_RESULT"
    }

}
