package cn.evmevex.ylink.impl

import java.io.File

/**
 * Matches regular files modified strictly after startTime; directories never match.
 */
internal class UntilDayLogFilePredicate(private val startTime: Long) : (File) -> Boolean {
    override fun invoke(file: File): Boolean =
        file.isFile && file.lastModified() > startTime
}
