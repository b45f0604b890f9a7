/*
 * Tracks the app's activities through lifecycle callbacks that the constructor registers on the
 * Application. Counts of created and started activities drive a coarse app state. Only the
 * transitions of those counts to 1 or to 0 publish events on stateSubject. The activity resumed
 * most recently is held weakly and pushed to resumedSubject. Live activities are kept in creation
 * order in a list locked on itself, which serves the lookups, the finishing by class, by intent or
 * all at once, and the previous-activity search. Many public methods are aliases of
 * getResumedActivity, isIdle, finishActivitiesOfClass or hasActivityOfClass.
 */
package com.message.presentation.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import com.message.presentation.app.PresentationApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Extends AppComponent so ComponentRegistry can hold it, but all tracking is wired in the
 * constructor, which is why onCreate is empty.
 */
public class ActivityMonitor extends AppComponent {
    /**
     * IDLE means no activity exists, CREATED follows the first creation, STARTED holds while one
     * or more activities are started, and STOPPED follows the last stop.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_CREATED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_STOPPED = 4;

    /**
     * Published on stateSubject only when a counter moves to 1 or back to 0, not on every
     * callback.
     */
    public static final int EVENT_FIRST_CREATED = 1;
    public static final int EVENT_LAST_DESTROYED = 2;
    public static final int EVENT_FIRST_STARTED = 3;
    public static final int EVENT_LAST_STOPPED = 4;

    private final EventSubject<Integer> stateSubject = new EventSubject<>();
    private final EventSubject<Activity> resumedSubject = new EventSubject<>();
    /**
     * Held weakly so a tracked resumed activity can still be collected; it is cleared on every
     * pause.
     */
    private WeakReference<Activity> resumedActivityRef;

    /**
     * Kept in creation order, which getPreviousActivity relies on; most users synchronize on this
     * list.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();

    private static final String TAG = "activityMonitor";

    private int state = STATE_IDLE;
    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed; startedCount does the same
     * for start and stop.
     */
    private volatile int createdCount = 0;
    private volatile int startedCount = 0;

