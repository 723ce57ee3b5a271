/*
 * Wraps one GL shader program that draws a textured quad, defaulting to a pass-through shader for
 * 2D or external OES textures. init builds the program from the stored shader strings, collects
 * its attributes and uniforms, and then calls onInit to look up the standard locations. onDraw
 * binds the program, runs any queued uniform updates, feeds the vertex and texture-coordinate
 * buffers, binds the input texture, draws, and unbinds. The setX methods only queue work, so
 * callers on any thread can change uniforms, and the GL calls happen inside the next onDraw.
 * release frees the program and clears the queue, after which init may run again.
 */
package com.bribenor.BaseFilter;

import android.graphics.PointF;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseGLUtils.Attrib;
import com.bribenor.BaseGLUtils.BlendSrcType;
import com.bribenor.BaseGLUtils.TextureType;
import com.bribenor.BaseGLUtils.Uniform;
import com.bribenor.SquareTexturesBaseRender;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

// > 基础滤镜
public class BaseFilter {
    /**
     * Both the position and the texture coordinate pass through a matrix; their locations come
     * from getVertexMatrixLocation and getTextureMatrixLocation. The attribute names match the
     * ones onInit looks up.
     */
    public static final String MATRIX_VERTEX_SHADER =
              "uniform mat4 vertexMatrix;\n"
            + "uniform mat4 textureMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = vertexMatrix * position;\n"
            + "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n"
            + "}";

    /**
     * Has no matrix uniforms, so a program built from it gets -1 from both matrix-location
     * getters.
     */
    public static final String NO_FILTER_VERTEX_SHADER =
              "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * Samples an external OES texture, which needs the extension line to compile.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER_OES =
              "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public static final String NO_FILTER_FRAGMENT_SHADER_2D =
              "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Leaves both shader strings null; BaseFilterGroup's constructor reaches this one implicitly.
     */
    BaseFilter() { }

    /**
     * Every texture type other than external OES gets the 2D sampler shader; both use the matrix
     * vertex shader.
     */
    public BaseFilter(TextureType textureType) {
        if (textureType == TextureType.TEXTURE_EXTERNAL_OES) {
            setShaderString(BaseFilter.MATRIX_VERTEX_SHADER, BaseFilter.NO_FILTER_FRAGMENT_SHADER_OES);
        } else {
            setShaderString(BaseFilter.MATRIX_VERTEX_SHADER, BaseFilter.NO_FILTER_FRAGMENT_SHADER_2D);
        }
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        setShaderString(vertexShader, fragmentShader);
    }

    /**
     * Returns 1 without any changes when a program already exists, -1 on a null render or a failed
     * compile/link, and 0 on success.
     */
    public int init(SquareTexturesBaseRender squareTexturesBaseRender) {
        if (mProgram != 0) {
            LogDebug.w(TAG, "init() warning! (mProgram != 0)");
            return 1;
        }
        if (squareTexturesBaseRender == null) {
            LogDebug.e(TAG, "init() error! (baseRender == null)");
            return -1;
        }
        if ((mProgram = BaseGLUtils.createProgram(mVertexShader, mFragmentShader)) == 0) {
            LogDebug.e(TAG, "init() error! (mProgram == 0)");
            return -1;
        }
        // Fills the attribute and uniform lists that every location lookup searches, so it must
        // come before onInit.
        BaseGLUtils.parseAttribAndUniform(mProgram, mAttribList, mUniformList);
        mSquareTexturesBaseRender = squareTexturesBaseRender;
        onInit();
        return 0;
    }

    /**
     * Overrides that skip this leave mIsInitialized false, so onDraw drops its queue and draws
     * nothing. A name that is missing from the shader gives -1 and is skipped when drawing.
     */
    public void onInit() {
        mPositionLocation = getLocationOfAttrib("position");
        mTextureCoordinateLocation = getLocationOfAttrib("inputTextureCoordinate");
        mImageTextureLocation = getLocationOfUniform("inputImageTexture");
        // This is null when no uniform has the sampler's location, for example when the location
        // is -1.
        mImageTextureType = getImageTextureType(mImageTextureLocation);
        mIsInitialized = true;
    }

    /**
     * Setting mProgram back to 0 makes the location lookups return -1 and lets init build a new
     * program later.
     */
    public void release() {
        mIsInitialized = false;
        mSquareTexturesBaseRender = null;
        synchronized (mRunOnDraw) {
            mRunOnDraw.clear();
        }
        mAttribList.clear();
        mUniformList.clear();
        if (mProgram != 0) {
            BaseGLUtils.deleteProgram(mProgram);
            mProgram = 0;
        }
    }

    public void setTransparent(boolean transparent, BlendSrcType blendSrcType) {
        mTransparent = transparent;
        mBlendSrcType = blendSrcType;
    }

    public void onOutputSizeChanged(int outputWidth, int outputHeight) {
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
    }

