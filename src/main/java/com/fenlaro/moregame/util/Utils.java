/*
 * Static helpers for a private preference store, MD5 hex hashing, connectivity and storage checks,
 * the telephony device id, and copying one stream into another. saveSetting and getSetting share
 * the preference file named by TOP_GAME_PREF_KEY. saveSetting can store the digest from getMd5Hash
 * in place of the value itself.
 */
package com.fenlaro.moregame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    private static final String TOP_GAME_PREF_KEY = "Topgamedata";

    /**
     * With isMd5Hash true only the hex digest is stored, so getSetting later returns the hash, not
     * the value. commit writes synchronously before returning.
     */
    public static void saveSetting(Context mContext, String pKey, String pValue, boolean isMd5Hash) {
        SharedPreferences.Editor mEditor = mContext
                .getSharedPreferences(TOP_GAME_PREF_KEY, Context.MODE_PRIVATE).edit();
        if (isMd5Hash) {
            final String md5hash = getMd5Hash(pValue);
            mEditor.putString(pKey, md5hash);
        } else {
            mEditor.putString(pKey, pValue);
        }
        mEditor.commit();
    }

    public static String getSetting(Context mContext, String pKey, String mDefaultValue) {
        SharedPreferences mSharePreferences = mContext.getSharedPreferences(TOP_GAME_PREF_KEY,
                Context.MODE_PRIVATE);
        String mValue = mSharePreferences.getString(pKey, mDefaultValue);
        return mValue;
    }

    public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 makes the 16-byte digest a non-negative number, and toString(16) then drops
            // leading zeros. For example, a digest starting 0x0a gives 31 hex digits, which the
            // loop pads back to 32.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
            return null;
        }
    }

    public static boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection still being set up also counts as online; with no active network, netInfo
        // is null and the result is false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static boolean hasSDcard() {
        // Only MEDIA_MOUNTED counts, so read-only or absent storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getDeviceId(Context mContext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mDeviceID = mTelephonyMgr.getDeviceId();
        return mDeviceID;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            // errors are silently ignored
        }
    }

    /**
     * Does the same copy as CopyStream, but a failure prints its stack trace; bytes written before
     * the failure stay written.
     */
    public static void writeStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
