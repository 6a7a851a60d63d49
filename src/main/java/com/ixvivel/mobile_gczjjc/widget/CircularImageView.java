/*
 * Crops an ImageView to a circle. The image is drawn normally into an offscreen layer, then
 * everything outside the inscribed circle is erased from that layer before it is composited.
 */
package com.ixvivel.mobile_gczjjc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 ImageView 的方式绘制，再去掉内切圆以外的部分
 */
public class CircularImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT clears existing pixels wherever the mask paints.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The inverse fill makes the path cover everything outside the circle.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskPath.reset();
        // For a 100x60 view, the circle is centred at (50,30) with radius 30.
        mMaskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer confines the erasing to the image; otherwise it would also clear what
        // lies behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // 清除圆外的像素
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }
}
