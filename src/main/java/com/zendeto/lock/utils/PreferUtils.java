/*
 * Stores and reads the unlock password, the two unlock-method flags and the user id as key-value
 * pairs in one preference file named by Constants.Prefer_Name, through PreferenceHelper. Each
 * setter writes one key and its matching getter reads it back, with a fallback when the key was
 * never written.
 */
package com.zendeto.lock.utils;

import android.content.Context;

import com.zendeto.lock.base.Constants;
import com.zendeto.lock.frame.utils.PreferenceHelper;

public class PreferUtils
{
    public static void setPassword(Context ctx, String password)
    {
        PreferenceHelper.write(ctx, Constants.Prefer_Name, Constants.Key_Password, password);
    }

    public static String getPassword(Context ctx)
    {
        // Falls back to Constants.DEFAULT_UNLOCK_PASSWORD when no password has been written.
        return PreferenceHelper.readString(ctx, Constants.Prefer_Name, Constants.Key_Password, Constants.DEFAULT_UNLOCK_PASSWORD);
    }

    public static void setUnlockByPassword(Context ctx, boolean isUnlockBy)
    {
        PreferenceHelper.write(ctx, Constants.Prefer_Name, Constants.Key_Unlock_By_Password, isUnlockBy);
    }

    public static boolean getUnlockByPassword(Context ctx)
    {
        // Both unlock-method flags default to true, so before any write both password and
        // fingerprint unlock read as enabled.
        return PreferenceHelper.readBoolean(ctx, Constants.Prefer_Name, Constants.Key_Unlock_By_Password, true);
    }

    public static void setUnlockByFingerprint(Context ctx, boolean isUnlockBy)
    {
        PreferenceHelper.write(ctx, Constants.Prefer_Name, Constants.Key_Unlock_By_Fingerprint, isUnlockBy);
    }

    public static boolean getUnlockByFingerprint(Context ctx)
    {
        return PreferenceHelper.readBoolean(ctx, Constants.Prefer_Name, Constants.Key_Unlock_By_Fingerprint, true);
    }

    public static void setUserId(Context ctx, String userId)
    {
        PreferenceHelper.write(ctx, Constants.Prefer_Name, Constants.Key_UserId, userId);
    }

    public static String getUserId(Context ctx)
    {
        // Returns an empty string when no user id has been saved.
        return PreferenceHelper.readString(ctx, Constants.Prefer_Name, Constants.Key_UserId, "");
    }


}
