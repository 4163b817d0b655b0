/*
 * Builds the emotion page as a seven-column grid over every name in Utils.EMOTION_MAP, in the
 * map's insertion order, and sends item clicks to the shared listener from
 * GlobalOnItemClickManagerUtils.
 */
package com.lorvinia.djim.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorvinia.djim.adapter.EmotionGridViewAdapter;
import com.lorvinia.djim.util.GlobalOnItemClickManagerUtils;
import com.lorvinia.djim.util.Utils;

import java.util.ArrayList;

/**
 * 表情面板：7 列的表情格，点击交给 GlobalOnItemClickManagerUtils
 */
public class ChatEmotionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        // 48dp is converted to pixels using the screen density and used as each cell's height; for
        // example, at density 2.0 it is 96 px.
        int itemHeight = (int) (getResources().getDisplayMetrics().density * 48);
        gridView.setAdapter(new EmotionGridViewAdapter(getActivity(), new ArrayList<>(Utils.EMOTION_MAP.keySet()), itemHeight));
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return gridView;
    }
}
