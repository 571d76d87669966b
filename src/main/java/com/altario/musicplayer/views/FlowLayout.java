/*
 * Measures and lays out the children with one shared pass, place, so the measured height and the
 * final positions follow the same wrapping rule. onMeasure runs it without moving any child to
 * find the height; onLayout runs it again to position them. Children need MarginLayoutParams,
 * because place casts to that type.
 */
package com.altario.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // measureChildren calls the overridden measureChild, so each child is measured with its
        // margins taken into account.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The right padding is taken off the width here, and place applies the left and top
        // padding itself. Only the bottom padding is added afterwards.
        int height = place(width - getPaddingRight(), false);
        // resolveSize keeps an EXACTLY spec's size and caps the wanted size at an AT_MOST spec's
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width the parent actually assigned, which can differ from the measured width.
        place(r - l - getPaddingRight(), true);
    }

    /** Places the children within right and returns the bottom of the last row. */
    private int place(int right, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            // Wraps only when the child overflows and is not the first in its row, so a child
            // wider than the row gets a row of its own. Example: with right 300, no padding and
            // children 120 wide, the first two sit at x 0 and 120. The third would end at 360,
            // which exceeds 300, so it starts the next row, lowered by the taller of the first
            // two.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            // A row's height is its tallest child, including that child's vertical margins.
            rowHeight = Math.max(rowHeight, h);
        }
        // With no visible children, the result is just the top padding.
        return y + rowHeight;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }
}
