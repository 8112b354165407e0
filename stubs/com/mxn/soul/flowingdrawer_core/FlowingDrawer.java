// Stand-in for com.mxn.soul.flowingdrawer_core.FlowingDrawer (FlowingDrawer library): the elastic
// drawer whose menu edge bulges out in a curve while it moves.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class FlowingDrawer extends ElasticDrawer {
    private final Paint flowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path flow = new Path();

    public FlowingDrawer(Context context) {
        this(context, null);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawer itself paints the curve here, over any menu view, in the menu's plain background
     * colour or else white; in the FlowingDrawer library the menu is a FlowingMenuLayout, which
     * draws its own curved edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int offset = getOffsetPixels();
        View menu = getMenuView();
        if (menu == null || offset == 0) {
            return;
        }
        // The bulge is widest half-way and vanishes when fully open or closed.
        float bulge = (float) Math.sin(Math.PI * getOpenRatio()) * menu.getWidth() / 6f;
        if (bulge < 1) {
            return;
        }
        Drawable background = menu.getBackground();
        flowPaint.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE);
        float h = getHeight();
        float y = touchY >= 0 ? touchY : h / 2;
        flow.reset();
        flow.moveTo(offset, 0);
        flow.quadTo(offset, y / 2, offset + bulge, y);
        flow.quadTo(offset, (y + h) / 2, offset, h);
        flow.close();
        canvas.drawPath(flow, flowPaint);
    }
}
