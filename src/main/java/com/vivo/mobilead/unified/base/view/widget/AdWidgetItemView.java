/*
 * Builds a vertical, horizontally centered ad item made of an icon, a one-line description and a
 * button, then fills it from an AdInfo through bindAd. The constructors run initViews, which sizes
 * the children from the screen direction and wires three click paths. The whole item, the icon and
 * the button all forward to the one listener set by setOnADWidgetItemClickListener, each stamping
 * the stored adType. The whole-item path builds its click info from the coordinates that
 * onTouchEvent saved on the last touch-up, while bindAd picks the icon source from the image url
 * suffix.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.ui.card.ShapeUtils;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.GuardedClickView;
import com.vivo.mobilead.unified.base.view.clickable.ViewTrackedAdClickView;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdWidgetItemView extends LinearLayout implements S8View {

    private String labelText = StringDecoder.decode(new byte[]{},
            169);
    private String titleText = StringDecoder.decode(new byte[]{},
            169);
    private String hintText = XorStringDecoder.decode(new byte[]{},
            161);
    private ViewTrackedAdClickView iconView;
    private TextView descView;
    private GuardedClickView buttonView;
    private boolean largeLayout;
    private ADWidgetClickListener listener;
    /**
     * Local and screen coordinates of the most recent ACTION_UP, read by the item click handler;
     * they stay 0 until a touch-up arrives, so a click without a prior touch reports 0,0.
     */
    private float touchX, touchY;
    private float rawX, rawY;
    /**
     * Stamped on each click info forwarded to the listener; only the two-argument constructor
     * assigns it, so the other constructors leave it at 0.
     */
    private int adType;

    public AdWidgetItemView(Context context, int adType) {
        // initViews runs inside this delegated call, before adType is assigned; the handlers it
        // installs read adType only when clicked, so they see the assigned value.
        this(context, null);
        this.adType = adType;
    }

    // Records the last touch-up position so that clicks can report it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            rawX = event.getRawX();
            rawY = event.getRawY();
        }
        // Coordinates are stored before super handles the event, because super is what schedules
        // the click that reads them.
        return super.onTouchEvent(event);
    }

    public AdWidgetItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWidgetItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews(context);
    }

    public void setOnADWidgetItemClickListener(ADWidgetClickListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        int screenDirection = DensityUtils.getScreenDirection(context);
        // Only direction 1 selects the larger icon and button margin; any other value uses the
        // compact sizes.
        largeLayout = screenDirection == 1;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored and no click info is built.
                if (listener != null) {
                    AdClickInfo clickInfo = new AdClickInfo();
                    try {
                        // Casting truncates the saved floats, for example a touch-up at x 120.8 is
                        // reported as 120. If any builder call throws, the plain AdClickInfo
                        // created above is sent instead, so the listener is still called.
                        clickInfo = AdClickInfo.create((int) rawX, (int) rawY, (int) touchX, (int) touchY, false,
                                AdClickSource.Type.CLICK)
                                .setAdType(adType)
                                .setHandlerJump(NativeManager.getInstance().handlerJump(v))
                                .setArea(NativeManager.getInstance().getArea(v));
                    } catch (Throwable e) {
                        // Falls back to an empty click info.
                    }
                    listener.onClick(v, clickInfo);
                }
            }
        });
        iconView = new ViewTrackedAdClickView(context, DensityUtils.dp2px(context, 13));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int imgLen;
        // For example, at a density of 2 the large icon is 58.3 × 2 = 116.6 px and the compact one
        // 97.2 px before dp2px turns them into whole pixels.
        if (largeLayout) {
            imgLen = DensityUtils.dp2px(context, 58.3f);
        } else {
            imgLen = DensityUtils.dp2px(context, 48.6f);
        }
        LinearLayout.LayoutParams imgViewLayoutP = new LayoutParams(imgLen, imgLen);
        iconView.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View v, AdClickInfo clickInfo) {
                if (listener != null) {
                    // The icon view supplies its own click info; only the ad type is overwritten
                    // before forwarding.
                    clickInfo.setAdType(adType);
                    listener.onClick(v, clickInfo);
                }
            }
        });

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Caps the description at one line of about five ems, cutting longer text with an ellipsis
        // at the end.
        descView.setMaxEms(5);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(Color.parseColor(XorStringDecoder.decode(new byte[]{},
                77)));
        LinearLayout.LayoutParams descViewLayoutP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descViewLayoutP.topMargin = DensityUtils.dp2px(context, 6);

        buttonView = new GuardedClickView(context);
        buttonView.setBackground(ShapeUtils.createRoundedBackground(context, 12, XorStringDecoder.decode(new byte[]{},
                135)));
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        buttonView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{},
                183)));
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams buttonViewLayoutP = new LayoutParams(DensityUtils.dp2px(context, 67),
                DensityUtils.dp2px(context, 24));
        buttonViewLayoutP.topMargin = DensityUtils.dp2px(context, 6);
        // Final top margin for the button: 8 dp in the large layout, 6 dp otherwise.
        if (largeLayout) {
            buttonViewLayoutP.topMargin = DensityUtils.dp2px(context, 8);
        } else {
            buttonViewLayoutP.topMargin = DensityUtils.dp2px(context, 6);
        }

        buttonView.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View v, AdClickInfo clickInfo) {
                // Unlike the icon path, a null click info from the button is dropped rather than
                // forwarded.
                if (listener != null && clickInfo != null) {
                    clickInfo.setAdType(adType);
                    listener.onClick(v, clickInfo);
                }
            }
        });

        // Child order fixes the vertical stack: icon on top, then description, then button,
        // centered by the gravity set in the constructor.
        addView(iconView, imgViewLayoutP);
        addView(descView, descViewLayoutP);
        addView(buttonView, buttonViewLayoutP);
    }

    public void bindAd(AdInfo adInfo) {
        // A null ad returns early, leaving whatever was bound before untouched.
        if (adInfo == null) {
            return;
        }

        String imgUrl = AdInfoUtils.getImageUrl(adInfo);
        String desc = AdInfoUtils.getDescription(adInfo);
        String buttonText = AdInfoUtils.getButtonText(getContext(), adInfo);

        // Urls with the matched suffix are loaded asynchronously, the others come from the cache.
        boolean matchesSuffix = !TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(XorStringDecoder.decode(new byte[]{},
                14));
        // Empty or null urls also take this synchronous branch and go to the cache decoder; when
        // it yields no bitmap a packaged fallback image is shown.
        if (!matchesSuffix) {
            Bitmap bm = CacheManager.getInstance().decodeBitmap(imgUrl);
            if (bm == null) {
                iconView.setImageBitmap(ImageUtils.loadBitmap(getContext(), StringDecoder.decode(new byte[]{},
                        248)));
            } else {
                iconView.setImageBitmap(bm);
            }

        } else {
            // Both loader results are posted to this view, so the icon is changed from the view's
            // message queue rather than inside the loader callback.
            ImageLoader.getInstance().load(imgUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final byte[] data, final File file) {
                    AdWidgetItemView.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            iconView.setImageData(data, file);
                        }
                    });

                }

                @Override
                public void onFail(VivoAdError error) {
                    AdWidgetItemView.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // On failure the icon falls back to a packaged bitmap, as a cache miss
                            // does in the other branch.
                            iconView.setImageBitmap(ImageUtils.loadBitmap(getContext(), XorStringDecoder.decode(new byte[]{},
                                    249)));
                        }
                    });

                }
            });
        }
        // The texts are set right away, before any asynchronous icon load completes.
        descView.setText(desc);
        buttonView.setText(buttonText);
    }
}
