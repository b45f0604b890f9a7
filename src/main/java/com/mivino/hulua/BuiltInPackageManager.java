/*
 * Copies two bundled raw resources (the builtin package into the bootstrap directory, then the
 * runtime builtin package into the runtime builtin directory) when debug mode is on or when the
 * current and installed builtin versions differ. setConfig must run before copyBuiltInPackages,
 * because shouldCopy reads the configuration first.
 */
package com.mivino.hulua;

import com.peltelor.live2d.R;

public class BuiltInPackageManager {

    private HuluaConfiguration config;

    void setConfig(HuluaConfiguration config) {
        this.config = config;
    }

    /**
     * Debug mode always forces a copy; otherwise the decision rests only on the two version
     * numbers from BuiltInVersionInfo.
     */
    private boolean shouldCopy() {
        if (config.isDebug()) {
            HuluaLogger.debug("BuiltInPackageManager: force copy builtin package");
            return true;
        }

        BuiltInVersionInfo versionInfo = BuiltInVersionInfo.getInstance();
        int curVersion = versionInfo.getCurrentVersion();
        int installedVersion = versionInfo.getInstalledVersion();

        HuluaLogger.info("BuiltInPackageManager: curVersion: " + curVersion + ", installedVersion: " + installedVersion);

        // Any difference triggers a copy, a downgrade as well as an upgrade: current 3 with
        // installed 2 copies, and 3 with 3 skips.
        return curVersion != installedVersion;
    }

    void copyBuiltInPackages() throws HuluaException {

        if (!shouldCopy()) {
            HuluaLogger.info("BuiltInPackageManager: looks like no need copy builtin package");
            return;
        }

        // The first failed copy throws, so the runtime package is not attempted when the bootstrap
        // package fails.
        if (!FileCopier.copy(config.context.getResources().openRawResource(R.raw.hulua_builtin_package), config.bootstrapDir)) {
            throw new HuluaException(HuluaExceptionType.INVALID_BUILTIN_PACKAGE, "copy builtIn package fail !!!");
        }
        HuluaLogger.info("BuiltInPackageManager: Copy builtin package success to " + config.bootstrapDir);

        if (!FileCopier.copy(config.context.getResources().openRawResource(R.raw.hulua_runtime_builtin_package), config.runtimeBuiltInDir)) {
            throw new HuluaException(HuluaExceptionType.INVALID_BUILTIN_PACKAGE, "copy runtime builtIn package fail !!!");
        }
        HuluaLogger.info("BuiltInPackageManager: Copy runtime builtin package success to " + config.runtimeBuiltInDir);
    }

    void release() throws HuluaException {

    }

}
