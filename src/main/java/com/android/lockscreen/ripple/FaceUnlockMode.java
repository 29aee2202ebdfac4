/*
 * Hosts the ripple renderer in an OpenGL surface and forwards each UnlockMode call (touch, hover,
 * reset, show, screen on) to it. When the renderer reports a drawn frame through onSurfaceDrawn,
 * the view passes it on to its SurfaceListener as onSurfaceReady. A touch up silences sound and
 * posts an unlock task that runs after getUnlockDelay. GL setup happens only when the device
 * reports ES 2.0 support.
 */
package com.android.lockscreen.ripple;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.android.lockscreen.Logger;
import com.android.lockscreen.SurfaceListener;
import com.lockscreen.galaxys4.R;

public class FaceUnlockMode extends GLSurfaceView implements SurfaceHolder.Callback,UnlockMode,SurfaceDrawnListener {

    private final boolean enabled = true;

    private static FaceUnlockMode instance;

    /**
     * Package-visible so that UnlockDelayRunnable can call unlock on it.
     */
    CircleUnlockRippleRenderer renderer;

    private Context context;
    
    /**
     * Receives onSurfaceReady for each drawn-frame report; while null, those reports are dropped.
     */
    private SurfaceListener callback;

    private PowerManager powerManager;

    private final String tag = "CircleUnlockRipple";

    public FaceUnlockMode(Context context) {

        super(context);

        this.context = context;

        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

        // The renderer gets this view as its drawn-frame listener, so onSurfaceDrawn below is
        // reached from the renderer's posted tasks.
        renderer = new CircleUnlockRippleRenderer(context, FaceUnlockMode.this);
        renderer.setSoundResources(R.raw.down, R.raw.up, R.raw.unlock, R.raw.lock);
        renderer.setCallback(FaceUnlockMode.this);
        if (supportsGlEs2()) {
            // Request an OpenGL ES 2.0 compatible context.
            setEGLContextClientVersion(2);

            // Set the renderer to our ripple renderer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            setRenderer(renderer);

            // Render the view only when there is a change in the drawing data
            setRenderMode(RENDERMODE_WHEN_DIRTY);

            getHolder().setFormat(PixelFormat.RGB_888);

            getHolder().addCallback(this);
        } else {
            Logger.verbose("WaterEffect", "this machine does not support OpenGL ES2.0");
            // Without a renderer there is no GL thread to hand the surface's calls to.
            getHolder().removeCallback(this);
        }
    }

    private boolean supportsGlEs2() {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 is 2.0; a null configuration counts as unsupported.
        final boolean supportsEs2 = configurationInfo != null
                && configurationInfo.reqGlEsVersion >= 0x20000;
        return supportsEs2;
    }

    public static FaceUnlockMode getInstance() {
        return instance;
    }

    @Override
    public void onSurfaceDrawn() {
        Logger.debug("Render", "onSurfaceDrawn");
        if (callback != null)
            callback.onSurfaceReady(this);
    }

    @Override
    public void showUnlockAffordance(long startDelay, Rect rect) {
        Logger.info(tag, "showUnlockAffordance startDelay : " + startDelay);
        renderer.showUnlockAffordance(startDelay, rect);
    }

    @Override
    public boolean handleHoverEvent(MotionEvent event) {
        Logger.info(tag, "handleHoverEvent : " + event.getActionMasked());
        // Hover is passed on with no view, and false is returned so the event is not consumed.
        renderer.onTouchEvent(null, event, true);
        return false;
    }

    @Override
    public boolean handleTouchEvent(View v, MotionEvent event) {
        Logger.debug(tag, "handleTouchEvent event : " + event.getAction());
        // A new press re-enables the sound that handleTouchUp suppressed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            renderer.setSuppressSound(false);
        }
        renderer.onTouchEvent(v, event, true);
        return true;
    }

    @Override
    public void reset() {
        Logger.info(tag, "reset");
        renderer.reset();
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        return false;
    }

	@Override
	public void handleTouchUp(View v, MotionEvent event) {
		// Sound is muted first, then unlock runs on this view's handler after getUnlockDelay, 400
		// ms.
		renderer.setSuppressSound(true);
		postDelayed(new UnlockDelayRunnable(FaceUnlockMode.this), getUnlockDelay());
	}

    @Override
    public void screenTurnedOn() {
        Logger.info(tag, "screenTurnedOn");
        renderer.screenTurnedOn();
    }
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Does not call super, so the GL rendering thread is not paused here.
     */
    @Override
    public void onPause() {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only VISIBLE reaches the GL surface's own handling; hidden and gone changes stop here.
        if (visibility == View.VISIBLE) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

	/**
	 * Does not call super, so the GL rendering thread is not resumed here.
	 */
	@Override
	public void onResume() {
	}

    @Override
    public void show() {
        Logger.info(tag, "show");
        renderer.show();
    }

    @Override
    public long getUnlockDelay() {
        return 400;
    }

	public void setBackground(Bitmap background) {
		renderer.setBackgroundBitmap(background);
	}

	public void setCallback(SurfaceListener callback) {
		this.callback = callback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("Render","surfaceCreated");
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug("Render","surfaceDestroyed");
		super.surfaceDestroyed(holder);
	}
	
}
