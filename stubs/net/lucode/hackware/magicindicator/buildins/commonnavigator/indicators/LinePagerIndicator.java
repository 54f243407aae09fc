// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Same as MODE_MATCH_EDGE here. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has a fixed width (10dp), centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private List<Rect> positions = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private final float lineHeight;
    private final float lineWidth;
    private float roundRadius;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Line height and width stay at 3dp and 10dp here; the library has setters for both and
        // for x and y offsets.
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** One colour per title; a single colour is used for all. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private RectF lineFor(int index) {
        Rect r = positions.get(index);
        float left = r.left;
        float right = r.right;
        if (mode == MODE_EXACTLY) {
            float center = (r.left + r.right) / 2f;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        return new RectF(left, getHeight() - lineHeight, right, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty() || position >= positions.size()) {
            return;
        }
        RectF current = lineFor(position);
        RectF next = position + 1 < positions.size() ? lineFor(position + 1) : current;
        // Edges always move linearly with the offset; the library runs the offset through start
        // and end interpolators that can be set.
        lineRect.set(current.left + (next.left - current.left) * offset, current.top,
                current.right + (next.right - current.right) * offset, current.bottom);
        if (!colors.isEmpty()) {
            int c1 = colors.get(position % colors.size());
            int c2 = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argb.evaluate(offset, c1, c2));
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
