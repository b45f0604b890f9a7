/*
 * Owns the app's push platforms in a map keyed by platform class, and exposes one process-wide
 * instance built eagerly with PresentationApp's context. The constructor picks exactly one
 * platform by region, Mi push in mainland China and Umeng elsewhere, and marks it enabled.
 * startAll then starts every enabled platform. The typed getters return null for the platform that
 * was not created, and the Umeng helpers check for that before acting.
 */
package com.telvifen.push;

import android.content.Context;
import android.util.ArrayMap;

import com.message.presentation.app.PresentationApp;
import com.message.presentation.util.RegionChecker;

import java.util.Map;

public class PushManager {

    /**
     * Integer ids for the two platforms, plus factories mapping an id to its class or to a fresh,
     * configured instance; any other id throws IllegalStateException.
     */
    public static class PushPlatformType {
        public static final int UMENG = 1;
        public static final int MI = 2;

        public static Class<? extends PushPlatform> platformClass(int push) {
            switch (push) {
                case UMENG:
                    return UmengPushPlatform.class;
                case MI:
                    return MiPushPlatform.class;

            }
            throw new IllegalStateException("unknow push platform, push = " + push);
        }

        /**
         * enable is applied through setEnabled before returning, so startAll can skip disabled
         * platforms.
         */
        public static PushPlatform createPlatform(int push, boolean enable) {
            switch (push) {
                case UMENG:
                    UmengPushPlatform pushPlatform = UmengPushPlatform.createDefault();
                    pushPlatform.setEnabled(enable);
                    return pushPlatform;
                case MI:
                    MiPushPlatform miPushPlatform = MiPushPlatform.createDefault();
                    miPushPlatform.setEnabled(enable);
                    return miPushPlatform;
            }
            throw new IllegalStateException("unknow push platform, push = " + push);
        }
    }

    /**
     * Created when the class is first loaded, so PresentationApp must already have its instance
     * and context at that point.
     */
    private static PushManager instance = new PushManager(PresentationApp.getInstance().getContext());

    private Context context;
    /**
     * Keyed by the class from platformClass so the getters can look a platform up by type; each
     * class maps to at most one platform.
     */
    private Map<Class<? extends PushPlatform>, PushPlatform> platforms = new ArrayMap<>();

    public static PushManager getInstance(){
        return instance;
    }

    public void startAll(){
        for (PushPlatform pushPlatform : platforms.values()) {
            if (pushPlatform == null) {
                continue;
            }

            if (pushPlatform.isEnabled()) {
                pushPlatform.start();
            }
        }
    }

    public PushManager(Context context) {
        this.context = context;

        if (isMainlandChina()) {
            // The same id picks both the key and the instance, keeping the key consistent with the
            // lookups in the getters below.
            platforms.put(PushPlatformType.platformClass(PushPlatformType.MI), PushPlatformType.createPlatform(PushPlatformType.MI, true));
        } else {
            platforms.put(PushPlatformType.platformClass(PushPlatformType.UMENG), PushPlatformType.createPlatform(PushPlatformType.UMENG, true));
        }
    }

    public UmengPushPlatform getUmengPlatform() {
        // Returns null when the region check chose Mi push; the cast holds because only a
        // UmengPushPlatform is stored under this key.
        return (UmengPushPlatform) platforms.get(PushPlatformType.platformClass(PushPlatformType.UMENG));
    }

    public MiPushPlatform getMiPlatform() {
        return (MiPushPlatform) platforms.get(PushPlatformType.platformClass(PushPlatformType.MI));
    }

    public void refreshUmengToken() {
        UmengPushPlatform pushPlatform = getUmengPlatform();
        if (pushPlatform != null) {
            pushPlatform.refreshRegistrationId();
        }
    }

    /**
     * Uploads the given id through the Umeng platform and does nothing when Umeng was not
     * selected.
     */
    public void sendPushToken(String pushId) {
        UmengPushPlatform pushPlatform = getUmengPlatform();
        if (pushPlatform != null) {
            pushPlatform.uploadPushToken(pushId);
        }
    }

    /**
     * The region is read in the constructor, so a later change here does not switch a platform
     * that was already chosen.
     */
    public static boolean isMainlandChina() {
        return RegionChecker.isChina();
    }

    public static boolean isOverseas() {
        return !isMainlandChina();
    }
}
