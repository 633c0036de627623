package cn.evmevex.ylink.base.ext

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips the children of this directory into zipFile, not the directory entry itself.
 */
fun File.zipAll(
    zipFile: String
) {
    val zout = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
    zout.use {
        addEntries(it, this, "")
    }
}

private fun addEntries(zos: ZipOutputStream, sourceFile: File, parentDirPath: String) {
    val buffer = ByteArray(2048)
    // This must be a directory; listFiles() returns null otherwise and the !! throws.
    sourceFile.listFiles()!!.forEach {
        if (it.isDirectory) {
            // A nested directory keeps its parents' path, like the files below.
            val dirPath = if (parentDirPath.isEmpty()) it.name else parentDirPath + File.separator + it.name
            val entry = ZipEntry(dirPath + File.separator)
            entry.time = it.lastModified()
            entry.size = it.length()
            zos.putNextEntry(entry)
            addEntries(zos, it, dirPath)
        } else {
            // Files whose name contains ".zip" are skipped.
            if (!it.name.contains(".zip")) {
                FileInputStream(it).use { fis ->
                    BufferedInputStream(fis).use { bis ->
                        // Root files get no leading separator.
                        val entry = ZipEntry(if (parentDirPath.isEmpty()) it.name else parentDirPath + File.separator + it.name)
                        entry.time = it.lastModified()
                        entry.size = it.length()
                        zos.putNextEntry(entry)
                        var count: Int
                        // Copies in 2048-byte chunks until read returns -1.
                        while (bis.read(buffer).also { count = it } != -1) {
                            zos.write(buffer, 0, count)
                        }
                    }
                }
            } else zos.closeEntry()
        }
    }
}
