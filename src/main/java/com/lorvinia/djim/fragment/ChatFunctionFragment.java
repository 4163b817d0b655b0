/*
 * Builds the function page as a four-column grid over FunctionUtils.FUNCTION_MAP and sends item
 * clicks to the same shared listener the emotion page uses, so that listener receives clicks from
 * both grids.
 */
package com.lorvinia.djim.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorvinia.djim.adapter.FunctionGridViewAdapter;
import com.lorvinia.djim.util.FunctionUtils;
import com.lorvinia.djim.util.GlobalOnItemClickManagerUtils;

/**
 * "+"面板：相册、相机、位置，点击交给 GlobalOnItemClickManagerUtils
 */
public class ChatFunctionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(4);
        // There is one cell per map entry, in the map's iteration order.
        gridView.setAdapter(new FunctionGridViewAdapter(getActivity(), FunctionUtils.FUNCTION_MAP));
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return gridView;
    }
}
