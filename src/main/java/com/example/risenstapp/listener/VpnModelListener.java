/*
 * Callback that forwards an activity's request code, result code and result intent.
 */
package com.example.risenstapp.listener;

import android.content.Intent;

public interface VpnModelListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
