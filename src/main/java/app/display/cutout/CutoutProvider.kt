/*
 * Base provider that reports no cutout and reads the top inset from a dimension resource looked up
 * by name. Subclasses override either step. Every provider shares createInsets, which turns one
 * top inset into a Rect on the edge that matches the display rotation.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import app.crypto.StringDecoder
import app.crypto.XorStringDecoder
import java.lang.reflect.InvocationTargetException

open class CutoutProvider {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasCutout(context: Context): Boolean {
        return false
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getSafeInsets(context: Context): Rect {
        val resources = context.getResources()
        val resourceId = resources.getIdentifier(XorStringDecoder.decrypt(byteArrayOf(), 132), XorStringDecoder.decrypt(byteArrayOf(), 223), StringDecoder.decrypt2(byteArrayOf(), 57))
        // getIdentifier returns 0 when no resource matches, so the inset falls back to 0.
        val safeInsetTop = if (resourceId > 0) resources.getDimensionPixelOffset(resourceId) else 0
        return createInsets(context, safeInsetTop)
    }

    // Puts the inset on the screen edge that holds the cutout for the current rotation.
    fun createInsets(context: Context, safeInsetTop: Int): Rect {
        // A null system service becomes a NullPointerException that is not caught.
        val wm = context.getSystemService(XorStringDecoder.decrypt(byteArrayOf(), 173)) ?: throw NullPointerException(XorStringDecoder.decrypt(byteArrayOf(), 97))
        val display = (wm as WindowManager).defaultDisplay
        // For example, an inset of 80 at rotation 1 gives left = 80. Rotation 2 and any other
        // value give an empty Rect.
        return when (display.rotation) {
            0 -> Rect(0, safeInsetTop, 0, 0)
            1 -> Rect(safeInsetTop, 0, 0, 0)
            3 -> Rect(0, 0, safeInsetTop, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }
}
