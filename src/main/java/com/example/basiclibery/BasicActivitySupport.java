/*
 * Base activity whose onCreate reads a process-wide status from AppStatusManager before any setup.
 * A status of 2 runs setUpViewAndData, which subclasses extend, and -1 runs protectApp, which
 * starts an activity looked up by class name. It also offers a percent-encoder for text holding
 * characters above 255.
 */
package com.example.basiclibery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.example.basiclibery.appstatus.AppStatusManager;

public class BasicActivitySupport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        if (appStatus != -1){
            switch (appStatus){
                // Only status 2 reaches setUpViewAndData; any other value except -1 matches no
                // case and does nothing here.
                case 2:
                    setUpViewAndData(savedInstanceState);
                    break;
            }
        }else {
            // app status unknown: hand control back to the home page
            protectApp();
        }
    }

    public void protectApp() {
        try {
            // The class is looked up by name at run time, so if it is missing only a stack trace
            // is printed and nothing is started.
            Class<?> aClass = Class.forName("com.example.risenstapp.activity.HomePageActivity");
            Intent intent = new Intent(this, aClass);
            intent.putExtra("key_home_action", 9);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setUpViewAndData(Bundle savedInstanceState) {
        // Android requires this before any content is added, so overrides should call super before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    public void showDialog(String s) {
    }

    public String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed; e.g. '中' encodes to bytes -28, -72, -83, which shift
                    // to 228, 184, 173 and are appended as %E4%B8%AD. Every byte of a multi-byte
                    // UTF-8 sequence is at least 128, so the hex always has two digits.
                    if (k < 0) k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

}
