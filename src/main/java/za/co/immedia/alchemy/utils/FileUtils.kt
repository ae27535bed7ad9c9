package za.co.immedia.alchemy.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.io.use
import kotlin.jvm.JvmStatic
import timber.log.Timber
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.helperkit.helper.FileUtils as HelperFileUtils

/**
 * Utility class to deal with files
 */
object FileUtils {


    /**
     * Opens a file with the users specified program for reading this file type.
     *
     * @param context
     * @param file
     */
    @JvmStatic
    fun openWith(context: Context, file: File) {
        val extension = getExtension(file)
        // Null when the extension is empty or unknown.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        ShareUtil.getInstance().setChooserTitle(context.getString(R.string.open_with)).viewFile(
            context, file, mimeType
        )
    }

    /**
     * Shares a file through a chooser.
     *
     * @param context
     * @param file    the file to share
     */
    @JvmStatic
    fun share(context: Context, file: File) {
        val extension = getExtension(file)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        ShareUtil.getInstance().setChooserTitle(context.getString(R.string.share_via)).share(
            context, file, mimeType
        )
    }

    /**
     * Tries to delete a folder and all of its contents.
     *
     * @param fileOrDirectory the folder to delete.
     * @return true if the folder was successfully deleted.
     */
    @JvmStatic
    fun delete(fileOrDirectory: File): Boolean {
        var result = true
        val children = fileOrDirectory.listFiles()
        if (children != null && children.isNotEmpty()) {
            for (child in children) {
                result = if (child.isDirectory) {
                    result and delete(child)
                } else {
                    result and deleteFile(child)
                }
            }
        }
        // The infix `and` does not short-circuit, so every child is tried even after one fails,
        // and the result is false if any deletion failed.
        return result and deleteFile(fileOrDirectory)
    }

    /**
     * Deletes a file. A directory has its contents deleted recursively first.
     *
     * @param file file to be deleted
     * @return true on success, otherwise false
     */
    private fun deleteFile(file: File): Boolean {
        if (file.isDirectory) {
            // recursively delete contents
            val fileList = file.listFiles()
            if (fileList != null && fileList.isNotEmpty()) {
                for (f in fileList) {
                    // Unlike delete(), this stops at the first child that cannot be removed.
                    if (!deleteFile(f)) {
                        return false
                    }
                }
            }
        }
        return file.delete()
    }

    /**
     * Creates a directory on disk.
     *
     * @param folder the directory to create.
     * @return true if the directory was successfully created, otherwise false.
     */
    @JvmStatic
    fun createDirectory(folder: File): Boolean {
        return try {
            // mkdirs() returns false when the folder already exists, so an existing directory
            // reports false here.
            folder.mkdirs()
        } catch (e: Exception) {
            FileLog.e(e)
            false
        }
    }

    @JvmStatic
    fun getExtension(file: File): String {
        return getExtension(file.name)
    }

    /**
     * Returns the lower-cased extension of a filename, the text after its last dot,
     * or an empty string if there is none.
     */
    @JvmStatic
    fun getExtension(filename: String?): String {
        if (filename == null) return ""
        val sb = filename.lowercase().toCharArray()
        var extIndex = -1
        var i = 0
        while (i < sb.size) {
            if (sb[i] == '.') {
                extIndex = i
            }
            i++
        }
        return if (extIndex != -1) {
            // Uses the last dot, e.g. "Photo.TAR.GZ" gives "gz", ".bashrc" gives "bashrc" and
            // "name." gives "".
            String(sb, extIndex + 1, sb.size - extIndex - 1)
        } else ""
    }


    @JvmStatic
    fun getUri(file: File): Uri? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws when the file lies outside the provider's configured paths,
                // which yields null here.
                FileProvider.getUriForFile(App.getAppContext(), "com.zalralor.app_104895.provider", file)
            } else {
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            FileLog.e("Unable to get URI for: {}", file.absolutePath)
            null
        }
    }

    /**
     * Copies chosen file from external storage to App cache directory. Use this to
     * import docs / data files from file picker, as file is being referenced only.
     *
     * @param context
     * @param uri     result data
     * @return the cached file, or null on failure
     */
    @JvmStatic
    fun writeContentToStorage(uri: Uri, context: Context): File? {
        Timber.d("writeContentToStorage: uri $uri")
        if (uri == Uri.EMPTY) return null
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        Timber.d("writeContentToStorage: type $extension")

        try {
            val fileName = HelperFileUtils.getFileName(context, uri) ?: "${System.currentTimeMillis()}.$extension"
            val file = createFile(fileName, context)
            val inputStream: InputStream
            // A null stream returns the created empty file rather than null.
            inputStream = context.contentResolver.openInputStream(uri) ?: return file

            // Closing the buffered wrapper also closes the content stream.
            inputStream.buffered().use {
                try {
                    FileOutputStream(file).use { out -> it.transferToCopied(out) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    @Throws(IOException::class)
    fun InputStream.transferToCopied(out: OutputStream): Long {
        var bytesCopied: Long = 0
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytes = read(buffer)
        // read() returns -1 only at end of stream; a zero-length read just loops again.
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }

    @Throws(IOException::class)
    fun createFile(filenameWithExt: String, context: Context): File {
        Timber.d("createFile: ")
        val dir = context.cacheDir
                ?: throw IOException("Failed to get Picture Directory Access")
        // Files are created in the app's cache directory.
        val path = dir.absolutePath + File.separator + filenameWithExt
        val mediaStorageDir = File(dir.absolutePath)
        if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs()
        val file = File(path)
        val basePath = mediaStorageDir.canonicalPath
        // Appending the separator stops a sibling like "cache2" from passing as inside "cache",
        // and canonical paths resolve names such as "../x" before the check.
        if (!file.canonicalPath.startsWith(basePath + File.separator)) {
            throw IOException("File name resolves outside the cache directory: $filenameWithExt")
        }
        // Returns false without error if the file already exists; the existing file is reused and
        // overwritten when opened for writing.
        file.createNewFile()
        return file
    }
}
