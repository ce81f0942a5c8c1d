/*
 * Lists three export policies: always, only if necessary, or settings list only.
 */
package ly.img.android.pesdk.backend.model.constant;

public enum ExportMode {
    EXPORT_ALWAYS,
    EXPORT_IF_NECESSARY,
    EXPORT_ONLY_SETTINGS_LIST
}
