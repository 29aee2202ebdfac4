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
 * Shortcut icon view that draws the unread badge and the highlight glow.
 */
class KeyguardShortcutView$ShortcutImageView extends ImageView
{
    /**
     * Whether the icon is highlighted.
     */
    private boolean selected = false;
    /**
     * Progress of the highlight fade.
     */
    private double progress = 0;
    private Paint textPaint;
    private Rect badgePadding = new Rect();
    private int badgeCount = 0;
    private Context context;
    public KeyguardShortcutView$ShortcutImageView(Context context)
    {
        this(context, null, 0);
        // Software layer is needed because the BlurMaskFilter glow is drawn during onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    public KeyguardShortcutView$ShortcutImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public KeyguardShortcutView$ShortcutImageView(Context context, AttributeSet attrs, int defStyle)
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
     * Returns null for a count of 0 and draws any other value. Counts of 100 and above use the
     * smaller font. The bitmap grows to fit the text plus 10 pixels.
     */
    public Drawable createBadgeDrawable(int badgeCount) {
        if (badgeCount == 0) {
            return null;
        }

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

        // badgePadding is reused here for the text bounds, so the padding values must be copied
        // into locals before this line.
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
            // Centers the text vertically when the background is taller than the text.
            paddingTop += (height - textHeight) / 2;
        }

        width += paddingHorizontal;
        height += paddingVertical;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        KeyguardShortcutView.badgeBackground.setBounds(0, 0, width,  height);
        KeyguardShortcutView.badgeBackground.draw(canvas);
        // Subtracting textRect.top, which is negative for glyphs above the baseline, puts the top
        // of the text at paddingTop.
        canvas.drawText(str, (width - paddingHorizontal) / 2 + paddingLeft, paddingTop - textRect.top, textPaint);
        Resources res = context.getResources();
        Drawable drawable = new BitmapDrawable(res, bitmap);
        return drawable;
    }

    public void setProgress(double progress)
    {
        this.progress = progress;
        postInvalidate();
    }

    public void setHighlighted(boolean active)
    {
        selected = active;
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
        // A new badge bitmap is built on every draw.
        badgeDrawable = createBadgeDrawable(badgeCount);
        if (badgeDrawable != null) {
            if (badgeDrawable.isVisible()) {
                badgeDrawable.mutate();
                int top = getPaddingTop();
                top += KeyguardShortcutView.badgeIconYOffset;
                int widest = getWidth();
                int width = badgeDrawable.getIntrinsicWidth();
                int left = widest / 2;
                left += KeyguardShortcutView.badgeIconXOffset;
                // Moves the badge left so it does not go past the view's right edge.
                if (left + width > widest) {
                    left = left - (left + width - widest);
                }
                left += getScrollX();
                badgeDrawable.setBounds(left, top, left + badgeDrawable.getIntrinsicWidth(),
                        top + badgeDrawable.getIntrinsicHeight());
                badgeDrawable.draw(canvas);
            }
        }

        if (selected) {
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

            // Clears the normal icon that was just drawn, so only the highlighted version shows.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
            // Assumes the drawable is a BitmapDrawable; any other type throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

            // Half of the difference between icon width and height; the drawing is inset by it on
            // each side.
            int offset = (KeyguardShortcutView.iconWidth - KeyguardShortcutView.iconHeight) / 2;
            // desaturated icon
            canvas.drawBitmap(bitmap, null, new Rect(offset + 2, 2, getWidth()- 2 - offset, getHeight() - 2 ), KeyguardShortcutView.colorFilterPaint);

            //grab a bitmap alpha channel for drawing glow
            //extractAlpha returns a new bitmap, so it is recycled after drawing.
            Bitmap ret = bitmap.extractAlpha(KeyguardShortcutView.blurPaint, KeyguardShortcutView.extractOffset);

            //draw glow
            canvas.drawBitmap(ret, null, new Rect(offset - 2, -2, getWidth()+ 2 - offset, getHeight() + 2 ), KeyguardShortcutView.glowPaint);
            ret.recycle();
        }
    }
}
