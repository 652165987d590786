/*
 * Shared screen setup for activities: removes the title bar, applies the app-wide activity setup,
 * and creates the progress overlay that subclasses show while work runs.
 */
package com.support.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.support.photoeditor.utils.AppUtils;
import com.support.photoeditor.views.ProgressOverlay;

public class BaseActivity extends FragmentActivity {
	public ProgressOverlay loader;

	public void setScreenName(String screenName) {

	}

	public Activity getHostActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any subclass calls setContentView, because window features must be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.setupActivity(getHostActivity());
        loader = new ProgressOverlay(getHostActivity());
	}
}
