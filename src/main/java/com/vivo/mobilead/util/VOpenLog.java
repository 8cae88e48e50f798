package com.vivo.mobilead.util;

import app.asset.loader.Logger;

/** The SDK's open log under its own name: the app's {@link Logger}. */
public class VOpenLog extends Logger {
}
