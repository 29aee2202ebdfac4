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
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

import java.util.Iterator;

/**
 * Horizontal row of app shortcuts read from the saved list, followed by an add button while there
 * are fewer than five. The paints, sizes and editMode are static, so every container and icon view
 * shares them, and the last inflated container sets their values.
 */
public class ShortcutContainer extends LinearLayout
			implements View.OnClickListener, View.OnLongClickListener {
	static final Paint blurPaint = new Paint();
	static final Paint outlinePaint = new Paint();
	static final Paint grayPaint = new Paint();
	static int badgeFontSizeDefault;
	static boolean editMode;
	static int badgeFontSizeSmall;
	private static BlurMaskFilter blurFilter;
	static int highlightColor;
	PackageManager packageManager;
	static Drawable badgeBackground;
	static Drawable removeIcon;
	int targetWidth;
	int targetHeight;
	static int badgeIconCenterXOffset;
	static int badgeIconTopOffset;
	static int iconHeight = 0;
	static int iconWidth = 0;
	/**
	 * Receives the x and y offset from Bitmap.extractAlpha when outlines are drawn.
	 */
	static int[] alphaOffset = new int[2];
	private int screenWidth;
	private Canvas canvas;
	private Rect savedBounds;
	private Context context;
	
	private ImageView addButton;
	
	private LinearLayout addButtonContainer;
	
	private SelectionListener clickListener;
	
	private int shortcutCount;

	public ShortcutContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShortcutContainer(Context context) {
		super(context);
		this.context = context;
	}

	public ShortcutContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	
	/**
	 * Entries must look like "a.b/a.b.Main", giving package "a.b" and class "a.b.Main". Without a
	 * '/', indexOf returns -1 and substring(0, -1) throws. Returns index + 1 only when a view was
	 * added.
	 */
	private int addShortcut(Context context, String pkgAndClass, int index) {
		int pos = pkgAndClass.indexOf('/');
        String pkgName = pkgAndClass.substring(0, pos);
        String clzName = pkgAndClass.substring(pos + 1);
        ComponentName componentName = new ComponentName(pkgName, clzName);
        ShortcutView shortcut = new ShortcutView(this, context, componentName, true);
        // Entries whose intent could not be built are skipped and not counted, so shortcutCount
        // counts only added views.
        if (shortcut.intent != null) {
        	addView(shortcut);
        	index++;
        } else {
        	Logger.verbose("Shortcut", "mIntent=null");
        }
        return index;
	}
	
	/**
	 * Returns null for a null component. FLAG_ACTIVITY_NEW_TASK is required to start an activity
	 * from a non-Activity context.
	 */
	Intent createLaunchIntent(ComponentName componentName) {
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
	 * Fits the icon into a targetWidth x targetHeight bitmap. It locks the shared canvas because
	 * canvas and savedBounds are reused between calls. It needs onFinishInflate to have run, since
	 * synchronizing on a null canvas throws. Icons that are neither larger nor strictly smaller,
	 * and non-positive targets, are returned unchanged.
	 */
	Drawable scaleIcon(Drawable icon, Context ctx) {
		synchronized (canvas) {
            Drawable newIcon = icon;
            int newIconWidth = targetWidth;
            int newIconHeight = targetHeight;


            // A PaintDrawable then reports the target size, so neither branch below redraws it.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(newIconWidth);
                painter.setIntrinsicHeight(newIconHeight);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Without a density, the intrinsic size is raw pixels. The display density lets it
                // scale like other resources.
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();


            if (newIconWidth > 0 && newIconHeight > 0) {
                if (newIconWidth < sourceWidth || newIconHeight < sourceHeight) {
                    // We need to shrink the icon
                    final float ratio = (float) sourceWidth / sourceHeight;
                    if (sourceWidth > sourceHeight) {
                        newIconHeight = (int) (newIconWidth / ratio);
                    } else if (sourceHeight > sourceWidth) {
                        newIconWidth = (int) (newIconHeight * ratio);
                    }
                    // Opaque icons use RGB_565, which takes half the memory. Translucent ones need
                    // ARGB_8888 to keep alpha.
                    final Bitmap.Config c = (icon.getOpacity() != PixelFormat.OPAQUE) ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    final Bitmap thumb = Bitmap.createBitmap(targetWidth, targetHeight, c);
                    final Canvas canvas = this.canvas;
                    canvas.setBitmap(thumb);
                    // Restores the drawable's own bounds after drawing, so other users of the
                    // drawable see no change.
                    savedBounds.set(icon.getBounds());
                    final int left = (targetWidth - newIconWidth) / 2;
                    final int top = (targetHeight - newIconHeight) / 2;
                    icon.setBounds(left, top, left + newIconWidth, top + newIconHeight);
                    icon.draw(canvas);
                    icon.setBounds(savedBounds);
                    newIcon = new BitmapDrawable(ctx.getResources(), thumb);
                } else if (sourceWidth < targetWidth && sourceHeight < targetHeight) {
                    // Center the smaller icon on a bitmap of the target size
                    final Bitmap.Config c = Bitmap.Config.ARGB_8888;
                    final Bitmap thumb = Bitmap.createBitmap(targetWidth, targetHeight, c);
                    final Canvas canvas = this.canvas;
                    canvas.setBitmap(thumb);
                    savedBounds.set(icon.getBounds());
                    // A 48x48 source in 96x96 is drawn at (24,24)-(72,72).
                    final int left = (targetWidth - sourceWidth) / 2;
                    final int top = (targetHeight - sourceHeight) / 2;
                    icon.setBounds(left, top, left + sourceWidth, top + sourceHeight);
                    icon.draw(canvas);
                    icon.setBounds(savedBounds);
                    newIcon = new BitmapDrawable(ctx.getResources(), thumb);
                }
            }


            return newIcon;
        }
	}
	
	// Builds a saturation matrix with a constant offset derived from shift
	private static void setSaturation(final ColorMatrix cm, final float shift, final float sat) {
		float[] mat = new float[20];
        // The alpha row copies the source alpha unchanged.
        mat[18] = 1.0f;
		float rwt = 0.213f;
		float gwt = 0.715f;
		float bwt = 0.072f;
		float brightness = (shift + 1.0f);
		// With shift 0.5, brightness is 1.5 and norm = 255 * (0.5 - 0.75) = -63.75 is added to R,
		// G and B. With sat 0.5, each channel is half itself plus half the weighted luminance.
		float norm = 255.0f * (0.5f + -0.5f * brightness);
		float invSat = 1.0f - sat;
		float R = invSat * rwt;
		float G = invSat * gwt;
		float B = invSat * bwt;
		mat[0] = (R + sat); mat[1] = G; mat[2] = B; mat[3] = 0.0f; mat[4] = norm;
        mat[5] = R; mat[6] = (G + sat); mat[7] = B; mat[8] = 0.0f; mat[9] = norm;
        mat[10] = R; mat[11] = G; mat[12] = (B + sat); mat[13] = 0.0f; mat[14] = norm;
        mat[15] = 0.0f; mat[16] = 0.0f; mat[17] = 0.0f; 
        mat[19] = 0.0f;
        cm.set(mat);
	}
	
	/**
	 * Widens every child by the same pixel amount on both sides, based on child count, which
	 * includes the add button. With 5 children and screenWidth 1000, iconWidth 220, padding is
	 * (1000 - 1100) / 10 = -10. Counts of 1 or above 5 are left as they are. Vertical padding is
	 * reset to 0.
	 */
	private void applyPadding() {
		int count = getChildCount();
		int padding = 0;
		
		switch(count) {
			case 5:{
				
				if(screenWidth < (ShortcutContainer.iconWidth * 5)) {
					padding = (int)((screenWidth - (ShortcutContainer.iconWidth * 5)) / 10.0f);
				}
				
				break;
			}
			case 4: {
				padding = 10;
				break;
			}
			case 3: {
				padding = 17;
				break;
			}
			case 2: {
				padding = 17;
				break;
			}
			
		}
		
		if(padding != 0) {
			for(int i = count - 1; i >= 0; i--) {
				View v = getChildAt(i);
				v.setPadding(v.getPaddingLeft() + padding, 0, v.getPaddingRight() + padding, 0);
			}
		}
	}
	
	/**
	 * Falls back to the system default icon when the app's resources cannot be loaded or the
	 * activity has no icon resource. A NameNotFoundException for a removed package ends in that
	 * fallback.
	 */
	public Drawable getActivityIcon(ResolveInfo info) {
		Resources resources = null;
		if(info.activityInfo != null) {
			try
			{
				resources = packageManager.getResourcesForApplication(info.activityInfo.applicationInfo);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				
			}
		}
		
		Drawable drawable = null;
		if(resources == null) {
			drawable = getFullResDefaultActivityIcon();
		} else {			        
			String packageName;
		    String className;
		    if(info.activityInfo.icon != 0) {
		        className = info.activityInfo.name;
		    } else {
		        packageName = info.activityInfo.packageName;
		    }
		    
		    if(drawable == null) {
		    	int iconResource = info.activityInfo.getIconResource();
		    	if(iconResource == 0) {
		    		drawable = getFullResDefaultActivityIcon();
		    	} else {
		    		drawable = loadIcon(resources, iconResource);
		    	}
		    }
		}
		
		return drawable;
	}
	
	public Drawable loadIcon(Resources resources, int i) {
		Drawable drawable = resources.getDrawable(i);
		return drawable != null?drawable:getFullResDefaultActivityIcon();
	}
	
	
	/**
	 * Rebuilds all children from the ';'-separated saved list. A null list leaves only the add
	 * button. The button is added only below five shortcuts, so there are at most five children.
	 * applyPadding must run last because it depends on the final child count.
	 */
	public void reloadShortcuts() {
		removeAllViews();
		shortcutCount = 0;
		String shortAppList = ConfigActivity.getShortAppList(context);
		if(shortAppList != null) {
			TextUtils.SimpleStringSplitter stringSplitter = new TextUtils.SimpleStringSplitter(';');
			stringSplitter.setString(shortAppList);
			int count = 0;
			for (Iterator<String> iterator = stringSplitter.iterator(); iterator.hasNext();) {
				String shortcut = iterator.next();
				count = addShortcut(context, shortcut, count);
			}
			shortcutCount = count;
		}
		
		addButtonContainer = new LinearLayout(context);
		addButton = new ImageView(context);
		addButton.setBackgroundResource(R.drawable.add_shortcut);
		addButton.setOnClickListener(this);
		addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addButtonContainer.addView(addButton);
		if(shortcutCount < 5) {
			addView(addButtonContainer);
		}
		applyPadding();
	}
	
	// Leaves edit mode if it is active; returns whether it was
	public boolean consumeEditModeChange() 
	{
		boolean shortcut = editMode;		
		// postInvalidate redraws each icon so the remove mark disappears, and it may be called off
		// the UI thread.
		if (editMode) {	
			editMode = false;		
			for(int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				ShortcutContainer$ShortcutImageView iconView = null;
				if(view instanceof ShortcutView) {
					iconView = ((ShortcutView) view).icon;
					iconView.postInvalidate();
				}
			}
		}
		return shortcut;
	}
	
	/**
	 * The platform's generic app icon, loaded from system resources.
	 */
	public Drawable getFullResDefaultActivityIcon() {
		Resources system = Resources.getSystem();
		int id = android.R.mipmap.sym_def_app_icon;
		return loadIcon(system, id);
	}

	/**
	 * Codes passed to the listener: 1 for the add button, with null names; 2 for a shortcut tapped
	 * in edit mode; 3 for a shortcut tapped otherwise.
	 */
	@Override
	public void onClick(View v) {
		Logger.debug("Shortcut", "onClick");
		if(v == addButton) {
			if(clickListener != null) {
				clickListener.onSelected(1, null, null);
			}
		} else if(v instanceof ShortcutView) {
			ShortcutView view = (ShortcutView)v;
			if(editMode) {
				if(clickListener != null) {
					clickListener.onSelected(2, view.pkgName, view.className);
				}
			} else {
				if(clickListener != null) {
					clickListener.onSelected(3, view.pkgName, view.className);
				}
			}
		}
		
	}



	/**
	 * Sets up the shared paints, sizes, canvas and package manager before reloadShortcuts builds
	 * the views. Only instances inflated from XML reach this.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		packageManager = context.getPackageManager();

        WindowManager windowManager = (WindowManager) context.
        		getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
                
        savedBounds = new Rect();
		canvas = new Canvas();
		// Clears dithering and turns on bitmap filtering for every draw on this canvas, so scaled
		// icons are smoothed.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
		
		outlinePaint.setFilterBitmap(true);
		outlinePaint.setAntiAlias(true);
		// OUTER blur with radius 6 draws the glow only outside the shape's edge.
		blurFilter = new BlurMaskFilter(6.0F, BlurMaskFilter.Blur.OUTER);
		blurPaint.setFilterBitmap(true);
		blurPaint.setAntiAlias(true);
		blurPaint.setMaskFilter(blurFilter);
		highlightColor = 0xFFFFFFFF;
		ColorMatrix colorMatrix = new ColorMatrix();
		// Half saturation, darkened by about 64 per channel.
		setSaturation(colorMatrix, 0.5F, 0.5F);
		grayPaint.setFilterBitmap(true);
		grayPaint.setAntiAlias(true);
		grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		iconWidth = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_width);
		iconHeight = (int)getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
		
		badgeBackground = getResources().getDrawable(R.drawable.homescreen_menu_noti_bg);
		removeIcon = getContext().getResources().getDrawable(R.drawable.shortcut_remove);
		badgeFontSizeDefault = (int)getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_fontsize_default);
		badgeFontSizeSmall = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_fontsize_small);
		badgeIconCenterXOffset = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_icon_centerXOffset);
		badgeIconTopOffset = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_badge_icon_topToTopOffset);
		// The target is square and uses the icon height for both sides.
		targetWidth = targetHeight = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
		// Static, so this also leaves edit mode for every other container.
		editMode = false;
		reloadShortcuts();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Enters edit mode, redraws icons to show the remove mark and vibrates once for 50 ms.
	 * Returning true consumes the press, so no click follows. A long press during edit mode is
	 * consumed silently.
	 */
	@Override
	public boolean onLongClick(View v) {
		Logger.debug("Shortcut", "onLongClick");
		if(editMode) {
			return true;
		}
		editMode = true;
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			ShortcutContainer$ShortcutImageView iconView = null;
			if(view instanceof ShortcutView) {
				iconView = ((ShortcutView) view).icon;
				iconView.postInvalidate();
			}
		}
		Vibrator mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator.vibrate(50); 
		return true;
	}

	public void setClickListener(SelectionListener listener) {
		clickListener = listener;
	}
}
