/*
 * Custom header bar that inflates a fixed layout into itself when constructed and looks up its
 * seven child widgets once. Callers then set the title, right icon, background colour and a shared
 * click listener, or reach the widgets through getters. Every other method reads the cached child
 * references, so the constructor must run initWidget after the layout is added.
 */
package com.lorvinia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.risen.tclibrary.R;

public class TCHeadBar extends RelativeLayout {

    /**
     * Root of the inflated layout; setHeadBarBackground colours this child, not the RelativeLayout
     * itself.
     */
    private View view;
    private ImageButton btnBack, btnResh, imgRight;
    private TextView tvTitle, tvConfirm;
    private Button btnSend;
    private ImageView ivFunction;


    public TCHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater _LayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then attached by addView below, so the header becomes this
        // layout's child.
        view = _LayoutInflater.inflate(R.layout.view_headbar1, null);
        this.addView(view);
        initWidget();
    }

    /**
     * findViewById returns null for an id the layout lacks, so every call through that field would
     * then fail.
     */
    public void initWidget() {
        btnBack = (ImageButton) view.findViewById(R.id.Btn_Back06);
        btnResh = (ImageButton) view.findViewById(R.id.Btn_Backshuaxin);
        imgRight = (ImageButton) view.findViewById(R.id.ib_right);
        tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        btnSend = (Button) view.findViewById(R.id.btnSend);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        ivFunction = (ImageView) view.findViewById(R.id.iv_function);
    }

    public Button getBtnSend() {
        return btnSend;
    }

    /**
     * Replaces only the stored reference and leaves the on-screen widget untouched, though later
     * setWidgetClickListener calls target the new object.
     */
    public void setBtnSend(Button btnSend) {
        this.btnSend = btnSend;
    }

    public ImageButton getBtnResh() {
        return btnResh;
    }

    public void setBtnResh(ImageButton btnResh) {
        this.btnResh = btnResh;
    }

    public ImageButton getBtnBack() {
        return btnBack;
    }

    public void setBtnBack(ImageButton btnBack) {
        this.btnBack = btnBack;
    }

    public ImageButton getImgRight() {
        return imgRight;
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Applies resId as the button background rather than its image source.
     */
    public void setRightImg(int resId) {
        imgRight.setBackgroundResource(resId);
    }

    /**
     * Takes a packed ARGB colour such as 0xFF2196F3, not a resource id.
     */
    public void setHeadBarBackground(int color) {
        view.setBackgroundColor(color);
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    public void setTvConfirm(TextView tvConfirm) {
        this.tvConfirm = tvConfirm;
    }

    public ImageView getIvFunction() {
        return ivFunction;
    }

    public void setIvFunction(ImageView ivFunction) {
        this.ivFunction = ivFunction;
    }

    /**
     * One listener serves all six widgets, so it must tell them apart, for example by the clicked
     * view's id.
     */
    public void setWidgetClickListener(View.OnClickListener clickListener) {
        btnBack.setOnClickListener(clickListener);
        btnResh.setOnClickListener(clickListener);
        imgRight.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
        ivFunction.setOnClickListener(clickListener);
    }
}
