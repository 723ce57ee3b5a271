package com.alberen.base;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * @class  渲染效果单元基类(纹理渲染对象)
 */
public class RenderObj {
    private static final String TAG = "RenderObj";

    /**
     * Draw styles are bit flags. The default SCALE_FULL is 3, which has both DRAW_SELF and
     * DRAW_DST set.
     */
    public final static int DRAW_SELF       = 1;            //绘制Target
    public final static int DRAW_DST        = 2;            //绘制到指定Target
    public final static int DRAW_DISABLE    = 4;
    public final static int SCALE_CROP      = 1;            //裁剪
    public final static int SCALE_FIT       = 2;            //fit缩放
    public final static int SCALE_FULL      = 3;            //满屏缩放
    public final static int SCALE_ORG       = 4;            //原始尺寸

    /**
     * Objects that called setDst with this as target; release_base sets it to null.
     */
    private List<RenderObj> m_List = null;      //RenderObj数组
    public int m_dst_offx = 0;                  //目标纹理X偏移
    public int m_dst_offy = 0;                  //目标纹理Y偏移
    public int m_dst_width = 0;                 //目标纹理宽度
    public int m_dst_height = 0;                //目标纹理高度
    public int m_src_width = 0;                 //原始纹理宽
    public int m_src_height = 0;                //原始纹理高
    public int m_dis_mode = 0;                  //Target显示模式(SCALE_CROP等)
    private int m_draw_style = SCALE_FULL;      //绘制类型

    /**
     * 构造器
     * @fn RenderObj
     */
    public RenderObj() {
        m_List = new ArrayList<>();
    }

    /**
     * 构建渲染Obj
     * @param i_draw_style 绘制style
     * @return 0 - ok
     * @fn create
     */
    public int create(int i_draw_style) {
        m_draw_style = i_draw_style;
        LogDebug.i(TAG, "create obj " + this.hashCode() + " style " + i_draw_style);

        return 0;
    }

    /**
     * 是否可见
     * @return true 可见
     * @fn is_enable
     */
    public boolean is_enable() {
        // Enabled while bit 4 is clear, whatever the other bits are.
        return (m_draw_style & DRAW_DISABLE) == 0;
    }

    /**
     * 设置显示不显示
     * @param i_enable 显示与否
     * @fn enable
     */
    public void enable(boolean i_enable) {
        if (i_enable) {
            m_draw_style &= ~DRAW_DISABLE;
        } else {
            m_draw_style |= DRAW_DISABLE;
        }
    }

    /**
     * 设置渲染对象
     * @param i_dst 渲染目标对象
     * @return 渲染结果(0 是成功，其它是失败)
     * @fn setDst
     */
    public int setDst(RenderObj i_dst) {
        if (null == i_dst) {
            LogDebug.e(TAG, "setDst obj is null");
            return -1;
        } else {
            // No duplicate check, so calling this twice adds the object twice and draws it twice.
            i_dst.m_List.add(this);
            return 0;
        }
    }

    /**
     * 是否有渲染对象
     * @param i_obj 要判断的对象
     * @return true 有
     * @fn isHaveChild
     */
    private boolean isHaveChild(RenderObj i_obj) {
        int size = i_obj.m_List.size();
        return size>0;
    }

    /**
     * 绘制对象
     * @return 0 - ok
     * @fn draw
     */
    public int draw()   {
        int nRet = 0;

        // Bind, draw children in insertion order, unbind, then draw this object only if it has
        // children. A childless root draws nothing itself.
        draw_bind_child();

        int size = m_List.size();
        for (int index=0; index<size; index++) {
            RenderObj obj = m_List.get(index);
            if(isHaveChild(obj)) {
                nRet = obj.draw();
                // A failing child returns at once, skipping the remaining children after
                // draw_unbind_child.
                if(0 > nRet) {
                    draw_unbind_child();
                    return nRet;
                }
            } else {
                nRet = obj.draw_detail();
                if (0 > nRet ) {
                    draw_unbind_child();
                    return nRet;
                }
            }
        }

        draw_unbind_child();

        if (isHaveChild(this)) {
            nRet = this.draw_detail();
            if(0 > nRet) {
                return nRet;
            }
        }

        return nRet;
    }

