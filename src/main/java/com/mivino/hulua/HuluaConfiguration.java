/*
 * Holds the settings that initialisation reads: application context, debug flag, license,
 * bootstrap and runtime builtin directories, and a message listener. Instances come only from
 * ConfigBuilder, whose build copies each builder field across; validate then checks them. The
 * fields are package-private so classes in this package, such as BuiltInPackageManager, read them
 * directly.
 */
package com.mivino.hulua;

import android.content.Context;
import android.text.TextUtils;

import com.mivino.hulua.Message.MessageListener;

public class HuluaConfiguration {
    Context context;
    boolean debug;
    String license;
    String bootstrapDir;
    String runtimeBuiltInDir;
    MessageListener listener;

    private HuluaConfiguration() {
        this.debug = false;
    }

    public String getRuntimeBuiltInDir() {
        return this.runtimeBuiltInDir;
    }

    public String getBootstrapDir() {
        return this.bootstrapDir;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Throws for a null context, bootstrap dir or runtime builtin dir, checked in that order so
     * the first missing value is reported. Empty directory strings pass.
     */
    void validate() throws HuluaException {
        if (this.context == null) {
            throw new HuluaException(HuluaExceptionType.INVALID_CONFIGURATION, "configuration's application context is null !!!");
        }
        if (this.bootstrapDir == null) {
            throw new HuluaException(HuluaExceptionType.INVALID_CONFIGURATION, "configuration's bootstrap dir is null !!!");
        }
        if (this.runtimeBuiltInDir == null) {
            throw new HuluaException(HuluaExceptionType.INVALID_CONFIGURATION, "configuration's runtime builtin dir is null !!!");
        }
        // A missing license only logs a warning; because build turns null into an empty string,
        // this single check covers both cases.
        if (TextUtils.isEmpty(license)) {
            HuluaLogger.warn("Effect SDK license is empty, pls check your configuration");
        }
    }

    public static class ConfigBuilder {
        private String bootstrapDir;
        private String runtimeBuiltInDir;
        private Context context;
        boolean debug;
        MessageListener listener;
        private String license;

        public void setBootstrapDir(String bootstrapDir) {
            this.bootstrapDir = bootstrapDir;
        }

        public void setRuntimeBuiltInDir(String runtimeBuiltInDir) {
            this.runtimeBuiltInDir = runtimeBuiltInDir;
        }

        public void setContext(Context context) {
            // Stores the application context rather than the given one, so a short-lived context
            // passed here is not retained; a null argument throws here.
            this.context = context.getApplicationContext();
        }

        public void setListener(MessageListener listener) {
            this.listener = listener;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public HuluaConfiguration build() {
            HuluaConfiguration configuration = new HuluaConfiguration();
            configuration.bootstrapDir = this.bootstrapDir;
            configuration.context = this.context;
            configuration.debug = this.debug;
            configuration.listener = this.listener;
            configuration.runtimeBuiltInDir = this.runtimeBuiltInDir;
            // A null license becomes the empty string, so later code never sees null.
            configuration.license = license == null ? "" : license;
            return configuration;
        }
    }
}
