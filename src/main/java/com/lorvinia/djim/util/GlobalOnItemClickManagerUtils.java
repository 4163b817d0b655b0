/*
 * Handles item clicks from the chat input's grid panels through one shared listener. For the emoji
 * grid it edits the attached EditText; for the function grid it chooses album, camera or map by
 * position. One lazily created instance holds the EditText and the camera callback. The Activity
 * is a static field that each getInstance call replaces, so the album, the map screen and emoji
 * conversion use the latest caller's Activity. attachToEditText must be called before any emoji
 * click.
 */
package com.lorvinia.djim.util;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorvinia.djim.activity.MapLocationActivity;
import com.lorvinia.djim.adapter.EmotionGridViewAdapter;
import com.lorvinia.djim.adapter.FunctionGridViewAdapter;
import com.example.basiclibery.util.CrameUtils;

/**
 * 功能页面点击事件管理类
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;

    private EditText mEditText;

    private static Activity mContext;

    /**
     * Request code for the map screen; the Activity's onActivityResult must compare against this
     * value to read the chosen location.
     */
    public static int REQUESTCODE_LOCATION=1000;


    public static GlobalOnItemClickManagerUtils getInstance(Activity context) {
        // Set on every call, even when the instance already exists.
        mContext = context;
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                // Second null check inside the lock keeps two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                    // The last cell of each emoji grid is the delete key, so it is matched by
                    // position rather than by its item.
                    if (position == emotionGridViewAdapter.getCount() - 1) {
                        // 删除图标
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // Every other cell's item is the emoji's text name, which is inserted at
                        // the cursor.
                        String emotionName = (String) emotionGridViewAdapter.getItem(position);

                        // Example: for text "ab" with the cursor at 1 and the name "[smile]", the
                        // result is "a[smile]b" and the cursor moves to 1 + 7 = 8.
                        int curPosition = mEditText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                        sb.insert(curPosition, emotionName);

                        // 特殊文字处理,将表情等转换一下
                        mEditText.setText(Utils.getEmotionContent(mContext,
                                mEditText, sb.toString()));

                        // 将光标设置到新增完表情的右侧
                        mEditText.setSelection(curPosition + emotionName.length());
                    }
                } else if (adapter instanceof FunctionGridViewAdapter) {
                    // Positions 0, 1 and 2 map to album, camera and map; any other position is
                    // ignored.
                    CrameUtils crameUtils = new CrameUtils();
                    if (position == 0) {
                        // 打开相册
                        crameUtils.album(mContext);
                    } else if (position == 1) {
                        // 打开相机
                        if (onItemViewClickListener != null) {
                            // Camera handling is left to the registered listener; if none is set,
                            // the click does nothing.
                            onItemViewClickListener.onCameraClick();
                        }
                    } else if(position==2){
                        //打开地图
                        Intent intent=new Intent(mContext,MapLocationActivity.class);
                        // Started for a result with REQUESTCODE_LOCATION, so the location comes
                        // back to the current mContext.
                        mContext.startActivityForResult(intent,REQUESTCODE_LOCATION);
                    }
                }
            }
        };




    }

    /**
     * Set through addItemViewClickListener; because it lives on the shared instance, a later
     * registration replaces an earlier one.
     */
    private onItemViewClickListener onItemViewClickListener;

    public interface onItemViewClickListener {
        public void onCameraClick();
    }

    public void addItemViewClickListener(GlobalOnItemClickManagerUtils.onItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

}
