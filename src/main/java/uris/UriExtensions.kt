package uris

import android.content.res.AssetFileDescriptor
import android.net.Uri
import ly.img.android.SdkCore

private const val ASSET_PATH_PREFIX = "/android_asset/"

/**
 * True for a file Uri into the app's assets, "file:///android_asset/<path>".
 */
val Uri.isAssetUri: Boolean
    get() = "file" == scheme && path?.startsWith(ASSET_PATH_PREFIX) == true

/**
 * Opens the asset an asset Uri points to, or returns null if it is no asset Uri or the asset
 * cannot be opened (e.g. because it is stored compressed).
 */
fun Uri.getFileAssetDescriptor(): AssetFileDescriptor? {
    if (!isAssetUri) {
        return null
    }
    return try {
        // Removing the prefix leaves the path within the assets. For example,
        // "/android_asset/fonts/a.ttf" becomes "fonts/a.ttf".
        SdkCore.getContext().assets.openFd(path!!.substring(ASSET_PATH_PREFIX.length))
    } catch (e: Exception) {
        // The exception is printed and the caller gets null, the same as for a Uri that is not an
        // asset Uri.
        e.printStackTrace()
        null
    }
}

/**
 * The integer value of the query parameter [key], or null if it is missing or not a number.
 */
fun Uri.uriQuery(key: String): Int? = getQueryParameter(key)?.toIntOrNull()
