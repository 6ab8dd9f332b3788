/*
 * Both constructors run init, which sets single-line input and the search IME action and installs
 * this view as its own editor-action listener.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-line search box; the search key of the keyboard hands its trimmed text to the
 * OnSearchListener.
 */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener {

    private OnSearchListener onSearchListener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A later setOnEditorActionListener call would replace this and stop the search callbacks.
        setOnEditorActionListener(this);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchListener != null) {
            onSearchListener.onSearch(getText().toString().trim());
            // true marks the action handled; with no listener or another action, false lets
            // default handling run. Text "  cat " reaches the listener as "cat", and blank input
            // as an empty string.
            return true;
        }
        return false;
    }

    public interface OnSearchListener {
        void onSearch(String text);
    }
}
