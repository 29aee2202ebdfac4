/*
 * ImageView that draws its bitmap itself with a Paint. That Paint blends in ADD mode unless the
 * light-theme setting is 2. Below API 17, alpha changes go into the Paint rather than through the
 * view.
 */
package com.android.lockscreen.ripple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.lockscreen.ConfigActivity;

public class RippleImageView extends ImageView {

    private static final int apiLevel = ConfigActivity.getSdkVersion();

    private Paint paint = new Paint();
    private PorterDuff.Mode mode = PorterDuff.Mode.ADD;
    private Bitmap bitmap;
    private Rect bounds;
    private String name = "";

    public RippleImageView(Context context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on setImageResource having run first, since bitmap and bounds stay null until
        // then; bounds equal the bitmap's size, so it draws at natural size from the top-left.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        boolean result = true;
        // Returning true tells the view system this view applies alpha itself, which below API 17
        // happens through the paint.
        if (apiLevel < 17) {
            paint.setAlpha(alpha);
        } else {
            result = super.onSetAlpha(alpha);
        }
        return result;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The cast requires the resource to be a bitmap drawable.
        bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // With the light-theme value 2, the paint keeps its default blending instead of ADD.
        if (mode != null && (ConfigActivity.getLightTheme(getContext()) != 2)) {
            paint.setXfermode(new PorterDuffXfermode(mode));
        }
        bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

}
