/*
 * Builds a lockscreen row of application shortcuts from a saved list of ';'-separated
 * package/activity entries, and supplies the icon, badge and glow drawing used by its items. The
 * constructor reads the screen width and settings and fills the static paints and dimensions. It
 * then adds one item per entry and pads the items according to how many were added. Package-level
 * helpers build launch intents, fit icons to a target size, fade sibling items and start
 * activities. ShortcutImageView draws a count badge from a shared background and, while
 * highlighted, a desaturated copy of its icon with a blurred glow whose alpha follows a progress
 * value. The static paints and sizes are shared by every instance, and each construction of a
 * shown view resets them.
 */
package com.android.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

public class KeyguardShortcutView extends LinearLayout
{
	private Handler handler = new ShortcutRefreshHandler(this);
	private Canvas drawCanvas;
	private Rect iconBounds;
	private Context context;
	/**
	 * Width of the default display in pixels, read once in the constructor and used only by
	 * adjustItemPadding to fit five items.
	 */
	private int screenWidth;
	/**
	 *  Enabling this will result in many log messages.
	 */
	boolean debugEnabled = true;
	/**
	 * Number of shortcut items actually added, leaving out entries whose item got no launch
	 * intent; returned by getItemCount.
	 */
	private int itemCount = 0 ;
	private static final Uri badgeUri = Uri.parse("content://com.sec.badge/apps");
	private static final String[] badgeProjection = new String[] { "badgecount" };
	/**
	 * Used when scaling icons to the same size.
	 */
	int targetWidth = 0;
	int targetHeight = 0;
	/**
	 * Used to specify different icon sizes on big screens.
	 */
	private int launcherDensity;
	/**
	 * Both fades run for animationDuration milliseconds and keep their final alpha after they end
	 * (fillAfter), so a faded-out item stays invisible until it is faded back in.
	 */
	private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
	 private final int animationDuration = 300;
	/* package */ PackageManager packageManager;
	View rootContainer;
	KeyguardUnlockView unlockView;
	/* package */ boolean enabled = true;
	private boolean exploreByTouchEnabled = false;
	/* package */ boolean launched = false;
	
	/**
	 * Used for glowing effect.
	 */
	private static Canvas sharedCanvas;
	/**
	 * These paints, the blur filter and the glow color are static, so every ShortcutImageView
	 * draws with them and each new KeyguardShortcutView constructor resets them.
	 */
	final static Paint blurPaint = new Paint();
	final static Paint glowPaint = new Paint();
	final static Paint colorFilterPaint = new Paint();
	private static BlurMaskFilter blurFilter;
	static int shadowColor;
	
	/**
	 * Icon size and badge metrics are loaded from dimension resources in the constructor. They are
	 * static so that ShortcutImageView, a static nested class, can read them without an outer
	 * instance.
	 */
	static int iconHeight = 0;
	static int iconWidth = 0;
	static int badgeFontSizeDefault;
	static int badgeFontSizeSmall;
	static int badgeIconXOffset;
	static int badgeIconYOffset;
	static Drawable badgeBackground;
	
	public KeyguardShortcutView(Context context) {
        this(context, null);
	}
	
