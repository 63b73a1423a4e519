package com.elsario.rollsroyce.ui.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays a video into a TextureView through a MediaPlayer. Each setDataSource makes a new player;
 * stop releases it.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * CENTER_CROP is the only value; while no scale type is set, updateTransform leaves the video
     * stretched to the view.
     */
    public enum ScaleType {
        /**
         * Fills the view, keeping the video's aspect ratio and cutting off what overflows.
         */
        CENTER_CROP
    }

    private MediaPlayer mMediaPlayer;
    /**
     * Exists only while the SurfaceTexture is available; a player created before that gets the
     * surface in onSurfaceTextureAvailable.
     */
    private Surface mSurface;
    private ScaleType mScaleType;
    /**
     * Kept here so that a player made by a later setDataSource loops the same way.
     */
    private boolean mLooping;
    /**
     * Stays 0 until the player reports a size; updateTransform does nothing while either dimension
     * is 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own texture to learn when a Surface can be made for the player.
        setSurfaceTextureListener(this);
    }

    /**
     * Replaces any previous video. The descriptor is closed here, as the player keeps its own
     * copy; a source that cannot be read leaves no player, so play does nothing.
     */
    public void setDataSource(AssetFileDescriptor afd) {
        // The previous player is released first, so at most one player exists at a time.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setLooping(mLooping);
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e) {
            Timber.e(e, "Could not read video");
            release();
        }
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        updateTransform();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * Prepares the player in the background; playback starts in onPrepared.
     */
    public void play() {
        if (mMediaPlayer != null) {
            // Asynchronous, so reading the file does not block the UI thread.
            mMediaPlayer.prepareAsync();
        }
    }

    public void stop() {
        release();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    private void release() {
        if (mMediaPlayer != null) {
            // Cleared after release because a released MediaPlayer cannot be used again; every
            // null check in this class relies on that.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes; callers have no separate start.
        mp.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view's size has changed, so the crop has to be worked out again.
        updateTransform();
    }

    /**
     * The texture is stretched to the view's bounds; for CENTER_CROP the matrix scales it back
     * about the centre by the larger of the two view / video ratios. Example: a 1280 x 720 video
     * in a 1080 x 1920 view gets scale 1920 / 720 = 2.67, i.e. x scaled by 3.16 and y by 1.
     */
    private void updateTransform() {
        // With any size still 0 the ratios would be infinite or NaN, so the transform is left as
        // it is.
        if (mScaleType != ScaleType.CENTER_CROP || mVideoWidth == 0 || mVideoHeight == 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float scale = Math.max(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
        Matrix matrix = new Matrix();
        // The pivot at the view's centre makes the crop cut equal amounts from opposite sides.
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The surface is detached before it is released, so the player never draws into a
            // released Surface.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture at once.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
