/*
 * Builds a horizontal row of app shortcuts from a saved ';'-separated list of 'package/class'
 * entries, followed by an add button while fewer than five shortcuts resolved. onFinishInflate
 * must run first: it sets up the shared canvas, the screen width and the static paints, icon sizes
 * and badge assets that scaleIcon, applyPadding and every ShortcutImageView read, and then calls
 * reloadShortcuts. A long press turns on a static edit mode, in which every icon draws a remove
 * mark, and consumeEditModeChange turns it off again. Taps become SelectionListener.onSelected
 * calls with code 1, 2 or 3. The nested ShortcutImageView draws each icon with an optional count
 * badge, a pressed-state highlight and the edit-mode mark.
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

public class ShortcutContainer extends LinearLayout
			implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * These paints are shared by every ShortcutImageView and configured in onFinishInflate.
	 * blurPaint extracts a blurred alpha mask, outlinePaint draws that mask in highlightColor, and
	 * grayPaint draws the icon through the desaturating matrix.
	 */
	static final Paint blurPaint = new Paint();
	static final Paint outlinePaint = new Paint();
	static final Paint grayPaint = new Paint();
	static int badgeFontSizeDefault;
	/**
	 * Static, so a long press in one container changes what every ShortcutImageView draws, and the
	 * flag outlives any single container.
	 */
	static boolean editMode;
	static int badgeFontSizeSmall;
	private static BlurMaskFilter blurFilter;
	static int highlightColor;
	PackageManager packageManager;
	static Drawable badgeBackground;
	static Drawable removeIcon;
	/**
	 * Size of the bitmap scaleIcon produces. onFinishInflate sets both to the icon-height
	 * dimension, so the result is square.
	 */
	int targetWidth;
	int targetHeight;
	static int badgeIconCenterXOffset;
	static int badgeIconTopOffset;
	/**
	 * These stay 0 until onFinishInflate reads the dimensions, and applyPadding and onDraw use
	 * them after that.
	 */
	static int iconHeight = 0;
	static int iconWidth = 0;
	/**
	 * Out-parameter for Bitmap.extractAlpha in ShortcutImageView.onDraw.
	 */
	static int[] alphaOffset = new int[2];
	private int screenWidth;
	/**
	 * Reused by every scaleIcon call and guarded by synchronizing on canvas. Both are null until
	 * onFinishInflate, so scaleIcon must not run before it.
	 */
	private Canvas canvas;
	private Rect savedBounds;
	private Context context;
	
	private ImageView addButton;
	
	private LinearLayout addButtonContainer;
	
	private SelectionListener clickListener;
	
	/**
	 * Counts only the entries that produced a view in the last reloadShortcuts. The add button is
	 * shown while this is below 5.
	 */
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
	 * Splits the entry at the first '/', builds a ShortcutView for the component and returns index
	 * plus one only when that view has a non-null intent, so entries that fail are neither added
	 * nor counted. An entry with no '/' makes indexOf return -1, and substring then throws.
	 */
	private int addShortcut(Context context, String pkgAndClass, int index) {
		int pos = pkgAndClass.indexOf('/');
        String pkgName = pkgAndClass.substring(0, pos);
        String clzName = pkgAndClass.substring(pos + 1);
        ComponentName componentName = new ComponentName(pkgName, clzName);
        ShortcutView shortcut = new ShortcutView(this, context, componentName, true);
        if (shortcut.intent != null) {
        	addView(shortcut);
        	index++;
        } else {
        	Logger.verbose("Shortcut", "mIntent=null");
        }
        return index;
	}
	
	/**
	 * Returns null for a null component. Otherwise it returns a launcher MAIN intent aimed at that
	 * exact component, and NEW_TASK lets it be started from a context that is not an Activity.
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
	 * Fits the icon into a targetWidth by targetHeight bitmap. Larger icons are shrunk keeping
	 * their aspect ratio and smaller ones are centred. An icon at target size, or one that fits in
	 * only one dimension, is returned unchanged, as is every icon when a target side is 0.
	 */
	Drawable scaleIcon(Drawable icon, Context ctx) {
		synchronized (canvas) {
            Drawable newIcon = icon;
            int newIconWidth = targetWidth;
            int newIconHeight = targetHeight;


            // Giving a PaintDrawable the target as its intrinsic size makes sourceWidth and
            // sourceHeight equal the target below, so neither branch runs and the same, resized
            // drawable is returned.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(newIconWidth);
                painter.setIntrinsicHeight(newIconHeight);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // A bitmap without a density reports an unscaled intrinsic size. Giving it the
                // display density makes the sizes read below match what is drawn.
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();


            if (newIconWidth > 0 && newIconHeight > 0) {
                // For example, a target of 100x100 and a source of 200x150 give a ratio of 1.333.
                // The new height is 100/1.333 = 75, and the icon is drawn at top (100-75)/2 = 12
                // on a 100x100 bitmap. A square source keeps both sides at the target.
                if (newIconWidth < sourceWidth || newIconHeight < sourceHeight) {
                    // We need to shrink the icon
                    final float ratio = (float) sourceWidth / sourceHeight;
                    if (sourceWidth > sourceHeight) {
                        newIconHeight = (int) (newIconWidth / ratio);
                    } else if (sourceHeight > sourceWidth) {
                        newIconWidth = (int) (newIconHeight * ratio);
                    }
                    // Opaque icons need no alpha channel, so they use the smaller RGB_565. Others
                    // keep transparency with ARGB_8888.
                    final Bitmap.Config c = (icon.getOpacity() != PixelFormat.OPAQUE) ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    final Bitmap thumb = Bitmap.createBitmap(targetWidth, targetHeight, c);
                    final Canvas canvas = this.canvas;
                    canvas.setBitmap(thumb);
                    // The caller's bounds are saved and restored around the draw, so the original
                    // drawable is left as it was.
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
		// With shift 0.5 and sat 0.5, as in onFinishInflate, the red row is 0.6065, 0.3575, 0.036.
		// Every colour row adds norm = 255*(0.5-0.75) = -63.75, so colours are half desaturated
		// and darkened. mat[18] passes alpha through unchanged.
		float[] mat = new float[20];
        mat[18] = 1.0f;
		// These luminance weights sum to 1, so a grey input stays grey at any saturation.
		float rwt = 0.213f;
		float gwt = 0.715f;
		float bwt = 0.072f;
		float brightness = (shift + 1.0f);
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
	 * The child count includes the add button container. Two to four children get fixed extra side
	 * padding. Five children only change when their icons are wider than the screen, and then the
	 * padding is negative: with a screen of 1000 and icons of 220, (1000-1100)/10 = -10 per side
	 * takes the 100 px overflow off the five views. Any other count leaves padding alone.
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
				// Adds to the existing side padding and sets top and bottom to 0. reloadShortcuts
				// runs it once on newly created children.
				v.setPadding(v.getPaddingLeft() + padding, 0, v.getPaddingRight() + padding, 0);
			}
		}
	}
	
	/**
	 * Falls back to the system default icon when the app's resources cannot be loaded or the
	 * activity declares no icon. Otherwise the icon is loaded from the app's own resources.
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
	
	/**
	 * A null drawable falls back to the default icon. Resources.getDrawable throws
	 * NotFoundException for an id that is not present.
	 */
	public Drawable loadIcon(Resources resources, int resId) {
		Drawable drawable = resources.getDrawable(resId);
		return drawable != null?drawable:getFullResDefaultActivityIcon();
	}
	
	
	/**
	 * Rebuilds every child from scratch: saved shortcuts in list order, then the add button. A
	 * null list leaves only the add button.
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
		
		// The add button is created on every reload even when it is not added, so onClick's
		// identity check always refers to the latest instance.
		addButtonContainer = new LinearLayout(context);
		addButton = new ImageView(context);
		addButton.setBackgroundResource(R.drawable.add_shortcut);
		addButton.setOnClickListener(this);
		addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addButtonContainer.addView(addButton);
		if(shortcutCount < 5) {
			addView(addButtonContainer);
		}
		// Padding is applied after all children are added, because the amount depends on the final
		// count.
		applyPadding();
	}
	
	// Leaves edit mode if it is active; returns whether it was
	public boolean consumeEditModeChange() 
	{
		boolean wasEditMode = editMode;		
		if (editMode) {	
			editMode = false;		
			// Only ShortcutView children are invalidated, so their icons redraw without the remove
			// mark.
			for(int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				ShortcutImageView iconView = null;
				if(view instanceof ShortcutView) {
					iconView = ((ShortcutView) view).icon;
					iconView.postInvalidate();
				}
			}
		}
		return wasEditMode;
	}
	
	/**
	 * Uses the platform's default app icon from system resources, so it does not depend on the
	 * app's own resources.
	 */
	public Drawable getFullResDefaultActivityIcon() {
		Resources system = Resources.getSystem();
		int id = android.R.mipmap.sym_def_app_icon;
		return loadIcon(system, id);
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Shortcut", "onClick");
		// Compares by identity with the current add button instance.
		if(v == addButton) {
			if(clickListener != null) {
				// Code 1 reports the add button, code 2 reports a shortcut tapped in edit mode,
				// and code 3 reports a normal tap. Each code is sent only when a listener is set.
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
	 * The order matters: the screen width, canvas, paints and static dimensions are all set before
	 * reloadShortcuts, because applyPadding, scaleIcon and new ShortcutImageViews read them. The
	 * static values are overwritten by each container that inflates.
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
		// The draw filter clears dithering and sets bitmap filtering for every draw on this shared
		// canvas.
		canvas = new Canvas();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
		
		outlinePaint.setFilterBitmap(true);
		outlinePaint.setAntiAlias(true);
		// OUTER keeps only the blur outside the shape, so the extracted mask is a 6-px glow around
		// the icon's silhouette.
		blurFilter = new BlurMaskFilter(6.0F, BlurMaskFilter.Blur.OUTER);
		blurPaint.setFilterBitmap(true);
		blurPaint.setAntiAlias(true);
		blurPaint.setMaskFilter(blurFilter);
		highlightColor = 0xFFFFFFFF;
		ColorMatrix colorMatrix = new ColorMatrix();
		// Gives grayPaint the half-desaturated, darkened matrix described at setSaturation.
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
		targetWidth = targetHeight = (int)getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
		// Because the flag is static, this also ends edit mode for any other container.
		editMode = false;
		reloadShortcuts();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Enters edit mode once and redraws every shortcut icon with its remove mark. A second long
	 * press while editing is consumed without vibrating again.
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
			ShortcutImageView iconView = null;
			if(view instanceof ShortcutView) {
				iconView = ((ShortcutView) view).icon;
				iconView.postInvalidate();
			}
		}
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// 50 ms haptic confirmation that edit mode started.
		vibrator.vibrate(50); 
		return true;
	}

	public void setClickListener(SelectionListener listener) {
		clickListener = listener;
	}

	/**
	 * Draws a shortcut icon plus optional overlays, in this order: the count badge, the pressed
	 * highlight, which redraws the icon, and the edit-mode remove mark.
	 */
	static class ShortcutImageView extends ImageView
	{
	    private boolean highlighted;
	    /**
	     * Drives the highlight alpha bands in onDraw, from 0 through 1.3 and above.
	     */
	    private double pressProgress;
	    private int badgeCount;
	    private Paint textPaint;
	    private Context context;
	    private Rect textPadding;

	    /**
	     * The delegated constructor already sets these fields and creates textPaint, so repeating
	     * them here changes nothing.
	     */
	    public ShortcutImageView(Context context) {
	      this(context, null, 0);
	      highlighted = false;
	      pressProgress = 0.0;
	      badgeCount = 0;
	      textPadding = new Rect();
	      // Software rendering is set in every constructor because the blur mask filter used for
	      // the outline needs it.
	      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	      this.context = context;
	    }

	    public ShortcutImageView(Context context, AttributeSet attrs) {
	      this(context, attrs, 0);
	      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }

	    public ShortcutImageView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	      this.context = context;
	      highlighted = false;
	      pressProgress = 0.0;
	      badgeCount = 0;
	      textPadding = new Rect();
	      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	      textPaint = new Paint();
	      textPaint.setAntiAlias(true);
	      textPaint.setTextSize(ShortcutContainer.badgeFontSizeDefault);
	      textPaint.setColor(Color.WHITE);
	      textPaint.setTextAlign(Paint.Align.CENTER);
	    }

	    /**
	     * Returns null for 0. Counts of 100 and up use the small font. For example, with a 40x40
	     * background and 8 px padding on each side, the content is 24x24. The text "7", 10 wide
	     * and 14 high, gives 10+10 = 20, which is under 24, so the width stays 24. Top becomes
	     * 8+(24-14)/2 = 13, and the bitmap is 40x40.
	     */
	    public Drawable createBadgeDrawable(int count) {
	      if (count == 0) {
	        return null;
	      }
	      if (count >= 100) {
	        textPaint.setTextSize(ShortcutContainer.badgeFontSizeSmall);
	      } else {
	        textPaint.setTextSize(ShortcutContainer.badgeFontSizeDefault);
	      }
	      // The padding is copied into locals first, because textPadding is reused below as the
	      // text-bounds output and is overwritten.
	      ShortcutContainer.badgeBackground.getPadding(textPadding);

	      int left = textPadding.left;
	      int top = textPadding.top;
	      int right = left + textPadding.right;
	      int bottom = top + textPadding.bottom;
	      // right and bottom now hold the total horizontal and vertical padding, so width and
	      // height are the background's content area.
	      int width = ShortcutContainer.badgeBackground.getIntrinsicWidth() - right;
	      int height = ShortcutContainer.badgeBackground.getIntrinsicHeight() - bottom;

	      String text = Integer.toString(count);
	      Rect textBounds = textPadding;
	      textPaint.getTextBounds(text, 0, text.length(), textBounds);

	      int origin_w = textBounds.width() + 10;
	      int origin_h = textBounds.height();
	      if (origin_w >= width) {
	        width = origin_w;
	      }
	      if (origin_h < height) {
	        top += (height - origin_h) / 2;
	        origin_h = height;
	      }

	      origin_w = width + right;
	      origin_h += bottom;

	      Bitmap badge = Bitmap.createBitmap(origin_w, origin_h, Bitmap.Config.ARGB_8888);
	      Canvas canvas = new Canvas(badge);

	      ShortcutContainer.badgeBackground.setBounds(0, 0, origin_w, origin_h);
	      ShortcutContainer.badgeBackground.draw(canvas);
	      // Center-aligned text sits at the content's horizontal middle. textBounds.top is
	      // negative above the baseline, so top - textBounds.top drops the baseline by the text
	      // height.
	      canvas.drawText(text, left + width / 2, top - textBounds.top, textPaint);

	      Resources resources = context.getResources();
	      return new BitmapDrawable(resources, badge);
	    }

	    public void setPressProgress(double progress) {
	      pressProgress = progress;
	      // postInvalidate lets the progress be updated from any thread.
	      postInvalidate();
	    }

	    public void setHighlighted(boolean highlighted) {
	      this.highlighted = highlighted;
	      if (highlighted) {
	          // A new highlight always starts from the fully grey, fully outlined state.
	          pressProgress = 0.0f;
	      }
	      postInvalidate();
	    }

	    /**
	     * No invalidate here, so a new count shows on the next draw.
	     */
	    public void setBadgeCount(int badgeCount) {
	      this.badgeCount = badgeCount;
	    }

	    /**
	     * The badge is rebuilt as a new bitmap on every draw from the current badgeCount.
	     */
	    @Override
	    public void onDraw(Canvas canvas) {
	      super.onDraw(canvas);
	          Drawable badge = createBadgeDrawable(badgeCount);
	          if (badge != null && badge.isVisible()) {
	              badge.mutate();

	              int top = getPaddingTop() + ShortcutContainer.badgeIconTopOffset;

	              int right = getWidth();
	              int width = badge.getIntrinsicWidth();
	              int left = right / 2 + ShortcutContainer.badgeIconCenterXOffset;
	              // The badge is clamped to the view's right edge. For example, with a width of
	              // 120, an offset of 20 and a badge of 50, left = 80 becomes 70.
	              if (left + width > right) {
	                  left -= left + width - right;
	              }
	              left += getScrollX();

	              badge.setBounds(left, top,
	                      left + badge.getIntrinsicWidth(), top + badge.getIntrinsicHeight());
	              badge.draw(canvas);
	          }

	          if (highlighted) {
	              ShortcutContainer.outlinePaint.setColor(ShortcutContainer.highlightColor);
	              // Below 0.8 the icon is grey and outlined. From 0.8 to 1.0 the grey icon
	              // vanishes but the outline stays. From 1.0 to 1.3 the outline fades, then both
	              // are hidden.
	              if (pressProgress == 0) {
	              	ShortcutContainer.grayPaint.setAlpha(255);
	              	ShortcutContainer.outlinePaint.setAlpha(255);
	              } else if (pressProgress > 0 && pressProgress < 0.8) {
	              	ShortcutContainer.grayPaint.setAlpha(255);
	              	ShortcutContainer.outlinePaint.setAlpha(255);
	              } else if (pressProgress < 1.0) {
	              	ShortcutContainer.grayPaint.setAlpha(0);
	              	ShortcutContainer.outlinePaint.setAlpha(255);
	              } else if (pressProgress < 1.3) {
	              	ShortcutContainer.grayPaint.setAlpha(0);
	              	// This loses 85 alpha per 0.1 of progress: 1.0 gives 255, 1.1 gives 170, 1.2
	              	// gives 85, and 1.3 would give 0.
	              	ShortcutContainer.outlinePaint.setAlpha(255 - (int) (85 * (pressProgress-1.0f) / 0.1));
	              } else {
	              	ShortcutContainer.grayPaint.setAlpha(0);
	              	ShortcutContainer.outlinePaint.setAlpha(0);
	              }

	              // Clears everything drawn so far, including the icon and any badge, so only the
	              // grey icon and outline remain.
	              canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	              canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

	              // The icon drawable must be a BitmapDrawable here, or the cast throws.
	              Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
	              // When the icon area is wider than tall, this inset narrows the drawn rectangle
	              // on both sides by half the difference.
	              int inset = (ShortcutContainer.iconWidth-ShortcutContainer.iconHeight)/2;
	              Rect iconRect = new Rect(2+inset, 2, getWidth() - 2-inset, getHeight() - 2);
	              canvas.drawBitmap(bitmap, null, iconRect, ShortcutContainer.grayPaint);

	              // Blurred outline drawn around the icon
	              Bitmap alphaBitmap = bitmap.extractAlpha(ShortcutContainer.blurPaint, ShortcutContainer.alphaOffset);
	              // The outline rectangle is 2 px larger than the view on every side, and the 2 px
	              // inset icon rectangle sits inside it, so the glow shows around the icon.
	              Rect outlineRect = new Rect(-2+inset, -2, getWidth() + 2-inset, getHeight() + 2);
	              canvas.drawBitmap(alphaBitmap, null, outlineRect, ShortcutContainer.outlinePaint);
	              alphaBitmap.recycle();
	          }

	      // editMode is static, so every icon in every container shows the mark while it is set.
	      if (ShortcutContainer.editMode) {
	        int left = 0;
	        int top = 0;
	        int right = getWidth();
	        int bottom = getHeight();
	        Logger.debug("Shortcut", "draw remove icon, left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
	        // Mark side is 35% of the icon width, for example 35 for 100, placed in the view's own
	        // top right corner.
	        float width = 0.35f * ShortcutContainer.iconWidth;
	        ShortcutContainer.removeIcon.setBounds((int) (right - width), top, right, (int) (top + width));
	        ShortcutContainer.removeIcon.draw(canvas);
	      }
	    }
	}
}
