/*
 * Turns a Uri into a File. A file-scheme Uri maps straight to its path. A content Uri is looked up
 * through a ContentResolver query. Below Android Q the File comes from the media DATA column. From
 * Q on, the stream is copied into the app's external files cache directory under its display name.
 * Other schemes, empty cursors and unusable names give null.
 */
package cn.evmevex.ylink.base.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

fun Uri.toFile(context: Context): File? {
    return when (this.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            val columns = arrayOf(OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA)
            // A null cursor makes the whole branch null, and use closes the cursor even on the
            // early returns inside.
            context.contentResolver.query(this, columns, null, null, null)?.use {
                if (it.moveToFirst()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val colIdx = it.getColumnIndex(MediaStore.Images.Media.DATA)
                        return File(it.getString(colIdx))
                    } else {
                        // Scoped storage: copy the content into the app's external files dir
                        context.contentResolver.openInputStream(this)?.use { input ->
                            val colIdx = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            // Taking name keeps only the last path segment, so "a/b.jpg" becomes
                            // "b.jpg".
                            val fileName = File(it.getString(colIdx) ?: "").name
                            if (fileName.isEmpty() || fileName == "." || fileName == "..") {
                                return null
                            }
                            val dir = context.getExternalFilesDir("/ylink/cache/img")
                            val file = File(dir, fileName)
                            // Ensures the file sits directly inside dir after resolving links.
                            // When dir is null this check is skipped.
                            if (dir != null && file.canonicalFile.parentFile != dir.canonicalFile) {
                                return null
                            }
                            // Removing an existing file first lets createNewFile start from an
                            // empty file of the same name.
                            if (file.exists()) {
                                file.delete()
                            }
                            file.createNewFile()
                            FileOutputStream(file).use { output ->
                                input.copyTo(output)
                            }
                            return file
                        }
                    }
                }
                // Reached when the cursor has no rows or openInputStream returns null.
                null
            }
        }

        ContentResolver.SCHEME_FILE -> File(this.path)

        else -> null
    }
}
