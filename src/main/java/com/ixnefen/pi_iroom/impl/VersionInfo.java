/*
 * Reports version strings through VersionProvider from one eagerly created, shared instance. The
 * media core, transcoder and base versions are read from their native libraries on each call. The
 * release, dev and build versions are fixed strings.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.media_core.LibMediaCoreNative;
import com.ixnefen.pi_iroom.api.VersionProvider;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;

public class VersionInfo implements VersionProvider {
    private static final VersionInfo INSTANCE = new VersionInfo();

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VersionInfo() {
    }

    public static VersionInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public String getMediaCoreVersion() {
        return LibMediaCoreNative.GetVersion();
    }

    @Override
    public String getTranscoderVersion() {
        return PSJNILib.GetVersion();
    }

    @Override
    public String getBaseVersion() {
        return PIiLiveBaseJNI.Get_Base_Version();
    }

    @Override
    public String getReleaseVersion() {
        // Fixed in code, unlike the three native lookups above.
        return "1.9.2.0-20191211-1100R";
    }

    @Override
    public String getDevVersion() {
        return "1.9.2.0-20191210-1130R-dev";
    }

    @Override
    public String getBuildVersion() {
        return "1.9.2.0-yy-2891c7ed1-20191211";
    }
}
