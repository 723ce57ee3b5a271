/*
 * processCategory rebuilds cdList and commonList from list on every call, skipping null items and
 * sorting the rest by isCDBackpackItem. Both derived lists are transient and reflect list only as
 * of the last call.
 */
package com.bralefen.detail.gift.model.backpack;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The backpack list. processCategory splits it into the items with a cool-down and the others.
 */
public class BackpackData extends BaseBean {
    public List<BackpackItem> list;
    public transient List<BackpackItem> cdList;
    public transient List<BackpackItem> commonList;

    public void processCategory() {
        // The lists are created before the null check, so after any call both are non-null, and
        // both are empty when list is null.
        cdList = new ArrayList<>();
        commonList = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (BackpackItem item : list) {
            if (item == null) {
                continue;
            }
            if (item.isCDBackpackItem()) {
                cdList.add(item);
            } else {
                commonList.add(item);
            }
        }
    }
}
