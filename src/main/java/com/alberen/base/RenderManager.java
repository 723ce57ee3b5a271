/*
 * Runs a camera effect renderer on its own worker thread. init checks the SDK level and input,
 * creates the pelnotec manager, derives the output and pelnotec sizes, starts a BaseThreadEx, and
 * queues the step that builds the EGL core, the window surface and a RenderEffectGraph on that
 * thread. Later public calls queue runnables onto that thread under the MSG_ ids, and frames are
 * drawn either from the graph's frame-available callback or from a BaseTimer. The m_bValid flag,
 * shared across these runnables, gates drawing: it becomes true only after the open step succeeds,
 * and stop and release clear it. setContext must come before init so the graph receives the
 * context; release then frees the GL objects on the thread, closes the thread and drops the
 * pelnotec manager.
 */
package com.alberen.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.Pelnotec.PelnotecManager;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.welsatix.base.MTWeakContext;
import com.nativecore.utils.LogDebug;
import com.alberen.utils.EffectParams;
import com.alberen.utils.PelnotecDetectCb;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.RenderDetailCb;
import com.alberen.utils.RenderErrCb;
import com.utils.thread.BaseThreadEx;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.nio.IntBuffer;

/**
 * @class 渲染管理器
 */
public class RenderManager {
    /**
     * Each queued runnable is tagged with one of these ids; render_frame passes MSG_RENDER_FRAME
     * to AsyncQueueClearEvent in timer mode.
     */
    private static final int MSG_SET_EFFECTPARAMS = 0;
    private static final int MSG_OPEN_STYLE = 1;
    private static final int MSG_INIT_GRAPH = 2;
    private static final int MSG_RENDER_FRAME = 3;
    private static final int MSG_OPEN_RENDER = 4;
    private static final int MSG_SETBEAUTYMODEL = 5;
    private static final int MSG_CHANGECAMERA = 6;
    private static final int MSG_STOP_RENDER = 7;
    private static final int MSG_RELEASE_RENDER = 8;

    /**
     * Camera size is divided by this for the pelnotec input, e.g. 1280x720 gives 320x180, the same as
     * the field defaults below.
     */
    private static final int pelnotec_scale = 4;
    private static final String TAG = "RenderManager";

    private BaseThreadEx m_render_thread = null;    //线程类型
    private EglCore mEglCore = null;                //gl环境类型
    private WindowSurface m_eglSurface = null;      //绘制窗口
    private int pelnotec_width = 320;                  //fabby模型detect输入的宽度
    private int pelnotec_height = 180;                 //fabby模型detect输入的高度
    /**
     * Only change_param assigns this from the camera rotation; it is passed to the graph's
     * set_param.
     */
    private int camera_roate = 0;                   //surfaceTexture旋转角度
    private int face_detect = 4;                    //face_detect参数
    /**
     * Camera size with width and height swapped for rotation 90 or 270, set by set_dst_size; both
     * stay 0 while no SurfaceTexture is stored.
     */
    private int dst_width = 0;                      //目标宽度
    private int dst_height = 0;                     //目标高度
    private MTWeakContext mWeakContext;             //mt当前context
    private SurfaceTexture m_surfaceTexture = null; //surfaceTexture，camera数据
    private RenderErrCb m_err_cb = null;            //错误回调
    private RenderEffectGraph m_graph = null;       //effect效果类型
    private PelnotecManager m_pelnotecManager = null;     //fabby效果控制类型
    /**
     * Chooses what triggers a frame: true uses m_gl_timer, false uses the graph's onFrameAvaiable
     * callback.
     */
    private boolean m_isUseTimer = false;           //是否用timer渲染frame
    /**
     * Sets the timer period as 1000 / m_nFrameRt in integer milliseconds, so 15 gives 66 ms; it is
     * read only in timer mode.
     */
    private int m_nFrameRt = 15;                    //渲染帧率
    private BaseTimer m_gl_timer = null;            //timer渲染
    private boolean m_bIsSupportPelnotec = false;      //是否支持fabby
    private String m_strPelnotecModel = "";            //fabby模型路径
    /**
     * These hold the last camera size and rotation accepted by init or change_param, and
     * change_param compares against them to skip repeated calls.
     */
    private int m_nRecCameraW = 0;                  //预设宽度
    private int m_nRecCameraH = 0;                  //预设高度
    private int m_nRecCameraR = 0;                  //预设旋转角度

