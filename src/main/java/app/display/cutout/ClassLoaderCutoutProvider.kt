/*
 * Detects a cutout by loading classes through the context's class loader and calling their static
 * no-argument methods by reflection. hasCutout simply delegates to checkCutoutClass. getSafeInsets
 * reads a boolean and an int array from one class, takes the array's second element as the top
 * inset, then passes it to the base createInsets to place it by rotation. A missing class or
 * method is logged and counts as no cutout or as a zero inset.
 */
package app.display.cutout

import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.XorStringDecoder
import java.lang.reflect.InvocationTargetException

class ClassLoaderCutoutProvider : CutoutProvider() {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkCutoutClass(context: Context): Boolean {
        // Only ClassNotFoundException and NoSuchMethodException are caught here, so access and
        // invocation failures reach the caller as the Throws annotation declares. A null result
        // becomes a NullPointerException that is not caught.
        return try {
            val classLoader = context.classLoader
            val clazz = classLoader.loadClass(XorStringDecoder.decrypt(byteArrayOf(), 25))
            // The Class object is passed to invoke as the receiver, which has no effect on a
            // static method.
            val method = clazz.getMethod(XorStringDecoder.decrypt(byteArrayOf(), 100))
            (method.invoke(clazz)
                ?: throw NullPointerException(StringDecoder.decrypt2(byteArrayOf(), 6))) as Boolean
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
        return checkCutoutClass(context)
    }

    override fun getSafeInsets(context: Context): Rect {
        var insetTop = 0
        // Every Exception is caught, so any failure leaves insetTop at 0 and a Rect is still
        // returned.
        try {
            val classLoader = context.classLoader
            val clazz = classLoader.loadClass(StringDecoder.decrypt2(byteArrayOf(), 103))
            val method1 = clazz.getMethod(XorStringDecoder.decrypt(byteArrayOf(), 210))
            val hasDisplayCutout = (method1.invoke(clazz) ?: throw NullPointerException(XorStringDecoder.decrypt(byteArrayOf(), 20))) as Boolean
            val method2 = clazz.getMethod(XorStringDecoder.decrypt(byteArrayOf(), 83))
            val cutoutDisplaySizeParam = (method2.invoke(clazz) ?: throw NullPointerException(XorStringDecoder.decrypt(byteArrayOf(), 11))) as IntArray
            insetTop = if (hasDisplayCutout) {
                // The second element is the inset, so {100, 80} gives 80. An array shorter than
                // two elements throws, which is caught below and leaves 0.
                Integer.parseInt(cutoutDisplaySizeParam[1].toString())
            } else 0
        } catch (ex: ClassNotFoundException) {
            ex.printStackTrace()
        } catch (ex: NoSuchMethodException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return createInsets(context, insetTop)
    }
}
