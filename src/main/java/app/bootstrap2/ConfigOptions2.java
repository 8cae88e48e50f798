package app.bootstrap2;

/** Start options: logging, debug mode and statistics, made with ConfigBuilder. */
public class ConfigOptions2 {
    private final boolean loggingEnabled;
    private final boolean debugMode;
    private final boolean statsEnabled;

    private ConfigOptions2(ConfigBuilder builder) {
        loggingEnabled = builder.loggingEnabled;
        debugMode = builder.debugMode;
        statsEnabled = builder.statsEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static class ConfigBuilder {
        private boolean loggingEnabled = true;
        private boolean debugMode = false;
        private boolean statsEnabled = true;

        public ConfigBuilder disableLogging() {
            loggingEnabled = false;
            return this;
        }

        public ConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public ConfigBuilder disableStats() {
            statsEnabled = false;
            return this;
        }

        public ConfigOptions2 build() {
            return new ConfigOptions2(this);
        }
    }
}
