/*
 * Wraps the support-library fingerprint API, which is reached through MyApplication.context.
 * callFingerPrint checks, in order, for fingerprint hardware, a secure lock screen and enrolled
 * fingerprints; it reports the first check that fails, or onSupport if all pass, so each call gets
 * exactly one callback. CheckFingerPrint starts authentication and forwards each system callback
 * to the listener. The CancellationSignal is kept in a static field so that cancel() can stop the
 * most recent authentication.
 */
package com.example.risenstapp.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.example.risenstapp.MyApplication;

/**
 * 指纹识别
 */

public class FingerprintUtil {

    /**
     * 该设备是否支持指纹识别
     *
     * @param callBackListener
     */
    public static void callFingerPrint(OnCallBackListener callBackListener) {
        // Each check returns early, so a device with hardware but no secure lock screen gets
        // onInsecurity and the enrollment check never runs.
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(MyApplication.context);
            // 判断硬件设备支持
        if (!manager.isHardwareDetected()) {
            if (callBackListener != null) {
                callBackListener.onSupportFailed();
            }
            return;
        }
        KeyguardManager km = (KeyguardManager) MyApplication.context.getSystemService(Context.KEYGUARD_SERVICE);

        if (!km.isKeyguardSecure()) {
            if (callBackListener != null) {
                callBackListener.onInsecurity();
            }
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            if (callBackListener != null) {
                callBackListener.onEnrollFailed();
            }
            return;
        }

        if (callBackListener != null) {
            callBackListener.onSupport();
        }
    }

    public static CancellationSignal cancellationSignal;

    public static void CheckFingerPrint(final onCallBackCheckListener listener) {

        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(MyApplication.context);
        if (listener != null) {
            // onAuthenticationStart fires before the authenticate call, even if the system then
            // reports an error.
            listener.onAuthenticationStart();
        }
        // Each call replaces the static signal, so cancel() reaches only the latest
        // authentication.
        cancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and no handler are passed. An unrecognised finger arrives as
        // onAuthenticationFailed and allows another try, while onAuthenticationError ends the
        // attempt.
        managerCompat.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (listener != null) {
                    listener.onAuthenticationError(errMsgId, errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (listener != null) {
                    listener.onAuthenticationHelp(helpMsgId, helpString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (listener != null) {
                    listener.onAuthenticationSucceeded(result);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (listener != null) {
                    listener.onAuthenticationFailed();
                }
            }
        }, null);



    }

    /**
     * Does nothing if no authentication has been started.
     */
    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }



    //回调的接口
    public interface OnCallBackListener {

        /**
         * 支持指纹识别
         */
        void onSupport();

        /**
         * 不支持指纹识别
         */
        void onSupportFailed();

        /**
         * 没有注册指纹
         */
        void onEnrollFailed();

        /**
         * 没有锁屏密码（安全措施不完善）
         */
        void onInsecurity();
    }

    /**
     * Mirrors the system AuthenticationCallback, with an extra start event.
     */
    public interface onCallBackCheckListener {

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onAuthenticationFailed();
    }

}
