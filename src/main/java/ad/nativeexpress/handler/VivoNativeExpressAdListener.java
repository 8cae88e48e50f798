/*
 * Receives the SDK's answer to one native ad load for one request and turns it into a view. On
 * success it builds an express view that holds a native ad container with an image and a title. It
 * stores the view, and itself, in the helper under the request id, then marks the request ready.
 * Failures, shows and clicks go to the request. The helper later reads response and adContainer to
 * register the view.
 */
package ad.nativeexpress.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

import ad.overlay.core.AdRequest;
import app.image.loader.BitmapLoader;

/** One template ad's load: it renders the ad the SDK answers into an express view kept by its agent. */
public class VivoNativeExpressAdListener implements NativeAdListener {
    public final NativeAdHelper host;
    public final AdRequest request;
    public NativeResponse response;
    public VivoNativeAdContainer adContainer;

    public VivoNativeExpressAdListener(NativeAdHelper host, AdRequest request) {
        this.host = host;
        this.request = request;
    }

    @Override
    public void onADLoaded(List<NativeResponse> responses) {
        response = responses.get(0);
        Context context = host.context();
        VivoNativeExpressView view = new VivoNativeExpressView(context);
        adContainer = new VivoNativeAdContainer(context);
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(Color.WHITE);
        final ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Weights 1 and 2 give the image a third of the row and the title two thirds.
        content.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(response.getTitle());
        content.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
        adContainer.addView(content);
        view.addView(adContainer);
        List<String> images = response.getImgUrl();
        // The first large image is preferred; with none, the icon is used, and with no URL at all
        // no image is loaded.
        String url = images.isEmpty() ? response.getIconUrl() : images.get(0);
        if (url != null && !url.isEmpty()) {
            BitmapLoader.getDefault().load(context, url, new BitmapLoader.Listener() {
                @Override
                public void onSuccess(String source, Bitmap bitmap) {
                    // The image view was added empty above, so the bitmap appears whenever the
                    // load finishes; a failed load leaves it empty.
                    image.setImageBitmap(bitmap);
                }

                @Override
                public void onError(String source, String message) {
                }
            });
        }
        // Both entries are stored before markReady, so a game that is told the ad is ready finds
        // them when it opens the ad.
        host.mNativeViews.put(request.getId(), view);
        host.listeners.put(request.getId(), this);
        request.markReady();
    }

    @Override
    public void onNoAD(AdError error) {
        request.notifyFailed(String.valueOf(error.getErrorCode()), error.getErrorMsg());
    }

    @Override
    public void onAdShow(NativeResponse response) {
        request.onShow();
    }

    @Override
    public void onClick(NativeResponse response) {
        request.onClick();
    }
}
