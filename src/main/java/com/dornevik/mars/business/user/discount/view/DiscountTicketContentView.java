/*
 * A RelativeLayout that cuts circular notches out of its drawing area and fills what is left with
 * white, giving a ticket-like edge. Both onDraw and dispatchDraw wrap their drawing in save and
 * restore around the same clip. Because of this the notches apply to the layout's own background
 * and to its children, and the clip does not leak to later drawing.
 */
package com.dornevik.mars.business.user.discount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 优惠券中间的容器
 */

@Keep
public class DiscountTicketContentView extends RelativeLayout {
    public DiscountTicketContentView(Context context) {
        super(context);
    }

    public DiscountTicketContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountTicketContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save and restore pair confines the difference clip to this pass; without it, drawing
        // after the children would also lose the notches.
        canvas.save();
        clipCanvasPath(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        clipCanvasPath(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 裁剪成折叠边
     */
    private void clipCanvasPath(Canvas canvas) {
        float rectRadis, rectDiameter;
        Path path = new Path();
        Rect rect = canvas.getClipBounds();
        // The first small notch starts 2dp below the top of the clip bounds.
        float top = rect.top + ResourceUtil.dpToPx(2.0);
        canvas.clipRect(rect);

        Path tmp = new Path();

        // Ten notches of radius 2dp are centred on the left edge, each spaced 2·2dp + 4dp = 8dp
        // from the last. Tracing the loop, top runs from top+2dp to top+82dp.
        for (int i = 0; i < 10; i++) {
            rectRadis = ResourceUtil.dpToPx(2.0);
            rectDiameter = 2 * rectRadis + ResourceUtil.dpToPx(4.0);
            tmp.addCircle(0, top + rectRadis, rectRadis, Path.Direction.CW);
            path.addPath(tmp);
            top += rectDiameter;
        }
        float radis = ResourceUtil.dpToPx(10.0);
        // The large notch is centred one radius below the last small step, top+82dp+10dp =
        // top+92dp, so its upper edge sits at top+82dp.
        float diameter = radis + top;
        tmp.addCircle(0, diameter, radis, Path.Direction.CW);
        path.addPath(tmp);

        // A matching 10dp notch on the right edge, at the same height, completes the fold line
        // across the ticket.
        tmp.addCircle(rect.right, diameter, radis, Path.Direction.CW);
        path.addPath(tmp);
        // DIFFERENCE removes every added circle from the clip, so the white fill and the children
        // are not drawn inside the notches.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.WHITE);
    }
}
