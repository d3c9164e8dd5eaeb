/*
 * A gray rectangle covers the bounds of the host scratchandwin's scrwinImageView. A touch path
 * drawn with a CLEAR paint cuts through it. Touches build the path only while a stroke began
 * inside the card. The first finger lift marks the cover spent, which hides it for good, and
 * writes "didScratchInt" = "1" to the shared settings for the host screen to act on.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// The scratch-off cover over scratchandwin's card: a stroke clears it, lifting the finger scratches the card.
public class MyCustomView extends View {
    private final Paint cover = new Paint();
    private final Paint eraser = new Paint();
    private final Path stroke = new Path();
    private boolean scratched;

    public MyCustomView(Context context) {
        super(context);
        cover.setColor(Color.GRAY);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeWidth(60);
        eraser.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The bounds are taken again on every draw and touch, so they follow the card's current
     * layout. The cast needs the view's context to be a scratchandwin activity.
     */
    private Rect card() {
        ImageView card = ((scratchandwin) getContext()).scrwinImageView;
        return new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scratched) {
            // The offscreen layer keeps CLEAR to the cover's own pixels. Drawn straight onto the
            // canvas, it would also wipe what lies beneath the view.
            int layer = canvas.saveLayer(null, null);
            canvas.drawRect(card(), cover);
            canvas.drawPath(stroke, eraser);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // && binds tighter than ||: the gesture is refused once the cover is spent, or when it
        // starts outside the card. Refusing ACTION_DOWN means the view gets none of the gesture's
        // later events, so touches on nearby buttons pass through.
        if (scratched || event.getAction() == MotionEvent.ACTION_DOWN && !card().contains((int) x, (int) y)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stroke.moveTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            stroke.lineTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any lift ends the game, however short the stroke, and the cover stops drawing on the
            // invalidate below.
            scratched = true;
            scratchandwin.setDefaults("didScratchInt", "1", getContext().getApplicationContext());
        }
        invalidate();
        return true;
    }
}
