package com.bralefen.lashou.model.list;

/**
 * One piece of equipment in the pack list: its id and what it shows.
 */
public class EquipmentPackBean {
    public String id;
    public EquipmentProperty property;
}
