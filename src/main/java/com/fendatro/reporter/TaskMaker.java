/*
 * An eager singleton that holds the one Application reference the reporter classes read;
 * getApplication returns null until init runs.
 */
package com.fendatro.reporter;

import android.app.Application;

/**
 * Holds the application for the reporters; SDK.init hands it over.
 */
public class TaskMaker {
    private static final TaskMaker instance = new TaskMaker();
    private Application application;

    public static TaskMaker getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Each later call replaces the stored application.
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
