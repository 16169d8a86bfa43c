// Small working replacement for MaterialSearchView (library not served): a hidden search box that
// its menu item opens and closes (its own Close word closes it too); typed text is reported to
// onQueryTextChange, the IME action or Enter to onQueryTextSubmit. Closing clears the text.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchView extends LinearLayout {
    private final EditText editText;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean open;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setHint("Search");
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The box covers the toolbar and its Search action, so it carries its own way to close.
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> closeSearch());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null)
                    queryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A hardware Enter calls this on key down and key up; submit once.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                if (queryTextListener != null)
                    queryTextListener.onQueryTextSubmit(editText.getText().toString());
                inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            return true;
        });
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            if (open)
                closeSearch();
            else
                showSearch();
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    // There is no suggestion list to click here, so this has no effect.
    public void setSubmitOnClick(boolean submit) {
    }

    public void showSearch() {
        if (open)
            return;
        open = true;
        setVisibility(VISIBLE);
        editText.requestFocus();
        inputMethodManager().showSoftInput(editText, 0);
        if (searchViewListener != null)
            searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!open)
            return;
        open = false;
        editText.setText("");
        inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
        if (searchViewListener != null)
            searchViewListener.onSearchViewClosed();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
