package com.camwin.desk.constent_classes

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants
import java.io.File

/**
 * Files of the survey screens: photos live in getExternalFilesDir(Pictures)/iSAPScanner and are
 * named P-<scenario>-<docNum>-<sequence>-NNN; survey PDFs live in getExternalFilesDir(Documents).
 */
object FileUtils {

    /**
     * The photo folder is never created here, so readers of it get null from listFiles() until
     * copyFileToAppFolder has run once.
     */
    private fun photoFolder(context: Context): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner")

    /** The saved photo whose name, without extension, is [fileName]; null if there is none. */
    fun getSavedFile(context: Context, fileName: String): File? =
        photoFolder(context).listFiles()?.firstOrNull { it.isFile && it.nameWithoutExtension == fileName }

    /**
     * A file path for [uri]: the path itself for a file uri, otherwise a copy of the content in the
     * cache folder under its display name. Null if the content cannot be read.
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        // A file uri already names a path on disk, so nothing is copied for it.
        if (uri.scheme == "file") return uri.path
        return try {
            // The copy goes to cacheDir under the display name, or "attachment" without one, so
            // two uris with the same name overwrite one cache file.
            val file = File(context.cacheDir, displayName(context, uri) ?: "attachment")
            // If the resolver gives no stream, the elvis returns null before any path is handed
            // out.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            // Any read or write failure gives null instead of an exception.
            null
        }
    }

    /** The display name of [uri]; without one, a name made from [answer]. */
    fun getFileNameFromUri(context: Context, answer: String, uri: Uri): String =
        displayName(context, uri) ?: "photo-$answer.jpg"

    private fun displayName(context: Context, uri: Uri): String? {
        var name: String? = null
        try {
            // Query failures are swallowed so that the last-path-segment fallback below still
            // runs.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) name = cursor.getString(0)
            }
        } catch (e: Exception) {
        }
        // Only the part after the last '/' is kept, e.g. a segment "DCIM/x.jpg" gives "x.jpg".
        if (name.isNullOrEmpty()) name = uri.lastPathSegment?.substringAfterLast('/')
        // An empty name becomes null so that callers apply their own default.
        return name?.takeIf { it.isNotEmpty() }
    }

    /**
     * P-<scenario>-<docNum>-<sequence>-NNN plus the original extension, NNN being the number the
     * next photo of this question gets (its answer holds the count of photos saved so far).
     */
    fun generateCustomFileName(originalFileName: String, survey: beanSurveysDetailsTable): String {
        // A name without a dot gets "jpg"; "scan.png" keeps "png".
        val extension = originalFileName.substringAfterLast('.', "jpg")
        // A blank or non-numeric answer counts as 0 photos, so answer "2" with scenario "A",
        // docNum "7" and sequence "2" gives "P-A-7-2-003.png"; %03d only pads, so 1000 prints as
        // four digits.
        val next = (survey.answer.trim().toIntOrNull() ?: 0) + 1
        return "P-" + survey.scenario + "-" + survey.docNum + "-" + survey.sequence + "-" +
                String.format("%03d", next) + "." + extension
    }

    /** Copies the content of [uri] into the photo folder as [newFileName]. */
    fun copyFileToAppFolder(context: Context, uri: Uri, newFileName: String): File {
        val folder = photoFolder(context)
        // The result is ignored because mkdirs also returns false when the folder already exists.
        folder.mkdirs()
        val file = File(folder, newFileName)
        // A null stream throws here, and an existing file with the same name is overwritten.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    /**
     * The whole file is read into memory; NO_WRAP keeps the result on one line with no newlines.
     */
    fun convertImageToBase64(file: File): String =
        Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)

    /** The survey PDF [fileName] in the documents folder; null if it was never written. */
    fun getPdfFile(context: Context, fileName: String): File? =
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName).takeIf { it.exists() }

    /**
     * The authority must match the provider declared as <packageName>.fileprovider, and the file
     * must lie under one of its paths, or getUriForFile throws IllegalArgumentException.
     */
    fun getUriFromFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    /** Deletes the photos of the current survey (P-<scenario>-<docNum>-...). */
    fun clearSurveyPhotos(activity: Activity) {
        // The prefix comes from the current AppConstants scenario and docNum and ends with '-', so
        // doc number 1 does not also match 10.
        photoFolder(activity).listFiles()?.forEach { file ->
            if (file.isFile && file.name.startsWith("P-${AppConstants.scenario}-${AppConstants.docNum}-")) file.delete()
        }
    }
}
