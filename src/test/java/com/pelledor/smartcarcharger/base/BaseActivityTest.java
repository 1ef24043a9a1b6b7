package com.pelledor.smartcarcharger.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelledor.smartcarcharger.model.manager.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override protected void init(Bundle b) { calls.add("init"); }
        @Override protected void initView(Bundle b) { calls.add("initView(b)"); }
        @Override protected void initViews(Bundle b) { calls.add("initViews"); }
        @Override protected void initData(Bundle b) { calls.add("initData(b)"); }
        @Override protected void loadIntentData() { calls.add("loadIntentData"); }
        @Override protected void setupAgreementLink() { calls.add("setupAgreementLink"); }
        @Override protected void initWebView() { calls.add("initWebView"); }
        @Override protected void initView() { calls.add("initView"); }
        @Override protected void initWaveView() { calls.add("initWaveView"); }
        @Override protected void initData() { calls.add("initData"); }
    }

    public static class A extends Activity {}
    public static class B extends Activity {}

    @After
    public void tearDown() {
        ActivityStack.getInstance().finishAll();
    }

    @Test
    public void bindingHooksRunBeforeTheHooksThatUseViews_andScreenIsStacked() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class);
        c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Screen s = c.setup().get();
        assertEquals(Arrays.asList("init", "initView(b)", "initViews", "initData(b)", "loadIntentData",
                "setupAgreementLink", "initWebView", "initView", "initWaveView", "initData"), s.calls);
        assertSame(s, ActivityStack.getInstance().getTopActivity());
        assertSame(s, com.pelledor.smartcarcharger.model.activity.ActivityStack.getInstance().getCurrentActivity());
        c.pause();
        assertNull(ActivityStack.getInstance().getCurrentActivity());
        c.stop().destroy();
        assertNull(ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void popToAndFinishAllExcept() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity a = Robolectric.buildActivity(A.class).create().get();
        Activity b1 = Robolectric.buildActivity(B.class).create().get();
        Activity a2 = Robolectric.buildActivity(A.class).create().get();
        Activity b2 = Robolectric.buildActivity(B.class).create().get();
        for (Activity x : new Activity[]{a, b1, a2, b2}) stack.add(x);

        stack.popTo(Screen.class); // not open: nothing is closed
        assertFalse(b2.isFinishing());
        stack.popTo(A.class);      // closes only what is above the newest A
        assertTrue(b2.isFinishing());
        assertFalse(a2.isFinishing() || b1.isFinishing());
        assertSame(a2, stack.getTopActivity());

        stack.finishAllExcept(A.class);
        assertTrue(b1.isFinishing());
        assertFalse(a.isFinishing() || a2.isFinishing());
    }

    @Test
    public void errorListenerSetUnderOneNameIsReadUnderTheOther() {
        String[] got = new String[1];
        com.pelledor.smartcarcharger.helper.ErrorReporter.setListener(type -> got[0] = type);
        com.pelledor.smartcarcharger.error.ErrorReporter.getListener().showErrorMsg("MAP");
        assertEquals("MAP", got[0]);
    }
}
