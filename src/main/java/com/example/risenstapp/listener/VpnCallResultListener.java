/*
 * Callback contract with one method for success, one for failure.
 */
package com.example.risenstapp.listener;

/**
 * 点击vpn回调结果
 */

public interface VpnCallResultListener {
    void vpnResultSuccess();

    void vpnResultFailure();
}
