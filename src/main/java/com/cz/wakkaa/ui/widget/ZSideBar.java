/*
 * Draws a vertical strip of 27 index letters and turns touches on it into letter events. The
 * view's height is split into equal cells, one per letter. onTouchEvent maps the finger's y to a
 * cell, highlights it and reports it only when the cell changes, then clears the highlight on
 * lift.
 */
package com.cz.wakkaa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A-Z index bar: the letters stand one above the other; touching or sliding over one reports it to
 * the OnLetterTouchListener. setupWithRecycler makes the touched letter scroll the list to the
 * first row of that letter's group; the list's adapter tells where the groups start by
 * implementing SectionIndexer (sections are the index strings, e.g. "A").
 */
public class ZSideBar extends View {
    /**
     * This order is both the drawing order from top to bottom and the cell order for touches; the
     * last cell, #, follows Z.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touched = -1;
    private OnLetterTouchListener listener;

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is 11sp: scaledDensity follows the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    /** Touching a letter scrolls the list to the first row of its group (no group: no scroll). */
    public void setupWithRecycler(RecyclerView recyclerView) {
        // This replaces any listener set before, since only one is kept.
        setOnLetterTouchListener(letter -> {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!(adapter instanceof SectionIndexer)) {
                return;
            }
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            for (int i = 0; sections != null && i < sections.length; i++) {
                // Sections are compared by their string form, so any section objects whose
                // toString gives the letter will match.
                if (letter.equals(String.valueOf(sections[i]))) {
                    int position = indexer.getPositionForSection(i);
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    // An offset of 0 puts the group's first row at the top; plain scrollToPosition
                    // only brings it into view, possibly at the bottom.
                    if (lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
                    } else {
                        recyclerView.scrollToPosition(position);
                    }
                    return;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#FF6A00") : Color.parseColor("#666666"));
            // The baseline is shifted by half of ascent plus descent so each glyph is centred
            // vertically in its cell; a 540px bar has 20px cells centred at 10, 30, 50 and so on.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
            return true;
        }
        // Example: on a 540px bar, a touch at y=95 gives 95/540*27 = 4.75, which is cell 4, letter
        // E; a y above or below the bar is clamped to A or #.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Reporting only on a change keeps the list from scrolling again on every move within the
        // same cell.
        if (index != touched) {
            touched = index;
            invalidate();
            if (listener != null) {
                listener.onLetterTouched(LETTERS[index]);
            }
        }
        return true;
    }

    public interface OnLetterTouchListener {
        void onLetterTouched(String letter);
    }
}
