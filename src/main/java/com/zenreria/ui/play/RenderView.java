package com.zenreria.ui.play;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * <p/>
 * Android视频播放 - View类型的抽象
 * </p>
 */
public interface RenderView {

    /**
     * The view that actually draws the video frames.
     */
    View getView();

    void addRenderListener(RenderListener listener);

    void removeRenderListener(RenderListener listener);


    /**
     * Passes the video's pixel size so the view can adjust its own dimensions.
     */
    void setSize(int videoWidth, int videoHeight);

    /**
     * <p/>
     * 绘画表面回调
     * </p>
     */
    interface RenderListener {

        /**
         * <p/>
         * 绘画表面创建
         * </p>
         *
         * @param holder
         * @param width
         * @param height
         */
        void onSurfaceCreated(SurfaceHolder holder, int width, int height);

        /**
         * <p/>
         * 绘画表面改变
         * </p>
         *
         * @param holder
         * @param format
         * @param width
         * @param height
         */
        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        /**
         * <p/>
         * 绘画表面销毁
         * </p>
         *
         * @param holder
         */
        void onSurfaceDestroyed(SurfaceHolder holder);

    }


    /**
     * Wraps whichever backing surface the view uses, so a player can be bound without knowing the
     * view type.
     */
    public interface SurfaceHolder {

        //获取视频显示的View
        RenderView getRenderView();

        //绑定一个播放器
        void bindMediaPlayer(IMediaPlayer mp);

        //android 创建一个基于{@link android.os.Build.VERSION_CODES#ICE_CREAM_SANDWICH} api14之后的SurfaceTexture
        //这可以被转换为Surface，定义一个原始缓冲流数据的本地容器
        Surface openSurface();

        /**
         * The texture backing the surface, if the view renders through a SurfaceTexture.
         */
        SurfaceTexture getSurfaceTexture();

        /**
         * The platform holder, if the view renders through a SurfaceView.
         */
        android.view.SurfaceHolder getSurfaceHolder();

    }
}