	public KeyguardShortcutView(Context context, AttributeSet attr) {
        super(context, attr);
        // context is stored before getLauncherLargeIconDensity runs below, because that method
        // reads it.
        this.context = context;
        WindowManager wm = (WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        setGravity(Gravity.CENTER);

        packageManager = context.getPackageManager();
        launcherDensity = getLauncherLargeIconDensity();
        
        // When shortcuts are disabled the view hides and returns early, so this instance never
        // sets up drawCanvas, iconBounds, the animation durations or the static paints and sizes.
        if(!ConfigActivity.isShortcutEnabled(this.context))
        {
        	setVisibility(View.GONE);
        	return;
        }
        
        if (debugEnabled ) {
        	Logger.verbose("KeyguardShortcutView", "density = " + launcherDensity);
        }
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(animationDuration);

        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(animationDuration);
        
        iconBounds = new Rect();
        drawCanvas = new Canvas();
		// The draw filter clears dithering and sets bitmap filtering for everything drawn through
		// this canvas, which smooths scaled icons.
		drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        sharedCanvas = new Canvas();
        sharedCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        
        glowPaint.setFilterBitmap(true);
        glowPaint.setAntiAlias(true);
        // An OUTER blur with radius 6 paints only the halo outside a shape's edge; extractAlpha
        // later turns that halo into the glow around the icon.
        blurFilter = new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER);
        
        blurPaint.setFilterBitmap(true);
        blurPaint.setAntiAlias(true);
        blurPaint.setMaskFilter(blurFilter);
        shadowColor = 0xFFFFFFFF;
        
        ColorMatrix saturationMatrix = new ColorMatrix();
		// With mul and sat both 0.5 the matrix keeps half of the original color, mixes in half
		// luminance and darkens by about 64 levels; the arithmetic is traced at
		// setSaturationMatrix.
		setSaturationMatrix(saturationMatrix, 0.5f, 0.5f);
		colorFilterPaint.setFilterBitmap(true);
		colorFilterPaint.setAntiAlias(true);
		colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

        if (!exploreByTouchEnabled) {

            // TOUCH_EXPLORATION_ENABLED is 1 when accessibility touch exploration is on; a missing
            // setting reads as the default 0.
            int ebt = Settings.Secure.getInt(this.context.getContentResolver(), Settings.Secure.TOUCH_EXPLORATION_ENABLED, 0);
            if (ebt == 1) {
                exploreByTouchEnabled = true;
                Logger.info("KeyguardShortcutView", "explore by touch mode on");
            } else {
                Logger.info("KeyguardShortcutView", "explore by touch mode off");
            }
        }
        
        // getDimension returns pixels as a float and the cast truncates, so 72.8 becomes 72.
        iconWidth = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_width);
        iconHeight = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
        
