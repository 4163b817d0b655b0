// Stand-in for the Baidu OCR SDK's ID-card result (never produced: recognition always reports an error).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
}
