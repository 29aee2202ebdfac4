package com.android.lockscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Icon view with an optional count badge, a press-driven highlight and a remove mark in edit mode.
 */
class ShortcutContainer$ShortcutImageView extends ImageView
{
    private boolean highlighted;
    private double pressProgress;
    private int badgeCount;
    private Paint textPaint;
    private Context context;
    private Rect textPadding;

    public ShortcutContainer$ShortcutImageView(Context context) {
      this(context, null, 0);
      highlighted = false;
      pressProgress = 0.0;
      badgeCount = 0;
      textPadding = new Rect();
      // Software layer, because BlurMaskFilter is not applied under hardware acceleration.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      this.context = context;
    }

    public ShortcutContainer$ShortcutImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ShortcutContainer$ShortcutImageView(Context context, AttributeSet attrs, int defStyle) {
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
     * Returns null for 0. Counts of 100 or more use the small font. The size starts from the
     * background's intrinsic size and only grows to fit the text plus 10 px.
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
      ShortcutContainer.badgeBackground.getPadding(textPadding);

      int left = textPadding.left;
      int top = textPadding.top;
      // right and bottom hold total horizontal and vertical padding, not edges. Padding 6,4,6,4
      // gives 12 and 8, leaving 28x22 inside a 40x30 background.
      int right = left + textPadding.right;
      int bottom = top + textPadding.bottom;
      int width = ShortcutContainer.badgeBackground.getIntrinsicWidth() - right;
      int height = ShortcutContainer.badgeBackground.getIntrinsicHeight() - bottom;

      String text = Integer.toString(count);
      // getTextBounds overwrites textPadding, so the padding must already be copied into locals
      // above.
      Rect textBounds = textPadding;
      textPaint.getTextBounds(text, 0, text.length(), textBounds);

      int origin_w = textBounds.width() + 10;
      int origin_h = textBounds.height();
      if (origin_w >= width) {
        width = origin_w;
      }
      // Text 12 high in a 22 high area moves top down by 5, centering it.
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
      // The bounds' top is negative above the baseline, so subtracting it puts the text's top at
      // top.
      canvas.drawText(text, left + width / 2, top - textBounds.top, textPaint);

      Resources resources = context.getResources();
      return new BitmapDrawable(resources, badge);
    }

    public void setPressProgress(double progress) {
      pressProgress = progress;
      postInvalidate();
    }

    public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
      if (highlighted) {
          pressProgress = 0.0f;
      }
      postInvalidate();
    }

    public void setBadgeCount(int badgeCount) {
      this.badgeCount = badgeCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
          // A new badge bitmap is built on every draw.
          Drawable badge = createBadgeDrawable(badgeCount);
          if (badge != null && badge.isVisible()) {
              badge.mutate();

              int top = getPaddingTop() + ShortcutContainer.badgeIconTopOffset;

              int right = getWidth();
              int width = badge.getIntrinsicWidth();
              int left = right / 2 + ShortcutContainer.badgeIconCenterXOffset;
              // Keeps the badge inside the view. Width 100, offset 20 and badge 40 give left 70,
              // shifted back by 10 to 60.
              if (left + width > right) {
                  left -= left + width - right;
              }
              left += getScrollX();

              badge.setBounds(left, top,
                      left + badge.getIntrinsicWidth(), top + badge.getIntrinsicHeight());
              badge.draw(canvas);
          }

          // Below 0.8 the gray icon shows. From 0.8 only the outline shows. From 1.0 the outline
          // fades by 85 per 0.1 (170 at 1.1, 85 at 1.2). From 1.3 nothing shows. Negative progress
          // takes the 0.8-1.0 branch.
          if (highlighted) {
              ShortcutContainer.outlinePaint.setColor(ShortcutContainer.highlightColor);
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
              	ShortcutContainer.outlinePaint.setAlpha(255 - (int) (85 * (pressProgress-1.0f) / 0.1));
              } else {
              	ShortcutContainer.grayPaint.setAlpha(0);
              	ShortcutContainer.outlinePaint.setAlpha(0);
              }

              // Clears what super.onDraw and the badge drew, so a highlighted icon shows no badge.
              canvas.drawColor(0, PorterDuff.Mode.CLEAR);
              canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

              // Requires the drawable to be a BitmapDrawable; otherwise the cast throws.
              Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
              // Narrows the icon horizontally by half the width/height difference. Width 120 and
              // height 100 give inset 10.
              int inset = (ShortcutContainer.iconWidth-ShortcutContainer.iconHeight)/2;
              Rect dstRect1 = new Rect(2+inset, 2, getWidth() - 2-inset, getHeight() - 2);
              canvas.drawBitmap(bitmap, null, dstRect1, ShortcutContainer.grayPaint);

              // Blurred outline drawn around the icon
              Bitmap alphaBitmap = bitmap.extractAlpha(ShortcutContainer.blurPaint, ShortcutContainer.alphaOffset);
              Rect dstRect2 = new Rect(-2+inset, -2, getWidth() + 2-inset, getHeight() + 2);
              canvas.drawBitmap(alphaBitmap, null, dstRect2, ShortcutContainer.outlinePaint);
              // Frees the alpha bitmap that is created on every draw.
              alphaBitmap.recycle();
          }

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
