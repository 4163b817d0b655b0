/*
 * Shows a QR code for the "itemId" intent extra. The text is encoded with ZXing into a 400×400
 * bitmap placed in iv_qrcode. The head bar uses a clone of HomePageActivity.model, with its left
 * button replaced by a "return()" back button and a fixed title. If that model is null, the head
 * bar keeps its layout defaults. Only the back view is handled, and it just finishes.
 */
package com.example.risenstapp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.top.TopLeftButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.view.HeadBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class CreateQRCodeActivity extends CommonActivitySupport implements View.OnClickListener {

    private HeadBar headBar;
    private ImageView iv_qrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_createqrcode);
        headBar = (HeadBar) findViewById(R.id.headBar);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrview);

        if (HomePageActivity.model != null) {
            ConfigModel model = (ConfigModel) HomePageActivity.model.clone();
            TopLeftButtonModel top = new TopLeftButtonModel();
            top.caption = "返回";
            top.onClick = "return()";
            model.viewDesign.top.leftButton = top;
            model.viewDesign.top.title = "二维码";
            // For these CONFIGCODE values, the back button shows a white back icon instead of
            // text.
            if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023) {
                model.viewDesign.top.leftButton.caption = "";
                model.viewDesign.top.leftButton.iconUrl = "icon_white_back";
            }
            headBar.setTopInfo(model.viewDesign.top);
        }

        if (getIntent() != null && getIntent().hasExtra("itemId")) {
            Bitmap map = generateBitmap(getIntent().getStringExtra("itemId"), 400, 400);
            iv_qrcode.setImageBitmap(map);
        }

        headBar.setHeadBarOnclick(this);


    }
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap();
        //中文匹配
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            // The matrix is read cell by cell and flattened row by row: at width 400, pixel (x=3,
            // y=2) lands at index 2*400+3 = 803.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixes = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set cells become 0, which shows as black because RGB_565 has no alpha
                        // channel; unset cells become white.
                        pixes[y * width + x] = 0;
                    } else {
                        pixes[y * width + x] = Color.WHITE;
                    }
                }
            }
            // The stride equals width because the array holds exactly one row after another. On
            // WriterException null is returned, and setImageBitmap(null) leaves the view empty.
            return Bitmap.createBitmap(pixes, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
