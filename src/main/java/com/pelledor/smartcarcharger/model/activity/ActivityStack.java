package com.pelledor.smartcarcharger.model.activity;

/** Second name of the activity stack; the stack itself is model.manager.ActivityStack. */
public final class ActivityStack {
    private ActivityStack() {}

    public static com.pelledor.smartcarcharger.model.manager.ActivityStack getInstance() {
        return com.pelledor.smartcarcharger.model.manager.ActivityStack.getInstance();
    }
}
