/*
 * Moves settings from a named private SharedPreferences file into the app's default preferences,
 * with one method per source file. Each method reads every old entry, copies String, Integer,
 * Boolean and Float values under the same or a renamed key, removes each visited key from the old
 * file, and then sets standalone_key to false in the new store. The guard variant also renames
 * screen-resolution keys and a capture-sound key. Both use commit, so the caller blocks until the
 * writes finish.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.R;

import java.util.ArrayList;
import java.util.Map;

public class MigrationUtil {

    public static void migrateSharedPreferences(Context context) {
        SharedPreferences oldSp = context.getSharedPreferences("NCheckCloudPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor oldSpe = oldSp.edit();

        SharedPreferences newSp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor newSpe = newSp.edit();

        // When the old file is empty, nothing is copied or removed and only the standalone flag
        // below is written.
        Map<String, ? > all = oldSp.getAll();
        ArrayList<String> keysToBeRemoved = new ArrayList<>();
        if (all.size() > 0) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                // Values of other types, such as Long or a string set, are not copied but are
                // still added to the removal list below.
                if (entry.getValue() instanceof  String) {
                    if(key.equals(context.getString(R.string.device_username_key_old))) {
                        // Only the old username key is renamed; every other string keeps its key.
                        newSpe.putString(context.getString(R.string.device_username_key), entry.getValue().toString());
                    } else {
                        newSpe.putString(key, entry.getValue().toString());
                    }
                } else if (entry.getValue() instanceof Integer) {
                    newSpe.putInt(key, (int) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    newSpe.putBoolean(key, (boolean) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    newSpe.putFloat(key, (float) entry.getValue());
                }
                keysToBeRemoved.add(key);
            }
            for (String key : keysToBeRemoved) {
                oldSpe.remove(key);
            }
            oldSpe.commit();
        }
        // Written even when nothing was migrated, so calling this again still leaves the flag
        // false.
        newSpe.putBoolean(context.getString(R.string.standalone_key), false);
        newSpe.commit();
    }

    public static void migrateSharedPreferencesForGuard(Context context) {
        SharedPreferences oldSp = context.getSharedPreferences("NCheckGuardPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor oldSpe = oldSp.edit();

        SharedPreferences newSp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor newSpe = newSp.edit();

        Map<String, ? > all = oldSp.getAll();
        ArrayList<String> keysToBeRemoved = new ArrayList<>();
        if (all.size() > 0) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() instanceof  String) {
                    if(key.equals(context.getString(R.string.device_username_key_old_guard))) {
                        newSpe.putString(context.getString(R.string.device_username_key), entry.getValue().toString());
                    } else {
                        newSpe.putString(key, entry.getValue().toString());
                    }
                } else if (entry.getValue() instanceof Integer) {
                    // Resolution keys with the "_1" suffix lose it; other resolution keys get a "_TEST" suffix
                    if (key.contains("RESOLUTION_WIDTH_1")) {
                        // Dropping the last two characters removes the suffix, e.g.
                        // RESOLUTION_WIDTH_1 becomes RESOLUTION_WIDTH.
                        newSpe.putInt(key.substring(0 ,key.length() - 2), (int) entry.getValue());
                    } else if (key.contains("RESOLUTION_HEIGHT_1")) {
                        newSpe.putInt(key.substring(0 ,key.length() - 2), (int) entry.getValue());
                    } else if (key.contains("RESOLUTION_WIDTH")) {
                        newSpe.putInt( key + "_TEST", (int) entry.getValue());
                    } else if (key.contains("RESOLUTION_HEIGHT")) {
                        newSpe.putInt( key + "_TEST", (int) entry.getValue());
                    } else {
                        newSpe.putInt(key, (int) entry.getValue());
                    }
                } else if (entry.getValue() instanceof Boolean) {
                    // Only the old capture-sound key is renamed; other booleans are copied under
                    // their own keys.
                    if(key.equals(context.getString(R.string.capture_sound_key_old_guard))) {
                        newSpe.putBoolean(context.getString(R.string.capture_sound_key), (boolean) entry.getValue());
                    } else {
                        newSpe.putBoolean(key, (boolean) entry.getValue());
                    }
                } else if (entry.getValue() instanceof Float) {
                    newSpe.putFloat(key, (float) entry.getValue());
                }
                keysToBeRemoved.add(key);
            }
            for (String key : keysToBeRemoved) {
                oldSpe.remove(key);
            }
            oldSpe.commit();
        }
        newSpe.putBoolean(context.getString(R.string.standalone_key), false);
        newSpe.commit();
    }

}
