/*
 * Helpers for virtual-view ad templates. They parse a four-value margin string into a Margins
 * object, converting each value by its unit. They also convert rp units through the context's
 * ViewManager and read one field from a view's JSON action parameter. The last helper computes a
 * template width scale from the requested width, the screen width and per-style default sizes.
 * parseMargins uses convertRpToPx for one unit suffix, and getExpressScale uses getDefaultSizes
 * for its lower bound. Bad or missing input yields null, an empty string or 1.0f.
 */
package com.vivo.mobilead.unified.base.vafstyle;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.Margins;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.TimeUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

/**
 * vaf工具类
 */
public final class VafStyleUtils {

    /**
     * 解析边距信息
     */
    public static Margins parseMargins(VafContext viewBase, String margins) {
        if (margins != null) {
            String s = margins.trim();
            // The trimmed text must start and end with decoded markers; otherwise an error is
            // logged and null is returned.
            if (s.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 220)) && s.endsWith(XorStringDecoder.decodeXor(new byte[]{}, 32))) {
                // Strips exactly one character from each end.
                s = s.substring(1, s.length() - 1);  // 去掉首尾字符
                String[] arrays = s.split(XorStringDecoder.decodeXor(new byte[]{}, 210));
                // Exactly four parts are required, in the order left, top, right, bottom; any
                // other count logs the count and returns null.
                if (arrays.length == 4) {
                    float[] values = new float[arrays.length];
                    // Declared outside the loop so the count of parsed values is still known after
                    // it.
                    int i = 0;
                    try {
                        for (i = 0; i < arrays.length; i++) {
                            if (arrays[i].endsWith(XorStringDecoder.decodeXor(new byte[]{}, 219))) {
                                // Two trailing characters are cut and the number is stored as
                                // given, with no conversion.
                                values[i] = Float.parseFloat(arrays[i].substring(0, arrays[i].length() - 2));
                            } else if (arrays[i].endsWith(StringDecoder.decrypt2(new byte[]{}, 110))) {
                                // Two trailing characters are cut and the number goes through
                                // convertRpToPx, so the result is truncated to an int before
                                // widening back to float.
                                values[i] = VafStyleUtils.convertRpToPx(viewBase, Float.parseFloat(arrays[i].substring(0, arrays[i].length() - 2)));
                            } else {
                                // A value with neither suffix is parsed whole and passed to
                                // Utils.dp2px.
                                values[i] = Utils.dp2px(Float.parseFloat(arrays[i]));
                            }
                        }
                    } catch (Exception e) {
                        // Forces i below the array length so the check below fails and null is
                        // returned.
                        i = 0;
                    }

                    // True only when the loop ran through all four values without an exception.
                    if (i == arrays.length) {
                        Margins attrMargins = new Margins();
                        attrMargins.setLeft(values[0]);
                        attrMargins.setTop(values[1]);
                        attrMargins.setRight(values[2]);
                        attrMargins.setBottom(values[3]);
                        return attrMargins;
                    }
                } else {
                    VVLog.e(XorStringDecoder.decodeXor(new byte[]{}, 163), StringDecoder.decrypt2(new byte[]{}, 199) + arrays.length);
                }
            } else {
                VVLog.e(XorStringDecoder.decodeXor(new byte[]{}, 181), XorStringDecoder.decodeXor(new byte[]{}, 156));
            }
        }
        return null;
    }

    /**
     * rp转为真实像素
     */
    public static int convertRpToPx(VafContext viewBase, double rp) {
        // With no context or no ViewManager, the rp value is just truncated, e.g. 12.7 becomes 12.
        if (viewBase == null) {
            return (int) rp;
        }
        ViewManager viewManager = viewBase.getViewManager();
        return viewManager != null ? viewManager.rp2px(rp) : (int) rp;
    }

    /**
     * 从 action 参数的 JSON 中读取字段
     */
    public static String getActionString(ViewBase viewBase) {
        // Returns an empty string for a null view, an empty parameter or text that is not valid
        // JSON.
        if (viewBase == null) {
            return "";
        }
        String actionParam = viewBase.getActionParam();
        if (TextUtils.isEmpty(actionParam)
                || com.vivo.advv.TextUtils.isEmpty(actionParam)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(actionParam);
            return JsonParserUtil.getString(StringDecoder.decrypt2(new byte[]{}, 114), json);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取默认大小
     */
    public static int[] getDefaultSizes(int styleCode) {
        // Codes outside 1 to 7 get {240, 210}; codes 5 and 6 match that default, and
        // getExpressScale uses the first entry as the minimum width.
        int[] sizes = new int[]{240, 210};
        switch (styleCode) {
            case 1:
                sizes = new int[]{240, 173};
                break;
            case 2:
                sizes = new int[]{240, 125};
                break;
            case 3:
                sizes = new int[]{240, 100};
                break;
            case 4:
                sizes = new int[]{240, 100};
                break;
            case 5:
                sizes = new int[]{240, 210};
                break;
            case 6:
                sizes = new int[]{240, 210};
                break;
            case 7:
                sizes = new int[]{131, 292};
                break;
            default:
                break;
        }
        return sizes;
    }

    /**
     * 计算模板缩放比例
     */
    public static float getExpressScale(AdParams mAdParam, Context mContext, int styleCode) {
        // A scale of 1.0f means no scaling when inputs are missing.
        if (mAdParam == null || mContext == null) {
            return 1.0f;
        }
        int sceenWidth = DensityUtils.px2dp(mContext, TimeUtils.getScreenWidth(mContext));
        // A zero screen width would divide by zero below.
        if (sceenWidth == 0) {
            return 1.0f;
        }
        int[] defalutSize = getDefaultSizes(styleCode);
        // The width stays 360 unless AdParams supplies a width other than -1.
        int width = 360;
        if (mAdParam != null) {
            int reqWidth = mAdParam.getNativeExpressWidth();
            if (reqWidth != -1) {
                width = reqWidth;
            }
        }
        // With a 392 dp screen and style 3 (minimum 240), a request of 200 is raised to 240,
        // giving 240/392 ≈ 0.612, and the default 360 gives about 0.918. When the screen is
        // narrower than the minimum, the cap wins and the scale is 1.0.
        if (width > sceenWidth) {
            width = sceenWidth;
        } else if (width < defalutSize[0]) {
            width = defalutSize[0];
        }
        float scale = (float) width / sceenWidth;
        return scale;
    }
}
