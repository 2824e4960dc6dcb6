package com.zeda.crash;

/** Crash-capture stand-in: the settings ZDCrash is installed with. */
public class CrashConfig {
    boolean showLog;
    HandleExceptionCallback callback;
    int sleepSecond;
    int platform;
    String sdkVersion;

    public static class Builder {
        private final CrashConfig config = new CrashConfig();

        public Builder showLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Builder setExceptionCallback(HandleExceptionCallback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setSleepSecond(int seconds) {
            config.sleepSecond = seconds;
            return this;
        }

        public Builder setPlatform(int platform) {
            config.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return config;
        }
    }
}
