package com.bralefen.baseauthor;

/**
 * @Description 自动生成的R文件
 *              <p>
 *              module 名称 : BaseAuthor
 */
public final class R {

}