    /**
     * Set true only on the render thread after the graph is created and configured; while false,
     * render_detail draws nothing.
     */
    private boolean m_bValid = false;

    /**
     * 构造
     *
     * @param i_render_err_cb 错误回调
     * @param i_isUseTimer    是否用timer渲染
     * @param i_nFrameRt      帧率
     */
    public RenderManager(RenderErrCb i_render_err_cb, boolean i_isUseTimer, int i_nFrameRt) {
        // The constructor only stores settings; no thread, GL or pelnotec state exists until init.
        m_err_cb = i_render_err_cb;
        m_isUseTimer = i_isUseTimer;
        m_nFrameRt = i_nFrameRt;
    }

    /**
     * 设置上下文环境
     *
     * @param i_context 当前环境上下文
     */
    public void setContext(Context i_context) {
        // syncOpenRender reads mWeakContext once when it builds the graph, so a context set after
        // init never reaches the graph.
        mWeakContext = new MTWeakContext(i_context);
    }

    /**
     * 错误回调
     *
     * @param i_nErr    错误码
     * @param i_nDetail 错误详情
     */
    private void pri_err_cb(int i_nErr, int i_nDetail) {
        // Codes used in this class: -100 for EGL steps (detail -101 surface setup, -102
        // makeCurrent, -103 swap, -104 draw), -1 for graph create (-2) or set_param (-3), and -900
        // for open with the graph's own return code as detail.
        LogDebug.e(TAG, "pri_err_cb: i_nErr:" + i_nErr);
        if (m_err_cb != null) {
            m_err_cb.onErr(i_nErr, i_nDetail);
        }
    }

    /**
     * 渲染detail
     */
    private void render_detail() {
        // Runs on the render thread; after stop or release it returns here without touching GL.
        if (!m_bValid) {
            LogDebug.i(TAG, "bValid false not render frame");
            return;
        }

        long nBegin = System.currentTimeMillis();

        if (null == m_eglSurface) {
            return;
        }

        // The surface must be current before the graph issues GL calls; a failure reports
        // -100/-102 and skips the draw.
        if (0 > m_eglSurface.makeCurrent()) {
            pri_err_cb(-100, -102);
            return;
        }

        long nEndMC = System.currentTimeMillis();

        // m_graph is not null-checked here; m_bValid being true means the open step created it,
        // and release clears m_bValid before m_graph.
        if (0 > m_graph.draw()) {
            pri_err_cb(-100, -104);
            return;
        }

        long nEndDraw = System.currentTimeMillis();

        // Buffers are swapped only when the graph reports a finished frame; otherwise the frame is
        // skipped with no error.
        if (m_graph.IsDrawReady()) {
            LogDebug.i(TAG, "20171110 swapbuffer");
            boolean isSwapped = m_eglSurface.swapBuffers();
            LogDebug.i(TAG, "20171110 swapbuffer out");
            if (!isSwapped) {
                pri_err_cb(-100, -103);
                return;
            }
        } else {
            LogDebug.i(TAG, "20170509 not swapbuffer");
        }

        long nEnd = System.currentTimeMillis();
        // The timing log splits the total into makeCurrent, draw and swap times in milliseconds.
        LogDebug.i(TAG, "20170508 graph draw total " + (nEnd - nBegin) + " makecurrent " + (nEndMC - nBegin) + " draw " + (nEndDraw - nEndMC) + " swap " + (nEnd - nEndDraw));

    }

