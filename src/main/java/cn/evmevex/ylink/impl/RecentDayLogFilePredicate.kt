package cn.evmevex.ylink.impl

import java.io.File

/** Matches regular files modified after startTime. */
internal class RecentDayLogFilePredicate(private val startTime: Long) : (File) -> Boolean {
    /**
     * The comparison is strict, so a file modified exactly at startTime is excluded.
     */
    override fun invoke(file: File): Boolean =
        file.isFile && file.lastModified() > startTime
}
