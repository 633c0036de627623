package cn.evmevex.ylink.impl

import java.io.File

/**
 * Matches regular files modified strictly after untilTs; directories never match.
 */
internal class UntilFilePredicate(private val untilTs: Long) : (File) -> Boolean {
    override fun invoke(file: File): Boolean =
        file.isFile && file.lastModified() > untilTs
}
