/*
 * Stands in for the installed app's dex files, which the JVM has not (a Robolectric shadow of
 * dalvik.system.DexFile): ARouter's start-up scan opens each of the app's dex files and lists its
 * classes to find the route tables under com.alibaba.android.arouter.routes. Here the entries are the
 * classes of that package on the class path. Registered in src/test/resources/robolectric.properties,
 * so for the tests and the start session alike.
 */
package host

import com.alibaba.android.arouter.utils.Consts.ROUTE_ROOT_PAKCAGE
import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

@Implements(DexFile::class)
class ShadowDexFile {
    @Implementation
    protected fun __constructor__(fileName: String) {
    }

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(
        javaClass.classLoader.getResources(ROUTE_ROOT_PAKCAGE.replace('.', '/')).toList()
            .filter { it.protocol == "file" }
            .flatMap { File(it.toURI()).list().orEmpty().filter { name -> name.endsWith(".class") } }
            .map { "$ROUTE_ROOT_PAKCAGE.${it.removeSuffix(".class")}" })
}
