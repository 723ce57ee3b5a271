/*
 * Gathers the equipment still to download into three lists, one each for mounts, borders and
 * medals. The add methods append in arrival order and do not check for duplicates or null.
 */
package com.bralefen.lashou.preload;

import com.bralefen.lashou.model.list.EquipmentPackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The equipment still to download, by kind.
 */
public class LaShouResList {
    public final List<EquipmentPackBean> mountList = new ArrayList<>();
    public final List<EquipmentPackBean> borderList = new ArrayList<>();
    public final List<EquipmentPackBean> medalList = new ArrayList<>();

    public void addMount(EquipmentPackBean bean) {
        mountList.add(bean);
    }

    public void addBorder(EquipmentPackBean bean) {
        borderList.add(bean);
    }

    public void addMedal(EquipmentPackBean bean) {
        medalList.add(bean);
    }
}
