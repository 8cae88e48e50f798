/*
 * Builds, sizes and places a popup ad inside this view. initView picks a bare white frame for one
 * ad type, or inflates a layout holding close, badge and touch-blocking images, binds their
 * listeners and records the ad container in a view holder. isLoaded reads size and position
 * settings through AdHelper and draws a weighted position with pickWeightedSlot. It then computes
 * layout params and margins by ad type, platform and package, writes the final geometry back
 * through AdHelper.putValue and applies it. applyBitmap and addChildView put ad content centered
 * inside adView, and onClick can enlarge the close icon.
 */
package ad.nativead.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.widget.RatioFrameLayout;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.Random;

import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import ad.overlay.core.AdOverlayManager;
import app.ads.banner.BannerAdView;
import app.registry.ServiceRegistry;
import app.asset.loader.Logger;
import app.config.remote.PromoManager;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ads.common.base.util.DensityUtil2;
import app.ads.common.base.ui.ScreenOrientationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPopupView extends BannerAdView {
    /**
     * Tag for this view's debug and error log lines, also read through the static getLogTag.
     */
    public String logTag = StringDecoder.decrypt(new byte[]{}, 73);
    /**
     * Ratio-aware container that receives the bitmap or child views; initView registers its id as
     * the ad view id in the holder.
     */
    public RatioFrameLayout adView;

    /**
     * Top-level child added to this view by initView: either a new white FrameLayout or the
     * inflated layout that holds the other view fields.
     */
    public ViewGroup rootView;
    //头部关闭view
    public ImageView closeButtonTop;
    //底部关闭view
    public ImageView closeButtonBottom;
    //禁止误触的
    public ImageView touchImage;
    //角标
    public ImageView badgeImage;
    //关闭logo
    public ImageView closeImage;
    /**
     * Only assigned on the inflated-layout path in initView, so it stays null for the white-frame
     * ad type.
     */
    public RelativeLayout contentLayout;
    /**
     * Copied from AdHelper.getAdType in initView and chooses the branch in isLoaded; that method's
     * fallback branch overwrites it with another fixed value, which onClick later compares
     * against.
     */
    public String adType;

    public AdPopupView(@NonNull Context context, AdLoader helper) {
        super(context, helper);
    }

    public static String getLogTag(AdPopupView view) {
        return view.logTag;
    }

    @Override
    public String getUnitId() {
        return AdHelper.getAdType();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public boolean isLoaded() {
        setClickable(false);
        setEnabled(false);

        ScreenInfo screenInfo = ScreenInfo.getScreenInfo(AdOverlayManager.getManager().getApplication());
        // Width and height are parsed outside the try block, so a missing or non-numeric setting
        // throws NumberFormatException to the caller instead of making isLoaded return false.
        int adWidth = Integer.parseInt(AdHelper.getConfig(XorStringDecoder.decrypt(new byte[]{}, 208)));
        int adHeight = Integer.parseInt(AdHelper.getConfig(StringDecoder.decrypt(new byte[]{}, 118)));

        int screenWidth = screenInfo.getWidth();
        int screenHeight = screenInfo.getHeight();
        // A zero in either dimension means no usable size. In landscape the popup spans the screen
        // width with wrapped height; in portrait it becomes a square of screen width, e.g. 1080
        // wide gives 1080 x 1080.
        if (adWidth == 0 || adHeight == 0) {
            if (ScreenOrientationHelper.isLandscape(SdkBridge.getSharedInstance().getContext())) {
                adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                adWidth = screenWidth;
            } else {
                adWidth = screenWidth;
                adHeight = adWidth;
            }

        }
        String pos = AdHelper.getConfig(StringDecoder.decrypt(new byte[]{}, 211));
        // The position setting is a JSON string; a result of (-1, -1) later selects the
        // platform-dependent default margins.
        Pair<Integer, Integer> configData = pickWeightedSlot(pos);
        int x = configData.first, y = configData.second;

        // One percent of each screen dimension, so configured x and y act as percentages; a 1080 x
        // 1920 screen gives percentX 10.8 and percentY 19.2.
        float percentX = (float) screenWidth / 100;
        float percentY = (float) screenHeight / 100;

        Integer.parseInt(AdHelper.getConfig(XorStringDecoder.decrypt(new byte[]{}, 145)));
        Integer.parseInt(AdHelper.getConfig(XorStringDecoder.decrypt(new byte[]{}, 149)));
        FrameLayout.LayoutParams params;
        // Two platforms start with a popup that wraps both dimensions, all others with full width
        // and wrapped height; the branches below may replace or resize these params.
        if (AdHelper.getPlatform().equalsIgnoreCase(XorStringDecoder.decrypt(new byte[]{}, 194)) || AdHelper.getPlatform().equalsIgnoreCase(XorStringDecoder.decrypt(new byte[]{}, 108))) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Logger.i(XorStringDecoder.decrypt(new byte[]{}, 255), StringDecoder.decrypt(new byte[]{}, 234) + AdHelper.getAdInfo());
        Logger.i(StringDecoder.decrypt(new byte[]{}, 27), StringDecoder.decrypt(new byte[]{}, 132) + screenWidth);
        Logger.i(XorStringDecoder.decrypt(new byte[]{}, 126), StringDecoder.decrypt(new byte[]{}, 171) + screenHeight);
        Logger.i(XorStringDecoder.decrypt(new byte[]{}, 230), XorStringDecoder.decrypt(new byte[]{}, 191) + adWidth);
        Logger.i(StringDecoder.decrypt(new byte[]{}, 66), StringDecoder.decrypt(new byte[]{}, 122) + adHeight);
        Logger.i(XorStringDecoder.decrypt(new byte[]{}, 77), StringDecoder.decrypt(new byte[]{}, 187) + x);
        Logger.i(XorStringDecoder.decrypt(new byte[]{}, 59), XorStringDecoder.decrypt(new byte[]{}, 137) + y);
        try {
            // Lower-casing makes every later package comparison case-insensitive.
            String packageName = "";
            if (!TextUtils.isEmpty(AdHelper.getPackageName())) {
                packageName = AdHelper.getPackageName().toLowerCase();
            }
            String type = this.adType;
            // First ad type: a 10 dp margin is prepared for the padded packages, and the height is
            // chosen by platform, either full height over a background color or wrapped and
            // centered.
            if (type.equals(XorStringDecoder.decrypt(new byte[]{}, 166))) {
                int margin = DensityUtil2.dp2px(getContext(), 10);

                Logger.i(StringDecoder.decrypt(new byte[]{}, 207), StringDecoder.decrypt(new byte[]{}, 37) + AdHelper.getPlatform());
                if (!AdHelper.getPlatform().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 206)) && !AdHelper.getPlatform().equalsIgnoreCase(StringDecoder.decrypt(new byte[]{}, 49))) {
                    setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 81)));
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                }

                // For one package the content area becomes a square as wide as the screen.
                if (TextUtils.equals(packageName, XorStringDecoder.decrypt(new byte[]{}, 78))){
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = layoutParams.width = screenInfo.getWidth();
                    contentLayout.setLayoutParams(layoutParams);
                }
                String pkgNameTemp = AdHelper.getHostPackage();
                // getTopActivity must return an activity here; a null one throws inside the try,
                // so isLoaded returns false.
                int ori = SdkBridge.getSharedInstance().getTopActivity().getResources().getConfiguration().orientation;
                if (TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 86))) {
                    if (pkgNameTemp.contains(XorStringDecoder.decrypt(new byte[]{}, 185))){
                        if (ori == Configuration.ORIENTATION_LANDSCAPE){
                            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                            // Width and height first become 3/4 of the screen width, then height
                            // is scaled by 3/4 again; a 2400 px wide screen gives 1800 x 1350.
                            layoutParams.width = layoutParams.height = screenInfo.getWidth()*3/4;
                            layoutParams.height = layoutParams.height*3/4;

                            contentLayout.setLayoutParams(layoutParams);
                        }
                    }
                }

                if (TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 104)) || TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 117)) || TextUtils.equals(packageName, XorStringDecoder.decrypt(new byte[]{}, 68))) {
                    contentLayout.setPadding(margin, margin, margin, margin);
                    contentLayout.setBackgroundResource(R.drawable.bv1);
                    // Close mode 0 shows the bottom close button; any other value shows the
                    // container view and the top close button instead.
                    if (PromoManager.getInstance().getCloseMode()==0){
                        closeButtonBottom.setVisibility(VISIBLE);
                    }else {
                        rootView.findViewById(R.id.xvx).setVisibility(VISIBLE);
                        closeButtonTop.setVisibility(VISIBLE);
                    }

                }
                if (TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 126))) {
                    int closeSize = AdHelper.getConfigInt(StringDecoder.decrypt(new byte[]{}, 177));
                    Logger.d(logTag, StringDecoder.decrypt(new byte[]{}, 63) + closeSize);
                    // A size of zero or less leaves the touch-blocking, badge and close images
                    // hidden. Otherwise they are shown and the size is clamped, e.g. 25 becomes
                    // 20, 4 becomes 10 and 15 stays 15.
                    if (closeSize > 0) {
                        touchImage.setVisibility(VISIBLE);
                        badgeImage.setVisibility(VISIBLE);
                        closeImage.setVisibility(VISIBLE);
                        // keep the close icon between 10 and 20 dp
                        if (closeSize >= 20) {
                            closeSize = 20;
                        } else if (closeSize < 10) {
                            closeSize = 10;
                        }
                        setCloseSize(closeSize);
                    }
                }
            } else if (type.equals(XorStringDecoder.decrypt(new byte[]{}, 25))) {
                // Second ad type: the params are replaced with full width and a fixed 200 px
                // height, centered, and no margins are set.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                params.gravity = Gravity.CENTER;
            } else {
                // All other ad types land here, and adType is reset to a fixed value.
                this.adType = XorStringDecoder.decrypt(new byte[]{}, 67);
                // On platforms not matching the check, one package whose width is below 240 dp
                // gets a 240 dp square.
                if (!AdHelper.getPlatform().contains(StringDecoder.decrypt(new byte[]{}, 233)) && TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 17)) && adWidth < DensityUtil2.dp2px(SdkBridge.getSharedInstance().getContext(), 240)) {
                    adWidth = DensityUtil2.dp2px(SdkBridge.getSharedInstance().getContext(), 240);
                    adHeight = adWidth;
                }

                if (AdHelper.getPlatform().contains(StringDecoder.decrypt(new byte[]{}, 223)) && ServiceRegistry.requestChecker != null  ) {

                    // If the registered request checker rejects this platform and ad type, the
                    // popup shrinks to a square one third of the screen width, e.g. 360 x 360 on a
                    // 1080 px wide screen.
                    if (!ServiceRegistry.requestChecker.check(AdHelper.getPlatform(), AdHelper.getAdType(), true, true, false)) {
                        Logger.d(logTag, XorStringDecoder.decrypt(new byte[]{}, 175));
                        adHeight = adWidth = screenInfo.getWidth() / 3;
                        int centerY = screenInfo.getWidth() / 2;
                        int centerX = adWidth / 2;

                    }
                }

                // A zero height turns into WRAP_CONTENT before it is stored in the params and used
                // in the margin math.
                adHeight = adHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : adHeight;
                params.width = adWidth;
                params.height = adHeight;

                //通过配置的x、y，计算topMargin、leftMargin
                if (y == -1 && x == -1) {
                    // Without a configured position the popup is centered horizontally, and its
                    // vertical center is 20% down the screen on the first platform, 80% down on
                    // the second and at mid-screen otherwise.
                    if (XorStringDecoder.decrypt(new byte[]{}, 4).equals(AdHelper.getPlatform())) {
                        params.topMargin = (int) (percentY * (100 - 80)) - adHeight / 2;
                        params.leftMargin = (int) (percentX * 50) - adWidth / 2;
                    } else if (XorStringDecoder.decrypt(new byte[]{}, 151).equals(AdHelper.getPlatform())) {
                        params.topMargin = (int) (percentY * (100 - 20)) - adHeight / 2;
                        params.leftMargin = (int) (percentX * 50) - adWidth / 2;
                    } else {
                        params.topMargin = (int) (percentY * ((100 - 50))) - adHeight / 2;
                        params.leftMargin = (int) (percentX * 50) - adWidth / 2;
                    }
                } else {
                    // A single missing coordinate falls back to 50. y counts from the bottom: on a
                    // 1920 px tall screen, y = 25 and height 600 give topMargin 19.2 * 75 - 300 =
                    // 1140; on a 1080 px wide screen, x = 50 and width 600 give leftMargin 540 -
                    // 300 = 240.
                    if (y == -1) {
                        y = 50;
                    }
                    if (x == -1) {
                        x = 50;
                    }
                    params.topMargin = (int) (percentY * ((100 - y))) - adHeight / 2;
                    params.leftMargin = (int) (percentX * x) - adWidth / 2;
                }
                // For one package, both the root view height and the popup height become 90% of
                // the width, e.g. 600 wide gives 540.
                if (TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 26))) {
                    FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    params.height = contentParams.height = (int) (adWidth * 0.9);
                    rootView.setLayoutParams(contentParams);
                }
                // Final width, height and margins are stored as strings; the stored height is
                // adHeight, not the 90% value set just above.
                AdHelper.putValue(StringDecoder.decrypt(new byte[]{}, 232), adWidth + "");
                AdHelper.putValue(XorStringDecoder.decrypt(new byte[]{}, 50), adHeight + "");
                AdHelper.putValue(StringDecoder.decrypt(new byte[]{}, 125), params.leftMargin + "");
                AdHelper.putValue(XorStringDecoder.decrypt(new byte[]{}, 224), params.topMargin + "");
                if (TextUtils.equals(packageName, XorStringDecoder.decrypt(new byte[]{}, 86)) || TextUtils.equals(packageName, XorStringDecoder.decrypt(new byte[]{}, 115))) {
                    int padding = DensityUtil2.dp2px(getContext(), 5);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.bv1);
                    closeButtonBottom.setVisibility(VISIBLE);
                }
                // adView always fills the width in this branch; only in portrait is its ratio also
                // set to 1.0 with mode 0.
                ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                if (ScreenOrientationHelper.isLandscape(SdkBridge.getSharedInstance().getTopActivity())) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setRatio(1.0F);
                    adView.setRatioMode(0);
                }
                Logger.d(StringDecoder.decrypt(new byte[]{}, 253), StringDecoder.decrypt(new byte[]{}, 40) + params.leftMargin);
                Logger.d(StringDecoder.decrypt(new byte[]{}, 190), XorStringDecoder.decrypt(new byte[]{}, 27) + params.topMargin);
                Logger.d(XorStringDecoder.decrypt(new byte[]{}, 100), XorStringDecoder.decrypt(new byte[]{}, 142) + adWidth);
                Logger.d(XorStringDecoder.decrypt(new byte[]{}, 44), StringDecoder.decrypt(new byte[]{}, 39) + adHeight);
                Logger.d(XorStringDecoder.decrypt(new byte[]{}, 170), StringDecoder.decrypt(new byte[]{}, 251) + params.width);
                Logger.d(XorStringDecoder.decrypt(new byte[]{}, 82), XorStringDecoder.decrypt(new byte[]{}, 35) + params.height);
                // The adView params object was changed in place; setting it again makes the new
                // width and ratio take effect.
                adView.setLayoutParams(layoutParams);

            }
            // Reached by all three branches; the params built above only take effect on this view
            // here.
            setLayoutParams(params);
        } catch (Exception e) {
           // Any exception in the branch logic, such as a view field that is null for this layout
           // or a missing top activity, is reported and logged, and isLoaded returns false with
           // this view's own params unchanged.
           AdHelper.report(XorStringDecoder.decrypt(new byte[]{}, 239), XorStringDecoder.decrypt(new byte[]{}, 117), "", "");
            Logger.e(logTag, StringDecoder.decrypt(new byte[]{}, 169) + AdHelper.getAdInfo() + StringDecoder.decrypt(new byte[]{}, 13), e);
            return false;
        }
        return true;
    }

    /**
     * Reads a JSON object with parallel arrays of positions and weights and returns the chosen
     * position's x and y, using -1 for a missing coordinate. Bad JSON, a missing array, mismatched
     * lengths or a non-positive total weight all end in the catch and give (-1, -1); a single
     * position is returned without drawing a random number.
     */
    public Pair<Integer, Integer> pickWeightedSlot(String jsonStr) {
        try {
            Logger.d(XorStringDecoder.decrypt(new byte[]{}, 31), StringDecoder.decrypt(new byte[]{}, 191) + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            Logger.d(XorStringDecoder.decrypt(new byte[]{}, 27), XorStringDecoder.decrypt(new byte[]{}, 245) + jsonObject);
            JSONArray positions = jsonObject.optJSONArray(StringDecoder.decrypt(new byte[]{}, 28));
            JSONArray weights = jsonObject.optJSONArray(XorStringDecoder.decrypt(new byte[]{}, 116));
            // Equal lengths let each weight pair with the position at the same index; the thrown
            // exception is caught below and turns into (-1, -1).
            if (weights.length() != positions.length()) {
                throw new Exception(XorStringDecoder.decrypt(new byte[]{}, 53));
            }
            if (positions.length() == 0) {
                return new Pair<>(-1, -1);
            }
            if (positions.length() == 1) {
                JSONObject pos = positions.getJSONObject(0);
                int x = pos.optInt(XorStringDecoder.decrypt(new byte[]{}, 182), -1);
                int y = pos.optInt(XorStringDecoder.decrypt(new byte[]{}, 234), -1);
                return new Pair<>(x, y);
            }
            int total = 0;
            for (int i = 0; i < weights.length(); ++i) {
                total += weights.getInt(i);
            }
            // nextInt gives a value in [0, total), and the loop picks the first index whose
            // running sum exceeds it. With weights 1 and 3 the total is 4: a draw of 0 picks index
            // 0, draws 1 to 3 pick index 1, so the odds are 1:3.
            int randomNum  = new Random().nextInt(total);
            Logger.d(XorStringDecoder.decrypt(new byte[]{}, 211), XorStringDecoder.decrypt(new byte[]{}, 167) + total);
            Logger.d(XorStringDecoder.decrypt(new byte[]{}, 184), StringDecoder.decrypt(new byte[]{}, 48) + randomNum );

            int sum = 0;
            for (int i = 0; i < weights.length(); ++i) {
                sum += weights.getInt(i);
                if (randomNum < sum) {
                    JSONObject pos = positions.getJSONObject(i);
                    int x = pos.optInt(StringDecoder.decrypt(new byte[]{}, 5), -1);
                    int y = pos.optInt(XorStringDecoder.decrypt(new byte[]{}, 234), -1);

                    Logger.d(StringDecoder.decrypt(new byte[]{}, 201), StringDecoder.decrypt(new byte[]{}, 65) + x);
                    Logger.d(XorStringDecoder.decrypt(new byte[]{}, 82), XorStringDecoder.decrypt(new byte[]{}, 231) + y);
                    Logger.d(XorStringDecoder.decrypt(new byte[]{}, 225), StringDecoder.decrypt(new byte[]{}, 0) + i);
                    Logger.d(StringDecoder.decrypt(new byte[]{}, 22), StringDecoder.decrypt(new byte[]{}, 57) + weights.getInt(i));

                    return new Pair<>(x, y);
                }
            }
        } catch (Exception e) {
            Logger.e(StringDecoder.decrypt(new byte[]{}, 69), StringDecoder.decrypt(new byte[]{}, 19) + e.getMessage(), e);
        }
        return new Pair<>(-1, -1);
    }

    /**
     * 设置关闭logo的大小
     *
     * @param sizeDP size大小，单位：dp
     */
    public final void setCloseSize(float sizeDP) {

        // Only 10 dp reaches this branch from isLoaded after clamping. It gives the icon new
        // RelativeLayout params copied from its current ones, with 22 px top and left margins, so
        // the icon must sit in a RelativeLayout.
        if (sizeDP <= 10) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeImage.getLayoutParams());
            layoutParams.setMargins(22, 22, 0, 0);
            closeImage.setLayoutParams(layoutParams);
        }

        // The size is converted from dp to pixels and written into the current params in place, so
        // requestLayout is needed for it to take effect.
        closeImage.getLayoutParams().width = DensityUtil2.dp2px(SdkBridge.getSharedInstance().getApplication(), sizeDP);
        closeImage.getLayoutParams().height = DensityUtil2.dp2px(SdkBridge.getSharedInstance().getApplication(), sizeDP);
        closeImage.requestLayout();
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        // Wraps the bitmap in a new FIT_CENTER image view, centered across adView's full width;
        // each call adds another view rather than replacing the last.
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        adView.addView(iv, params);
    }

    @Override
    public void addChildView(View view) {
        // Adds the supplied ad view centered at its own size, then passes it to
        // LayoutWidthWatcher.watchWidth.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        adView.addView(view, params);
        LayoutWidthWatcher.watchWidth(view);
    }

    /**
     * The controls are null on the white-frame path, hence each null check. Every close control
     * calls onAdLoaded, which here only delegates to the superclass.
     */
    public final void bindClickListeners() {
        if (closeButtonTop != null) {
            closeButtonTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdLoaded();
                }
            });
        }
        if (closeButtonBottom != null) {
            closeButtonBottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdLoaded();
                }
            });
        }
        if (touchImage != null) {
            // Returning true consumes every touch, so touches on this image never reach the views
            // beneath it.
            touchImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.d(logTag, XorStringDecoder.decrypt(new byte[]{}, 90));
                    return true;
                }
            });
        }
        if (closeImage != null) {
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(logTag, StringDecoder.decrypt(new byte[]{}, 247));
                    onAdLoaded();
                }
            });
        }
        // setOnClickListener also marks the view clickable, so clicks on the popup background are
        // consumed here and do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public void initView() {
        FrameLayout.LayoutParams params;
        adType = AdHelper.getAdType();
        // One ad type gets a bare white frame that holds only adView; every other type inflates
        // the layout and looks up each control by id.
        if (TextUtils.equals(adType, StringDecoder.decrypt(new byte[]{}, 170))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            adView = new RatioFrameLayout(getContext());
            rootView.addView(adView);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.n63, null);
            contentLayout = rootView.findViewById(R.id.hco);
            adView = rootView.findViewById(R.id.z2l);
            closeButtonTop = rootView.findViewById(R.id.ksz);
            closeButtonBottom = rootView.findViewById(R.id.m6p);
            touchImage = rootView.findViewById(R.id.j3i);
            badgeImage = rootView.findViewById(R.id.xy7);
            closeImage = rootView.findViewById(R.id.b5_);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The holder wraps rootView, is told which id is the ad view and is kept in the inherited
        // config field.
        AdManager.AdViewHolder holder = new AdManager.AdViewHolder(rootView);
        holder.setAdViewId(R.id.z2l);
        config = holder;
        bindClickListeners();
        childViews.add(contentLayout);
        childViews.add(adView);

        // The root content is centered inside this view at its wrapped size.
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    @Override
    public void onClick() {
        // Base click handling runs first.
        super.onClick();
        String packageName = "";
        if (!TextUtils.isEmpty(AdHelper.getPackageName())) {
            packageName = AdHelper.getPackageName().toLowerCase();
        }
        // Only one package combined with one adType value enlarges the close icon to 20 dp on
        // click.
        if (TextUtils.equals(packageName, StringDecoder.decrypt(new byte[]{}, 178)) && XorStringDecoder.decrypt(new byte[]{}, 4).equals(adType)) {
            Logger.d(logTag, XorStringDecoder.decrypt(new byte[]{}, 237));
            setCloseSize(20);
        }
    }
}
