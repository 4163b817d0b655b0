/*
 * Reads documents into WPS and writes WPS's data back, either as plain files or encrypted. The
 * four public methods only pick openFile or saveFile with the encrypted flag. openFile streams the
 * file, decrypting after its IV header, into WPS's output stream. saveFile reads all of WPS's data
 * into memory and encrypts it if asked; only then does it open the target file, so a failure while
 * reading or encrypting leaves the existing file unchanged. Both encrypted paths get their cipher
 * from cipher(), which uses one stored key.
 */
package com.example.risenstapp.wps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.example.risenstapp.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

/**
 * WPS 打开/保存文档时的读写: normal* 原样读写本地文件, encrypt* 读写加密存放的本地文件
 * (AES-GCM 加密,文件头为随机 IV;密钥为本机首次使用时随机生成、存放在应用私有的 SharedPreferences 中,
 * 打开时解密并校验后交给WPS,保存时加密后写回)。返回0成功,-1失败。
 */
public class EncryptClass {

    private static final String TAG = "WPS_EncryptClass";
    private static final String KEY_PREFS = "wps_file_key";
    /**
     * 12 bytes, the usual GCM nonce size; it is also the length of the header at the start of
     * every encrypted file.
     */
    private static final int IV_LENGTH = 12;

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
            if (encrypted) {
                byte[] iv = new byte[IV_LENGTH];
                // A file shorter than the IV header fails with -1.
                if (in.read(iv) != IV_LENGTH) {
                    throw new IOException("no iv");
                }
                in = new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
            }
            byte[] buffer = new byte[8192];
            int n;
            // Stops at end of file (-1) and also on a read of 0 bytes.
            while ((n = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException | RemoteException | GeneralSecurityException e) {
            Log.e(TAG, "open " + srcPath, e);
            return -1;
        } finally {
            close(in);
        }
    }

    private static int saveFile(OfficeInputStream inputStream, String srcPath, boolean encrypted) {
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
                byte[] iv = new byte[IV_LENGTH];
                // A fresh random IV on each save avoids reusing an IV with the same key. The
                // stored file is 12 bytes of IV, then the ciphertext, then a 16-byte tag, so 1000
                // bytes of document become 1028.
                new SecureRandom().nextBytes(iv);
                data.reset();
                data.write(iv);
                data.write(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(bytes));
                bytes = data.toByteArray();
            }
            File file = new File(srcPath);
            // A bare file name has no parent, so no directory is created.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            return 0;
        } catch (IOException | RemoteException | GeneralSecurityException e) {
            Log.e(TAG, "save " + srcPath, e);
            return -1;
        } finally {
            close(out);
        }
    }

    /** 用本机的文件密钥(首次使用时随机生成并保存)建 AES-GCM 加解密器。 */
    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        SharedPreferences sp = MyApplication.context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String key = sp.getString("key", null);
        if (key == null) {
            // 32 random bytes give an AES-256 key. It exists only in these preferences, so
            // clearing the app's data makes earlier encrypted files unreadable.
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before any file encrypted with it
            // is written.
            sp.edit().putString("key", key).commit();
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static void close(java.io.Closeable c) {
        // Close errors are swallowed, so they never change the value a method has already chosen
        // to return.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
