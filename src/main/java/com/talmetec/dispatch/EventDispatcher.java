/*
 * Fans out application, lifecycle, sign-in, level, purchase and analytics calls to a list of
 * AdSdkDelegate plugins whose class names are read from XML configuration, and mirrors many of
 * those events to the DeviceInfo key-behavior tracker. applicationAttachBaseContext fills the
 * plugin list through loadPlugins, so calls made before it reach no delegate; init then
 * initializes every loaded delegate once and sends startup events. Most public methods are plain
 * loops over the plugins in load order, while the event overloads route into one another and into
 * trackKeyBehavior. The shared instance comes from InstanceRegistry.getInstance.
 */
package com.talmetec.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.channel.ChannelUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.adsdk.bridge.AdSdkDelegate;
import app.asset.loader.KeyValueStore;
import app.asset.loader.DeviceInfoProvider;
import app.asset.loader.ConfigLoader;
import app.registry2.InstanceRegistry;
import app.config.AppConfig;
import app.stats.DeviceInfo;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EventDispatcher extends InstanceRegistry {
	/**
	 * Delegates receive every call in the order they were loaded, which follows the order of class
	 * names collected in loadPlugins.
	 */
	private final List<AdSdkDelegate> plugins = new ArrayList<>();

	// Reads plugin class names from the configured XML files and instantiates each of them once.
	private void loadPlugins(Context context) {
		// Distinct class names in document order, so a class named by two XML files is
		// instantiated only once per loadPlugins call.
		List<String> files = new ArrayList<>();
		try {
			// ConfigLoader.loadFiles returns XML strings for a configured raw value; a null or
			// empty result returns at once and leaves the plugin list unchanged.
			final List<String> xmls = ConfigLoader.loadFiles(context, AppConfig.shared().getRaw(XorStringDecoder.decode(new byte[] {}, 142)));
			if (xmls != null && xmls.size() != 0) {
				for (final String xml : xmls) {
					final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					// getBytes uses the platform default charset to turn each XML string back into
					// bytes for the parser.
					final Document document = documentBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
					final Element root = document.getDocumentElement();
					if (root == null) {
						continue;
					}
					// Only the first element with the decoded tag name in each document is used;
					// any further matches are ignored.
					final NodeList elements = root.getElementsByTagName(XorStringDecoder.decode(new byte[] {}, 81));
					final Element maybeItTarget = (Element) elements.item(0);
					if (maybeItTarget == null) {
						continue;
					}
					// For example, if two documents name the same class, the second name is
					// skipped here.
					if (files.contains(maybeItTarget.getTextContent())) {
						continue;
					}
					files.add(maybeItTarget.getTextContent());
				}
			} else {
				return;
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final ParserConfigurationException e) {
			e.printStackTrace();
		} catch (final SAXException e) {
			e.printStackTrace();
		}
		for (final String file : files) {
			loadPlugin(file, context);
		}
	}

	/**
	 * A null name is ignored; a class that does not implement AdSdkDelegate is loaded but silently
	 * not added, and newInstance needs an accessible no-argument constructor.
	 */
	private void loadPlugin(final String clazz, final Context context) {
		if (clazz == null) {
			return;
		}
		// Plugin classes must be visible to this class's own class loader.
		final ClassLoader classLoader = getClass().getClassLoader();
		try {
			final Class<?> pluginClass = classLoader.loadClass(clazz);
			if (AdSdkDelegate.class.isAssignableFrom(pluginClass)) {
				final AdSdkDelegate delegate = (AdSdkDelegate) pluginClass.newInstance();
				plugins.add(delegate);
			}
		} catch (final Exception e) {
			// Classes that cannot be loaded or instantiated are skipped.
			return;
		}
	}

	/**
	 * Availability of the key-behavior tracker: -1 not yet checked, 0 unavailable, 1 available;
	 * set only by trackKeyBehavior.
	 */
	private int sdkState = -1;

	private boolean initialized = false;

	/**
	 * The cast relies on the registry returning an EventDispatcher for this class key.
	 */
	public static EventDispatcher getInstance() {
		return (EventDispatcher) InstanceRegistry.getInstance(EventDispatcher.class);
	}

	/**
	 * The flag is set before any delegate runs, so a later call returns even if a delegate's init
	 * threw the first time.
	 */
	public void init(final Context context) {
		if (!initialized) {
			initialized = true;
		} else {
			return;
		}

		for (final AdSdkDelegate delegate : plugins) {
			delegate.init(context);
		}

		// A stored integer read with default 0; while it is 0, a 1 is written under a decoded key
		// and one extra event is sent before the general startup event.
		int flag = KeyValueStore.getInt(XorStringDecoder.decode(new byte[] {}, 208), 0);
		if (flag == 0) {
			KeyValueStore.putInt(XorStringDecoder.decode(new byte[] {}, 105), 1);
			event(context, StringDecoder.decode(new byte[] {}, 146));
		}

		// Sent on every first init call, after any one-time event above.
		event(context, XorStringDecoder.decode(new byte[] {}, 40));
	}

	public void profileSignIn(final String userId) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.profileSignIn(userId);
		}
	}

	public void profileSignIn(final String provider, final String userId) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.profileSignIn(provider, userId);
		}
	}

	public void profileSignOff() {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.profileSignOff();
		}
	}

	public void setPlayerLevel(final int level) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.setPlayerLevel(level);
		}
		// Delegates get the raw level, while the tracker gets a decoded prefix joined with it, so
		// level 3 produces the prefix followed by "3".
		trackKeyBehavior(XorStringDecoder.decode(new byte[] {}, 48) + level, null);
	}

	public void startLevel(final String level) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.startLevel(level);
		}
		trackKeyBehavior(XorStringDecoder.decode(new byte[] {}, 232) + level, null);
	}

	public void finishLevel(final String level, final String reason) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.finishLevel(level, reason);
		}
		trackKeyBehavior(XorStringDecoder.decode(new byte[] {}, 216) + level, null);
	}

	public void failLevel(final String level, final String reason) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.failLevel(level, reason);
		}
		trackKeyBehavior(StringDecoder.decode(new byte[] {}, 176) + level, null);
	}

	/**
	 * Payment, purchase, use and bonus calls go to the delegates only and are not mirrored to the
	 * tracker.
	 */
	public void pay(final double cash, final double coin, final int source) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.pay(cash, coin, source);
		}
	}

	public void pay(final double cash, final String item, final int amount, final double coin, final int source) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.pay(cash, item, amount, coin, source);
		}
	}

	public void buy(final String item, final int amount, final double priceInVirtualCurrency) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.buy(item, amount, priceInVirtualCurrency);
		}
	}

	public void use(final String item, final int amount, final double pricInVirtualCurrency) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.use(item, amount, pricInVirtualCurrency);
		}
	}

	public void bonus(final double coin, final int source) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.bonus(coin, source);
		}
	}

	public void bonus(final String item, final int amount, final double price, final int source) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.bonus(item, amount, price, source);
		}
	}

	public void onPageStart(final String page) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onPageStart(page);
		}
	}

	public void onPageEnd(final String page) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onPageEnd(page);
		}
	}

	public void activityOnPause(final Activity activity) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onPause(activity);
		}
	}

	public void activityOnResume(final Activity activity) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onResume(activity);
		}
	}

	/**
	 * Ids starting with a decoded prefix are rerouted to the map overload with count data added;
	 * all other ids, empty or null included, go to each delegate's two-argument event and to the
	 * tracker with null values.
	 */
	public void event(final Context context, final String id) {
		if (!TextUtils.isEmpty(id) && id.startsWith(XorStringDecoder.decode(new byte[] {}, 140))) {
			final HashMap<String, String> data = new HashMap<String, String>();
			final int coinUsage = DeviceInfoProvider.current().getCount();
			// Values above 40 are reported as 40 together with an extra marker entry.
			if (coinUsage > 40) {
				// With a count of 57 the map holds "40", a marker entry and, from the later put,
				// "57"; with a count of 12 it holds "12" under one key plus "12" again under the
				// final key.
				data.put(StringDecoder.decode(new byte[] {}, 194), 40 + "");
				data.put(XorStringDecoder.decode(new byte[] {}, 60), XorStringDecoder.decode(new byte[] {}, 179));
			} else {
				data.put(StringDecoder.decode(new byte[] {}, 24), coinUsage + "");
			}
			data.put(XorStringDecoder.decode(new byte[] {}, 218), coinUsage + "");
			event(context, id, data);
		} else {
			for (final AdSdkDelegate delegate : plugins) {
				delegate.event(context, id);
			}
			trackKeyBehavior(id, null);
		}
	}

	/**
	 * A null label falls back to the two-argument overload, so the prefix routing there applies as
	 * well.
	 */
	public void event(final Context context, final String id, final String label) {
		if (label == null) {
			event(context, id);
		} else {
			for (final AdSdkDelegate delegate : plugins) {
				delegate.event(context, id, label);
			}
			final HashMap<String, String> data = new HashMap<String, String>(1);
			// The tracker receives the id both as event name and as the map key, with the label as
			// its value.
			data.put(id, label);
			trackKeyBehavior(id, data);
		}
	}

	public void event(final Context context, final String id, final HashMap<String, String> data) {
		try {
			// A null map makes the copy constructor throw, which is caught below; each delegate
			// and the tracker get their own copy, so one consumer's changes never reach another,
			// though a throw stops the remaining delegates and the tracker.
			final HashMap<String, String> copy = new HashMap<String, String>(data);
			for (final AdSdkDelegate delegate : plugins) {
				delegate.event(context, id, new HashMap<String, String>(copy));
			}
			trackKeyBehavior(id, new HashMap<String, String>(copy));
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller's map is passed unchanged to every delegate, and nothing is sent to the tracker.
	 */
	public void eventValue(final Context context, final String id, final HashMap<String, String> data, final int value) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.eventValue(context, id, data, value);
		}
	}

	public void setOpenGLContext(final GL10 context) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.setOpenGLContext(context);
		}
	}

	public void activityOnCreate(final Activity activity) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onCreate(activity);
		}
	}

	public void activityOnDestroy(final Activity activity) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onDestroy(activity);
		}
	}

	public void trackCustomParameter(final String name) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.trackCustomParameter(name);
		}
	}

	public void trackCommonParameter(final Map<String, Object> parameter) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.trackCommonParameter(parameter);
		}
	}

	public void setAccountId(final String id) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.setAccountId(id);
		}
	}

	public void setFirstLaunchEvent(final Context context, final List<String> events) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.setFirstLaunchEvent(context, events);
		}
	}

	/**
	 * A Throwable from one delegate ends the loop, so later delegates miss this upload; the error
	 * is only logged.
	 */
	public void realTimeUpload(final String id, final HashMap<String, Object> data) {
		try {
			for (final AdSdkDelegate delegate : plugins) {
				delegate.realTimeUpload(id, data);
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	public void crashUpload(final String id, final HashMap<String, Object> data) {
		try {
			for (final AdSdkDelegate delegate : plugins) {
				delegate.crashUpload(id, data);
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	public void activityOnActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void applicationOnCreate(final Application application) {
		for (final AdSdkDelegate delegate : plugins) {
			delegate.applicationOnCreate(application);
		}
	}

	public void applicationAttachBaseContext(final Application application, final Context base) {
		// Plugins are created here, so this must run before any other dispatcher call is meant to
		// reach them; delegates get the application, not the base context.
		loadPlugins(application);
		for (final AdSdkDelegate delegate : plugins) {
			delegate.applicationAttachBaseContext(application);
		}
	}

	// Forwards to the key behavior tracker only if its class is available at runtime; checked once.
	public void trackKeyBehavior(String eventName, HashMap<String, String> values) {
		// The first call probes DeviceInfo.getInstance; any Throwable leaves the state at 0, so
		// later calls skip the tracker without probing again.
		if (sdkState == -1) {
			sdkState = 0;
			try {
				DeviceInfo.getInstance();
				sdkState = 1;
			} catch (final Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		if (sdkState == 1) {
			DeviceInfo.getInstance().keyBehaviorEvent(eventName, values);
		}
	}

	/**
	 * A null map is replaced by a new one; a caller's map is changed in place with four device
	 * readings from ChannelUtil and then shared by every delegate, and nothing goes to the
	 * tracker.
	 */
	public void limitedEvent(Context context, String id, HashMap<String, String> data) {
		if (data == null) {
			data = new HashMap<String, String>();
		}
		String networkInfo = ChannelUtil.getWifiSsid();
		data.put(XorStringDecoder.decode(new byte[] {}, 141), networkInfo);
		String musicVolumeInfo = ChannelUtil.getMusicVolume() + "";
		data.put(StringDecoder.decode(new byte[] {}, 247), musicVolumeInfo);
		String chargingState = ChannelUtil.getChargingState() + "";
		data.put(XorStringDecoder.decode(new byte[] {}, 123), chargingState);
		String batteryLevel = ChannelUtil.getBatteryLevel() + "";
		data.put(XorStringDecoder.decode(new byte[] {}, 163), batteryLevel);
		for (final AdSdkDelegate delegate : plugins) {
			delegate.event(context, id, data);
		}
	}

}
