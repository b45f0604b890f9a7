/*
 * Static helpers for starting activities with a consistent transition. The plain launch helpers
 * funnel through launchDefault into launchForResult, which slides in when the context is an
 * Activity and otherwise adds FLAG_ACTIVITY_NEW_TASK. The finish variants start the next activity,
 * finish the caller and then override the transition, either with no animation or with the same
 * slide. Separate helpers open the system app settings and look up the foreground activity through
 * reflection.
 */
package com.telvifen.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.telvifen.R;

import java.lang.reflect.Field;
import java.util.Map;

public class ActivityNavigator {

    public static void launch(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        launchDefault(context, intent);
    }

    public static void launchWithExtras(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        launchDefault(context, intent);
    }

    public static void launchWithOptions(Context context, Class<?> clazz, Bundle bundle, boolean anim) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // With anim false the slide is replaced by launchNoAnim, which passes 0 for both
        // transitions when the context is an Activity.
        if (anim) {
            launchDefault(context, intent);
        } else {
            launchNoAnim(context, intent);
        }
    }

    public static void launchAndFinish(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.finish();
        // The transition is overridden after both startActivity and finish, so 0, 0 applies to
        // this switch and gives an instant cut.
        activity.overridePendingTransition(0, 0);
    }

    public static void launchAndFinishSlide(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }


    public static void launchIntentAndFinish(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public static void launchIntentAndFinishSlide(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }


    public static void finishSlideOut(Activity activity) {
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.not_exit_push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Reads the framework's private ActivityThread activity table by reflection and returns the
     * first record whose paused flag is false, in the map's iteration order. Returns null when the
     * table is null, when no record is unpaused, or when any reflective step throws.
     */
    public static Activity currentActivity() {
        Activity current = null;
        try {

            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null)
                return null;

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (pausedField.getBoolean(activityRecord) == false) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    current = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (Exception e) {
            // Reflective access to hidden framework fields may fail
            e.printStackTrace();
        }
        return current;
    }

    public static void launchIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires the new-task flag when an activity is started from a context that
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchDefault(context, intent);
    }

    public static void launchDefault(Context context, Intent mIntent) {
        // -1 selects the plain startActivity branch in launchForResult, so no result comes back.
        launchForResult(context, mIntent, -1);
    }

    public static void launchWithAnim(Activity activity, Intent intent, int startAnim, int exitAnim) {
        activity.startActivity(intent);
        activity.overridePendingTransition(startAnim, exitAnim);
    }

    public static void launchAndFinishWithAnim(Activity activity, Intent intent, int startAnim, int exitAnim) {
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(startAnim, exitAnim);
    }

    public static void launchForResult(Context context, Intent mIntent, int requstCode) {
        if (context instanceof Activity) {
            // Any code of zero or below means no result is requested. For example, launchDefault's
            // -1 calls startActivity, while 100 calls startActivityForResult.
            if (requstCode <= 0) {
                context.startActivity(mIntent);
            } else {
                ((Activity) context).startActivityForResult(mIntent, requstCode);
            }
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
        } else {
            // Only the Activity branch animates, since overridePendingTransition exists only on
            // Activity; other contexts just get the new-task flag.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    public static void launchNoAnim(Context context, Intent mIntent) {
        if (context instanceof Activity) {
            context.startActivity(mIntent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    public static void openAppSettings(Context context) {
        try {
            // Points the details screen at a fixed package name, not at the caller's own package.
            Uri packageUri = Uri.parse("package:" + "com.peltelor.live2d");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            launchNoAnim(context, intent);
        } catch (Throwable e) {
            // If building or launching the details intent throws, the general application list in
            // settings opens instead.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }
}
