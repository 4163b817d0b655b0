/*
 * Wires the chat input bar together through a fluent builder: with(activity) creates the instance,
 * the set and bind calls attach views and install their handlers, and build() applies the starting
 * state. Every view must be bound before build() and before the user touches anything, because
 * each handler reaches the other views through the shared fields. Text is sent through
 * onSendClick, and recordings of at least one second are sent through onVoiceStop with their file
 * path and length.
 */
package com.lorvinia.djim.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.TCApplication;

import java.io.File;

/**
 * 聊天输入区：在键盘、表情面板(第0页)和"+"面板(第1页)之间切换，
 * 有文字时显示发送键，按住"按住说话"录一段 AMR 语音。
 */
public class EmotionInputDetector {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private TextView mVoiceText;
    private onViewClickListener mListener;

    /**
     * State of the recording in progress; mRecorder is null whenever no recording is running.
     */
    private MediaRecorder mRecorder;
    private String mVoicePath;
    private long mVoiceStart;

    /**
     * Callbacks to the owner: the typed text when send is pressed, and a finished recording's path
     * and length in milliseconds.
     */
    public interface onViewClickListener {
        void onSendClick(String text);

        void onVoiceStop(String filePath, long durationMs);
    }

    /**
     * Private, so instances are made only through with(activity).
     */
    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the text field closes an open panel, and returning false lets the field
                // still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    mEmotionLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send and add swap places: any text, even only spaces, shows send and hides add,
                // and an empty field does the reverse.
                boolean hasText = s.length() > 0;
                mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new PanelClick(0));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        addButton.setOnClickListener(new PanelClick(1));
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Whitespace-only text is not sent but is still cleared, and the listener receives
                // the untrimmed text.
                if (!TextUtils.isEmpty(text.trim()) && mListener != null) {
                    mListener.onSendClick(text);
                }
                // Clearing the field also fires the text watcher, which brings the add button
                // back.
                mEditText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice text's current visibility decides the direction, so each press
                // switches between voice and typing mode, and the panel always closes.
                boolean toVoice = !mVoiceText.isShown();
                mEmotionLayout.setVisibility(View.GONE);
                mVoiceText.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                mEditText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                if (toVoice) {
                    // Only entering voice mode hides the keyboard; going back to typing does not
                    // raise it.
                    hideSoftInput();
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVoiceText.setText("松开结束");
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mVoiceText.setText("按住说话");
                    stopRecord();
                }
                // Consuming every event keeps the up or cancel event coming to this view, so each
                // start is matched by a stop.
                return true;
            }
        });
        return this;
    }

    public EmotionInputDetector addViewClickListener(onViewClickListener listener) {
        mListener = listener;
        return this;
    }

    public EmotionInputDetector build() {
        // Keeps the keyboard hidden when the activity opens and resizes the window around the
        // keyboard when it does show.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // build() uses the panel, the voice text and the send button directly, so those must be
        // bound before it is called.
        mEmotionLayout.setVisibility(View.GONE);
        mVoiceText.setVisibility(View.GONE);
        mSendButton.setVisibility(View.GONE);
        return this;
    }

    private void startRecord() {
        File dir = new File(TCApplication.photoPath);
        dir.mkdirs();
        // Each recording gets a new file named from the current time in milliseconds,
        // voice_<millis>.amr.
        mVoicePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoicePath);
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start() succeeds, so the reported length does not
            // include setup.
            mVoiceStart = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e("EmotionInputDetector", "record: " + e);
            // A null recorder makes the later stopRecord do nothing.
            mRecorder = null;
        }
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // The length runs from the start of recording to the release of the button; for example, a
        // 2350 ms press reports 2350.
        long duration = System.currentTimeMillis() - mVoiceStart;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // If stop() throws, the length is set to zero so the file is deleted below instead of
            // being reported.
            duration = 0;
        }
        // Release runs on both paths, so the recorder is freed even when stop failed.
        mRecorder.release();
        mRecorder = null;
        // 不足 1 秒的录音不发送
        if (duration >= 1000 && mListener != null) {
            mListener.onVoiceStop(mVoicePath, duration);
        } else {
            new File(mVoicePath).delete();
        }
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /** 表情键打开第0页，"+"键打开第1页；同一页再点一次收起面板、弹出键盘 */
    private class PanelClick implements View.OnClickListener {
        private final int page;

        PanelClick(int page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // The panel closes only when it is open and already showing this page; from another
            // page, or with the panel closed, the click switches to this page.
            if (mEmotionLayout.isShown() && mViewPager.getCurrentItem() == page) {
                mEmotionLayout.setVisibility(View.GONE);
                mEditText.requestFocus();
                mInputManager.showSoftInput(mEditText, 0);
            } else {
                // Opening a page hides the keyboard, leaves voice mode and shows the text field
                // again before it switches the page and reveals the panel.
                hideSoftInput();
                mVoiceText.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(page);
                mEmotionLayout.setVisibility(View.VISIBLE);
                mContentView.requestLayout();
            }
        }
    }
}
