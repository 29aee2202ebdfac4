/*
 * Simulates and draws a touch-driven water ripple surface for a lock screen through a
 * GLSurfaceView renderer, with JniWaterRippleRender doing the height-field step and the drawing.
 * The constructor sizes everything through configureForScreen and then initWaters, in that order,
 * because the mesh and height arrays take their lengths from the chosen texture and mesh sizes.
 * Touches, hover moves, the unlock affordance and ValueAnimator updates all end in ripple, which
 * disturbs heightCur and switches the view to continuous rendering. onDrawFrame then draws the
 * mesh and calls updateWater, which advances the heights, builds the normals and drops back to
 * render-when-dirty once 1.6 s pass without a counted touch. Delayed ripples, resets and redraw
 * requests are posted to parentView as Runnables, sounds share one lazily created SoundPool, and
 * the drawing style is read from the static RippleColors.currentStyle.
 */
package com.android.lockscreen.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender;
import com.android.lockscreen.ConfigActivity;
import com.android.lockscreen.Logger;
import com.lockscreen.galaxys4.R;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CircleUnlockRippleRenderer implements GLSurfaceView.Renderer, ValueAnimator.AnimatorUpdateListener {
    /**
     * Incremented once per constructor call and never decremented here; onDrawFrame sends the
     * off-screen ink setup touch only while it equals 1.
     */
    private static int instanceCount;
    private final boolean ready = true;
    private final float ripplePower = 0.3f;
    private final float rippleDecay = 0.1f;
    private final float rippleSpread = 0.06f;
    private final float hoverLimit = 40;
    private final float hoverStepSize = 5;
    // ダンピング ・・・波紋の減衰
    private final float damping1 = 0.94f;
    private final float damping2 = 0.96f;
    private final float damping3 = 0.99f;

    // この時間タッチが無ければ描画を止める
    private final long fadeDurationMs = 1600;
    final int idleState = 0;
    final int activeState = 1;

    private final String tag = "CircleUnlockRippleRenderer";
    private final float hoverMaxLimit = 40.0f;
    private final float hoverAlphaLimit = 0.10f;
    private final float hoverScaleLimit = 5.0f;

    private int moveFlag = 0;

    // テクスチャサイズ
    private int texW = 0;
    private int texH = 0;
    private int waterW = 0, waterH = 0;
    // メッシュサイズ
    private int meshCols = 0;
    private int meshRows = 0;
    private int meshCount = 0;
    private int pixelCount = 0;
    float prevX = 0;
    float prevY = 0;

    /**
     * Null until initWaters allocates them; the simulation reads and writes heightCur and
     * heightPrev while updateWater builds the normals from heightPrev.
     */
    private float[] heightPrev = null;
    private float[] heightCur = null;

    private float[] depthX = null;
    private float[] depthY = new float[]{};
    private float[] depthZ = new float[]{};
    private float[] depthW = new float[]{};

    /**
     * Replaced in initWaters: with a 100 × 100 mesh the vertex array holds 30000 floats and the
     * index array 99 * 99 * 6 = 58806 shorts, two triangles per mesh cell.
     */
    private float[] vertices = new float[]{};
    private short[] indices = new short[]{};

    /** Vertex normals array. */
    private float[] normals = new float[]{}; // 水面メッシュの法線

    int[] tempIndexA = new int[]{};
    int[] tempIndexB = new int[]{};

    /** View matrix. */
    private float[] viewMatrix = new float[16];

    /** Projection matrix. */
    private float[] projectionMatrix = new float[16];

    /** Model matrix. */
    private float[] modelMatrix = new float[16];

    /** Model view projection matrix. */
    private float[] mvpMatrix = new float[16];

    private Context context = null;
    int renderW = 0;
    int renderH = 0;
    private float touchX = 0;
    private float touchY = 0;
    private float centerRatio = 0.5f;
    private boolean pendingReset = false;
    /**
     * Height divided by width of the original bitmap, set only in setOriginalBitmap and 0 until
     * then. onDrawFrame divides the water width by it in portrait and multiplies the water height
     * by it in landscape.
     */
    private float aspect = 0;

    // ホバー描画
    private float hoverAlpha = 0.1f;
    private float hoverSize = 5;
    private float hoverSizeLimit = 40;
    private float hoverIntensity = 0.06f;
    private boolean hoverEnabled = false;
    /**
     * Uptime of the last ripple counted as a touch. It drives both the idle stop in
     * stopRenderingIfIdle and the hover start delay.
     */
    private long lastTouchTime = 0;

    /**
     * Set in onSurfaceChanged from width > height. It picks the margins, translation, ranges and
     * scale used everywhere else.
     */
    boolean landscape = false;

    /**
     * Passed to JniWaterRippleRender.move each frame.
     */
    private float damping = damping1;
    private float dampingSlow = damping3;

    private long lastFrameTime = 0;

    private int reserveX = 0;
    private int reserveY = 0;
    private float scaleFactor = 1.5f;

    /**
     * Passed unchanged as the four light values of every onDraw call.
     */
    float lightA = 0.93f;
    float lightB = 0.13f;
    float lightC = 1.00f;
    float lightD = 1.0f;

    // ビットマップ
    Bitmap originalBitmap = null;
    Bitmap waterBitmap = null;
    Bitmap tempBitmap = null;

    // タッチ座標
    float touchTargetX = 0;
    float touchTargetY = 0;
    /**
     * Water-space coordinates of the latest touch, recomputed by onTouchEvent from pixels with the
     * orientation's range and offset.
     */
    float rippleX = 0;
    float rippleY = 0;
    /**
     * onSurfaceChanged copies one of these into currentScale, which multiplies the strength of
     * most ripples.
     */
    float landscapeScale = 0.5f;
    float portraitScale = 1.0f;

    /**
     * Translation applied to the model in onSurfaceChanged; the negative Z moves the mesh away
     * from the eye at z = 1, and the portrait value is farther.
     */
    float landTransX = 0;
    float portTransX = 0;
    float landTransY = 0;
    float portTransY = 0;
    float portTransZ = -44.0f;
    float landTransZ = -23.0f;

    /**
     * Border widths in texels given to JniWaterRippleRender.move. With portrait values top 21 and
     * left 4 on a 104 texture, updateWater passes right 100 and bottom 83.
     */
    int landMarginTop = 1;
    int landMarginLeft = 16;

    int portMarginTop = 16;
    int portMarginLeft = 1;
    /**
     * Water-space width and height covered by the whole render area. A touch offset from the
     * center is scaled by range / render size on each axis.
     */
    float landRangeX = 45.0f;
    float landRangeY = 25.0f;
    float portRangeX = 25.0f;
    float portRangeY = 46.0f;

    float portOffsetX = 0;
    float landOffsetX = 0;

    // スケール
    float currentScale = 1.0f;

    /**
     * Display size from the constructor. configureForScreen matches it in either orientation.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    private float lastX = 0, lastY = 0;
    /**
     * A drag must add up more than 150 px of movement, as moveDistance, before it raises another
     * ripple.
     */
    double baseDistance = 150.0, distanceLimit = baseDistance;
    /**
     * An int, so each compound add in onTouchEvent drops the fraction. Adding a 2.9 px step to 0
     * stores 2.
     */
    private int moveDistance = 0;
    private int multiTouchCount = 0;

    // サウンド
    SoundPool soundPool = null;
    private int[] soundIds = null;
    private long touchDuration = 0;
    private long touchDownTime = 0;
    int unusedStreamsA = 5;
    int unusedStreamsB = 10;
    private int downSoundRes = 0;
    private int upSoundRes = 0;
    private int unlockSoundRes = 0;
    private int lockSoundRes;
    /**
     * 0 after construction and after every surface change. onDrawFrame then reinitialises the ink
     * setup, touches are ignored, and updateWater is skipped. The count stops at 2, which the idle
     * stop in updateWater requires.
     */
    private int drawCount = 0;
    private int unusedCount = 0;

    /**
     * Refreshed from ConfigActivity in show(); playSound and playDragSound do nothing while it is
     * false.
     */
    boolean soundEnabled = true;
    /**
     * The constructor sets it true before configureForScreen. That selects -41.3 as portrait Z on
     * 1280 × 800 screens and makes onSurfaceChanged size rendering from the surface instead of the
     * display.
     */
    private boolean overrideSize = false;

    /**
     * screenOn must be true and touchLatched false for the unlock affordance ripple to be posted
     * or to fire.
     */
    private boolean firstTouch = true;
    private boolean screenOn = false;
    /**
     * Center of the affordance region in view pixels. It is handed to ripple as is, without the
     * water-space mapping used for touches.
     */
    float affordanceX = 0;
    float affordanceY = 0;

    // 設定用
    private boolean jbpUpgrade = false;
    private boolean inkEnabled = false;
    private boolean lcdEnabled = true;

    /**
     * Chosen in the constructor by lcdEnabled. onDrawFrame reads the first three entries of row
     * colorIndex as the ink color, so colorIndex must be a valid row.
     */
    private float colorTable[][] = null;
    private int colorIndex = 0;

    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL. In the ink styles it
     * keeps updateWater from stopping the redraws while a finger is down.
     */
    boolean touchActive = false;
    /**
     * In landscape with overrideSize, a 720 px high surface renders at min(720, 752) = 720 px
     * height. The width comes from the larger surface side.
     */
    private int fixedWidthPx = 752;
    private int fixedHeightPx = 720;

    /**
     * Cast to GLSurfaceView wherever the render mode is changed or a frame requested, so it must
     * be one; it also runs every posted Runnable.
     */
    View parentView = null;

    /**
     * Plays the up sound slot at full volume. The stream id returned by SoundPool.play, which is 0
     * when playback fails, goes to a new SoundVolumeThread started at once.
     */
    private void playDragSound(int index) {
        if ((soundEnabled) && (soundPool != null)) {
            Logger.debug("sound", "playDragSound, i: " + index);
            new SoundVolumeThread(this, soundPool.play(soundIds[index], 1.0f, 1.0f, 0, 0, 1.0f)).start();
        }
    }

    /**
     * Takes backgroundBitmap as the original unless it is null or recycled, decodes a new
     * reflection map when asked, and sends both current bitmaps on even if the original stayed
     * null. Any exception is printed and swallowed, so a failed load leaves the earlier bitmaps in
     * place.
     */
    private void loadBackground(boolean loadWaterMap) {
        Logger.info(tag, "setBackground");
        try {
            Bitmap bitmap = (backgroundBitmap == null || backgroundBitmap.isRecycled())
                    ? null : backgroundBitmap;

            if (bitmap != null) {
                setOriginalBitmap(bitmap);
            }

            if (loadWaterMap) {
                setWaterBitmap(BitmapFactory
                        .decodeResource(parentView.getResources(), R.drawable.reflectionmap));
            }
            transferBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches restart hover alpha and size at 0.10 and 5.0; only the flag differs, so every
     * touch event resets the hover growth.
     */
    void setHoverEnabled(boolean enabled) {
        if (enabled) {
            Logger.info("Fresnel", "setHoverEnable is true");
            hoverAlpha = hoverAlphaLimit;
            hoverSize = hoverScaleLimit;
            hoverEnabled = true;
        } else {
            Logger.info("Fresnel", "setHoverEnable is false");
            hoverAlpha = hoverAlphaLimit;
            hoverSize = hoverScaleLimit;
            hoverEnabled = false;
        }
    }

    /**
     * Re-read on each show(), so a settings change takes effect the next time the lock screen is
     * shown.
     */
    private void updateSoundEnabled() {
        context.getContentResolver();
        if (ConfigActivity.isLockSoundEnabled(parentView.getContext())) {
            this.soundEnabled = true;
        } else {
            this.soundEnabled = false;
        }
    }

    /**
     * Must follow configureForScreen, since every length here comes from meshCount, meshCols,
     * meshRows and pixelCount. It hands the new vertex and index arrays, with the water and mesh
     * sizes, to JniWaterRippleRender.initWaters and leaves the height, depth and normal arrays at
     * zero as clearRipple does.
     */
    private void initWaters() {
        Logger.info(tag, "initWaters");

        // 水面メッシュの頂点とインデックス
        this.vertices = new float[this.meshCount * 3];
        this.indices = new short[(this.meshCols - 1) * (this.meshRows - 1) * 6];

        this.heightPrev = new float[this.pixelCount];
        this.heightCur = new float[this.pixelCount];
        this.depthX = new float[this.pixelCount];
        this.depthY = new float[this.pixelCount];
        this.depthZ = new float[this.pixelCount];
        this.depthW = new float[this.pixelCount];
        this.normals = new float[this.meshCount * 3];        // 水面メッシュの法線
        JniWaterRippleRender.initWaters(this.vertices, this.indices, this.meshCount, this.waterH, this.waterW, this.meshRows, this.meshCols);

        Arrays.fill(this.heightPrev, 0);
        Arrays.fill(this.heightCur, 0);
        Arrays.fill(this.depthX, 0);
        Arrays.fill(this.depthY, 0);
        Arrays.fill(this.depthZ, 0);
        Arrays.fill(this.depthW, 0);
        Arrays.fill(this.normals, 0);
    }

    /** Ensure that both the original bitmap and the water bitmap are set. */
    private void ensureBitmaps() {
        if ((this.waterBitmap == null) || this.originalBitmap == null) {
            if (waterBitmap == null) {
                Logger.info(tag, "bitmapWater == null");
            }
            if (originalBitmap == null) {
                Logger.info(tag, "bitmapOriginal == null");
            }
            loadBackground(true);
        }
    }

    // 水面の計算
    private void updateWater() {
        // The border margins depend on orientation, so a surface change that flips landscape also
        // moves the edges the simulation keeps still.
        int top;
        int left;
        int right;
        int bottom;
        if (landscape) {
            top = landMarginTop;
            left = landMarginLeft;
            right = texW - left;
            bottom = texH - top;
        }
        else {
            top = portMarginTop;
            left = portMarginLeft;
            right = texW - left;
            bottom = texH - top;
        }
        // A non-zero result from move leads to the idle check. In the ink styles redraws may stop
        // only while no finger is down; otherwise they may stop once two frames have been drawn,
        // and stopRenderingIfIdle still demands 1.6 s since the last counted touch.
        if (JniWaterRippleRender.move(this.heightCur, this.heightPrev, left, top, right, bottom, this.texW, this.texH, true, damping, 0.5f) != 0) {
            moveFlag = 0;
            if ((drawCount >= 2) &&
                    ((RippleColors.currentStyle == RippleStyle.RIPPLE_WITH_INK) || (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK))) {
                if (!touchActive) {
                    stopRenderingIfIdle();
                }
            } else {
                if (drawCount >= 2) {
                    stopRenderingIfIdle();
                }
            }
        } else {
            moveFlag = 0;
        }

        // 高さマップからメッシュ法線を組み立てる
        for (int x = 0; x < meshRows; x++) {
            for (int y = 0; y < meshCols; y++) {
                int index = (meshRows * y + x) * 3;

                this.normals[index + 0] = this.heightPrev[(y + 2) * texW + x + 2];
                this.normals[index + 1] = this.heightPrev[(y + 2) * texW + x + 1];
                this.normals[index + 2] = this.heightPrev[(y + 1) * texW + x + 2];
                // Only for x of 8 or more; the depth maps are then sampled six and seven columns
                // to the left. At x = 8 that is columns 2 and 1 of the same rows.
                if (x - 7 > 0) {
                    this.normals[index + 0] += this.depthX[(y + 2) * texW + x - 6];
                    this.normals[index + 1] += this.depthX[(y + 2) * texW + x - 7];
                    this.normals[index + 2] += this.depthX[(y + 1) * texW + x - 6];

                    this.normals[index + 0] += this.depthZ[(y + 2) * texW + x - 6];
                    this.normals[index + 1] += this.depthZ[(y + 2) * texW + x - 7];
                    this.normals[index + 2] += this.depthZ[(y + 1) * texW + x - 6];
                }
            }
        }
    }

    /**
     * The field is nulled after removal, so the next showUnlockAffordance creates a fresh
     * runnable.
     */
    private void cancelDefaultRunnable() {
        if (defaultRunnable != null) {
            Logger.info(tag, "mDefaultRunnable isn't null, mParent.removeCallbacks(mDefaultRunnable)");
            parentView.removeCallbacks(defaultRunnable);
            defaultRunnable = null;
        }
    }

    /**
     * Clearing screenOn as well stops the affordance ripple until screenTurnedOn sets it again.
     */
    final void resetFirstTouch() {
        firstTouch = false;
        screenOn = false;
    }

    /**
     * Each branch matches one resolution in either orientation and sets the same 104 texture, 50
     * water and 100 mesh sizes. The branches differ only in scale, Z distance, margins and touch
     * ranges, and any other resolution takes the last branch.
     */
    private void configureForScreen() {
        if (((screenWidth == 720) && (screenHeight == 1280)) || ((screenWidth == 1280) && (screenHeight == 720))) {
            texW = 104;
            texH = 104;
            waterW = 50;
            waterH = 50;
            meshCols = texW - 4;
            meshRows = texH - 4;
            meshCount = meshCols * meshRows;
            landscapeScale = 0.7f;
            portraitScale = 1.0f;
            portTransX = 0;
            landTransX = 0;
            portTransY = 0f;
            landTransY = 0f;
            portTransZ = -43.05f;
            landTransZ = -23.8f;

            landMarginTop = 3;
            landMarginLeft = 21;
            portMarginTop = 21;
            portMarginLeft = 4;
            landRangeX = 45.0f;
            landRangeY = 25.0f;
            portRangeX = 30.0f;
            portRangeY = 46.0f;
            portOffsetX = 0;
            landOffsetX = 0;

        } else if (((screenWidth == 540) && (screenHeight == 960)) || ((screenWidth == 960) && (screenHeight == 540))) {
            texW = 104;
            texH = 104;
            waterW = 50;
            waterH = 50;
            meshCols = texW - 4;
            meshRows = texH - 4;
            meshCount = meshCols * meshRows;
            landscapeScale = 0.6f;
            portraitScale = 0.9f;
            portTransX = 0;
            landTransX = 0;
            portTransY = 0f;
            landTransY = 0f;
            portTransZ = -43.05f;
            landTransZ = -23.8f;

            landMarginTop = 3;
            landMarginLeft = 21;
            portMarginTop = 21;
            portMarginLeft = 4;
            landRangeX = 45.0f;
            landRangeY = 25.0f;
            portRangeX = 30.0f;
            portRangeY = 46.0f;
            portOffsetX = 0;
            landOffsetX = 0;

        } else if (((screenWidth == 1280) && (screenHeight == 800)) || ((screenWidth == 800) && (screenHeight == 1280))) { // 1280 * 800
            texW = 104;
            texH = 104;
            waterW = 50;
            waterH = 50;
            meshCols = texW - 4;
            meshRows = texH - 4;
            meshCount = meshCols * meshRows;
            landscapeScale = 0.7f;
            portraitScale = 1.0f;
            portTransX = 0;
            landTransX = 0;
            portTransY = 0f;
            landTransY = 0f;
            // overrideSize is already true when the constructor calls this, so this branch picks
            // -41.3.
            portTransZ = overrideSize ? -41.3f : -43.05f;
            landTransZ = -24.933f;

            landMarginTop = 3;
            landMarginLeft = 21;
            portMarginTop = 19;
            portMarginLeft = 4;
            landRangeX = 48.0f;
            landRangeY = 27.0f;
            portRangeX = 30.0f;
            portRangeY = 46.0f;
            portOffsetX = 0;
            landOffsetX = 0;

        } else if (((screenWidth == 480) && (screenHeight == 800)) || ((screenWidth == 800) && (screenHeight == 480))) {  // 480 * 800
            texW = 104;
            texH = 104;
            waterW = 50;
            waterH = 50;
            meshCols = texW - 4;
            meshRows = texH - 4;
            meshCount = meshCols * meshRows;
            landscapeScale = 0.6f;
            portraitScale = 0.85f;
            portTransX = 0;
            landTransX = 0;
            portTransY = 0f;
            landTransY = 0f;
            portTransZ = -43.05f;
            landTransZ = -23.8f;

            landMarginTop = 3;
            landMarginLeft = 21;
            portMarginTop = 21;
            portMarginLeft = 4;
            landRangeX = 45.0f;
            landRangeY = 25.0f;
            portRangeX = 28.0f;
            // This branch leaves portOffsetX and landOffsetX as they were, 0 from their
            // declarations.
            portRangeY = 45.0f;

        } else {
            texW = 104;
            texH = 104;
            waterW = 50;
            waterH = 50;
            meshCols = texW - 4;
            meshRows = texH - 4;
            meshCount = meshCols * meshRows;
            landscapeScale = 0.7f;
            portraitScale = 1.0f;
            portTransX = 0;
            landTransX = 0;
            portTransY = 0f;
            landTransY = 0f;
            portTransZ = -43.05f;
            landTransZ = -23.8f;

            landMarginTop = 3;
            landMarginLeft = 21;
            portMarginTop = 21;
            portMarginLeft = 4;
            landRangeX = 45.0f;
            landRangeY = 25.0f;
            portRangeX = 30.0f;
            portRangeY = 46.0f;
            portOffsetX = 0;
            landOffsetX = 0;
        }
        // Must be set before initWaters, which sizes the height and depth arrays from it.
        pixelCount = texW * texH;
    }

    /**
     * With the last counted touch at uptime 10000, a call at 11500 does nothing and one at 11700
     * (1700 > 1600) switches to render-when-dirty and zeroes the ripple state.
     */
    private void stopRenderingIfIdle() {
        long now = SystemClock.uptimeMillis();
        long differTime = now - lastTouchTime;

        if (differTime > fadeDurationMs) {
            ((GLSurfaceView) parentView).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            Logger.info(tag, "RENDERMODE_WHEN_DIRTY!!!, differTime = " + differTime);
            clearRipple();
        }
    }

    /**
     * The steps run in this order: resource flags and palette, display size, then
     * configureForScreen before initWaters because the array lengths come from the chosen sizes,
     * then the bitmaps. drawCount is set to 0 so the first frame does the GL-side setup.
     */
    public CircleUnlockRippleRenderer(Context context, View parent) {
        Logger.info(tag, "CircleUnlockRippleRenderer Constructor");
        overrideSize = true;
        this.context = context;
        this.parentView = parent;
        jbpUpgrade = this.context.getResources().getBoolean(R.bool.config_is_JBP_Upgrade);
        inkEnabled = this.context.getResources().getBoolean(R.bool.config_isWaterInkEnabled);
        lcdEnabled = this.context.getResources().getBoolean(R.bool.config_isWaterInkLCD);

        Logger.info(tag, "is_JBP_Upgrade = " + jbpUpgrade);
        Logger.info(tag, "isInkEnable = " + inkEnabled);
        Logger.info(tag, "isUseLCD = " + lcdEnabled);

        if (lcdEnabled) {
            colorTable = RippleColors.colorPalette;
        } else {
            colorTable = RippleColors.colorPaletteLight;
        }

        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) (this.context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        configureForScreen();

        initWaters();

        drawCount = 0;
        loadBackground(true);

        ++instanceCount;
    }

    /**
     * Writes the static RippleColors.currentStyle, so every renderer sees the last value set. An
     * ink color of 0 or ink disabled gives the plain style, and jbpUpgrade chooses between the
     * plain and the light families.
     */
    private void updateMode() {
        colorIndex = ConfigActivity.getInkColor(context);

        if (!jbpUpgrade) {
            if (inkEnabled && (colorIndex != 0)) {
                RippleColors.currentStyle = RippleStyle.RIPPLE_LIGHT_WITH_INK;
            } else {
                RippleColors.currentStyle = RippleStyle.RIPPLE_LIGHT;
            }
        } else {
            if (inkEnabled && (colorIndex != 0)) {
                RippleColors.currentStyle = RippleStyle.RIPPLE_WITH_INK;
            } else {
                RippleColors.currentStyle = RippleStyle.RIPPLE_ONLY;
            }
        }

        Logger.info(tag, "Def.MODE = " + RippleColors.currentStyle);
    }

    /** 波紋音リソースを一度だけロードする */
    private void loadSounds() {
        if (soundPool == null) {
            Logger.info(tag, "show mSoundPool is null");
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            soundIds = new int[3];
            soundIds[0] = soundPool.load(context, downSoundRes, 1);
            soundIds[1] = soundPool.load(context, upSoundRes, 1);
            soundIds[2] = soundPool.load(context, unlockSoundRes, 1);
        }
    }

    /**
     * Both bitmaps are passed as they are, including null when one was never set.
     */
    private void transferBitmaps() {
        JniWaterRippleRender.transferBitmapFunc1(this.originalBitmap);
        JniWaterRippleRender.transferBitmapFunc2(this.waterBitmap);
    }

    /**
     * Only ripples with countsAsTouch true move lastTouchTime, which delays the idle stop; hover
     * and animation ripples pass false. Every call switches to continuous rendering, and the first
     * argument goes to the simulation before the second, along with water and texture sizes.
     */
    void ripple(float y, float x, float intensity, boolean countsAsTouch) {
        if (countsAsTouch) {
            lastTouchTime = SystemClock.uptimeMillis();
            lastRippleY = y;
            lastRippleX = x;
        }
        Logger.info(tag, "ripple(), mx = " + y + ", my = " + x + ", intensity = " + intensity);
        ((GLSurfaceView) parentView).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        JniWaterRippleRender.ripple(this.heightCur, this.waterW, this.waterH, this.texW, this.texH, y, x, intensity);
    }

    private void perspective(float[] m, float fovY, float aspect, float nearZ, float farZ) {
        // The fovY argument is used as an angle in radians: tan(0.5 * (pi - fovY)) equals the
        // cotangent of fovY / 2, so the value 45 passed from onSurfaceChanged is read as 45
        // radians, not degrees.
        float cotangent = (float) Math.tan(0.5 * (Math.PI - fovY));
        // Filled column-major as android.opengl.Matrix expects, with m[11] = -1 so w becomes -z.
        // For near 0.1 and far 500, deltaZ is -499.9, m[10] about -1.0002 and m[14] about -0.1.
        float deltaZ = nearZ - farZ;
        m[0] = cotangent / aspect;
        m[1] = 0;
        m[2] = 0;
        m[3] = 0;

        m[4] = 0;
        m[5] = cotangent;
        m[6] = 0;
        m[7] = 0;

        m[8] = 0;
        m[9] = 0;
        m[10] = (farZ) / deltaZ;
        m[11] = -1;

        m[12] = 0;
        m[13] = 0;
        m[14] = (nearZ * farZ) / deltaZ;
        m[15] = 0;
    }

    /**
     * The unlock sound, index 2, plays at 0.8 volume on both channels and the others at 1.0, each
     * once at normal rate.
     */
    private void playSound(int index) {
        if ((this.soundEnabled) && (this.soundPool != null)) {
            soundPool.play(soundIds[index], (index == 2) ? 0.8f : 1.0f, (index == 2) ? 0.8f : 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Logger.info(tag, "onSurfaceCreated");
        Logger.info("Render", "onSurfaceCreated");
    }

    /** Surface画面の大きさが変更されるたびに呼ばれる */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.info(tag, "onSurfaceChanged");
        Logger.info("Render", "onSurfaceChanged");
        Logger.info(tag, "windowWidth = " + screenWidth + ", windowHeight = " + screenHeight + ", width = " + width + ", height = " + height);

        // Orientation is read from the surface, not the display. The render size below uses the
        // display unless overrideSize replaces it with the surface size.
        if (width > height) {
            landscape = true;
        } else {
            landscape = false;
        }

        if (landscape) {
            currentScale = landscapeScale;
            renderW = Math.max(screenWidth, screenHeight);
            renderH = Math.min(screenWidth, screenHeight);

            if (overrideSize) {
                // A 1280 × 720 landscape surface gives renderW 1280 and renderH min(720, 752) =
                // 720; any other height takes the larger and smaller surface sides.
                if (height == fixedHeightPx) {
                    renderW = Math.max(width, height);
                    renderH = Math.min(height, fixedWidthPx);
                } else {
                    renderW = Math.max(width, height);
                    renderH = Math.min(width, height);
                }
            }
        } else {
            currentScale = portraitScale;
            renderW = Math.min(screenWidth, screenHeight);
            renderH = Math.max(screenWidth, screenHeight);
            if (overrideSize) {
                renderW = Math.min(width, height);
                renderH = Math.max(width, height);
            }
        }

        // For a 720 × 1280 portrait surface the ratio is 0.5625, the aspect passed to perspective.
        float ratio = (float) renderW / renderH;

        final float eyeX = 0.0f;
        final float eyeY = 0.0f;
        final float eyeZ = 1.0f;
        // 注視点を設定します。
        final float lookX = 0.0f;
        final float lookY = 0.0f;
        final float lookZ = 0.0f;
        // 上方向ベクトルを設定します。
        final float upX = 0.0f;
        final float upY = 1.0f;
        final float upZ = 0.0f;

        // The eye sits at z = 1 looking at the origin with +Y up.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        perspective(projectionMatrix, 45, ratio, 0.1f, 500f);
        float tx = 0f;
        float ty = 0f;
        float tz = 0f;

        if (landscape) {
            tx = landTransX;
            ty = landTransY;
            tz = landTransZ;
        } else {
            tx = portTransX;
            ty = portTransY;
            tz = portTransZ;
        }

        // The result is projection × (view × translation). A copy of mvpMatrix is passed as the
        // right operand because multiplyMM does not allow the result array to overlap an input.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.translateM(mvpMatrix, 0, tx, ty, tz);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.clone(), 0);

        // Forces the next frame to redo the ink and GL setup for the new surface size.
        drawCount = 0;
    }

    /**
     * Requests a redraw of the GLSurfaceView and keeps posting itself until
     * both bitmaps are set.
     */
    class RedrawRunnable implements Runnable {

        @Override
        public void run() {
            ((GLSurfaceView) parentView).requestRender();
            // Posts itself again on each pass until both bitmaps exist, so redraws keep being
            // requested while onDrawFrame loads them.
            if (waterBitmap == null || originalBitmap == null) {
                parentView.post(this);
            }
        }
    }

    class PlaySoundRunnable implements Runnable {

        int i;
        PlaySoundRunnable (int i) {
            this.i = i;
        }

        @Override
        public void run() {
            // Each run bumps unusedCount and advances unusedStreamsA, restarting it at 0 and
            // raising unusedStreamsB once it passes B. From 5 and 10, the sixth run makes A 11 and
            // the seventh sets A to 0 and B to 11.
            unusedCount += 1;
            if (unusedStreamsA > unusedStreamsB) {
                unusedStreamsA = 0;
                unusedStreamsB += 1;
            } else {
                unusedStreamsA += 1;
            }
        }
    }

    class DelayedResetRunnable implements Runnable {

        @Override
        public void run() {
            // Posted 100 ms after the off-screen ink setup touch, so the ripple that touch started
            // is zeroed.
            clearRipple();
        }
    }

    class DefaultRippleRunnable implements Runnable  {
        public void run() {
            // Does nothing if the screen was reset or a latched touch came first. The strength is
            // 6 / currentScale, about 8.57 at scale 0.7.
            if ((screenOn) && (!touchLatched)) {
                ripple (affordanceX, affordanceY, 6.0f / currentScale, true);
                playSound(0);
            }
        }
    }

    class DelayedRippleRunnable implements Runnable {
        float intensity = 0.0f;
        long duration = 300;

        /**
         * The delay used is the one postRippleDelayed passes to postDelayed; the stored duration
         * is not read in run.
         */
        DelayedRippleRunnable (float intensity, long duration) {
            this.intensity = intensity;
            this.duration = duration;
        }

        @Override
        public void run() {
            ripple (touchTargetX, touchTargetY, intensity, true);
            ((GLSurfaceView) parentView).requestRender();
            // Clearing the field lets the next postRipple or postRippleDelayed create a new
            // runnable with its own intensity. While it is still set, later calls reuse this one
            // with its first intensity but the latest touch target.
            delayedRunnable = null;
        }
    }

    /**
     * Set through setCallback.
     */
    SurfaceDrawnListener callback = null;

    class RippleRunnable implements Runnable {
        float intensity = 0.0f;
        RippleRunnable (float intensity) {
            this.intensity = intensity;
        }

        @Override
        public void run() {
            ripple (touchTargetX, touchTargetY, intensity, true);

            ((GLSurfaceView) parentView).requestRender();

            delayedRunnable = null;
        }
    }

    Runnable defaultRunnable;
    Runnable delayedRunnable;

    /**
     * False until the first frame of this renderer has been drawn; the one-time setup at the end
     * of onDrawFrame sets it.
     */
    private boolean drawPosted = false;
    /** 毎回の画面描画 */
    @Override
    public void onDrawFrame(GL10 gl) {
        Logger.debug("Render", "onDrawFrame");

        // The onInitInkGPU flags follow the style: the first is true for the two ink styles, the
        // second for the two light styles.
        if (drawCount == 0) {
            Logger.info(tag, "ondrawfrmae drawCount = " + drawCount);

            ensureBitmaps();

            JniWaterRippleRender.onInitInkTextures();
            JniWaterRippleRender.onInitInkSetting(renderW, renderH);
            if (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK) {
                JniWaterRippleRender.onInitInkGPU (true, true);
            } else if (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT) {
                JniWaterRippleRender.onInitInkGPU (false, true);
            } else if (RippleColors.currentStyle == RippleStyle.RIPPLE_WITH_INK) {
                JniWaterRippleRender.onInitInkGPU (true, false);
            } else {
                JniWaterRippleRender.onInitInkGPU (false, false);
            }

            if ((RippleColors.currentStyle == RippleStyle.RIPPLE_WITH_INK)
                    || (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK)) {
                JniWaterRippleRender.clearInkValue();
            }
            // A later surface reports again once its first frame is drawn.
            if (drawPosted) {
                parentView.post(new SurfaceReadyRunnable(this));
            }
        }

        // The water extent is stretched to the bitmap's shape. A 1080 × 1920 portrait bitmap has
        // aspect 1.778, so the width passed is (int)(50 / 1.778) = 28; a 1920 × 1080 landscape
        // bitmap passes (int)(50 × 0.5625) = 28 as height. The center is texW / 2 = 52.
        if (!landscape) {
            JniWaterRippleRender.onDraw(this.vertices, this.normals, this.indices,
                    this.vertices.length, this.normals.length, this.indices.length,
                    this.mvpMatrix, (int)(this.waterW / aspect), this.waterH,
                    this.texW / 2, this.texH / 2,
                    lightA, lightB, lightC, lightD,
                    colorTable[colorIndex][0], colorTable[colorIndex][1], colorTable[colorIndex][2], 1,
                    hoverAlpha, hoverSize, hoverSizeLimit);
        } else {
            JniWaterRippleRender.onDraw(this.vertices, this.normals, this.indices,
                    this.vertices.length, this.normals.length, this.indices.length,
                    this.mvpMatrix, this.waterW, (int)(this.waterH * aspect),
                    this.texW / 2, this.texH / 2,
                    lightA, lightB, lightC, lightD,
                    colorTable[colorIndex][0], colorTable[colorIndex][1], colorTable[colorIndex][2], 1,
                    hoverAlpha, hoverSize, hoverSizeLimit);
        }

        // The first frame after a reset draws without stepping the water.
        if (drawCount > 0) {
            updateWater();
        }

        // Capped at 2 so the counter cannot grow without bound.
        if (drawCount < 2) {
            drawCount += 1;
        }

        if (!drawPosted) {
            // 最初の1回だけ: インクモードの最初のインスタンスでは画面外へのダミータッチでインクを初期化する
            if (((RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK) || (RippleColors.currentStyle == RippleStyle.RIPPLE_WITH_INK))
                    && (instanceCount == 1)) {
                // drawCount is already 1 here, so onTouchEvent accepts this synthetic ACTION_DOWN
                // at -10000, -10000. latched is false, so no sound plays and touchLatched stays
                // false.
                onTouchEvent (null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10000.0f, -10000.0f, 1.0f, 1.0f, 0, 0.0f, 0.0f, 0, 0), false);
                parentView.postDelayed(new DelayedResetRunnable(), 100);
            } else {
                parentView.post(new RedrawRunnable());
            }
            parentView.post(new SurfaceDrawnRunnable(this));
            drawPosted = true;
        }
    }


    /**
     * Must be called before show() or the first ACTION_DOWN, which load these ids into the
     * SoundPool.
     */
    public void setSoundResources(int downSoundRes, int upSoundRes, int unlockSoundRes, int lockSoundRes) {
        this.downSoundRes = downSoundRes;
        this.upSoundRes = upSoundRes;
        this.unlockSoundRes = unlockSoundRes;
        this.lockSoundRes = lockSoundRes;
    }

    public void playUnlockSound() {
        playSound(2);
    }

    /** Plays the unlock sound and starts the fading ripples of the unlock at the last ripple point. */
    public void unlock() {
        playUnlockSound();
        // Removes a delayed ripple still pending before delayedRunnable is replaced, so it cannot
        // fire after the unlock ripples start.
        cancelDelayedRipple(parentView);
        delayedRunnable = new FadeOutRippleRunnable(this, 4.0f, 400);
        parentView.post(delayedRunnable);
        parentView.postDelayed(new FadeRippleRunnable(this, 2.0f), 200);
    }

    void refresh() {
        ((GLSurfaceView) parentView).requestRender();
    }

    void startRippleAnimation(RippleAnimator animation) {
        animation.start();
    }

    /** Sets the point, strength and length of the animation's ripples, which ease out to nothing. */
    void scheduleRippleAnimation(RippleAnimator animation, float y, float x, long duration, float alpha) {
        animationY = y;
        animationX = x;
        animationAlpha = alpha;
        animation.setDuration(duration);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The strength is alpha × currentScale × the animated value. With alpha 4, scale 0.7 and
        // value 0.5 that gives 1.4. The value must be a Float or the cast throws, and these
        // ripples do not reset the idle timer.
        ripple(animationY, animationX, animationAlpha * currentScale * (Float) animation.getAnimatedValue(), false);
    }

    /*
        Posts a ripple at the center of the given region after a delay once
        the screen has been turned on, unless a touch has already happened.
    */
    public void showUnlockAffordance(long startDelay, Rect region) {
        Logger.info(tag, "showUnlockAffordance()");
        Logger.info(tag, "calledIsScreenTurnedOn = " + screenOn);

        // Removing any pending affordance first keeps repeated calls from stacking ripples.
        cancelDefaultRunnable();

        if (screenOn && !touchLatched) {
            // Rect fields are ints, so the half width is integer division: left 100 and right 301
            // give 100 + 100 = 200.
            affordanceX = region.left + (region.right - region.left) / 2;
            affordanceY = region.top + (region.bottom - region.top) / 2;

            if (defaultRunnable == null) { Logger.info(tag, "mDefaultRunnable,  new Runnable()!!!"); defaultRunnable = new com.android.lockscreen.ripple.DefaultRippleRunnable(this); }
            Logger.info(tag, "mDefaultRunnable, postDelayed()!!!");
            parentView.postDelayed(defaultRunnable, startDelay);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        // Goes through loadBackground, which also decodes a new reflection map and sends both
        // bitmaps on.
        loadBackground(true);
    }

    public void cancelDelayedRipple(View view) {
        // The field is not cleared here, so a later postRipple or postRippleDelayed reposts the
        // same runnable.
        view.removeCallbacks(delayedRunnable);
    }
    /**
     * Posts delayedRunnable again even when it is already queued, which queues another run of it;
     * that run reads the touch target stored by the latest call.
     */
    public void postRipple(final View view, float x, float y, long duration, final float sizeScale) {
        touchTargetX = x;
        touchTargetY = y;

        if (delayedRunnable == null) {
            delayedRunnable = new RippleRunnable(sizeScale);
        }

        view.postDelayed(delayedRunnable, duration);
        return;
    }

    public void setCallback(SurfaceDrawnListener callback) {
        this.callback = callback;
    }


    final RippleAnimator rippleAnimation = new RippleAnimator(this);
    private float animationX, animationY, animationAlpha;
    float lastRippleX, lastRippleY;

    // The drag sound fades out in volumeFadeSteps steps, volumeFadeInterval ms apart.
    boolean soundFadeEnabled = true;
    boolean soundStopped = false;
    int volumeFadeSteps = 10;
    int volumeFadeInterval = 50;

    /**
     * While true, drags make no sound and releases after 600 ms neither ripple nor play a sound;
     * the down touch is unaffected.
     */
    boolean suppressSound = false;
    public void setSuppressSound(boolean enabled) {
        suppressSound = enabled;
    }

    /**
     * Set by a latched ACTION_DOWN and cleared only by reset(), so after the first real touch the
     * affordance ripple stays off until then.
     */
    private boolean touchLatched = false;

    public boolean onTouchEvent(View view, MotionEvent motionEvent, boolean latched) {
        float pressure = 0;

        Logger.info(tag, "event  action: " + motionEvent.getAction() + ", view = " + view + ", src = " + String.format("%x", motionEvent.getSource()));

        // Touches before the first frame has been drawn are dropped, and the method returns false
        // on every path.
        if (drawCount == 0) {
            Logger.info(tag, "drawCount == 0 Touch Return");
            return false;
        }

        // The first latched event after screenTurnedOn cancels the pending affordance ripple and
        // clears firstTouch and screenOn.
        if (firstTouch) {
            if (latched) {
                Logger.info(tag, "isFirstTouched is true");

                cancelDefaultRunnable();

                resetFirstTouch();
            }
        }

        touchX = motionEvent.getX();
        touchY = motionEvent.getY();

        // Any multi-pointer event moves the drag origin to the current point, so the jump between
        // fingers is not counted as movement.
        if (motionEvent.getPointerCount() > 1) {
            multiTouchCount = 2;
        }

        if (multiTouchCount > 1) {
            multiTouchCount = 0;
            lastX = touchX;
            lastY = touchY;
        }

        // 画面座標を水面の座標に変換する
        if (landscape) {
            rippleX = touchX - ((float) renderW) / 2 - landOffsetX;
            rippleX = rippleX * (landRangeX / renderW);
            rippleY = renderH - touchY - (float) renderH / 2;
            rippleY = -(rippleY * (landRangeY / renderH));
        } else {
            rippleX = touchX - ((float) renderW) / 2 - portOffsetX;
            rippleX = rippleX * (portRangeX / renderW);
            rippleY = renderH - touchY - (float) renderH / 2;
            rippleY = -(rippleY * (portRangeY / renderH));
        }

        if ((RippleColors.currentStyle == RippleStyle.RIPPLE_WITH_INK)
                || (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK)) {
            // Pressure is clamped to at most 1 before it goes to the ink touch handling.
            pressure = motionEvent.getPressure();
            if (pressure >= 1.0f) {
                pressure = 1.0f;
            }
            // A cancel is first sent on as an up. When getClearInkValue() then returns 0 it is
            // also sent as a down and the gesture restarts with a new ripple and sound; otherwise
            // the cancel itself follows.
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                JniWaterRippleRender.onTouch((int) touchX, (int) touchY, MotionEvent.ACTION_UP, pressure);
            }

            if ((motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                    && (JniWaterRippleRender.getClearInkValue() == 0)) {
                Logger.info(tag, "ACTION_MOVE!!! Change ACTION_DOWN");
                JniWaterRippleRender.onTouch((int) touchX, (int) touchY, MotionEvent.ACTION_DOWN, pressure);

                multiTouchCount = 0;
                lastX = touchX;
                lastY = touchY;
                moveDistance = 0;
                touchDownTime = SystemClock.uptimeMillis();
                touchDuration = 0;

                ripple (rippleY, rippleX, currentScale * 4.0f, true);
                playSound(0);
            } else {
                JniWaterRippleRender.onTouch((int) touchX, (int) touchY, motionEvent.getAction(), pressure);
            }
        }

        // getAction() keeps the pointer index bits, so secondary-pointer down and up events match
        // none of these branches.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (latched) {
                touchLatched = true;
            }

            setHoverEnabled (false);
            touchActive = true;

            if (soundPool == null) {
                Logger.info(tag, "MotionEvent.ACTION_DOWN mSoundPool == null");
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
                soundIds = new int[3];
                soundIds[0] = soundPool.load(context, downSoundRes, 1);
                soundIds[1] = soundPool.load(context, upSoundRes, 1);
                soundIds[2] = soundPool.load(context, unlockSoundRes, 1);
            }

            multiTouchCount = 0;
            lastX = touchX;
            lastY = touchY;
            moveDistance = 0;
            touchDownTime = SystemClock.uptimeMillis();
            touchDuration = 0;

            // Strength is 4 × currentScale, e.g. 2.8 at scale 0.7; the down sound plays only for
            // latched touches.
            ripple (rippleY, rippleX, currentScale * 4.0f, true);

            if (latched) {
                playSound(0);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            setHoverEnabled (false);
            touchActive = true;
            float dx = touchX - lastX;
            float dy = touchY - lastY;
            double dist = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
            moveDistance += dist;
            lastX = touchX;
            lastY = touchY;

            // With steps of 60 px the third move reaches 180 > 150, raising a ripple of 3 ×
            // currentScale, a drag sound and another ripple of fixed strength 3.0 posted 20 ms
            // later.
            if (moveDistance > distanceLimit) {
                setHoverEnabled (false);
                moveDistance = 0;
                ripple (rippleY, rippleX, 3.0f * currentScale, true);
                if (!suppressSound) {
                    playDragSound(1);
                }
                postRippleDelayed (parentView, rippleY, rippleX, 20, 3.0f);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            setHoverEnabled (false);
            touchActive = false;
            touchDuration = SystemClock.uptimeMillis() - touchDownTime;
            multiTouchCount = 0;

            // Only touches held longer than 600 ms get a release ripple and sound.
            if (touchDuration > 600) {
                if (!suppressSound) {
                    ripple(rippleY, rippleX, currentScale * 4.0f, true);
                    playSound(0);
                }
            }

        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            multiTouchCount = 0;
            touchActive = false;
            setHoverEnabled (false);
        }

        // Hover feedback is limited to the two light styles. Each hover move ripples at 0.06
        // without counting as a touch, so it keeps rendering continuous but does not postpone the
        // idle stop.
        if ((RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT)
                || (RippleColors.currentStyle == RippleStyle.RIPPLE_LIGHT_WITH_INK)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                Logger.info(tag, "========================= ACTION_HOVER_ENTER");
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if ((SystemClock.uptimeMillis() - lastTouchTime > fadeDurationMs)
                        && !hoverEnabled) {
                    Logger.info(tag, "setHoverEnable true =======================");
                    setHoverEnabled (true);
                }

                if (hoverEnabled) {
                    hoverAlpha += 0.01f;
                    hoverSize += 1;
                    if (hoverAlpha > 0.3f) {
                        hoverAlpha = 0.3f;
                    }
                    if (hoverSize > hoverMaxLimit) {
                        hoverSize = hoverMaxLimit;
                    }
                }
                ripple (rippleY, rippleX, hoverIntensity, false);

            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                Logger.info(tag, "ACTION_HOVER_EXIT");
            }
        }

        return false;
    }

    public void postRippleDelayed(final View view, float x, float y, long duration, final float sizeScale) {
        touchTargetX = x;
        touchTargetY = y;

        if (delayedRunnable == null) {
            // An existing pending runnable is reused, so its first intensity stays while the new
            // target coordinates apply.
            delayedRunnable = new DelayedRippleRunnable(sizeScale, duration);
        }

        view.postDelayed(delayedRunnable, duration);
    }

    public void reset() {
        Logger.info(tag, "reset");
        clearRipple();
        cancelDefaultRunnable();
        // resetFirstTouch clears screenOn; firstTouch is then set back to true so the next latched
        // touch is treated as the first.
        resetFirstTouch();
        touchLatched = false;
        firstTouch = true;
    }

    /**
     * Recycles the previous original first; a null argument throws at getHeight. A 1080 × 1920
     * bitmap gives aspect 1.778.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }
        this.originalBitmap = bitmap;
        aspect = (float) this.originalBitmap.getHeight() / this.originalBitmap.getWidth();
        Logger.info(tag, "bitmapOriginal.width = " + this.originalBitmap.getWidth() + ", bitmapOriginal.height = " + this.originalBitmap.getHeight());
    }

    /**
     * The earlier water bitmap is recycled before the new one is kept.
     */
    public void setWaterBitmap(Bitmap bitmap) {
        if (this.waterBitmap != null) {
            this.waterBitmap.recycle();
            this.waterBitmap = null;
        }
        this.waterBitmap = bitmap;
    }

    /**
     * Any pending affordance ripple is cancelled before screenOn and firstTouch are set, so
     * showUnlockAffordance must follow to post a new one.
     */
    public void screenTurnedOn() {
        Logger.info(tag, "screenTurnedOn");
        cancelDefaultRunnable();
        screenOn = true;
        firstTouch = true;
    }

    /**
     * Loads sounds before reading the sound setting and style, then starts with still water and
     * screenOn cleared until screenTurnedOn is called.
     */
    public void show() {
        Logger.info(tag, "show");
        loadSounds();
        updateSoundEnabled();
        updateMode();
        clearRipple();
        resetFirstTouch();
    }

    public void clearRipple() {
        Logger.info(tag, "clearRipple");
        // Returns without change before configureForScreen and initWaters have run, or if the
        // height arrays are shorter than pixelCount. It does not change the render mode.
        if ((texW == 0) || (heightCur == null) || (heightPrev == null)) {
            return;
        }
        if ((heightCur.length < pixelCount) || (heightPrev.length < pixelCount)) {
            return;
        }
        Arrays.fill(this.heightPrev, 0);
        Arrays.fill(this.heightCur, 0);
        Arrays.fill(this.depthX, 0);
        Arrays.fill(this.depthY, 0);
        Arrays.fill(this.depthZ, 0);
        Arrays.fill(this.depthW, 0);
        Arrays.fill(this.normals, 0);
    }

    /**
     * Set by setBackgroundBitmap; loadBackground uses it only while it is non-null and not
     * recycled.
     */
    private Bitmap backgroundBitmap;
}