    public void onDraw(int textureId, FloatBuffer squareVertexBuffer, FloatBuffer squareTextureBuffer) {
        // Queued uniform updates are thrown away, not kept for a later draw, while the filter is
        // uninitialized or has no vertices.
        if (!mIsInitialized || squareVertexBuffer == null) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.clear();
            }
            return;
        }
        // The program must be current before the queued tasks run, because the uniform calls in
        // them apply to the current program.
        BaseGLUtils.useProgram(mProgram);
        runPendingOnDrawTasks();
        if (mPositionLocation != -1) {
            BaseGLUtils.vertexAttribPointer(mPositionLocation, 2, squareVertexBuffer);
        }
        if (mTextureCoordinateLocation != -1 && squareTextureBuffer != null) {
            BaseGLUtils.vertexAttribPointer(mTextureCoordinateLocation, 2, squareTextureBuffer);
        }
        // Texture id 0 skips binding; otherwise the texture goes on unit 0 with the sampler type
        // found in onInit.
        if (mImageTextureLocation != -1 && textureId != 0) {
            BaseGLUtils.uniformTexture(mImageTextureLocation, 0, mImageTextureType, textureId);
        }

        // Hook for subclasses to set extra state after the inputs are bound and before the
        // 4-vertex draw.
        onDrawArraysPre();
        BaseGLUtils.drawArrays(mTransparent, mBlendSrcType, 4);

        // This disables every attribute the program declares, not only the two bound here, so
        // attributes that subclasses enable are cleaned up too.
        for (Attrib attrib : mAttribList) {
            if (attrib.indx != -1) {
                BaseGLUtils.disableVertexAttribArray(attrib.indx);
            }
        }
        BaseGLUtils.useProgram(0);
    }

    public void runPendingOnDrawTasks() {
        // Tasks run in the order they were queued. Tasks that a running task queues also run in the
        // same pass; other threads wait to queue theirs until the queue is drained.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    /**
     * -1 unless the program uses a shader that declares this uniform, such as
     * MATRIX_VERTEX_SHADER.
     */
    public int getVertexMatrixLocation() {
        return getLocationOfUniform("vertexMatrix");
    }

    public int getTextureMatrixLocation() {
        return getLocationOfUniform("textureMatrix");
    }

    /**
     * Each setter queues a task instead of calling GL directly, so it works off the GL thread. The
     * value takes effect at the next onDraw, and an invalid location or wrong-sized array is
     * skipped silently at that point.
     */
    public void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1) {
                    BaseGLUtils.uniform1i(location, intValue);
                }
            }
        });
    }

    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1) {
                    BaseGLUtils.uniform1f(location, floatValue);
                }
            }
        });
    }

    /**
     * The array is captured by reference, so changes made to it before the next onDraw are what
     * gets uploaded.
     */
    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1 && arrayValue != null && arrayValue.length == 2) {
                    BaseGLUtils.uniform2fv(location, arrayValue);
                }
            }
        });
    }

    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1 && arrayValue != null && arrayValue.length == 3) {
                    BaseGLUtils.uniform3fv(location, arrayValue);
                }
            }
        });
    }

    /**
     * The point's x and y are read when the task runs, not when it is queued.
     */
    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1 && point != null) {
                    float[] vec2 = new float[2];
                    vec2[0] = point.x;
                    vec2[1] = point.y;
                    BaseGLUtils.uniform2fv(location, vec2);
                }
            }
        });
    }

    public void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1 && matrix != null && matrix.length == 9) {
                    BaseGLUtils.uniformMatrix3fv(location, matrix);
                }
            }
        });
    }

    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (location != -1 && matrix != null && matrix.length == 16) {
                    BaseGLUtils.uniformMatrix4fv(location, matrix);
                }
            }
        });
    }

    /**
     * Tasks are appended in call order; runPendingOnDrawTasks removes them from the front.
     */
    public void runOnDraw(final Runnable runnable)
    {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    /**
     * A linear search by name over the parsed list; -1 when there is no program or no match.
     */
    public int getLocationOfAttrib(String attribName) {
        if (mProgram != 0) {
            for (Attrib attrib : mAttribList) {
                if (attrib.name.equals(attribName)) {
                    return attrib.indx;
                }
            }
        }
        return -1;
    }

    public int getLocationOfUniform(String uniformName) {
        if (mProgram != 0) {
            for (Uniform uniform : mUniformList) {
                if (uniform.name.equals(uniformName)) {
                    return uniform.location;
                }
            }
        }
        return -1;
    }

    protected void setShaderString(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Matches the uniform by location, not by name, and turns its GL type into a TextureType.
     */
    protected TextureType getImageTextureType(int textureLocation) {
        for (Uniform uniform : mUniformList) {
            if (uniform.location == textureLocation) {
                return BaseGLUtils.getTextureType(uniform.type);
            }
        }
        return null;
    }

    protected void onDrawArraysPre() { }

    private static final String TAG = "BaseFilter.BaseFilter";

    /**
     * Zero means no program exists; init, release and the lookups all test this.
     */
    private int mProgram;
    private String mVertexShader;
    private String mFragmentShader;
    private final ArrayList<Attrib> mAttribList = new ArrayList<>();
    private final ArrayList<Uniform> mUniformList = new ArrayList<>();

    /**
     * The locations found in onInit; -1 means the shader lacks that input.
     */
    private int mPositionLocation;
    private int mTextureCoordinateLocation;
    private int mImageTextureLocation;
    private TextureType mImageTextureType;
    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mTransparent = false;
    /**
     * Passed with mTransparent to every draw; setTransparent changes both together.
     */
    private BlendSrcType mBlendSrcType = BlendSrcType.BLEND_SRC_ONE;

    private boolean mIsInitialized;
    /**
     * This is also the lock for every queue access.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    protected SquareTexturesBaseRender mSquareTexturesBaseRender;
}
