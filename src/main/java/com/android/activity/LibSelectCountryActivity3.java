/*
 * Server picker: shows the categories passed to setCategories behind a loading view. A tap on a
 * country saves it as JSON under current_country, answers RESULT_OK and closes, so the caller can
 * read the choice back from storage.
 */
package com.android.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCategoriesAdapter;
import com.android.model.Category;
import com.google.gson.Gson;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

import java.util.List;

public abstract class LibSelectCountryActivity3 extends LibBaseActivity {
    private ListCategoriesAdapter adapter;

    public abstract LinearLayout getLinearAds();

    public abstract void showLoading();

    public abstract void hideLoading();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar();
        RecyclerView list = findViewById(R.id.rvCategories);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListCategoriesAdapter(R.layout.item_category, (position, country) -> {
            Saver.write(this, "current_country", new Gson().toJson(country));
            setResult(RESULT_OK);
            finish();
        });
        list.setAdapter(adapter);
        // Loading stays shown until the subclass calls setCategories; nothing here fetches the
        // list.
        showLoading();
        initView();
    }

    public void setCategories(List<Category> categories) {
        adapter.setData(categories);
        hideLoading();
    }
}