    /**
     * 设置效果类型
     *
     * @param i_effParams  效果参数类型
     */
    public void setEffectParams(final EffectParams i_effParams) {
        // Before init starts the thread or after release, the call is dropped without any error.
        if (null != m_render_thread) {
            final EffectParams params = i_effParams;
            m_render_thread.AsyncQueueEvent(MSG_SET_EFFECTPARAMS, new Runnable() {
                @Override
                public void run() {
                    if (m_graph != null) {
                        m_graph.setEffectParams(params);
                    }
                }
            });
        }
    }

    /**
     * 设置效果类型以及资源
     *
     * @param style  效果类型
     * @param config 效果资源
     * @fn open
     */
    public void open(final int style, final String config) {
        // Style 0 is always allowed; other styles need pelnotec enabled in init, else only a log line
        // and no error callback.
        if (m_bIsSupportPelnotec || style == 0) {
            if (null != m_render_thread) {
                m_render_thread.AsyncQueueEvent(MSG_OPEN_STYLE, new Runnable() {
                    @Override
                    public void run() {
                        if (m_graph != null) {
                            // A negative result is reported as -900 with the graph's code as the
                            // detail.
                            int nRet = m_graph.open(style, config);
                            if (nRet < 0) {
                                pri_err_cb(-900, nRet);
                            }
                        }
                    }
                });
            }
        } else {
            LogDebug.e(TAG, "not support pelnotec");
        }
    }

    /**
     * 窗口大小变化
     */
    private int setEglChange(int i_nPreW, int i_nPreH, int i_nCurW, int i_nCurH) {
        //surface的宽高变化，重新创建绘制窗口
        boolean isChange = isEglSurfaceChange(i_nPreW, i_nPreH, i_nCurW, i_nCurH);
        // The surface is rebuilt only for a real size change: with previous 720x1280 and current
        // 1080x1920 it is recreated, while a previous size of 0x0 leaves it alone and returns 0.
        if (isChange && null != m_eglSurface) {
            m_eglSurface.release();
            m_eglSurface = null;
            // The old surface is released and the context made not current before a new
            // WindowSurface is built on the same SurfaceTexture.
            mEglCore.makeNothingCurrent();
            LogDebug.i(TAG, "change param, m_eglSurface release and create now");
            m_eglSurface = new WindowSurface(mEglCore, m_surfaceTexture, false);
            // The result of makeCurrent on the new surface is returned, so a negative value tells
            // set_graph_param to report -100/-101.
            return m_eglSurface.makeCurrent();
        } else {
            return 0;
        }
    }

    /**
     * i_nPreW, i_nPreH, i_nCurW, i_nCurH
     * 变化前宽, 变化前高, 变化后宽, 变化后高
     */
    private void set_graph_param(final int i_nPreW, final int i_nPreH, final int i_nCurW,
                                 final int i_nCurH) {
        // This work runs asynchronously, so its failures reach the caller only through the error
        // callback, never through change_param's return value.
        if (null != m_render_thread) {
            m_render_thread.AsyncQueueEvent(MSG_INIT_GRAPH, new Runnable() {
                @Override
                public void run() {
                    // The surface is resized first; if that fails, the graph keeps its old
                    // parameters.
                    if (setEglChange(i_nPreW, i_nPreH, i_nCurW, i_nCurH) < 0) {
                        pri_err_cb(-100, -101);
                        return;
                    }
                    LogDebug.i(TAG, "change param, graph set");
                    if (m_graph != null && m_graph.set_param(dst_width, dst_height, camera_roate, face_detect,
                            pelnotec_width, pelnotec_height) < 0) {
                        pri_err_cb(-1, -3);
                        return;
                    }
                }
            });
        }
    }

    /**
     * 渲染当前frame
     */
    private void render_frame() {
        // In callback mode every available frame queues its own render event.
        if (m_isUseTimer) {
            // 去除堆积的渲染事件
            m_render_thread.AsyncQueueClearEvent(MSG_RENDER_FRAME, new Runnable() {
                @Override
                public void run() {
                    render_detail();
                }
            });
        } else {
            m_render_thread.AsyncQueueEvent(MSG_RENDER_FRAME, new Runnable() {
                @Override
                public void run() {
                    render_detail();
                }
            });
        }
    }

