package com.bralefen.constraint;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Views of one layout shown and hidden together. Each member keeps its own visibility (set by
 * id); while the group is VISIBLE every member shows that visibility, otherwise every member takes
 * the group's (INVISIBLE or GONE).
 */
public class ConstraintGroup {
    private final SparseArray<View> views = new SparseArray<>();
    private final SparseIntArray memberVisibility = new SparseIntArray();
    private int visibility;

    public ConstraintGroup(int visibility) {
        this.visibility = visibility;
    }

    /** Adds view under id with its own visibility; a null view is skipped. */
    public void addView(View view, int id, int memberVisibility) {
        if (view == null) {
            return;
        }
        views.put(id, view);
        this.memberVisibility.put(id, memberVisibility);
        apply(id);
    }

    public void setViewVisibility(int id, int memberVisibility) {
        if (views.get(id) == null) {
            return;
        }
        this.memberVisibility.put(id, memberVisibility);
        apply(id);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        for (int i = 0; i < views.size(); i++) {
            apply(views.keyAt(i));
        }
    }

    public int getVisibility() {
        return visibility;
    }

    private void apply(int id) {
        views.get(id).setVisibility(visibility == View.VISIBLE ? memberVisibility.get(id) : visibility);
    }
}
