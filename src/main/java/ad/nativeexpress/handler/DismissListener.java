/*
 * Handles the close of a native express ad: it destroys and unregisters the view kept in the
 * host's map under the request id and clears the host's showing view. For floating requests it
 * then resets the size of the named overlay container.
 */
package ad.nativeexpress.handler;

import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest.AdDismissListener;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DismissListener implements AdDismissListener {
	public final VivoNativeExpressAdListener listener;

	public DismissListener(VivoNativeExpressAdListener vivoAdListener){
		listener = vivoAdListener;
	}

	@Override
	public void onClose() {
		// Views are keyed by request id, and the entry is removed even when no view was found.
		VivoNativeExpressView expressView = listener.host.mNativeViews.get(listener.request.getId());
		if(expressView!=null){
			expressView.destroy();
		}
		listener.host.mNativeViews.remove(listener.request.getId());
		listener.host.showingView = null;
		Logger.debug(StringDecoder.decrypt2(new byte[] {}, 166),StringDecoder.decrypt2(new byte[] {}, 146));
		FrameLayout container = AdOverlayManager.getManager().getContainer(listener.request.getContainerName());
		if(container !=null){
			Logger.debug(StringDecoder.decrypt2(new byte[] {}, 110), StringDecoder.decrypt2(new byte[] {}, 201)+listener.request.getContainerName());
		}
		// Only floating requests with an existing container are resized; the two container names
		// matched below shrink to content height, and any other fills its parent.
		if(container !=null && listener.request.isFloating()){
			FrameLayout.LayoutParams params = (LayoutParams) container.getLayoutParams();
			if(listener.request.getContainerName().equals(XorStringDecoder.decodeXor(new byte[] {}, 65))||listener.request.getContainerName().equals(XorStringDecoder.decodeXor(new byte[] {}, 182))){
				params.height = LayoutParams.WRAP_CONTENT;
			}else{
				params.height = LayoutParams.MATCH_PARENT;
				params.width = LayoutParams.MATCH_PARENT;
			}
			container.setLayoutParams(params);
		}
	}

}
