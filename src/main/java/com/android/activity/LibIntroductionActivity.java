/*
 * First-run walkthrough: a horizontal list of pictures that the subclass supplies through
 * setListDrawable, moved one page per tap on the next button. On the last page the button reads
 * Start, and the tap after that opens getMainClass() and closes this screen.
 */
package com.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListImageIntroductionAdapter;
import com.valtavo.vpnlib.R;

import java.util.List;

public abstract class LibIntroductionActivity extends LibBaseActivity {
    private RecyclerView list;
    private ListImageIntroductionAdapter adapter;
    private Button btnNext;
    /**
     * Index of the page shown; only next() moves it.
     */
    private int page = 0;

    public abstract Class<?> getMainClass();

    @Override
    public int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        list = findViewById(R.id.rvIntroduction);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ListImageIntroductionAdapter(R.layout.item_introduction, null);
        list.setAdapter(adapter);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(view -> next());
        initView();
    }

    public void setListDrawable(List<Drawable> drawables) {
        adapter.setData(drawables);
    }

    /**
     * With three pictures, the first two taps move to pages 1 and 2, the second one also relabels
     * the button, and the third tap leaves. With no pictures, 0 < -1 fails, so the first tap
     * leaves at once.
     */
    private void next() {
        if (page < adapter.getItemCount() - 1) {
            list.scrollToPosition(++page);
            if (page == adapter.getItemCount() - 1) btnNext.setText("Start");
        } else {
            startActivity(new Intent(this, getMainClass()));
            finish();
        }
    }
}
