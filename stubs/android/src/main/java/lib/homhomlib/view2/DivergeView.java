// Stand-in for HomHomLin's DivergeView (lib.homhomlib.view2, source-only): each startDiverges(obj) sends the bitmap
// its DivergeViewProvider gives for obj floating up from the bottom centre to the end point (the top centre unless
// setEndPoint says otherwise) along a curve that sways to a random side, fading out on the way.
package lib.homhomlib.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DivergeView extends View {
    private static final long DURATION = 3000;

    private final List<Diverge> mDiverges = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Random mRandom = new Random();
    private DivergeViewProvider mDivergeViewProvider;
    private PointF mEndPoint;

    public DivergeView(Context context) {
        this(context, null);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndPoint(PointF endPoint) {
        mEndPoint = endPoint;
    }

    public void setDivergeViewProvider(DivergeViewProvider divergeViewProvider) {
        mDivergeViewProvider = divergeViewProvider;
    }

    /** May be called from any thread; does nothing until a provider is set. */
    public void startDiverges(Object obj) {
        if (mDivergeViewProvider == null) {
            return;
        }
        Bitmap bitmap = mDivergeViewProvider.getBitmap(obj);
        if (bitmap == null) {
            return;
        }
        synchronized (mDiverges) {
            mDiverges.add(new Diverge(bitmap, SystemClock.uptimeMillis(), mRandom.nextFloat()));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float endX = mEndPoint == null ? width / 2 : mEndPoint.x;
        float endY = mEndPoint == null ? 0 : mEndPoint.y;
        long now = SystemClock.uptimeMillis();
        boolean running;
        synchronized (mDiverges) {
            Iterator<Diverge> iterator = mDiverges.iterator();
            while (iterator.hasNext()) {
                Diverge diverge = iterator.next();
                float t = (now - diverge.start) / (float) DURATION;
                if (t >= 1) {
                    iterator.remove();
                    continue;
                }
                float startX = width / 2;
                float startY = height - diverge.bitmap.getHeight() / 2f;
                float controlX = width * diverge.sway;
                float controlY = height / 2;
                float u = 1 - t;
                float x = u * u * startX + 2 * t * u * controlX + t * t * endX;
                float y = u * u * startY + 2 * t * u * controlY + t * t * endY;
                mPaint.setAlpha((int) (255 * u));
                canvas.drawBitmap(diverge.bitmap, x - diverge.bitmap.getWidth() / 2f, y - diverge.bitmap.getHeight() / 2f, mPaint);
            }
            running = !mDiverges.isEmpty();
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }

    private static class Diverge {
        final Bitmap bitmap;
        final long start;
        final float sway;

        Diverge(Bitmap bitmap, long start, float sway) {
            this.bitmap = bitmap;
            this.start = start;
            this.sway = sway;
        }
    }
}
