/*
 * Moves document bytes between local files and WPS streams, with or without XOR against KEY; the
 * public methods only pick the mode. Opening streams the file to WPS in 8 KB chunks and decodes
 * each byte by its absolute file offset. Saving reads the whole document into memory, encodes it
 * from offset 0, then overwrites the file. XOR with the same key stream undoes itself, so
 * encryptSaveFile output opens with encryptOpenFile.
 */
package com.example.risenstapp.wps;

import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

/**
 * WPS 打开/保存文档时的读写: normal* 原样读写本地文件, encrypt* 读写加密存放的本地文件
 * (文件内容逐字节与密钥异或,打开时解密交给WPS,保存时加密后写回)。返回0成功,-1失败。
 */
public class EncryptClass {

    private static final String TAG = "WPS_EncryptClass";
    private static final byte[] KEY = "risen-wps-file".getBytes();

    public static int normalOpenFile(String srcPath, OfficeOutputStream outputStream) {
        return openFile(srcPath, outputStream, false);
    }

    public static int encryptOpenFile(String srcPath, OfficeOutputStream outputStream) {
        return openFile(srcPath, outputStream, true);
    }

    public static int normalSaveFile(OfficeInputStream inputStream, String srcPath) {
        return saveFile(inputStream, srcPath, false);
    }

    public static int encryptSaveFile(OfficeInputStream inputStream, String srcPath) {
        return saveFile(inputStream, srcPath, true);
    }

    private static int openFile(String srcPath, OfficeOutputStream outputStream, boolean encrypted) {
        InputStream in = null;
        try {
            in = new FileInputStream(srcPath);
            byte[] buffer = new byte[8192];
            // An absolute offset keeps the key position across chunks: byte i of the second chunk
            // uses KEY[(8192 + i) % KEY.length].
            long pos = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (encrypted) {
                    xor(buffer, n, pos);
                }
                outputStream.write(buffer, 0, n);
                pos += n;
            }
            return 0;
        } catch (IOException | RemoteException e) {
            Log.e(TAG, "open " + srcPath, e);
            return -1;
        } finally {
            close(in);
        }
    }

    private static int saveFile(OfficeInputStream inputStream, String srcPath, boolean encrypted) {
        // The file is opened only after the whole input is read, so a read failure returns -1 and
        // leaves the old file untouched.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) >= 0) {
                data.write(buffer, 0, n);
            }
            byte[] bytes = data.toByteArray();
            if (encrypted) {
                xor(bytes, bytes.length, 0);
            }
            File file = new File(srcPath);
            if (file.getParentFile() != null) {
                // The mkdirs result is ignored. If the folder is still missing, FileOutputStream
                // throws and the method returns -1.
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            return 0;
        } catch (IOException | RemoteException e) {
            Log.e(TAG, "save " + srcPath, e);
            return -1;
        } finally {
            close(out);
        }
    }

    /** 第 pos 个字节起异或密钥(加密与解密相同)。 */
    private static void xor(byte[] bytes, int count, long pos) {
        for (int i = 0; i < count; i++) {
            // The modulo is taken on the long before the cast, so the index is always below
            // KEY.length.
            bytes[i] ^= KEY[(int) ((pos + i) % KEY.length)];
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close failures are swallowed and never change the return code.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
