package cn.evmevex.ylink.impl

import java.io.File

/** Matches regular files modified after recentTs. */
internal class RecentFilePredicate(private val recentTs: Long) : (File) -> Boolean {
    /**
     * The comparison is strict, so a file modified exactly at recentTs is excluded.
     */
    override fun invoke(file: File): Boolean =
        file.isFile && file.lastModified() > recentTs
}
