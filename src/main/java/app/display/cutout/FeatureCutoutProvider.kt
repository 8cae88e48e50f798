/*
 * Reports a cutout only when the package manager lists one system feature.
 */
package app.display.cutout

import android.content.Context
import app.crypto.XorStringDecoder

class FeatureCutoutProvider: CutoutProvider() {

    override fun hasCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(XorStringDecoder.decrypt(byteArrayOf(), 196))
    }
}
