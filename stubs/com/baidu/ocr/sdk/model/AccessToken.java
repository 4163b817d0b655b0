// Stand-in for the Baidu OCR SDK's access token (the licence stand-in never grants one).
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token;
    }
}
