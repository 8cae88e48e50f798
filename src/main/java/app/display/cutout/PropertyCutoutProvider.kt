/*
 * Reads a system property by reflection and compares it with a fixed string to decide whether
 * there is a cutout. Insets come from a dimension resource and fall back to the base lookup when
 * that yields zero. getSystemProperty catches every Throwable, so it returns the given default
 * instead of throwing.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.XorStringDecoder
import java.lang.reflect.Method

class PropertyCutoutProvider: CutoutProvider() {

    /**
     * The class name is decoded once, at construction, and reused by every getSystemProperty call.
     */
    @JvmField
    val className = StringDecoder.decrypt2(byteArrayOf(), 116)

    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String, defaultValue: String): String {
        return try {
            val clazz = Class.forName(className)
            val method: Method = clazz.getMethod(StringDecoder.decrypt2(byteArrayOf(), 254), String::class.java, String::class.java)
            (method.invoke(clazz, *arrayOf<Any?>(key, defaultValue))
                ?: throw NullPointerException(XorStringDecoder.decrypt(byteArrayOf(), 58))) as String
        } catch (ignored: Exception) {
            // Exceptions are logged, while other Throwables below return the default without
            // logging.
            ignored.printStackTrace()
            defaultValue
        } catch (ignored: Throwable) {
            defaultValue
        }
    }

    override fun getSafeInsets(context: Context): Rect {
        val resources = context.resources
        val resourceId = resources.getIdentifier(XorStringDecoder.decrypt(byteArrayOf(), 216), StringDecoder.decrypt2(byteArrayOf(), 82), XorStringDecoder.decrypt(byteArrayOf(), 111))
        // getDimensionPixelSize rounds any nonzero size up to at least one pixel, unlike the base
        // class's getDimensionPixelOffset.
        val safeInsetTop = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        // Zero means the resource is missing or zero-sized. The base lookup then runs and may also
        // give 0.
        return if (safeInsetTop == 0) super.getSafeInsets(context) else createInsets(
            context,
            safeInsetTop
        )
    }


    override fun hasCutout(context: Context): Boolean {
        val cmd = StringDecoder.decrypt2(byteArrayOf(), 228)
        val ret = getSystemProperty(cmd, StringDecoder.decrypt2(byteArrayOf(), 250))
        // If the property read fails, ret is the default string passed above, and that string is
        // what gets compared.
        return ret == XorStringDecoder.decrypt(byteArrayOf(), 250)
    }
}