    /**
     * 打开异步渲染线程
     *
     * @param i_surfaceTexture surfaceTexture
     * @param i_face_detect_cb facedetect回调
     */
    private void syncOpenRender(final SurfaceTexture i_surfaceTexture,
                                final FaceDetectCb i_face_detect_cb) {
        LogDebug.i(TAG, "20170427 sync open render enter");
        if (null != m_render_thread) {
            // The whole GL setup runs on the render thread, so the EGL context is current on the
            // same thread that later draws.
            m_render_thread.SyncQueueEvent(MSG_OPEN_RENDER, new Runnable() {
                @Override
                public void run() {
                    LogDebug.i(TAG, "20170427 sync open run enter");
                    mEglCore = new EglCore(null, 1);
                    if (mEglCore == null) {
                        pri_err_cb(-100, -101);
                    } else {
                        // The window surface wraps the SurfaceTexture passed to init.
                        m_eglSurface = new WindowSurface(mEglCore, i_surfaceTexture, false);
                        if (0 > m_eglSurface.makeCurrent()) {
                            pri_err_cb(-100, -102);
                        } else {
                            m_graph = new RenderEffectGraph();
                            // m_render_cb links the graph back to this class: new frames trigger
                            // render_frame and pelnotec detection reads from m_pelnotecManager.
                            m_graph.setRenderCb(m_render_cb);
                            m_graph.setErrCb(m_err_cb);

                            //设置获取当前app环境
                            if (mWeakContext != null) {
                                m_graph.setContext(mWeakContext.getContext());
                            }

                            // A failure in create_effect_graph or set_param returns before
                            // m_bValid is set, so no frame is drawn and no timer is started.
                            if (m_graph.create_effect_graph(i_face_detect_cb) < 0) {
                                pri_err_cb(-1, -2);
                                return;
                            }
                            LogDebug.i(TAG, "20170427 sync open run end");
                            if (m_graph.set_param(dst_width, dst_height, camera_roate,
                                    face_detect, pelnotec_width, pelnotec_height) < 0) {
                                pri_err_cb(-1, -3);
                                return;
                            }

                            m_bValid = true;

                            if (m_isUseTimer) {
                                if (m_gl_timer == null) {
                                    m_gl_timer = new BaseTimer();
                                    BaseTimerTask task = new BaseTimerTask() {
                                        @Override
                                        public void run() {
                                            render_frame();
                                        }
                                    };
                                    // Starts with no delay; with m_nFrameRt 15 the period is 1000
                                    // / 15 = 66 ms, about 15 frames per second.
                                    m_gl_timer.schedule(task, 0L, 1000 / m_nFrameRt);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 释放同步渲染线程
     */
    private void syncReleaseRender() {
        LogDebug.i(TAG, "20170427 sync release render enter");
        if (null != m_render_thread) {
            m_render_thread.SyncQueueEvent(MSG_RELEASE_RENDER, new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag first makes any render event still queued return early,
                    // and freeing the timer stops new ones. The graph, then the surface, then the
                    // EGL core are released in reverse order of their creation.
                    m_bValid = false;

                    if (m_gl_timer != null) {
                        m_gl_timer.release();
                        m_gl_timer = null;
                    }

                    if (m_graph != null) {
                        m_graph.release();
                        m_graph = null;
                    }
                    if (m_eglSurface != null) {
                        m_eglSurface.release();
                        m_eglSurface = null;
                    }
                    if (mEglCore != null) {
                        mEglCore.release();
                        mEglCore = null;
                    }
                    LogDebug.i(TAG, "20170427 sync release render run end");
                }
            });
        }
    }

    /**
     * 设置fabby
     */
    private int set_pelnotec_manager(String i_pelnotec_path, int i_pelnotec_w, int i_pelnotec_h) {
        // Needs m_pelnotecManager, which init creates and release clears.
        return m_pelnotecManager.set_param(i_pelnotec_path, i_pelnotec_w, i_pelnotec_h);
    }

    /**
     * 开启渲染线程
     */
    private int startRenderThread() {
        // Returns 0 in every case.
        m_render_thread = new BaseThreadEx();
        m_render_thread.start();
        return 0;
    }

    /**
     * 关闭渲染线程
     */
    private void closeRenderThread() {
        if (null != m_render_thread) {
            // Called only after syncReleaseRender has queued the GL teardown, so that teardown
            // runs on this thread before it is released.
            m_render_thread.release();
            m_render_thread = null;
        }
    }

    /**
     * 传图片数据给fabby
     *
     * @param data        数据
     * @param width       宽度
     * @param height      高度
     * @param orientation 方向
     * @param bufferIndex 索引
     * @fn push_yuv
     */
    public int push_yuv(byte[] data, int width, int height, int orientation, long bufferIndex) {
        // Valid only between init and release, since m_pelnotecManager is null outside that span.
        return m_pelnotecManager.push_yuv(data, width, height, orientation, bufferIndex);
    }

    /**
     * 改变参数，主要判断宽高是否变化
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public int change_param(int i_nRecCameraW, int i_nRecCameraH, int i_nRecCameraR) {
        // Returns -1 for a non-positive width or height, 0 for unchanged values or after queueing
        // the update, or the negative code from the pelnotec set_param.
        int nRet = 0;

        // The previous output size is saved before set_dst_size overwrites it, so setEglChange can
        // compare old and new sizes.
        int dst_preW = dst_width;
        int dst_preH = dst_height;

        if (i_nRecCameraW > 0 && i_nRecCameraH > 0) {
            // Rotation is compared too: going from 1280x720 at 0 to 1280x720 at 90 changes the
            // output from 1280x720 to 720x1280, and the surface is rebuilt.
            if (i_nRecCameraW == m_nRecCameraW &&
                    i_nRecCameraH == m_nRecCameraH &&
                    i_nRecCameraR == m_nRecCameraR) {
                LogDebug.i(TAG,
                        "not change param, w " + i_nRecCameraW + " h " + m_nRecCameraH + " r "
                                + m_nRecCameraR);
            } else {
                LogDebug.i(TAG,
                        "change param, old w " + m_nRecCameraW + " old h " + m_nRecCameraH +
                                " old r " + m_nRecCameraR);

                m_nRecCameraW = i_nRecCameraW;
                m_nRecCameraH = i_nRecCameraH;
                m_nRecCameraR = i_nRecCameraR;

                LogDebug.i(TAG,
                        "change param, new w " + m_nRecCameraW + " new h " + m_nRecCameraH +
                                " new r " + m_nRecCameraR);
                // E.g. 1920x1080 gives a 480x270 pelnotec input.
                pelnotec_width = m_nRecCameraW / pelnotec_scale;
                pelnotec_height = m_nRecCameraH / pelnotec_scale;
                camera_roate = m_nRecCameraR;

                set_dst_size(m_nRecCameraW, m_nRecCameraH, m_nRecCameraR);

                // Pelnotec is re-sized only if it was enabled in init. A failure returns before the
                // graph is updated, with the new camera size already stored.
                if (m_bIsSupportPelnotec) {
                    nRet = set_pelnotec_manager(m_strPelnotecModel, pelnotec_width, pelnotec_height);
                    if (nRet < 0) {
                        return nRet;
                    }

                    m_bIsSupportPelnotec = true;
                }

                // Queues the surface resize and graph update with the old and new output sizes.
                set_graph_param(dst_preW, dst_preH, dst_width, dst_height);

            }
        } else {
            nRet = -1;
        }

        return nRet;
    }

    /**
     * 设置surface宽高
     *
     * @param org_width  原始宽度
     * @param org_height 原始高度
     * @param rotation   旋转角度
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void set_dst_size(int org_width, int org_height, int rotation) {
        // m_surfaceTexture is null only before init or after release; in that case the output size
        // keeps its previous values.
        if (m_surfaceTexture == null) {
            return;
        }

        dst_width = org_width;
        dst_height = org_height;

        //宽高换位置
        if (rotation == 90 || rotation == 270) {
            int temp = org_width;
            dst_width = org_height;
            dst_height = temp;
        }

        // The SurfaceTexture's default buffer size follows the rotated output size.
        m_surfaceTexture.setDefaultBufferSize(dst_width, dst_height);
    }

    /**
     * 设置美颜模型
     *
     * @param i_modelPath 美颜模型
     */
    public void setBeautyModelPath(final String i_modelPath) {
        // The path is applied on the render thread, so it takes effect only once the graph exists.
        if (null != m_render_thread) {
            m_render_thread.AsyncQueueEvent(MSG_SETBEAUTYMODEL, new Runnable() {
                @Override
                public void run() {
                    if (m_graph != null) {
                        m_graph.setBeautyModelPath(i_modelPath);
                    }
                }
            });
        }
    }

    /**
     * 初始化
     *
     * @param i_surfaceTexture surfaceTexture
     * @param i_nRecCameraW    宽度
     * @param i_nRecCameraH    高度
     * @param i_nRecCameraR    旋转角度
     * @param i_face_detect_cb facedetect回调
     * @param i_face_detect    face_detect
     * @param i_pelnotec_path     fabby模型路径
     * @param i_pelnotec_detect_cb fabby检测回调
     * @return 返回码
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public int init(SurfaceTexture i_surfaceTexture, int i_nRecCameraW, int i_nRecCameraH, int i_nRecCameraR,
                    FaceDetectCb i_face_detect_cb, int i_face_detect, String i_pelnotec_path, PelnotecDetectCb i_pelnotec_detect_cb) {
        // Returns -1 for an old SDK or bad input, a negative code from the pelnotec manager, or 0.
        // Errors from the GL setup arrive only through the error callback.
        int nRet = -1;
        // eglcore需要android 4.3(18)及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogDebug.e(TAG, "sdk int < JELLY_BEAN_MR2 eglcore not support");
            return nRet;
        }

        // Rotation is not checked; set_dst_size treats any value other than 90 or 270 like 0.
        if ((null == i_surfaceTexture) || (i_nRecCameraW <= 0) || (i_nRecCameraH <= 0)) {
            return nRet;
        }

        m_nRecCameraW = i_nRecCameraW;
        m_nRecCameraH = i_nRecCameraH;
        m_nRecCameraR = i_nRecCameraR;

        m_surfaceTexture = i_surfaceTexture;

        // The pelnotec manager is set up before the render thread; its failure aborts init with no
        // thread started.
        m_pelnotecManager = new PelnotecManager(i_pelnotec_detect_cb);
        nRet = m_pelnotecManager.init();
        if (nRet < 0) {
            return nRet;
        }

        // The integer division truncates: 1366x768 gives 341x192.
        pelnotec_width = m_nRecCameraW / pelnotec_scale;
        pelnotec_height = m_nRecCameraH / pelnotec_scale;
        face_detect = i_face_detect;

        // The output size is computed before the thread starts because the open step passes
        // dst_width and dst_height to the graph's set_param.
        set_dst_size(m_nRecCameraW, m_nRecCameraH, m_nRecCameraR);

        // An empty path or the literal "NULL" turns pelnotec off.
        if (null != i_pelnotec_path && !i_pelnotec_path.equals("") && !i_pelnotec_path.equals("NULL")) {
            nRet = set_pelnotec_manager(i_pelnotec_path, pelnotec_width, pelnotec_height);
            if (nRet < 0) {
                return nRet;
            }

            m_bIsSupportPelnotec = true;
            m_strPelnotecModel = i_pelnotec_path;
        } else {
            LogDebug.i(TAG, "not support pelnotec");
            m_bIsSupportPelnotec = false;
        }
        nRet = startRenderThread();
        if (nRet < 0) {
            return nRet;
        }

        // Builds EGL and the graph on the new thread; its failures do not change nRet.
        syncOpenRender(i_surfaceTexture, i_face_detect_cb);

        // Without pelnotec, style 0 is opened here; with pelnotec the caller must call open.
        if (!m_bIsSupportPelnotec) {
            // Queued after the open step, so the graph exists unless that step failed, in which
            // case the null check in open's runnable skips it.
            open(0, "");
        }

        return nRet;
    }

    /**
     * 切换摄像头
     */
    public void changeCamera() {
        if (null != m_render_thread) {
            // Queued behind any pending work, so the switch happens in order with earlier calls.
            m_render_thread.AsyncQueueEvent(MSG_CHANGECAMERA, new Runnable() {
                @Override
                public void run() {
                    if (m_graph != null) {
                        m_graph.changeCamera();
                    }

                    LogDebug.i(TAG, "changeCamera end");
                }
            });
        }
    }

    /**
     * 获取SurfaceTexture
     *
     * @return SurfaceTexture
     */
    public SurfaceTexture getSurfaceTexture() {
        // Reads m_graph on the caller's thread; it is null before the open step creates the graph
        // and after release.
        if (null != m_graph) {
            return m_graph.getSurfaceTexture();
        } else {
            return null;
        }
    }

    /**
     * 停止渲染
     */
    public void stop() {
        LogDebug.i(TAG, "stop enter");
        if (null != m_render_thread) {
            // Only stops drawing: the thread, graph and EGL objects stay until release, and here
            // only the open step run from init sets m_bValid back to true.
            m_render_thread.SyncQueueEvent(MSG_STOP_RENDER, new Runnable() {
                @Override
                public void run() {
                    m_bValid = false;
                    LogDebug.i(TAG, "timer stop enter");
                    // With no timer, frame callbacks keep queueing render events, but
                    // render_detail returns at once because m_bValid is false.
                    if (m_gl_timer != null) {   //释放渲染timer，避免后续继续渲染
                        m_gl_timer.release();
                        m_gl_timer = null;
                    }
                }
            });
        }

        LogDebug.i(TAG, "stop end");
    }

    /**
     * 释放资源
     */
    public void release() {
        LogDebug.i(TAG, "release enter");
        // GL objects are released on the render thread before that thread is closed, then the
        // pelnotec manager.
        syncReleaseRender();
        LogDebug.i(TAG, "syncReleaseRender end");
        closeRenderThread();
        LogDebug.i(TAG, "closeRenderThread end");
        if (m_pelnotecManager != null) {
            m_pelnotecManager.release();
            m_pelnotecManager = null;
        }
        // With the texture cleared, any later set_dst_size call returns without changing sizes.
        m_surfaceTexture = null;
        LogDebug.i(TAG, "release end");
    }


    /**
     * 判断窗口大小是否变化
     *
     */
    private boolean isEglSurfaceChange(int i_nPreW, int i_nPreH, int i_nCurW, int i_nCurH) {
        // A previous width or height of 0 counts as no change, so the first sizing never rebuilds
        // the surface.
        if (i_nPreW > 0 && i_nPreH > 0 && (i_nPreW != i_nCurW || i_nPreH != i_nCurH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 渲染细节
     */
    private RenderDetailCb m_render_cb = new RenderDetailCb() {
        @Override
        public void onFrameAvaiable() {
            //有新帧可用时，不用timer则直接触发渲染
            if (!m_isUseTimer) {
                // In timer mode this callback does nothing, since the timer alone paces the
                // frames.
                render_frame();
            }
        }

        @Override
        public IntBuffer onDetectPelnotec() {
            // Uses m_pelnotecManager, so it must be called only while that manager exists.
            return m_pelnotecManager.detect();
        }
    };
}
