package com.bralefen.lashou.model.list;

import java.util.List;

/**
 * The equipment the server offers, by kind.
 */
public class EquipmentPackList {
    public List<EquipmentPackBean> mounts_list;
    public List<EquipmentPackBean> border_list;
    public List<EquipmentPackBean> medal_list;
    public List<EquipmentPackBean> title_list;
}
