package com.pelledor.smartcarcharger.model.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open activities, oldest first; BaseActivity adds and removes them. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Tracked apart from the list, because the top of the list can be open but paused.
     */
    private Activity current;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // Remove then add moves an activity already listed to the top instead of listing it twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
        // current is cleared too, so a removed activity is never returned.
        if (current == activity) current = null;
    }

    public synchronized void setCurrent(Activity activity) {
        current = activity;
    }

    public synchronized void clearCurrent(Activity activity) {
        // Only clears when it is still the same activity, so a late pause of an old one can't wipe
        // the newer current.
        if (current == activity) current = null;
    }

    /** The resumed activity, or null while none is in the foreground. */
    public synchronized Activity getCurrentActivity() {
        return current;
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open activity of this class. */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy, because finish removes from the list.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().equals(cls)) finish(a);
        }
    }

    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.getClass().equals(cls)) finish(a);
        }
    }

    /** Finishes the activities above the newest one of this class (none if it is not open). */
    public synchronized void popTo(Class<?> cls) {
        // Walks down to the newest match. With no match, i ends at -1 and nothing is finished.
        // Example: with [A, B, C, D], popTo(B) finishes D, then C.
        int i = activities.size() - 1;
        while (i >= 0 && !activities.get(i).getClass().equals(cls)) i--;
        for (int j = activities.size() - 1; i >= 0 && j > i; j--) finish(activities.get(j));
    }

    public synchronized void finishAll() {
        for (Activity a : new ArrayList<>(activities)) finish(a);
    }

    private void finish(Activity a) {
        activities.remove(a);
        if (current == a) current = null;
        // The isFinishing check avoids calling finish on an activity already closing.
        if (!a.isFinishing()) a.finish();
    }
}
