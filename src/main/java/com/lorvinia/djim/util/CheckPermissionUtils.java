/*
 * Checks microphone access by opening a real recorder and trying to start it, not by reading a
 * permission flag. The static audio settings (44100 Hz, stereo, 16-bit PCM, microphone source)
 * feed isHasPermission. It sizes the buffer, builds an AudioRecord and tries to record. If
 * recording starts, it stops and releases the recorder and returns true. Otherwise it releases the
 * recorder, shows a dialog that can open the system app settings, and returns false.
 */
package com.lorvinia.djim.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * 检查权限工具类
 */
public class CheckPermissionUtils {

    public static int sampleRateInHz = 44100;      //音频内容采样大小
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;           //设置声道
    public static int audioSource = MediaRecorder.AudioSource.MIC;         //设置音频来源
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;        //设置量化位数
    /**
     * Reset and recomputed on every call from the settings above, so changing them changes the
     * next check's buffer.
     */
    public static int bufferSizeInBytes = 0;

    /**
     * 检查是否开启麦克风权限，未开启弹框开启
     * @param context   上下文对象
     * @return
     */
    public static boolean isHasPermission(final Context context) {
        bufferSizeInBytes = 0;
        // The smallest buffer the platform accepts for this rate, channel layout and encoding.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);

        AudioRecord audioRecord = new AudioRecord(audioSource,sampleRateInHz,channelConfig,audioFormat,bufferSizeInBytes);
        try
        {
            audioRecord.startRecording();
        }
        catch (IllegalStateException e)
        {
            // A refused start is only logged here; the recording-state check below decides the
            // result either way.
            e.printStackTrace();
        }
        // The state is the real test: if the start failed or threw, the recorder is not in
        // RECORDSTATE_RECORDING.
        if(audioRecord.getRecordingState() !=AudioRecord.RECORDSTATE_RECORDING)
        {
            // Released before the dialog is shown, so the microphone is not held while the user is
            // asked.
            audioRecord.release();
            new AlertDialog.Builder(context).setTitle("提示").setMessage
                    ("经检测语音权限未开启，设置方法：三方手机管理(应用宝、360)->安全->权限管理程序->应用程序->勾选语音权限。或去设置中心找到应用设置权限").setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens the system list of applications, where the user can find this app and
                    // grant the permission.
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
            }).show();
            return false;
        }else{
            // Stopped before release, so the successful check leaves no active recording behind.
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }
}
