package com.mivino.hulua;

import com.mivino.hulua.settings.PrefUtil;

/**
 * Versions of the built-in packages: the one this engine build ships and the one last copied to
 * disk, kept in PrefUtil, so PrefUtil.init must have run.
 */
public class BuiltInVersionInfo {
    private static final String KEY_INSTALLED_VERSION = "builtin_installed_version";
    private static final BuiltInVersionInfo sInstance = new BuiltInVersionInfo();

    private BuiltInVersionInfo() {
    }

    public static BuiltInVersionInfo getInstance() {
        return sInstance;
    }

    public int getCurrentVersion() {
        return JniHelper.getVersion();
    }

    public int getInstalledVersion() {
        return PrefUtil.getInt(KEY_INSTALLED_VERSION);
    }

    /**
     * Records the current version as installed, once the packages have been copied.
     */
    void markInstalled() {
        PrefUtil.putInt(KEY_INSTALLED_VERSION, getCurrentVersion());
    }
}
