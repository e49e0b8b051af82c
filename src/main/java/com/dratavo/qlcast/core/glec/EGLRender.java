/*
 * Sets up an EGL context whose window surface is the encoder's input Surface. It also creates an
 * external OES texture wrapped in a SurfaceTexture, and getDecodeSurface exposes that as a
 * Surface. Producers write frames into the SurfaceTexture; onFrameAvailable only sets a flag. The
 * start() loop latches the newest image, draws it full-screen with the texture's transform, and
 * stamps the presentation time before swapping into the encoder. After stop() the same thread
 * releases all GL and EGL objects.
 */
package com.dratavo.qlcast.core.glec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 屏幕画面中转：虚拟屏幕画到 getDecodeSurface()（一个外部纹理），start() 在调用线程上按帧率把最新画面
 * 用 OpenGL ES 画到编码器的输入 Surface 上，每画一帧回调 onUpdate()。
 * 构造、start() 必须在同一线程调用（EGL 上下文绑定在该线程）。
 */
public class EGLRender implements SurfaceTexture.OnFrameAvailableListener {

    public interface onFrameCallBack {
        /** 一帧已送入编码器 */
        void onUpdate();

        /** 截屏结果 */
        void onCutScreen(Bitmap bitmap);
    }

    /**
     * The texture matrix from SurfaceTexture is applied to the coordinates so any flip or crop the
     * producer reports is honoured.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * External OES textures need the extension and the samplerExternalOES type; a regular
     * sampler2D cannot read them.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // 全屏矩形：x, y, s, t
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * These start as the EGL no-object values and are reset to them after release().
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private int program;
    private int textureId;
    private int aPosition;
    private int aTextureCoord;
    private int uTexMatrix;
    private FloatBuffer vertexBuffer;
    /**
     * Refilled from the SurfaceTexture on every drawFrame, even when no new image was latched.
     */
    private final float[] texMatrix = new float[16];

    private SurfaceTexture surfaceTexture;
    private Surface decodeSurface;

    private final long frameIntervalMs;
    /**
     * Written from other threads (stop(), onFrameAvailable) and read by the render loop, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile boolean frameAvailable;
    private onFrameCallBack callBack;

    public EGLRender(Surface encoderSurface, int width, int height, int fps) {
        // Integer division: 30 fps gives 33 ms and 60 gives 16 ms, so the real rate is slightly
        // above the target; fps 0 throws ArithmeticException.
        frameIntervalMs = 1000 / fps;
        // EGL must be current before initGL, because every GLES call there needs a current
        // context.
        initEGL(encoderSurface);
        initGL();
        surfaceTexture = new SurfaceTexture(textureId);
        // Sets the size of the buffers the producer writes into, independent of the encoder
        // surface size.
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        decodeSurface = new Surface(surfaceTexture);
    }

    private void initEGL(Surface encoderSurface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major version into version[0] and the minor into version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one matching config is requested, and zero matches is treated as failure.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface, surfaceAttribs, 0);
        // Binds the context to the calling thread; from here on, updateTexImage, drawing and
        // release must run on this thread.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void initGL() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Four bytes per float in native order, as GL reads client-side arrays directly from the
        // buffer.
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setCallBack(onFrameCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 虚拟屏幕的输出目标
     */
    public Surface getDecodeSurface() {
        return decodeSurface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May run on another thread, so it only sets the flag; updateTexImage is left to the
        // render thread, which owns the context.
        frameAvailable = true;
    }

    /**
     * 渲染循环，阻塞到 stop() 为止；没有新画面时重画上一帧，保持帧率
     */
    public void start() {
        running = true;
        while (running) {
            long begin = System.currentTimeMillis();
            // Only one latch per iteration: several frames arriving within one interval collapse
            // into the newest one.
            if (frameAvailable) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
            }
            drawFrame();
            // The presentation time is the current monotonic clock in nanoseconds, set before the
            // swap so the encoder tags the frame with it.
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime());
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            if (callBack != null) {
                callBack.onUpdate();
            }
            // Sleeps for the rest of the interval, e.g. 33 ms minus a 10 ms draw gives 23 ms; a
            // draw longer than the interval runs the next one at once.
            long wait = frameIntervalMs - (System.currentTimeMillis() - begin);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop like stop() does, and release() still runs.
                    break;
                }
            }
        }
        // Release happens here on the render thread because the GL objects belong to the context
        // current on it.
        release();
    }

    private void drawFrame() {
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix, 0);
        vertexBuffer.position(0);
        // Stride 16 bytes equals four floats per vertex; this reads x and y from offset 0.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aPosition);
        // Moving the buffer to float 2 makes the same stride read s and t.
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        // Four vertices as a triangle strip form two triangles covering clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * 结束渲染循环；资源由渲染线程在循环结束后释放
     */
    public void stop() {
        running = false;
    }

    private void release() {
        if (decodeSurface != null) {
            decodeSurface.release();
            decodeSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        // The context is unbound before the surface and context are destroyed.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
