/*
 * Builds four numeric EditText boxes in a centred horizontal row, each limited to one character.
 * Each box has its own BoxWatcher. The watcher moves focus forward when the box gets a digit and
 * back when it empties, then notifies the listener. getValue joins the boxes' text in order.
 */
package com.prinobex.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * OTP entry: a row of single-digit boxes. Typing a digit moves to the next box, clearing a box
 * moves back, and the listener hears every change.
 */
public class Pinview extends LinearLayout {

    public static final int PIN_LENGTH = 4;

    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 48dp to pixels; at density 2.0, for example, each box is 96 px wide.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) caps every box at one character, so afterTextChanged only ever sees
            // a length of 0 or 1.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new BoxWatcher(i));
            addView(box, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
            boxes[i] = box;
        }
    }

    /**
     * Concatenates all boxes, so an empty box makes the result shorter than PIN_LENGTH. For
     * example, 1, empty, 3, 4 gives "134", so check the length before treating the value as
     * complete.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText().toString());
        }
        return value.toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    private class BoxWatcher implements TextWatcher {
        /**
         * The box this watcher belongs to, fixed at construction, which tells it which neighbours
         * to focus.
         */
        private final int index;

        BoxWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The last box has no box after it and the first has none before it, so these bounds
            // stop focus at the ends of the row.
            if (s.length() == 1 && index < PIN_LENGTH - 1) {
                boxes[index + 1].requestFocus();
            } else if (s.length() == 0 && index > 0) {
                boxes[index - 1].requestFocus();
            }
            if (listener != null) {
                // Called on every change, deletions included, with fromUser always true. The
                // listener has to check getValue() itself to know when all four digits are in.
                listener.onDataEntered(Pinview.this, true);
            }
        }
    }

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }
}
