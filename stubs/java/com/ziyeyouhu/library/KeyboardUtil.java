// Stand-in for the ziyeyouhu secure-keyboard library (com.ziyeyouhu.library), which no registry
// serves. No custom keyboard is shown: password fields keep the system keyboard, so isShow stays
// false; the hide methods hide the system soft keyboard. The listeners are kept but never needed.
package com.ziyeyouhu.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtil {

    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    /** True while the custom keyboard is shown; this stand-in never shows one. */
    public boolean isShow = false;

    private final Activity activity;
    private final LinearLayout rootView;
    private final ScrollView scrollView;
    private final List<EditText> otherEditTexts = new ArrayList<>();
    private KeyBoardStateChangeListener stateChangeListener;
    private InputFinishListener inputFinishListener;

    public KeyboardUtil(Activity activity, LinearLayout rootView, ScrollView scrollView) {
        this.activity = activity;
        this.rootView = rootView;
        this.scrollView = scrollView;
    }

    /** Fields that use the system keyboard. */
    public void setOtherEdittext(EditText editText) {
        if (editText != null) {
            otherEditTexts.add(editText);
        }
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setInputOverListener(InputFinishListener listener) {
        this.inputFinishListener = listener;
    }

    public void hideSystemKeyBoard() {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = rootView;
        }
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hideAllKeyBoard() {
        hideSystemKeyBoard();
        hideKeyboardLayout();
    }

    public void hideKeyboardLayout() {
        // Only clears isShow: there is no keyboard view to hide, and no listener is told.
        isShow = false;
    }
}
