/*
 * Sets a font loaded from the app's assets on a whole view tree. The process-wide singleton caches
 * one Typeface per asset path, so later calls for the same font reuse the first load. replaceFont
 * then walks the tree recursively and sets the typeface on every TextView it reaches, including
 * subclasses such as Button and EditText. Views that are neither a TextView nor a ViewGroup are
 * left alone.
 */
package com.example.risenstapp.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 替换字体：把 assets 中的字体设置到一个控件及其所有子 TextView 上
 */
public class FontUtils {
    private static FontUtils instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    public void replaceFontFromAsset(View root, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(root.getContext().getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        replaceFont(root, typeface);
    }

    private void replaceFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFont(group.getChildAt(i), typeface);
            }
        }
    }
}
