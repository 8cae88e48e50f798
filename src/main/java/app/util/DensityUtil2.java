package app.util;

import app.widget.TextLayoutHelper;

/** dp to pixel conversion: the one in TextLayoutHelper, under the name the views import. */
public class DensityUtil2 extends TextLayoutHelper {
}
