package com.bralefen.main.exploretag.manager.easytagdragview.bean;

/**
 * An item of the tag editor. Its label is getTip(), which defaults to toString().
 */
public interface Tip {
    int getId();

    void setId(int id);

    default String getTip() {
        return String.valueOf(this);
    }
}
