/*
 * Starts WebActivity screens from a registry-held singleton. launchPage and launchDetail post the
 * launch to ThreadUtils and send the link and description packed into a ShareItem extra.
 * launchWebView starts the screen directly with the url, title and user agent as separate string
 * extras, but only from an Activity context.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlanex.WebActivity;

import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry2.InstanceRegistry;

public class ActivityLauncher extends InstanceRegistry  {

	public static ActivityLauncher instance() {

		return (ActivityLauncher) InstanceRegistry.getInstance(ActivityLauncher.class);
	}

	public void launchPage(final Context context, final String url) {
		// Delegates with a null description, so the ShareItem keeps a null description.
		this.launchDetail(context, url, null);

	}

	public void launchDetail(final Context context, final String url, final String description) {

		// The intent is built and started inside the posted Runnable, so the launch happens when
		// ThreadUtils runs it, not during this call.
		ThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, WebActivity.class);
		
				ShareItem item = new ShareItem();
				item.url = url;
				item.description = description;
				intent.putExtra(((XorStringDecoder) null).decodeXor(new byte[] {}, 85), item);
				context.startActivity(intent);
			}
		});
	}

	

	public void launchWebView(Context context, String url, String title, String userAgent) {
			// Only an Activity context starts the screen; any other context just logs a warning
			// with the url appended and nothing is launched.
			if (context instanceof Activity) {

				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra(StringDecoder.decrypt2(new byte[] {}, 163), url);
				intent.putExtra(XorStringDecoder.decodeXor(new byte[] {}, 198), title);
				intent.putExtra(XorStringDecoder.decodeXor(new byte[] {}, 154), userAgent);
				context.startActivity(intent);

			} else {
				String textMsg = StringDecoder.decrypt2(new byte[] {}, 66) + url;
				Logger.warn(XorStringDecoder.decodeXor(new byte[] {}, 60), textMsg);

			}
		}
	

}
