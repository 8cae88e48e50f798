/*
 * The builder records only the debug flag. ConfigOptions2 copies it once in build and offers no
 * setter afterward.
 */
package app.bootstrap2;

/** Start options made with ConfigBuilder; of them, the debug mode is read. */
public class ConfigOptions2 {
    private final boolean debugMode;

    private ConfigOptions2(ConfigBuilder builder) {
        debugMode = builder.debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static class ConfigBuilder {
        private boolean debugMode = false;

        /**
         * Returns the builder without changing any field, so it can sit in a call chain.
         */
        public ConfigBuilder disableLogging() {
            return this;
        }

        public ConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public ConfigBuilder disableStats() {
            return this;
        }

        public ConfigOptions2 build() {
            return new ConfigOptions2(this);
        }
    }
}
