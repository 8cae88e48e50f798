/*
 * Calls a static boolean method, which takes an int flag, on a reflectively loaded class. A cutout
 * is reported if either of two flag values returns true. A missing class or method yields false,
 * and other reflection failures propagate.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import app.crypto.StringDecoder
import app.crypto.XorStringDecoder
import java.lang.reflect.InvocationTargetException

class ReflectCutoutProvider : CutoutProvider() {

    @SuppressLint("PrivateApi")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun readFlag(flag : Int): Boolean {
        return try {
            val clazz = Class.forName(StringDecoder.decrypt2(byteArrayOf(), 223))
            // Int::class.java is the primitive int type, so only a method with an int parameter
            // matches.
            val method = clazz.getMethod(XorStringDecoder.decrypt(byteArrayOf(), 214), Int::class.java)
            (method.invoke(clazz, flag)
                ?: throw NullPointerException(XorStringDecoder.decrypt(byteArrayOf(), 238))) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        }
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasCutout(context: Context): Boolean {
        // `or` does not short-circuit, so both lookups always run. For example, true for 32 and
        // false for 8 gives true.
        return readFlag(32) or readFlag(8)
    }
}