    public ActivityMonitor(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Opening A and then B gives counts 1 and 2, and only the step to 1 sets
                // STATE_CREATED and emits EVENT_FIRST_CREATED.
                createdCount++;
                if (createdCount == 1) {
                    state = STATE_CREATED;
                    stateSubject.onNext(EVENT_FIRST_CREATED);
                }
                LogManager.info(TAG, "enter activity " + activity.getClass().getSimpleName());
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    state = STATE_STARTED;
                    stateSubject.onNext(EVENT_FIRST_STARTED);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogManager.logDebug(activity.getClass().getCanonicalName());
                // Replaced on each resume, so it follows the activity that resumed last.
                resumedActivityRef = new WeakReference<Activity>(activity);
                resumedSubject.onNext(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared without checking which activity paused; when A opens B, A pauses before
                // B resumes, so the value is null for a moment and then becomes B.
                resumedActivityRef = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // With A and B started, stopping B leaves 1 and emits nothing, while stopping A
                // reaches 0, sets STATE_STOPPED and emits EVENT_LAST_STOPPED; the clamp below
                // keeps the count from going below zero.
                startedCount--;
                if (startedCount == 0) {
                    state = STATE_STOPPED;
                    stateSubject.onNext(EVENT_LAST_STOPPED);
                }

                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogManager.info(TAG, "leave activity " + activity.getClass().getSimpleName());
                // Reaching 0 returns the state to IDLE, while a negative count throws here instead
                // of being clamped as startedCount is.
                createdCount--;
                if (createdCount == 0) {
                    state = STATE_IDLE;
                    stateSubject.onNext(EVENT_LAST_DESTROYED);
                }
                if (createdCount < 0) {
                    throw new RuntimeException("activity count cannot < 0. " + createdCount);
                }

                synchronized (activities) {
                    // LinkedList.remove drops the first element equal to this activity, so the
                    // list shrinks only when destruction is reported.
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * Each call registers another set of lifecycle callbacks on the application held by
     * PresentationApp.
     */
    public static ActivityMonitor create() {
        return new ActivityMonitor(PresentationApp.getInstance().getApplication());
    }

    /**
     * Returns null for a null view or context; otherwise it follows getBaseContext through nested
     * ContextWrappers until it reaches an Activity or a non-wrapper, and returns null if no
     * Activity is found; any exception is printed and the method also returns null.
     */
    public static Activity findActivity(View view) {
        Activity curActivity = null;
        if (view == null) {
            return null;
        }
        try {
            Context context = view.getContext();
            if (context == null) {
                return null;
            }
            if (context instanceof Activity) {
                curActivity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                // unwrap nested context wrappers until an activity is reached
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    curActivity = (Activity) context;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curActivity;
    }


    /**
     * STATE_CREATED counts as not idle, for example after the first creation but before the first
     * start.
     */
    public boolean isIdle() {
        return state == STATE_IDLE || state == STATE_STOPPED;
    }

    /**
     * Only asks each activity to finish, and each one leaves the list later, when
     * onActivityDestroyed reports it.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void observeState(@NonNull Function1<? super Integer, Unit> listener) {
        stateSubject.observe(listener);
    }

    public void observeResumedActivity(@NonNull Function1<? super Activity, Unit> listener) {
        resumedSubject.observe(listener);
    }

    /**
     * Tested by finishActivitiesWithIntent against each tracked activity's launch intent, and
     * never with a null intent.
     */
    public interface IntentPredicate {
        boolean matches(@NonNull Intent i);
    }

    /**
     * Setup already happened in the constructor, so the registry's onCreate call has nothing left
     * to do.
     */
    @Override
    public void onCreate(Context context) {
        //do nothing
    }

    public int getState() {
        return state;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public int getStartedCount() {
        return startedCount;
    }

    /**
     * Null before any resume, between a pause and the next resume, or once the weak reference is
     * cleared.
     */
    @Nullable
    public Activity getResumedActivity() {
        return resumedActivityRef == null ? null : resumedActivityRef.get();
    }

    /**
     * This accessor and the four that follow it return exactly what getResumedActivity returns.
     */
    @Nullable
    public Activity getTopActivity() {
        return getResumedActivity();
    }

    @Nullable
    public Activity topActivity() {
        return getResumedActivity();
    }

    @Nullable
    public Activity getCurrentActivity() {
        return getResumedActivity();
    }

    @Nullable
    public Activity currentActivity() {
        return getResumedActivity();
    }

    @Nullable
    public Activity getActivity() {
        return getResumedActivity();
    }

    /**
     * Both background checks return isIdle, so they are true in the IDLE and STOPPED states.
     */
    public boolean isBackground() {
        return isIdle();
    }

    public boolean isInBackground() {
        return isIdle();
    }

    /** The screens in front belong to a guest (not signed in): see Session.isGuest. */
    public boolean isVisitor() {
        return ApiManager.INSTANCE.isGuest();
    }

    /**
     * Same result as isVisitor.
     */
    public boolean isRequestBlocked() {
        return isVisitor();
    }

    /**
     * True whenever getResumedActivity has no activity to return.
     */
    public boolean isPaused() {
        return getResumedActivity() == null;
    }

    public void observeAppState(@NonNull Function1<? super Integer, Unit> listener) {
        observeState(listener);
    }

    public void observeTopActivity(@NonNull Function1<? super Activity, Unit> listener) {
        observeResumedActivity(listener);
    }

    /**
     * finishActivity and finish both finish every tracked instance of klass or of its subclasses.
     */
    public void finishActivity(@NonNull Class<?> klass) {
        finishActivitiesOfClass(klass);
    }

    public void finish(@NonNull Class<?> klass) {
        finishActivitiesOfClass(klass);
    }

    /**
     * These three checks all return hasActivityOfClass.
     */
    public boolean hasActivity(@NonNull Class klass) {
        return hasActivityOfClass(klass);
    }

    public boolean contains(@NonNull Class klass) {
        return hasActivityOfClass(klass);
    }

    public boolean isActivityAlive(@NonNull Class klass) {
        return hasActivityOfClass(klass);
    }

    /**
     * Scans from newest to oldest and returns the entry just before curActivity, so with the list
     * [A, B, C], C gives B and A gives null. It also returns null when curActivity is not tracked,
     * and if the same object is listed twice the earliest match wins, because it is assigned last.
     */
    public synchronized Activity getPreviousActivity(Activity curActivity) {
        final LinkedList<Activity> activities = this.activities;

        final int N = activities.size();
        Activity lastActivity = null;
        for (int i = N - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity == curActivity) {
                if (i - 1 >= 0) {
                    lastActivity = activities.get(i - 1);
                }
            }
        }
        return lastActivity;
    }

    public void checkState(int state) {
        if (STATE_IDLE == state && createdCount != 1) {
            return;
        }
        if (STATE_STARTED == state && startedCount != 1) {
            return;
        }
    }

    public void finishActivitiesWithIntent(@NonNull IntentPredicate predicate) {
        synchronized (activities) {
            for (Activity activity : activities) {
                Intent intent = activity.getIntent();
                // Activities without an intent are skipped; finish only schedules the close, so
                // the list does not change while it is being iterated.
                if (intent != null && predicate.matches(intent)) {
                    activity.finish();
                }
            }
        }
    }

    public void finishActivitiesOfClass(@NonNull Class<?> klass) {
        synchronized (activities) {
            for (Activity activity : activities) {
                // isInstance matches subclasses of klass too.
                if (klass.isInstance(activity)) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllActivitiesSafely() {
        synchronized (activities) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    /**
     * Returns true on the first tracked activity that is an instance of klass; an empty list gives
     * false.
     */
    public boolean hasActivityOfClass(@NonNull Class klass) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (klass.isInstance(activity)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Anything that is not an Activity, null included, counts as alive. An activity counts as not
     * alive once it is finishing, or once it is destroyed, and the destroyed check runs only from
     * API 17, where Activity.isDestroyed first exists.
     */
    public boolean isActivityAlive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity.isDestroyed()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Called from ComponentRegistry.destroy and finishes every tracked activity.
     */
    @Override
    public void onDestroy() {
        finishAllActivities();
    }
}
