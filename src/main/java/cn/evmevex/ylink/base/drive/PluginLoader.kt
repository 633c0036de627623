/*
 * Copies a dex archive bundled as an app asset into app storage, loads a fixed implementation
 * class from it through a DexClassLoader, and builds one instance with its Context constructor.
 * initImpl must run first, because both reflective helpers call methods on that shared instance.
 * An asset or class failure is caught and printed, not rethrown.
 */
package cn.evmevex.ylink.base.drive

import android.content.Context
import dalvik.system.DexClassLoader
import java.io.File
import java.io.FileOutputStream

internal object PluginLoader {
    /**
     * Set by initImpl, and cleared again if no instance was built; other code can read it but not
     * assign it.
     */
    var implClass: Class<*>? = null
        private set
    private var impl: Any? = null

    /**
     * The returned Result only shows whether an exception was thrown. Exceptions from copying the
     * asset or looking up the package, which loadDexLoader does not catch, also end up here.
     */
    fun initImpl(context: Context) = runCatching {
        val appContext = context.applicationContext
        val dexClassLoader = loadDexLoader(appContext)
        implClass = dexClassLoader?.loadClass("cn.evmevex.ylink.impl.YLinkSdkImpl")
        val constructor = implClass?.getDeclaredConstructor(Context::class.java)
        impl = constructor?.newInstance(context)
        if (impl == null) {
            implClass = null
        }
    }.onFailure {
        it.printStackTrace()
    }


    /**
     * Returns the loader, or null when marking the file read-only or creating the loader throws.
     */
    private fun loadDexLoader(context: Context) = kotlin.run {
        val dexDir = File(context.filesDir, "impld")
        val dexFile = File(dexDir, "impld.zip")
        if (!dexDir.exists()) {
            dexDir.mkdirs()
        }
        // The asset is copied when the file is missing or older than the app's last update (a
        // patch downloaded since then is kept). The copy is renamed into place only once it is
        // whole, so a cut-off copy is never reused.
        if (!dexFile.exists() || dexFile.lastModified() <
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime) {
            val tmpFile = File(dexDir, "impld.zip.tmp")
            context.assets.open("impld.zip").use { input ->
                FileOutputStream(tmpFile).use { output ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    // read returns -1 at end of stream, and each pass writes only the bytes read
                    // in that pass.
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                }
            }
            tmpFile.renameTo(dexFile)
        }
        try {
            // Recent Android versions refuse to load a dex file that is still writable, so it is
            // made read-only before loading.
            dexFile.setReadOnly()
            // The app's class loader is the parent, so the loaded code can resolve the SDK's own
            // classes.
            return@run DexClassLoader(
                dexFile.absolutePath,
                dexDir.absolutePath,
                null,
                context.classLoader
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@run null
    }

    @Suppress("UNCHECKED_CAST")
    fun Class<*>.invokeReflective(
        methodName: String, paramsType: Array<Class<*>>, args: Array<Any?>
    ): Any? {
        return runCatching {
            // getMethod finds only public methods, and the given types must match exactly. A null
            // result can mean either a failure or a method that returned nothing, and callers
            // cannot tell these apart.
            getMethod(methodName, *paramsType).also { it.isAccessible = true }
                .invoke(impl, *args)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    fun Class<*>.callSafely(
        methodName: String, paramsType: Array<Class<*>>, args: Array<Any?>
    ): Result<*> {
        // Unlike invokeReflective, the failure is kept in the Result. An exception thrown inside
        // the target method arrives wrapped in InvocationTargetException.
        return runCatching {
            getMethod(methodName, *paramsType).also {
                it.isAccessible = true
            }.invoke(impl, *args)
        }.onFailure { it.printStackTrace() }
    }

}
