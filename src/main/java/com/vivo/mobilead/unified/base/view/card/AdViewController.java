/*
 * Drives one virtual-view ad card. bindViews looks up the template's named children and caches
 * them in fields. setAdData stores the ad and may start an asynchronous blur of its image. The
 * other methods toggle visibility, fill the cached views from the ad and pass playback calls to
 * the video child. Each of these methods checks its cached view for null, so a template without
 * that child simply skips the step. The card shows either its video or a background image, and the
 * background prefers the finished blur result over cached or bundled images.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AppInfo;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;
import com.vivo.mobilead.unified.base.virtualview.widget.InteractiveView;
import com.vivo.mobilead.unified.base.virtualview.widget.RatingView;
import com.vivo.mobilead.unified.base.virtualview.widget.VirtualVideoView;
import com.vivo.mobilead.util.BlurUtils;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TimeUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdViewController {
    private Context context;
    private AdInfo adModel;
    private String sourceId;

    private int interactionType;
    private int position;
    private BackUrlInfo backUrlInfo;

    /**
     * Result of the asynchronous blur, set only from the blur callback. It stays unchanged until
     * that callback succeeds, and meanwhile showBackground falls back to other images.
     */
    private Bitmap blurBitmap;
    private NativeImage iconImage;
    private NativeText descriptionText;
    private NativeText adLabelText;
    private NativeText ratingText;

    /**
     * Public, so callers can read it directly; bindViews sets it only when the named child is a
     * NativeText.
     */
    public NativeText skipText;

    private ViewBase backgroundView;

    private ViewBase bottomView;

    private ViewBase actionView;

    private VirtualVideoView mediaView;
    private NativeImage imageView;
    private InteractiveView interactiveView;
    private RatingView ratingView;
    /**
     * Set by showEndPage and never reset here; isCompleted reports it.
     */
    private boolean completed;

    public AdViewController(Context context) {
        this.context = context;
    }

    /**
     * Resolves each named child once and keeps it in a field, so the show, hide and bind methods
     * depend on this having run. A field stays null when its child is absent or of another type. A
     * null root leaves every field as it was.
     */
    public void bindViews(final RewardVideoView rewardVideoView,ViewBase rootView){
        if(rootView == null){
            return;
        }

        bottomView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 26));
        backgroundView = rootView.findViewBaseByName(XorStringDecoder.decode(new byte[]{}, 70));


        if(bottomView != null){
            bottomView.setVisibility(0);
        }

        if(backgroundView != null){
            backgroundView.setVisibility(0);
        }

        ViewBase video = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 69));
        if(video instanceof VirtualVideoView){
            this.mediaView = (VirtualVideoView) video;
        }


        // The label text and label image are searched inside this container only, not in the whole
        // root, so both stay null if the container is missing.
        ViewBase adlabelContainer = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 189));
        if (adlabelContainer != null) {

            ViewBase adLabelbase = adlabelContainer.findViewBaseByName(StringDecoder.decode(new byte[]{}, 45));
            if(adLabelbase instanceof NativeText){
                adLabelText = (NativeText) adLabelbase;
            }

            ViewBase imageViewbase = adlabelContainer.findViewBaseByName(XorStringDecoder.decode(new byte[]{}, 34));
            if(imageViewbase instanceof NativeImage){
                imageView = (NativeImage) imageViewbase;
            }

            ViewBase backgroundViewbase = adlabelContainer.findViewBaseByName(StringDecoder.decode(new byte[]{}, 174));
            if(backgroundViewbase != null){
                // Hidden with 2, the same value showVideoView uses to hide the background.
                backgroundViewbase.setVisibility(2);
            }

        }

        ViewBase skipBase = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 87));
        if(skipBase instanceof NativeText){
            skipText = (NativeText) skipBase;
            View skipView = skipText.getNativeView();
            if(skipView != null){
                final NativeText skipView2 = skipText;
                // Consumes DOWN only when the skip text is clickable, which lets this listener
                // receive the matching UP. On that UP it asks the reward video view to close.
                // Every other case returns false, so the event goes on to normal handling.
                skipView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //拦截点击事件
                        boolean isClick = skipView2.isClickable() || skipView2.isClick2();
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            if(isClick){
                                return true;
                            }
                        }else if(event.getAction() == MotionEvent.ACTION_UP){
                            if(isClick){
                                if(rewardVideoView != null){
                                    rewardVideoView.onCloseClicked();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            // Text from the template is kept; the default is set only when the template left it
            // empty.
            if (com.vivo.advv.TextUtils.isEmpty(skipText.getText())) {
                skipText.setText(XorStringDecoder.decode(new byte[]{}, 130));
            }
        }

        ViewBase interactiveViewBase = rootView.findViewBaseByName(XorStringDecoder.decode(new byte[]{}, 211));
        if(interactiveViewBase instanceof InteractiveView){
            interactiveView = (InteractiveView) interactiveViewBase;
        }

        ViewBase ratingViewBase = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 70));
        if(ratingViewBase instanceof RatingView){
            ratingView = (RatingView) ratingViewBase;
        }

        ViewBase ratingTextBase = rootView.findViewBaseByName(XorStringDecoder.decode(new byte[]{}, 245));
        if(ratingTextBase instanceof NativeText){
            ratingText = (NativeText) ratingTextBase;
        }

        ViewBase descriptionTextBase = rootView.findViewBaseByName(XorStringDecoder.decode(new byte[]{}, 60));
        if(descriptionTextBase instanceof NativeText){
            descriptionText = (NativeText) descriptionTextBase;
        }

        ViewBase iconViewBase = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 181));
        if(iconViewBase instanceof NativeImage){
            iconImage = (NativeImage) iconViewBase;
        }

        actionView = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 161));
    }

    /**
     * 显示背景图，隐藏视频View
     */
    public void showBackground(){

        if(bottomView != null){
            bottomView.setVisibility(1);
        }

        if(backgroundView != null){
            backgroundView.setVisibility(1);
        }

        if(mediaView != null){
            mediaView.setVisibility(2);
        }

        String iconUrl = "";
        // adModel is read without a null check, so setAdData must have run before this method.
        AdMaterial mtrlInfo = adModel.getMaterial();
        if(mtrlInfo == null){
            iconUrl = "";
        }else {
            iconUrl = mtrlInfo.getImageUrl();
        }

        Bitmap backgroundBitmap;
        // Order of preference: the finished blur result, then the material image decoded from the
        // cache, then a bundled image. An empty URL skips the cache lookup.
        if (null != blurBitmap && !blurBitmap.isRecycled()) {
            backgroundBitmap = blurBitmap;
        } else {
            if(!TextUtils.isEmpty(iconUrl)){
                backgroundBitmap = CacheManager.getInstance().decodeBitmap(iconUrl);

                if(backgroundBitmap == null){
                    backgroundBitmap = ImageUtils.getBitmap(context,XorStringDecoder.decode(new byte[]{}, 126));
                }
            }else {
                backgroundBitmap = ImageUtils.getBitmap(context, XorStringDecoder.decode(new byte[]{}, 126));
            }
        }

        if(backgroundBitmap != null){
            Paint paint = null;  //需要拉伸背景图时使用
            // A mismatch between screen and image orientation switches to a repeating shader
            // instead of a plain background image. Example: a 720x1280 image on a landscape screen
            // gets the shader, while a 1280x720 one is set as is. A square image counts as
            // mismatched in both orientations, because both tests include equality.
            if (TimeUtils.isLandscape(context)) {  //如果是横屏广告
                if(backgroundBitmap.getHeight() >= backgroundBitmap.getWidth()){  //如果是竖图,横屏广告需要拉伸设置为REPEAT
                    paint = new Paint();
                    paint.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }else {  //竖屏广告
                if(backgroundBitmap.getHeight() <= backgroundBitmap.getWidth()){  //如果是横图，竖屏需要进行拉伸
                    paint = new Paint();
                    paint.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }
            if(backgroundView != null){
                if(paint != null){
                    backgroundView.setShaderPaint(paint);
                }else {
                    backgroundView.setBackgroundImg(backgroundBitmap);
                }
            }
        }
    }

    /**
     * 设置显示与隐藏的控件，VideoView，底部控件等
     */
    public void showVideoView(){

        if(bottomView != null){
            bottomView.setVisibility(1);
        }

        if(backgroundView != null){
            backgroundView.setVisibility(2);
        }

        if(mediaView != null){
            mediaView.setVisibility(1);
            // The visibility of the virtual node and of the native video are set separately, and
            // both are set before playback starts.
            mediaView.setVideoVisibility(View.VISIBLE);
            mediaView.startPlay();
        }
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled){
        if(mediaView != null){
            mediaView.setAutoPlay(autoPlayEnabled);
        }
    }

    public void setPlaying(boolean playing){
        if(mediaView != null){
            mediaView.setPlaying(playing);
        }
    }

    /**
     * Stores the values that loadVideo later passes to the video child, then may start the blur.
     * ad must not be null, because it is dereferenced here.
     */
    public void setAdData(AdInfo ad, String sourceAppId, BackUrlInfo backUrlInfo, int interactionType, int position) {
        this.adModel = ad;
        this.adModel = ad;
        this.backUrlInfo = backUrlInfo;
        this.sourceId = sourceAppId;
        ad.hasInteractiveComponent();
        this.interactionType = interactionType;

        this.position = position;

        requestBitmapIfNeeded();
    }

    private void requestBitmapIfNeeded(){
        String blurBackgroundUrl = adModel.getBackgroundUrl();
        // The blur runs only when the ad has no background URL; when one is set, nothing is loaded
        // here.
        if(TextUtils.isEmpty(blurBackgroundUrl)){
            loadBlurBackground(adModel);
        }
    }

    public void hideBottomView(){
        if(bottomView != null){
            bottomView.setVisibility(2);
        }
    }

    public void setMuted(boolean mute){
        if(mediaView != null){
            mediaView.setMute(mute);
        }
    }

    public void setVideoVolume(int value){
        if(mediaView != null){
            mediaView.setVolume(value);
        }
    }

    public void bindInteractiveView(){
        if(interactiveView != null){
            interactiveView.setAdInfo(adModel);
        }
    }

    /**
     * Fills rating, description and icon only when the ad has app info, and only where the
     * template left each one empty. Without app info, those views and the action view are hidden
     * instead. Returns with no change if setAdData has not run.
     */
    public void bindAdInfo(Context context) {

        if(adModel == null){
            return;
        }

        AppInfo rating = adModel.getAppInfo();
        if(rating != null){
            float ratingNum = 4.0f;
            if(rating != null){
                // The score is clamped to 4.0..5.0: 3.2 becomes 4.0, 4.6 stays 4.6 and 7.0 becomes
                // 5.0.
                ratingNum = rating.getScore() < 4.0f ? 4.0f : rating.getScore();
                ratingNum = ratingNum > 5.0f ? 5.0f : ratingNum;
            }

            if (ratingView != null) {
                ratingView.setRating(ratingNum);
            }

            if(ratingText != null){
                if(com.vivo.advv.TextUtils.isEmpty(ratingText.getText())){
                    ratingText.setText(String.valueOf(ratingNum));
                }
            }

            if(descriptionText != null){
                if(com.vivo.advv.TextUtils.isEmpty(descriptionText.getText())){
                    String descText = rating.getDownloadCount();
                    if(!com.vivo.advv.TextUtils.isEmpty(descText)){
                        // The download count is shown with a fixed suffix; an empty count leaves
                        // the text empty.
                        descriptionText.setText(descText+StringDecoder.decode(new byte[]{}, 154));
                    }
                }
            }

            if(iconImage != null){
                if(com.vivo.advv.TextUtils.isEmpty(iconImage.getSrc())) {
                    // The icon gets a bundled drawable, not a downloaded one, and only when the
                    // template gave no source.
                    Drawable drawable = ImageUtils.getDrawable(context, StringDecoder.decode(new byte[]{}, 205));
                    iconImage.setImageDrawable(drawable, true);
                }
            }

        }else {
            if(ratingView != null){
                ratingView.setVisibility(2);
            }
            if(ratingText != null){
                ratingText.setVisibility(2);
            }
            if(actionView != null){
                actionView.setVisibility(2);
            }
            if(descriptionText != null){
                descriptionText.setVisibility(2);
            }
            if(iconImage != null){
                iconImage.setVisibility(2);
            }
        }
    }

    /**
     * A null bitmap hides the label image instead of keeping an old one. An empty channel name
     * leaves the label text unchanged.
     */
    public void updateIconAndText(String channelName,Bitmap iconBitmap){

        if(iconBitmap != null){
            if(imageView != null){
                imageView.setBitmap(iconBitmap);
            }

        }else {
            if(imageView != null){
                imageView.setVisibility(2);
            }
        }

        if (adLabelText != null && !TextUtils.isEmpty(channelName)) {
            adLabelText.setText(channelName);
        }
    }

    public void setDirectDownload(boolean directDownload) {
    }

    public void setLandscape(boolean landscape) {
    }

    public void setShowReason(int reason) {
    }

    /** Shows the card: its video when the template has one, else its background. */
    public void show() {
        if (mediaView != null) {
            showVideoView();
        } else {
            showBackground();
        }
    }

    /** The end page once the ad's video is over: the card's background, shown for good. */
    public void showEndPage() {
        completed = true;
        showBackground();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void hideCloseView() {
        if (skipText != null) {
            skipText.setVisibility(2);
        }
    }

    public void showSkipView(){
        if(skipText != null){
            skipText.setVisibility(1);
        }
    }


    public void pauseVideo(){
        if(mediaView != null){
            mediaView.pause();
        }
    }

    public void resumeVideo(){
        if(mediaView != null){
            mediaView.resume();
        }
    }

    /**
     * Passes the values saved by setAdData; called before setAdData, it hands over nulls and
     * zeros.
     */
    public void loadVideo(){
        if(mediaView != null){
            mediaView.bindData(adModel,sourceId,backUrlInfo,interactionType,position);
        }
    }

    public void setVideoListener(WebCallback webCallback){
        if(mediaView != null){
            mediaView.setVideoListener(webCallback);
        }
    }

    public void destroyVideo(){
        if(mediaView != null){
            mediaView.destroy();
        }
    }

    public boolean isBottomVisible(){
        // Only the value 1, which the show methods use to reveal a view, counts as visible.
        if(bottomView != null && bottomView.getVisibility() == 1){
            return true;
        }


        return false;
    }

    public boolean isSkipVisible(){
        if(skipText != null && skipText.getVisibility() == 1){
            return true;
        }


        return false;
    }

    public void revealSkipView(){
        if(skipText != null){
            skipText.setVisibility(1);
        }
    }

    /**
     * Blurs only for material types 2, 8 and 12; other types and a missing material do nothing.
     * When the ad needs a download, the bitmap arrives in the loader callback; otherwise it is
     * decoded from the cache at once.
     */
    private void loadBlurBackground(AdInfo mAd){
        int materialType = mAd.getMaterialType();
        AdMaterial adItemData = mAd.getMaterial();
        if(adItemData == null){
            return ;
        }

        String imgUrl = adItemData.getImageUrl();

        if(materialType == 2 || materialType == 8 || materialType == 12) {
            if(mAd.needsImageDownload()){
                ImageLoader.getInstance().load(imgUrl, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(String url, Bitmap bitmap) {
                        blurBackground(bitmap);
                    }
                });
            }else {  //直接从缓存中取，并执行模糊算法
                Bitmap bitmap = CacheManager.getInstance().decodeBitmap(imgUrl);
                blurBackground(bitmap);
            }
        }
    }

    private void blurBackground(Bitmap bitmap){
        // A null or recycled bitmap, missing app info or a blur flag of 0 ends here without a
        // blur.
        if (null != bitmap && !bitmap.isRecycled()) {
            AppInfo rating = adModel.getAppInfo();
            if(rating == null){
                return;
            }
            if(adModel.getAppInfo().getBlurFlag() == 0){
                return;
            }
            boolean shouldBlur = true;   //initial value is true:需要模糊处理
            // Blurs in the same mismatched cases that showBackground tiles: a portrait or square
            // image on a landscape screen, or a landscape or square image on a portrait screen.
            // Example: 1080x1920 on a landscape screen is blurred, 1920x1080 is not.
            if(TimeUtils.isLandscape(context)) // 横屏显示，输入的是竖图，需要模糊显示
            {
                if (bitmap.getWidth() <= bitmap.getHeight()) {  //竖图
                    shouldBlur = true;
                } else {  //横图
                    shouldBlur = false;
                }
            } else {  //竖屏显示，输入的是横图，需要模糊显示
                if (bitmap.getWidth() >= bitmap.getHeight()) { //横图
                    shouldBlur = true;
                } else {  //竖图
                    shouldBlur = false;
                }
            }
            if (shouldBlur) {
                // The result arrives in the callback, and until then blurBitmap keeps its previous
                // value.
                BlurUtils.blur(bitmap,  1.0f, 20,
                        new BlurUtils.BlurCallback() {
                            @Override
                            public void onBlurred(final Bitmap bitmap) {
                                // A result that arrives after the Activity has started finishing
                                // is dropped.
                                if (AdViewController.this.isContextFinishing(context)) {
                                    return;
                                }
                                if (null != bitmap && !bitmap.isRecycled()) {
                                    blurBitmap = bitmap;
                                }
                            }

                            @Override
                            public void onFailed() {
                                // Failure is only logged; blurBitmap keeps its earlier value, so
                                // showBackground uses its fallbacks.
                                LogUtil.e(XorStringDecoder.decode(new byte[]{}, 64),
                                        XorStringDecoder.decode(new byte[]{}, 147));
                            }
                        });
            }
        }
    }


    /**
     * A context that is not an Activity is never treated as finishing.
     */
    private boolean isContextFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}
