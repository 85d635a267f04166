/*
 * Lets the user pick which launchable apps the VPN covers. Apps are listed on a worker thread,
 * marked from the stored JSON list of unselected package names, then handed to the adapter on the
 * UI thread. Row taps, the select-all toggle and the search box change or filter that list. The
 * apply button saves the package names still unselected under notSelectedApp and closes the
 * screen.
 */
package com.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListAppAdapter;
import com.android.model.AppModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import java.util.ArrayList;
import java.util.List;

public abstract class LibSelectAppActivity extends LibBaseActivity implements TextWatcher {
    /**
     * Every app found; only the UI thread adds to it. The search shows a filtered list of these
     * same objects, so selection flags stay on them.
     */
    private final List<AppModel> apps = new ArrayList<>();
    private ListAppAdapter adapter;

    public abstract int getItemSearchAppLayoutId();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void setStateSelectAll();

    public abstract void setStateUnSelectAll();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar();
        RecyclerView list = findViewById(R.id.rvApp);
        list.setLayoutManager(new LinearLayoutManager(this));
        // AppViewHolder has already flipped the app's flag on each row tap, so only the select-all
        // state needs refreshing here.
        adapter = new ListAppAdapter(getItemSearchAppLayoutId(), (position, app) -> showSelectState());
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(this);
        findViewById(R.id.tvSelectAll).setOnClickListener(view -> {
            // If every app is selected, the tap clears all of them; otherwise it selects all. It
            // acts on the whole list even while a search filter shows fewer rows.
            boolean select = !isAllSelected();
            for (AppModel app : apps) app.setSelected(select);
            adapter.notifyDataSetChanged();
            showSelectState();
        });
        findViewById(R.id.applyLayout).setOnClickListener(view -> {
            List<String> notSelected = new ArrayList<>();
            for (AppModel app : apps) if (!app.isSelected()) notSelected.add(app.getPackageName());
            Saver.write(this, "notSelectedApp", new Gson().toJson(notSelected));
            finish();
        });
        showLoading();
        // The package manager query and the label and icon loading run off the UI thread. The
        // loading view stays up until loadApps posts its result.
        new Thread(this::loadApps).start();
        initView();
    }

    private void loadApps() {
        String stored = Saver.readString(this, "notSelectedApp", "");
        // An empty stored value means nothing was saved yet, so every app starts selected.
        // TypeToken keeps the List<String> type for Gson.
        List<String> notSelected = stored.isEmpty() ? new ArrayList<>()
                : new Gson().<List<String>>fromJson(stored, new TypeToken<List<String>>() {}.getType());
        PackageManager pm = getPackageManager();
        List<AppModel> found = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // One row per launcher activity, so a package with two launcher entries appears twice.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            found.add(new AppModel(packageName, info.loadLabel(pm).toString(), info.loadIcon(pm),
                    !notSelected.contains(packageName)));
        }
        runOnUiThread(() -> {
            apps.addAll(found);
            adapter.setData(apps);
            hideLoading();
            showSelectState();
        });
    }

    private boolean isAllSelected() {
        for (AppModel app : apps) if (!app.isSelected()) return false;
        return true;
    }

    private void showSelectState() {
        if (isAllSelected()) setStateSelectAll();
        else setStateUnSelectAll();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Case-insensitive substring match on the label; an empty query lists every app.
        String query = s.toString().trim().toLowerCase();
        List<AppModel> shown = new ArrayList<>();
        for (AppModel app : apps) if (app.getLabelName().toLowerCase().contains(query)) shown.add(app);
        adapter.setData(shown);
    }
}
