/*
 * Stands in for the media engine's source description (com.utils.base.UrlAttr): the url and its
 * play options, filled through query_info and sealed by Invalid.
 */
package com.utils.base;

public class UrlAttr {
    public static class Url_Attr_Info {
        public int m_bIsSilence;
        public int m_nMediaStyle;
        public int m_nCodecStyle;
        public String m_pUrl;
        public int m_nCacheLevel;
    }

    private final Url_Attr_Info info = new Url_Attr_Info();
    private boolean sealed;

    public Url_Attr_Info query_info() {
        return info;
    }

    /** Marks the filled info as the one to use. */
    public void Invalid() {
        sealed = true;
    }

    boolean isSealed() {
        return sealed;
    }
}
