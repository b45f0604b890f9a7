package com.message.presentation.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running Application for the base layer. The app hands it over once, first thing in
 * its onCreate, through init.
 */
public class PresentationApp {

    private static final PresentationApp INSTANCE = new PresentationApp();

    private Application application;

    private PresentationApp() {
    }

    public static PresentationApp getInstance() {
        return INSTANCE;
    }

    public static PresentationApp inst() {
        return getInstance();
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }
}
