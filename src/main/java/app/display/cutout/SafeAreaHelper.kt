/*
 * Works out the part of an activity's window that a display cutout leaves free. Above API 28 it
 * reads the platform DisplayCutout from the decor view's root insets. On API 26 to 28 it picks a
 * CutoutProvider by device brand and asks that provider. Below 26 it assumes there is no cutout.
 * getSafeAreaInsets starts from the visible display frame and shrinks it by the cutout's safe
 * insets.
 */
package app.display.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowInsets
import androidx.annotation.RequiresApi
import java.lang.reflect.InvocationTargetException
import java.util.Locale

object SafeAreaHelper {

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun hasDisplayCutout(activity: Activity): Boolean {
        var result = false
        // The check is strictly greater than 28, so API 28 itself takes the vendor branch below.
        if (Build.VERSION.SDK_INT > 28) {
            getDisplayCutout(activity)?.let {
                result = true
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            result = getVendorHelper().hasCutout(activity)
        }
        return result
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getSafeAreaInsets(activity: Activity): Rect {
        val safeAreaInsets = getVisibleFrame(activity)
        val cutout =
            if (Build.VERSION.SDK_INT > 28) getCutoutInsets(activity)
            else if (Build.VERSION.SDK_INT >= 26) getVendorCutoutInsets(activity)
            else Rect(0, 0, 0, 0)
        // Left and top move inward by adding and right and bottom by subtracting, because the Rect
        // holds edge coordinates. For example, a frame of 0,0,1080,2340 with a top inset of 80
        // becomes 0,80,1080,2340.
        safeAreaInsets.left += cutout.left
        safeAreaInsets.top += cutout.top
        safeAreaInsets.right -= cutout.right
        safeAreaInsets.bottom -= cutout.bottom
        return safeAreaInsets
    }

    fun getBrand(): String = Build.BRAND

    @RequiresApi(Build.VERSION_CODES.P)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        val decorView = activity.window.decorView
        // Returns null when the window reports no cutout, and hasDisplayCutout reads that as
        // false.
        return (decorView.rootWindowInsets as WindowInsets).displayCutout
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getCutoutInsets(activity: Activity): Rect {
        val displayCutout = getDisplayCutout(activity)
        return displayCutout?.let {
            Rect(
                displayCutout.safeInsetLeft, displayCutout.safeInsetTop,
                displayCutout.safeInsetRight, displayCutout.safeInsetBottom
            )
        } ?: Rect()
    }

    // Picks a vendor-specific cutout provider by device brand.
    @RequiresApi(26)
    fun getVendorHelper(): CutoutProvider =
        when (getBrand().uppercase(Locale.ROOT)) {
            // The brand is uppercased with Locale.ROOT, so the match does not depend on the device
            // locale. A brand that matches none of the decoded strings gets the base
            // CutoutProvider.
            app.crypto.StringDecoder.decrypt2(byteArrayOf(), 144) -> PropertyCutoutProvider()
            app.crypto.StringDecoder.decrypt2(byteArrayOf(), 35) -> ReflectCutoutProvider()
            app.crypto.StringDecoder.decrypt2(byteArrayOf(), 157) -> FeatureCutoutProvider()
            app.crypto.XorStringDecoder.decodeXor(byteArrayOf(), 187) -> ClassLoaderCutoutProvider()
            else -> CutoutProvider()
        }

    @RequiresApi(26)
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getVendorCutoutInsets(activity: Activity): Rect = getVendorHelper().run {
        // The provider is asked for insets only after hasCutout confirms a cutout; otherwise an
        // empty Rect is returned.
        if (hasCutout(activity)) getSafeInsets(activity) else Rect()
    }

    fun getVisibleFrame(activity: Activity): Rect {
        val outRect = Rect()
        // Fills outRect with the part of the window not covered by system decorations.
        activity.window.decorView.getWindowVisibleDisplayFrame(outRect)
        return outRect
    }


}
