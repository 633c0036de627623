/*
 * Builds and returns a new mutable list of five fixed opt codes each time the object is called as
 * a function.
 */
package cn.evmevex.ylink.impl

internal object VipChannelSupportedOpts : () -> List<Int> {

    override fun invoke(): List<Int> {
        val opts = mutableListOf<Int>()
        opts.add(2000)
        opts.add(2003)
        opts.add(2006)
        opts.add(2008)
        opts.add(2009)
        return opts
    }

}
