package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A six-box code entry: digits are typed into a 1x1 hidden EditText, and afterTextChanged copies
 * each digit into a row of six TextViews.
 */
public class VerifyView extends LinearLayout {
    private EditText edtSoftInput;
    private List<TextView> textviews = new ArrayList<>();
    private List<String> verifys = new ArrayList<>();
    private LinearLayout linearLayout;
    /**
     * Used both as the input length limit and as the number of boxes; the two must match, or
     * afterTextChanged returns early.
     */
    private int count = 6;

    public VerifyView(Context context) {
        super(context);
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        edtSoftInput = new EditText(getContext());
        LinearLayout.LayoutParams hideLayoutParams = new LinearLayout.LayoutParams(1, 1);
        edtSoftInput.setLayoutParams(hideLayoutParams);

        linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        addView(linearLayout);
        addView(edtSoftInput);
        // Called before the boxes are created, so the watcher's size check guards against text
        // arriving while textviews is still empty.
        initTextChanged();

        // Each box asks for 30dp by 30dp with weight 1, so spare width in the row is shared evenly
        // among the six boxes.
        LinearLayout.LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 30), DisplayUtils.dp2px(getContext(), 30), 1);


        // Taking the longer screen side makes the margin choice the same in portrait and
        // landscape.
        int width = Math.max(DeviceInfoManager.getScreenWidth(getContext()), DeviceInfoManager.getScreenHeight(getContext()));

        // Margins are raw pixels, not dp: 20 per side, or 10 when the longer side is under 1000
        // px.
        textviewLayoutParams.setMargins(20, 0, 20, 0);
        if (width < 1000) {
            textviewLayoutParams.setMargins(10, 0, 10, 0);

        }

        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#B3B3B3"));
            textView.setBackgroundResource(UIManager.getDrawable(getContext(), BnR.c.E));
            textView.setLayoutParams(textviewLayoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            linearLayout.addView(textView);
            textviews.add(textView);
        }
    }

    private void initTextChanged() {
        // Numeric input plus a LengthFilter of count means getContent holds at most six
        // characters, typed from a number keypad.
        edtSoftInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtSoftInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});

        edtSoftInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Inside afterTextChanged, count is the field, since the parameters named count
                // belong only to the other two callbacks.
                if (textviews.size() != count) {
                    return;
                }
                if (s.length() > 0) {
                    char[] chars = s.toString().toCharArray();
                    // Example: text "123" fills boxes 0 to 2 with 1, 2, 3 on the BnR.b.e colour
                    // and clears boxes 3 to 5 back to the BnR.c.E drawable.
                    for (int i = 0; i < count; i++) {
                        if (i < chars.length) {
                            textviews.get(i).setBackgroundColor(getResources().getColor(UIManager.getColor(getContext(), BnR.b.e)));
                            textviews.get(i).setText(chars[i] + "");
                        } else {
                            textviews.get(i).setText("");
                            textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.c.E));
                        }
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        textviews.get(i).setText("");
                        textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.c.E));
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void input() {
        InputMethodManager imManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            // Focus is requested before showSoftInput because the keyboard is shown only for the
            // view that has focus.
            edtSoftInput.requestFocus();
            edtSoftInput.requestFocusFromTouch();
            imManager.showSoftInput(edtSoftInput, 0);
        }
    }

    /**
     * Returns the raw typed text, which can be shorter than six digits; callers check the length
     * themselves.
     */
    public String getContent() {
        if (edtSoftInput != null) {
            return edtSoftInput.getText().toString();
        }
        return "";
    }

    /**
     * Gives callers the hidden EditText, for example to attach listeners; the fallback is a new
     * empty View that is not part of this layout.
     */
    public View getInputView() {
        if (edtSoftInput != null) {
            return edtSoftInput;
        }
        return new View(getContext());
    }
}
