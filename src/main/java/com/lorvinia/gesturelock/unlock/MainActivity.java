/*
 * Either sets or verifies the gesture pattern, with the mode chosen once in onCreate from the lock
 * flag and the stored pattern in ShareUtils. Each finished drawing arrives in onPatternDone. In
 * set mode, setPattern needs two identical drawings of at least four dots before it saves the
 * pattern and turns the lock on. In verify mode a match returns RESULT_UNLOCKED, and MAX_TRIES
 * misses return RESULT_CANCELED.
 */
package com.lorvinia.gesturelock.unlock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.risen.tclibrary.R;

/**
 * 手势锁：已设手势锁时验证图案（对则结果码 1，错 5 次或返回则结果码 0）；
 * 未设时设置图案（画两次一致后保存并开启手势锁，结果码 1）。
 */
public class MainActivity extends AppCompatActivity implements GestureLockView.OnPatternListener {

    public static final int RESULT_UNLOCKED = 1;
    private static final int MAX_TRIES = 5;
    private static final int MIN_POINTS = 4;

    private TextView tvHint;
    private boolean isSetMode;
    private String firstPattern;
    private int wrongTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        tvHint = findViewById(R.id.tv_gesture_hint);
        GestureLockView lockView = findViewById(R.id.gesture_lock_view);
        lockView.setOnPatternListener(this);
        // An enabled lock with an empty stored pattern still falls into set mode, so verification
        // never compares against "".
        isSetMode = !ShareUtils.getIsLock(this) || ShareUtils.getPattern(this).isEmpty();
        tvHint.setText(isSetMode ? "请绘制解锁图案" : "请绘制手势密码解锁");
        findViewById(R.id.tv_gesture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set up front so that leaving by back or by the cancel text reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onPatternDone(String pattern) {
        if (isSetMode) {
            setPattern(pattern);
        } else if (pattern.equals(ShareUtils.getPattern(this))) {
            setResult(RESULT_UNLOCKED);
            finish();
        } else {
            wrongTimes++;
            if (wrongTimes >= MAX_TRIES) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // After two misses this shows 3 remaining tries.
                tvHint.setText("图案错误，还可以再试" + (MAX_TRIES - wrongTimes) + "次");
            }
        }
    }

    private void setPattern(String pattern) {
        // Each dot adds one digit, so the length equals the number of dots. A drawing that is too
        // short leaves firstPattern untouched.
        if (pattern.length() < MIN_POINTS) {
            tvHint.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
        } else if (firstPattern == null) {
            firstPattern = pattern;
            tvHint.setText("请再次绘制解锁图案");
        } else if (firstPattern.equals(pattern)) {
            ShareUtils.setPattern(this, pattern);
            ShareUtils.setIsLock(this, true);
            setResult(RESULT_UNLOCKED);
            finish();
        } else {
            // A mismatch discards the first drawing, so the user must draw twice again.
            firstPattern = null;
            tvHint.setText("与上次绘制不一致，请重新绘制");
        }
    }
}
