/*
 * Full-screen picture viewer that collects picture URLs from the intent and shows them in a
 * ViewPager through SamplePagerAdapter, with a "current/total" counter in tvPage kept up to date
 * by a page listener.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SamplePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 看图：附件图片（"pictureURL"）或一组图片（"images"，从第"page"张开始），可缩放、左右翻页
 */
public class ScanPicActivity extends CommonActivitySupport {

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_scan_pic);
        final List<String> pictures = new ArrayList<>();
        // "images" wins when both extras are present; with neither, the list stays empty and the
        // counter is left blank.
        if (getIntent().hasExtra("images")) {
            pictures.addAll(Arrays.asList(getIntent().getStringArrayExtra("images")));
        } else if (getIntent().hasExtra("pictureURL")) {
            pictures.add(getIntent().getStringExtra("pictureURL"));
        }
        final TextView tvPage = (TextView) findViewById(R.id.tv_page);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pic);
        viewPager.setAdapter(new SamplePagerAdapter(this, pictures));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of three pictures reads 1/3.
                tvPage.setText((position + 1) + "/" + pictures.size());
            }
        });
        int page = getIntent().getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
        // Written here as well as in the listener so the counter is right from the start; e.g.
        // page 2 with five pictures shows 3/5, and an empty list shows nothing.
        tvPage.setText(pictures.isEmpty() ? "" : (page + 1) + "/" + pictures.size());
    }
}