        badgeBackground = getContext().getResources().getDrawable(R.drawable.homescreen_menu_noti_bg);
        badgeFontSizeDefault = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_fontsize_default);
        badgeFontSizeSmall = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_fontsize_small);
        badgeIconYOffset = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_icon_topToTopOffset);
        badgeIconXOffset = (int)context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_icon_centerXOffset);
        
        int count = 0;
        // A null list hides the view. Padding is adjusted only after every item exists, because
        // the amount depends on the final child count.
        String appList = ConfigActivity.getShortAppList(this.context);
        if(appList == null)
        {
        	setVisibility(View.GONE);
        	return;
        }
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(appList);

        for (String str : splitter) {
            count = addShortcut(context, str, count);
        }
        adjustItemPadding();
        itemCount = count;
	}
	
	private int addShortcut(Context context, String str, int count)
	{
		// The entry is split at its first '/': "com.example/com.example.Main" gives pkg
		// com.example and activity com.example.Main.
		int slashIndex = str.indexOf('/');
        String pkg = str.substring(0, slashIndex);
        String activity = str.substring(slashIndex+ 1);
        if (debugEnabled) Logger.verbose("KeyguardShortcutView", "pkg name =" + pkg + ", activityName=" + activity);
        ComponentName cn = new ComponentName(pkg, activity);
		ShortcutItemView shortcutitem = new ShortcutItemView(this, context, cn, true);
		// An item without a launch intent is not added. The decrement below cancels the later
		// increment, so a count of 2 stays 2 and only added items are counted.
		if(shortcutitem.launchIntent != null)
		{
			addView(shortcutitem);			
		}else
		{
			if (debugEnabled) Logger.verbose("KeyguardShortcutView", "mIntent=null");
			count--;
		}
		count++;
		return count;
	}
	
	/**
	 * Builds an explicit launcher MAIN intent for the component, or returns null for a null
	 * component. FLAG_ACTIVITY_NEW_TASK is required because launchIntent starts the activity from
	 * the application context rather than from an activity.
	 */
	Intent createLaunchIntent(ComponentName componentName)
	{
		Intent intent = null;
        if (componentName != null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		
        return intent;
	}
	
	/**
	 * Fits an icon to targetWidth x targetHeight and returns either the same drawable or a new
	 * BitmapDrawable over a fresh bitmap. Drawing is serialized on drawCanvas because that canvas
	 * and iconBounds are reused across calls. Both must be non-null, which holds only from a shown
	 * view's constructor until onDetachedFromWindow.
	 */
	Drawable normalizeIcon(Drawable icon, Context context) {
		synchronized (drawCanvas) {
			int width = targetWidth;
			int height = targetHeight;

			// the request must also set the width and height in the
			// PaintDrawable
			if (icon instanceof PaintDrawable) {
				if (debugEnabled)
					Logger.info("KeyguardShortcutView", "PaintDrawable");
				PaintDrawable painter = (PaintDrawable) icon;
				painter.setIntrinsicWidth(width);
				painter.setIntrinsicHeight(height);
			} else if (icon instanceof BitmapDrawable) {
				if (debugEnabled)
					Logger.info("KeyguardShortcutView", "BitmapDrawable");
				// Ensure the bitmap has a density
				BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
					bitmapDrawable.setTargetDensity(context.getResources()
							.getDisplayMetrics());
				}
			}

			int iconWidth = icon.getIntrinsicWidth();
			int iconHeight = icon.getIntrinsicHeight();

			// If either target dimension is 0, no branch runs and the icon comes back as given,
			// apart from the PaintDrawable or density change above.
			if ((width > 0 && height > 0)) {
				// scale an icon larger than the target down, keeping its aspect ratio
				if(width < iconWidth || height < iconHeight)
				{
					if (debugEnabled)  Logger.info("KeyguardShortcutView","width < iconWidth || height < iconHeight");
					// The icon's longer side is shrunk to the target and the other side follows
					// the aspect ratio, centered in a bitmap of full target size. For a 100x100
					// target and a 200x100 icon, the ratio is 2, height becomes 50, and the icon
					// is drawn at x 0, y 25. A square icon keeps the target's width and height.
					float ratio = (float) iconWidth / iconHeight;
					if (iconWidth > iconHeight) {
						height = (int) (width / ratio);
					} else if (iconHeight > iconWidth) {
						width = (int) (height * ratio);
					}	
					// Opaque icons use RGB_565, which has no alpha channel; any other icon needs
					// ARGB_8888 to keep its transparency.
					final Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565;
					final Bitmap thumb = Bitmap.createBitmap(targetWidth, targetHeight, c);
					final Canvas canvas = drawCanvas;
					canvas.setBitmap(thumb);
					// Copy the old bounds to restore them later
					// If we were to do oldBounds = icon.getBounds(),
					// the call to setBounds() that follows would
					// change the same instance and we would lose the
					// old bounds
					iconBounds.set(icon.getBounds());
					final int x = (targetWidth - width) / 2;
					final int y = (targetHeight - height) / 2;
					icon.setBounds(x, y, x + width, y + height);
					icon.draw(canvas);
					// Restoring the saved bounds leaves the caller's drawable as it was; only the
					// new bitmap holds the scaled copy.
					icon.setBounds(iconBounds);
					icon = new BitmapDrawable(context.getResources(), thumb);
				}
				//draw to the center
				else if (iconWidth < width && iconHeight < height) {
					if (debugEnabled) Logger.info("KeyguardShortcutView", "iconWidth < width && iconHeight < height");
					final Bitmap.Config c = Bitmap.Config.ARGB_8888;
					final Bitmap thumb = Bitmap.createBitmap(targetWidth, targetHeight, c);
					final Canvas canvas = drawCanvas;
					canvas.setBitmap(thumb);
					// Copy the old bounds to restore them later
					// If we were to do oldBounds = icon.getBounds(),
					// the call to setBounds() that follows would
					// change the same instance and we would lose the
					// old bounds
					iconBounds.set(icon.getBounds());
					final int x = (width - iconWidth) / 2;
					int y = (height - iconHeight) / 2;
					icon.setBounds(x, y, x + iconWidth, y + iconHeight);
					icon.draw(canvas);
					icon.setBounds(iconBounds);
					icon = new BitmapDrawable(context.getResources(), thumb);
				}
			}
			return icon;
		}
	}
	
	/**
	 * Starts the intent from the application context; a null intent is only logged.
	 */
	void launchIntent(Intent intent)
	{
        if (intent != null) {
        	Logger.debug("KeyguardShortcutView", "startActivity, componentName = " + intent.getComponent());
			getContext().getApplicationContext().startActivity(intent);
		}else
		{
			Logger.debug("KeyguardShortcutView", "launch application failed!!!");
		}
	}
	
	/**
	 * Fills a 4x5 row-major color matrix. Each color output is sat times its own channel, plus (1
	 * - sat) times the luminance 0.213 R + 0.715 G + 0.072 B, plus the offset x; alpha passes
	 * through unchanged. With mul 0.5 and sat 0.5, x = 255 * (0.5 - 0.75) = -63.75, and red out =
	 * 0.6065 R + 0.3575 G + 0.036 B - 63.75.
	 */
	private static void setSaturationMatrix(ColorMatrix colorMatrix, float mul,
			float sat) {
		final float x = 255.0f * (0.5f + -0.5f * (mul + 1.0f));
		final float smul = 1.0f - sat;
		final float rl = 0.213f * smul;
		final float gl = 0.715f * smul;
		final float bl = 0.072f * smul;
		colorMatrix.set(new float[] { rl + sat, gl, bl, 0, x, rl, gl + sat, bl,
				0, x, rl, gl, bl + sat, 0, x, 0, 0, 0, 1, 0 });
	}
	
	/**
	 * The fades keep their end state, so items faded out here stay hidden until a later call with
	 * reverse false fades them back.
	 */
	void animateOtherItems(View view, boolean reverse)
	{
		final int count = getChildCount();
		for(int i = count; i >= 0; i--)
		{
			final View c = getChildAt(i);
			if(c instanceof ShortcutItemView)
			{
				if(view != c)
				{
					// reverse fades the other items out and otherwise fades them back in; items
					// whose isEnabledShortcut() is set are never animated.
					if(reverse && !((ShortcutItemView)c).isEnabledShortcut())
					{
						c.startAnimation(fadeOutAnimation);
					}
					else if(!((ShortcutItemView)c).isEnabledShortcut())
					{
						c.startAnimation(fadeInAnimation);
					}
				}
			}
		}
	}
	
	/**
	 * Widens each item's left and right padding by a per-side amount chosen from the child count:
	 * 10 for four items, 17 for two or three. Five items get padding only when they would overflow
	 * the screen, and that padding is negative: a screen of 1000 with icons of 220 gives (1000 -
	 * 1100) / 10 = -10, which removes 100 pixels across the ten sides. Top and bottom padding are
	 * set to 0.
	 */
	private void adjustItemPadding()
	{
		final int childCount = getChildCount();
		int padding = 0;
		switch(childCount)
		{
		case 5:
			if(screenWidth < 5*iconWidth)
			{
				padding = (int) ((screenWidth - 5 * (float)iconWidth) / 10);
			}
			break;
		case 4:
			padding = 10;
			break;
		case 3:
			padding = 17;
			break;
		case 2:
			padding = 17;
			break;	
		}
		
		// A padding of zero covers one item, six or more, and five items that fit; existing
		// padding is then left untouched.
		if(padding == 0)
		{
			return;
		}
		
		for(int i = childCount - 1; i >= 0; i--)
		{
			final View c = getChildAt(i);
			if(c instanceof ShortcutItemView)
			{	
				int left = c.getPaddingLeft();
				int right = c.getPaddingRight();
				c.setPadding(left + padding, 0,  right + padding, 0);
			}
		}
	}
	
	  /**
	   * Resolves an activity's icon from its own application's resources. A ResolveInfo without
	   * activityInfo, a package that can't be found, or an icon resource id of 0 all fall back to
	   * the system default application icon.
	   */
	  public Drawable getActivityIcon(ResolveInfo info)
	  {
	    Resources resources = null;
	    Drawable drawable = null;
	    
	    if (info.activityInfo != null) {
	      try
	      {
	        resources = this.packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
	      }
	      catch (PackageManager.NameNotFoundException e){ }
	    }

	    if (resources == null) {
	      drawable = getFullResDefaultActivityIcon();
	    } else {
	        if (info.activityInfo.icon != 0)
	        {
	        	String className = null;
	        }
	        else
	        {
	        	String packageName = info.activityInfo.packageName;
	          if (packageName != null) {
	          } else {
	            drawable = null;
	          }
	        }

	        if (drawable == null)
	        {
	          int resid = info.activityInfo.getIconResource();
	          if (resid == 0)
	            drawable = getFullResDefaultActivityIcon();
	          else
	            drawable = getDrawableOrDefault(resources, resid);
	        }
	    }
	    
	    return drawable;
	  }
	  
	  public Drawable getDrawableOrDefault(Resources resources, int resid)
	  {
	    Drawable drawable = null;
	    drawable = resources.getDrawable(resid);

	    if (drawable == null) {
	      drawable = getFullResDefaultActivityIcon();
	    }

	    return drawable;
	  }
	  
	/**
	 * Loads the platform's default application icon from the system resources.
	 */
	public Drawable getFullResDefaultActivityIcon() {
		return getDrawableOrDefault(Resources.getSystem(),
				android.R.mipmap.sym_def_app_icon);
	}
	
	public int getItemCount()
	{
		return itemCount;
	}
	
	/**
	 * Drops the canvas and bounds that normalizeIcon locks on and draws with, so normalizeIcon
	 * cannot run on this view after it is detached.
	 */
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if (debugEnabled) Logger.info("KeyguardShortcutView", "onDetachedFromWindow()");	
		iconBounds = null;
		drawCanvas = null;
	}
	public void setRootContainer(View container)
	{
	  	rootContainer = container;
	}
	
	public void setUnlockView(KeyguardUnlockView container)
	{
		unlockView = container;
	}
	
	/**
	 * Picks a density for large icons. Screens whose smallest width is under 600dp use the
	 * display's own density. Larger screens step up to the next standard bucket, about one and a
	 * half times: 160 gives 240, 320 gives 480, 480 gives 640. Densities not in the table are
	 * scaled directly, so 280 gives 420.
	 */
	public int getLauncherLargeIconDensity() {
		final Resources r = context.getResources();
		final int defaultDensity = r.getDisplayMetrics().densityDpi;

		// Use the default density when the screen is not xlarge.
		if (r.getConfiguration().smallestScreenWidthDp < 600) {
			return defaultDensity;
		}

		// Use 1.5 times the default density when the screen is xlarge.
		switch (defaultDensity) {
		case DisplayMetrics.DENSITY_LOW:
			return DisplayMetrics.DENSITY_MEDIUM;
		case DisplayMetrics.DENSITY_MEDIUM:
			return DisplayMetrics.DENSITY_HIGH;
		case DisplayMetrics.DENSITY_TV:
			return DisplayMetrics.DENSITY_XHIGH;
		case DisplayMetrics.DENSITY_HIGH:
			return DisplayMetrics.DENSITY_XHIGH;
		case DisplayMetrics.DENSITY_XHIGH:
			return DisplayMetrics.DENSITY_XXHIGH;
		case DisplayMetrics.DENSITY_XXHIGH:
			return DisplayMetrics.DENSITY_XHIGH << 1;
		default:
			// The density is in the middle of the ones we know. Use a slightly
			// larger value.
			return (int) ((defaultDensity * 1.5f) + .5f);
		}
	}

	  /**
	   * Receives the offset that extractAlpha writes in onDraw; the array is shared by every
	   * ShortcutImageView.
	   */
	  static int extractOffset[] = new int[2];

	/**
	 * Shortcut icon image that draws a count badge and a highlight glow over its drawable, using
	 * the outer class's static paints and sizes.
	 */
	static class ShortcutImageView extends ImageView
	{
	    /**
	     * Whether the icon is highlighted.
	     */
	    private boolean highlighted = false;
	    /**
	     * Progress of the highlight fade.
	     */
	    private double progress = 0;
	    private Paint textPaint;
	    private Rect badgePadding = new Rect();
	    private int badgeCount = 0;
	    private Context context;
	    /**
	     * Every constructor forces a software layer, because the BlurMaskFilter used for the glow
	     * is not applied under hardware acceleration.
	     */
	    public ShortcutImageView(Context context)
	    {
	        this(context, null, 0);
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        this.context = context;
	    }

	    public ShortcutImageView(Context context, AttributeSet attrs)
	    {
	        this(context, attrs, 0);
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }

	    public ShortcutImageView(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);
	        this.context = context;
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        textPaint = new Paint();
	        textPaint.setAntiAlias(true);
	        textPaint.setTextSize(KeyguardShortcutView.badgeFontSizeDefault);
	        textPaint.setColor(0xFFFFFFFF);
	        textPaint.setTextAlign(Paint.Align.CENTER);
	    }

	    /**
	     * Renders the count as text over badgeBackground into a new bitmap sized to fit, and
	     * returns null for 0 so that no badge is drawn. The content area is the background's
	     * intrinsic size minus its padding, widened to the text width plus 10 or raised to the
	     * text height when needed. For example, a 40x30 background with 5 padding on every side
	     * and 10x14 text bounds keeps 30x20 content. The text moves down 3 to center it, and the
	     * result is a 40x30 bitmap with the text centered at x 20.
	     */
	    public Drawable createBadgeDrawable(int badgeCount) {
	        if (badgeCount == 0) {
	            return null;
	        }

	        // Counts of three digits or more switch to the smaller font so the text fits.
	        if(badgeCount >= 100)
	        {
	            textPaint.setTextSize(KeyguardShortcutView.badgeFontSizeSmall);
	        }else
	        {
	            textPaint.setTextSize(KeyguardShortcutView.badgeFontSizeDefault);
	        }

	        KeyguardShortcutView.badgeBackground.getPadding(badgePadding);
	        int paddingLeft = badgePadding.left;
	        int paddingTop = badgePadding.top;

	        int paddingRight = badgePadding.right;
	        int paddingBottom = badgePadding.bottom;

	        int paddingHorizontal = paddingLeft + paddingRight;
	        int paddingVertical = paddingTop + paddingBottom;
	        int width = KeyguardShortcutView.badgeBackground.getIntrinsicWidth() - paddingHorizontal;
	        int height = KeyguardShortcutView.badgeBackground.getIntrinsicHeight() - paddingVertical;
	        String str = Integer.toString(badgeCount);

	        // textRect reuses badgePadding's Rect. The padding values were already copied into
	        // locals, so overwriting the Rect with the text bounds loses nothing.
	        Rect textRect = badgePadding;

	        textPaint.getTextBounds(str, 0, str.length(), textRect);
	        int textWidth = textRect.width() + 10;
	        int textHeight = textRect.height();

	        if(textWidth >= width)
	        {
	            width = textWidth;
	        }

	        if(textHeight >= height)
	        {
	            height = textHeight;
	        }else
	        {
	            paddingTop += (height - textHeight) / 2;
	        }

	        width += paddingHorizontal;
	        height += paddingVertical;

	        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        KeyguardShortcutView.badgeBackground.setBounds(0, 0, width,  height);
	        KeyguardShortcutView.badgeBackground.draw(canvas);
	        // Text bounds are measured from the baseline, so their top is negative; subtracting it
	        // puts the top of the glyphs at paddingTop.
	        canvas.drawText(str, (width - paddingHorizontal) / 2 + paddingLeft, paddingTop - textRect.top, textPaint);
	        Resources res = context.getResources();
	        return new BitmapDrawable(res, bitmap);
	    }

	    /**
	     * postInvalidate lets progress or highlight change from a thread other than the UI thread;
	     * onDraw then reads the new value.
	     */
	    public void setProgress(double progress)
	    {
	        this.progress = progress;
	        postInvalidate();
	    }

	    public void setHighlighted(boolean active)
	    {
	        highlighted = active;
	        if(active)
	        {
	            progress = 0;
	        }
	        postInvalidate();
	    }

	    public void setBadgeCount(int badgeCount)
	    {
	        this.badgeCount = badgeCount;
	    }

	    @Override
	    public void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        // Draw badge
	        Drawable badgeDrawable = null;
	        // The badge bitmap is rebuilt on every draw from the current badgeCount. setBadgeCount
	        // does not invalidate, so a new count appears at the next redraw.
	        badgeDrawable = createBadgeDrawable(badgeCount);
	        if (badgeDrawable != null) {
	            if (badgeDrawable.isVisible()) {
	                badgeDrawable.mutate();
	                int top = getPaddingTop();
	                top += KeyguardShortcutView.badgeIconYOffset;
	                int widest = getWidth();
	                int width = badgeDrawable.getIntrinsicWidth();
	                // The badge starts at the view's horizontal center plus the X offset and is
	                // pulled left so its right edge stays inside the view: width 100, offset 20
	                // and a badge of 40 give 70, then 60. Adding scrollX keeps it in place when
	                // the content is scrolled.
	                int left = widest / 2;
	                left += KeyguardShortcutView.badgeIconXOffset;
	                if (left + width > widest) {
	                    left = left - (left + width - widest);
	                }
	                left += getScrollX();
	                badgeDrawable.setBounds(left, top, left + badgeDrawable.getIntrinsicWidth(),
	                        top + badgeDrawable.getIntrinsicHeight());
	                badgeDrawable.draw(canvas);
	            }
	        }

	        // Up to progress 0.8, both the desaturated copy and the glow are fully opaque. From
	        // 0.8 to 1.0 only the glow shows. From 1.0 to 1.3 the glow fades by 85 alpha per 0.1,
	        // so 1.1 gives 170 and 1.2 gives 85. From 1.3 on both are hidden. A negative progress
	        // falls into the 0.8 to 1.0 band.
	        if (highlighted) {
	            KeyguardShortcutView.glowPaint.setColor(KeyguardShortcutView.shadowColor);

	            // alpha = 0 : completely transparent
	            // alpha = 255: opaque
	            if (progress == 0) {
	                // Draw glow instantly
	                KeyguardShortcutView.colorFilterPaint.setAlpha(255);
	                KeyguardShortcutView.glowPaint.setAlpha(255);
	            }
	            else if(progress > 0 && progress < 0.8){
	                KeyguardShortcutView.colorFilterPaint.setAlpha(255);
	                KeyguardShortcutView.glowPaint.setAlpha(255);
	            }
	            else if (progress < 1.0) {
	                KeyguardShortcutView.colorFilterPaint.setAlpha(0);
	                KeyguardShortcutView.glowPaint.setAlpha(255);
	            }
	            else if(progress < 1.3){
	                KeyguardShortcutView.colorFilterPaint.setAlpha(0);
	                // Fade out glow
	                final int glowAlpha = 255 - (int) (85 * (progress - 1.0) / 0.1);
	                KeyguardShortcutView.glowPaint.setAlpha(glowAlpha);
	            }
	            else{
	                // Hide glow
	                KeyguardShortcutView.colorFilterPaint.setAlpha(0);
	                KeyguardShortcutView.glowPaint.setAlpha(0);
	            }

	            // Clearing the canvas erases what super.onDraw and the badge drew, so while
	            // highlighted only the desaturated copy and its glow are visible. The image's
	            // drawable must be a BitmapDrawable for the cast below.
	            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
	            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

	            // When the icon dimensions differ, half the difference insets the drawing
	            // horizontally. The copy sits 2 pixels inside the view and the glow 2 pixels
	            // outside it, so the glow's blurred edge surrounds the icon.
	            int offset = (KeyguardShortcutView.iconWidth - KeyguardShortcutView.iconHeight) / 2;
	            // desaturated icon
	            canvas.drawBitmap(bitmap, null, new Rect(offset + 2, 2, getWidth()- 2 - offset, getHeight() - 2 ), KeyguardShortcutView.colorFilterPaint);

	            //grab a bitmap alpha channel for drawing glow
	            //extractAlpha returns a new bitmap, so it is recycled after drawing.
	            Bitmap alphaBitmap = bitmap.extractAlpha(KeyguardShortcutView.blurPaint, KeyguardShortcutView.extractOffset);

	            //draw glow
	            canvas.drawBitmap(alphaBitmap, null, new Rect(offset - 2, -2, getWidth()+ 2 - offset, getHeight() + 2 ), KeyguardShortcutView.glowPaint);
	            alphaBitmap.recycle();
	        }
	    }
	}
}