    /**
     * 绘制对象细节，绘制到纹理/自身
     * @return 0 - ok
     * @fn draw_detail
     */
    public int draw_detail() {
        int nRet = 0;

        // Disabled objects report success without drawing.
        if ((m_draw_style & DRAW_DISABLE) != 0) {
            return 0;
        }

        //默认DRAW_SELF
        nRet = drawSelf_child();
        // The destination draw follows only when the self draw succeeded and DRAW_DST is set.
        if ((0 > nRet) || ((m_draw_style & DRAW_DST) == 0)) {
            return nRet;
        }

        //默认DRAW_DST
        return drawDst_child();
    }

    /**
     * 绘制子类对象到自身
     * @return 0 - ok
     * @fn drawSelf_child
     */
    public int drawSelf_child() {
        return 0;
    }

    /**
     * 绘制子类对象到目标纹理
     * @return 0 - ok
     * @fn drawDst_child
     */
    public int drawDst_child() {
        return 0;
    }

    /**
     * 加载资源
     * @param i_name 资源名
     * @return 0 - ok
     * @fn loadResource
     */
    public int loadResource(String i_name) {
        return 0;
    }

    /**
     * 准备就绪
     * @return false 未准备就绪
     * @fn IsReady
     */
    public boolean IsReady() {
        // The base object never reports ready; subclasses override this.
        return false;
    }

    /**
     * 设置准备就绪
     * @fn setReady
     */
    public void setReady() {}

    public void draw_bind_child() {}

    public void draw_unbind_child() {}

    /**
     * 释放资源
     * @fn release
     */
    public void release() {
        // Leaves get release_child then release_base, and branches recurse. This object is freed
        // only if it has children.
        int size = m_List.size();
        for (int index=0; index<size; index++) {
            RenderObj obj = m_List.get(index);
            if (null != obj) {
                if (isHaveChild(obj)) {
                    obj.release();
                } else {
                    LogDebug.i(TAG, "release obj " + obj.hashCode());
                    obj.release_child();    //子类释放资源
                    obj.release_base();     //基类释放资源
                }
            }
        }

        if (isHaveChild(this)) {
            LogDebug.i(TAG, "release obj " + this.hashCode());
            this.release_child();
            this.release_base();
        }
    }

    /**
     * 基类释放资源
     * @fn release_base
     */
    public void release_base() {
        if (null != m_List) {
            int size = m_List.size();
            for (int index=0; index<size; index++) {
                // Removing index 0 size times empties the list front to back.
                m_List.remove(0);
            }

            LogDebug.i(TAG, "release_base");
            // After this, draw, setDst onto this object and release all throw
            // NullPointerException.
            m_List = null;
        }
    }

    public void release_child() {}

    /**
     * 获取纹理ID
     * @return 纹理ID
     * @fn getTextureId
     */
    public int getTextureId() {
        return 0;
    }

    /**
     * 设置目标纹理的显示属性
     * @param i_offx 纹理offx
     * @param i_offy 纹理offy
     * @param i_width 纹理宽度
     * @param i_height 纹理高度
     * @fn set_dst_viewport
     */
    public void set_dst_viewport(int i_offx, int i_offy, int i_width, int i_height) {
        m_dst_offx = i_offx;
        m_dst_offy = i_offy;
        m_dst_width = i_width;
        m_dst_height = i_height;
    }

    /**
     * 设置原纹理的宽高、显示比例
     * @param i_width 原宽度
     * @param i_height 原高度
     * @param i_style 显示比例
     * @return 0 - ok
     * @fn set_src_wh
     */
    public int set_src_wh(int i_width, int i_height, int i_style) {
        // Only stored here; subclasses use these values when drawing.
        m_src_width = i_width;
        m_src_height = i_height;
        m_dis_mode = i_style;

        return 0;
    }
}
