/*
 * Hosts a ShapeView in the fl_shape container and lets three buttons choose which shape mode it
 * edits. ShapeView keeps one ShapeModel sized to the view: every mode pick or size change lays out
 * a fresh shape for the current width and height. Drawing reads the model's path, guides, points
 * and handle. A press picks a drag target, later moves feed the model, and any other action ends
 * the drag.
 */
package app.alarm.shape.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xm.annkehome.R;
import com.xm.ui.widget.XTitleBar;

import app.base.BaseActivity;
import app.base.DeviceController;
import app.sweep.geometry.Point;
import app.sweep.geometry.ShapeModel;

/**
 * Draws a smart alarm rule shape over the picture: a line with its direction guides, an area or a
 * circle, edited by touch.
 */
public class ShapeAlarmActivity extends BaseActivity<DeviceController> implements View.OnClickListener {
    public ShapeView shapeView;

    @Override
    public DeviceController createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_alarm);
        XTitleBar<?> titleBar = findViewById(R.id.shape_title);
        titleBar.setTitleText(getString(R.string.shape_alarm));
        titleBar.setLeftClick(this);
        shapeView = new ShapeView(this);
        ((ViewGroup) findViewById(R.id.fl_shape)).addView(shapeView);
        for (int id : new int[]{R.id.btn_shape_line, R.id.btn_shape_area, R.id.btn_shape_circle}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view that is neither the line nor the area button selects the circle mode.
        shapeView.setShape(v.getId() == R.id.btn_shape_line ? ShapeModel.LINEAR_MODE
                : v.getId() == R.id.btn_shape_area ? ShapeModel.RECTANGLE_MODE : ShapeModel.CIRCULAR_MODE);
    }

    /**
     * Draws a ShapeModel: its outline, vertices, line guides and rotation handle. A drag moves the
     * handle, a vertex or the whole shape, whichever the finger first touched.
     */
    public static class ShapeView extends View {
        public final ShapeModel model = new ShapeModel();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Kept so onSizeChanged can lay out the same kind of shape again at the new size; the line
         * mode is used until a button is pressed.
         */
        private int mode = ShapeModel.LINEAR_MODE;
        /** What a drag moves: 0 nothing, 1 the handle, 2 a vertex, 3 the shape. */
        private int dragging;
        /**
         * Finger position of the previous touch event, used as the origin of whole-shape moves.
         */
        private float lastX;
        private float lastY;

        public ShapeView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        /** Starts a new shape of the mode laid out over the view; a line gets guides both ways. */
        public void setShape(int mode) {
            this.mode = mode;
            model.setMode(mode);
            // Sized from the view's current width and height, which are 0 before layout;
            // onSizeChanged calls this again once the real size is known.
            model.configure(null, getWidth(), getHeight());
            model.setGuideStyle(ShapeModel.ALL);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Any resize discards the edited shape and lays out a fresh one of the same mode.
            setShape(mode);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = model.getPath();
            if (path != null) {
                canvas.drawPath(path, paint);
            }
            // buildGuides both prepares the guide path and decides whether there is one to draw
            // this frame.
            if (model.buildGuides()) {
                canvas.drawPath(model.getGuidePath(), paint);
            }
            for (Point p : model.getPointList()) {
                // Vertices are drawn with a 10 px radius and the handle with 20 px, both as
                // outlines because the paint strokes.
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
            if (model.isHandleEnabled()) {
                canvas.drawCircle(model.getHandle().x, model.getHandle().y, 20, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Point p = new Point(event.getX(), event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On press the handle is tested first, then a vertex hit with a valid index,
                    // then a touch on the shape; a vertex hit that leaves hitIndex negative falls
                    // through to the shape test.
                    dragging = model.isNearHandle(p) ? 1 : model.hitPoint(p) && model.hitIndex >= 0 ? 2
                            : model.touches(p) ? 3 : 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging == 1) {
                        model.moveHandle(p);
                    } else if (dragging == 2) {
                        model.moveSelectedPoint(p);
                    } else if (dragging == 3) {
                        // The shape moves by the change since the previous event: a finger going
                        // from (100, 50) to (112, 47) translates it by (12, -3).
                        model.translate(p.x - lastX, p.y - lastY);
                    }
                    break;
                // Up, cancel and every other action end the drag.
                default:
                    dragging = 0;
            }
            // Stored after every event, the press included, so the first move measures from the
            // press point.
            lastX = p.x;
            lastY = p.y;
            invalidate();
            // Returning true on the press keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
