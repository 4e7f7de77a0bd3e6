package com.lorbenex.admin.onsitechecklist.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps into a target box, either keeping the whole image (FIT) or filling the box and
 * cutting off what does not fit (CROP).
 */
public class ScalingUtilities
{

    /**
     * FIT keeps the aspect ratio and returns an image that lies inside dstWidth x dstHeight, so
     * one side matches the box and the other is equal or smaller. CROP returns exactly
     * dstWidth x dstHeight, taken from the centre of the source.
     */
    public enum ScalingLogic
    {
        CROP, FIT
    }

    /**
     * A null source throws a NullPointerException; callers catch it. The source is not recycled.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic)
    {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        int boxWidth = Math.max(1, dstWidth);
        int boxHeight = Math.max(1, dstHeight);

        Rect srcRect = calculateSrcRect(srcWidth, srcHeight, boxWidth, boxHeight, scalingLogic);
        Rect dstRect = calculateDstRect(srcWidth, srcHeight, boxWidth, boxHeight, scalingLogic);

        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic)
    {
        if (scalingLogic == ScalingLogic.CROP)
        {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect)
            {
                final int srcRectWidth = Math.max(1, (int) (srcHeight * dstAspect));
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else
            {
                final int srcRectHeight = Math.max(1, (int) (srcWidth / dstAspect));
                final int srcRectTop = (srcHeight - srcRectHeight) / 2;
                return new Rect(0, srcRectTop, srcWidth, srcRectTop + srcRectHeight);
            }
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic)
    {
        if (scalingLogic == ScalingLogic.FIT)
        {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect)
            {
                return new Rect(0, 0, dstWidth, Math.max(1, Math.round(dstWidth / srcAspect)));
            } else
            {
                return new Rect(0, 0, Math.max(1, Math.round(dstHeight * srcAspect)), dstHeight);
            }
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
