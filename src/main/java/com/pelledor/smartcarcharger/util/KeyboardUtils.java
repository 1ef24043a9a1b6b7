package com.pelledor.smartcarcharger.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 */
public class KeyboardUtils {

    /**
     * show keyboard
     * @param view
     */
    public static void showKeyboard(EditText view, Context context){
        // Asks for the soft input for the view and then toggles forced-show as well.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * hide keyboard
     * @param editText
     */
    public static void hideKeyboard(EditText editText, Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * if keyboard shown
     * @param activity
     * @return
     */
    public static boolean isKeyboardShowing(Activity activity){
        boolean result = false;
        // peekDecorView does not create the decor, so a window that has none yet reports false.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A shown soft keyboard covers the bottom of the window, so the visible frame ends well
            // above the bottom of the decor.
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            result = imm.isActive() && view.getHeight() - frame.bottom > view.getHeight() * 0.15;
        }
        return result;
    }

}
