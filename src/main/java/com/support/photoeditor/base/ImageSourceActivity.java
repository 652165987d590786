/*
 * Adds a camera-capture Uri and file path to an activity. They are plain fields, not saved to any
 * instance state here, so they hold only while this activity object lives.
 */
package com.support.photoeditor.base;

import android.net.Uri;

import com.support.photoeditor.BaseActivity;

/**
 * Keeps the Uri and file path that the camera writes its photo to, between starting the camera
 * and reading its result.
 */
public class ImageSourceActivity extends BaseActivity {
    private Uri captureUri;
    private String capturePath;

    public Uri getCaptureUri() {
        return captureUri;
    }

    public void setCaptureUri(Uri captureUri) {
        this.captureUri = captureUri;
    }

    public String getCapturePath() {
        return capturePath;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }
}
