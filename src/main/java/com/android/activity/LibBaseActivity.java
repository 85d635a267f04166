/*
 * Base for the library's screens. Subclasses supply a content layout and a toolbar layout, and
 * setContentWithToolbar places both inside the shared app bar frame. The class also keeps
 * isActivityStop in step with the start and stop callbacks, so subclasses can tell whether the
 * screen is stopped.
 */
package com.android.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtavo.vpnlib.R;

public abstract class LibBaseActivity extends AppCompatActivity {
    /**
     * True from onStop until the next onStart, and false before the first onStart.
     */
    protected boolean isActivityStop = false;

    public abstract int getLayoutId();

    public abstract int getToolbarId();

    public abstract void initView();

    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    // shows getLayoutId() below a Toolbar that holds getToolbarId()
    protected void setContentWithToolbar() {
        setContentView(R.layout.app_bar_main);
        getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.container));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(getToolbarId(), null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStop = false;
    }

    @Override
    protected void onStop() {
        isActivityStop = true;
        super.onStop();
    }
}
