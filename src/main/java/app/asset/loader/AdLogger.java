package app.asset.loader;

/** The log under the name some files call it by: the same static methods as Logger. */
public class AdLogger extends Logger {
}
