// Stand-in for the Baidu cloud OCR client: the licence server always refuses and recognition reports an error.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final OCR INSTANCE = new OCR();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OCR getInstance() {
        return INSTANCE;
    }

    /** No licence was granted, so there is none to hand on. */
    public String getLicense() {
        return "";
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("licence refused: no valid licence for this application"));
            }
        });
    }

    /**
     * The params are never read and every call ends in onError, unlike the real client, which
     * sends the image off for recognition.
     */
    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("recognition unavailable: no access token"));
            }
        });
    }

    private OCR() {
    }
}
