/*
 * Models one editable shape in screen coordinates, where y grows downward, as vertices whose count
 * and layout depend on the mode, plus a center, a rotation and a drag handle. Each vertex is kept
 * twice: unrotatedPoints holds it at rotation 0, and points holds it turned by rotation degrees
 * about center; moveHandle, updatePoint and scale keep the two in step. The usual order is
 * setMode, then configure or configureWithPadding, then hit tests (touches, hitPoint,
 * isNearHandle) followed by edits (moveSelectedPoint, moveHandle, translate, scale, addPoint), and
 * finally getPath or getGuidePath for drawing. All angles go through angleOf and polarPoint:
 * degrees in [0,360), with 0 pointing up and values growing clockwise.
 */
package app.sweep.geometry;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述坐标系中图形的数据类型，按图形的模式给定一系列顶点来描述图形，
 * 比如说当图形的模式是MULTI_LINEAR_MODE时，逐个加入的顶点就会描述出图形。
 * 以及提供关于图形的属性、平移、旋转、缩放等改变图形状态的方法。
 * <p>
 * 所有图形都拥有一个中心点（带外接圆半径）以及一个旋转手柄。
 * 线段模式可以额外生成辅助线。
 */
public class ShapeModel {
    //线段类型
    public static final int LINEAR_MODE = 2;
    //多笔画模式
    public static final int MULTI_LINEAR_MODE = 9;
    //圆形类型
    public static final int CIRCULAR_MODE = 1;
    /**
     * The mode value is also the length setMode gives the points and unrotatedPoints arrays, so it
     * must stay at least the vertex count configure uses for that mode; for values 2 to 8 it
     * equals that count.
     */
    public static final int TRIANGLE_MODE = 3;
    public static final int RECTANGLE_MODE = 4;
    public static final int PENTAGON_MODE = 5;
    public static final int HEXAGON_MODE = 6;
    public static final int OCTAGON_MODE = 8;

    /**
     * These four modes get arrays of 10 to 13 slots, but configure fills only four vertices. The
     * unused slots stay null, and getPointList, getPath and updateCenter skip them or stop at
     * them.
     */
    public static final int OCTAGON_STAR_MODE = 13;
    public static final int HEXAGON_STAR_MODE = 12;
    public static final int QUADRILATERAL_MODE = 11;
    public static final int TRIANGULAR_MODE = 10;

    //辅助线样式
    public static final int NO = 0;
    /**
     * Guide styles take effect only in LINEAR_MODE; see buildGuides.
     */
    public static final int VERTICAL_A = 1;
    public static final int VERTICAL_B = 2;
    public static final int ALL = 3;

    public int mode = 0;

    /**
     * Lower bound on center.radius below which scale refuses to shrink further.
     */
    public float minRadius = 200;
    /**
     * Its x and y are the pivot for rotation and scaling. Its radius is half the diagonal of the
     * vertices' bounding box, set by updateCenter and multiplied in scale.
     */
    public Circle center = new Circle(0, 0, 0);
    /**
     * Vertices at rotation 0. moveHandle rebuilds points from these, so they must be updated
     * whenever a vertex really moves.
     */
    public Point[] unrotatedPoints = new Point[0];
    /**
     * Displayed vertices: each is the matching unrotated vertex turned by rotation about center.
     * Slots at or past pointCount are null.
     */
    public Point points[] = new Point[0];
    public Path path;
    /**
     * guidesA[0] is the start of every stroke in the guide path; guidesB is filled only for style
     * ALL.
     */
    public Point guidesA[];
    public Point guidesB[];
    public Path guidePath;


    //表示给定顶点的数量。
    public int pointCount;
    //是否是完整的图形。
    public boolean complete;
    //为true时旋转手柄可用
    public boolean changed = false;
    //被点中的顶点序号
    public int hitIndex = -1;
    //图形的旋转角度。
    public float rotation = 0f;

    /**
     * A Circle whose radius field holds the handle's distance from center, not a touch size.
     */
    public Circle handle;
    /**
     * Angle of unrotatedPoints[0] from center, set by updateHandle. moveHandle subtracts it, so
     * rotation is measured against the unrotated shape.
     */
    public float startAngle;
    /**
     * The factor accepted by the last scale call, which scale uses to judge whether a new call
     * enlarges or shrinks.
     */
    public float scale;
    public int guideStyle = 0;


    /**
     * 向量 dx,dy 的角度，其范围为0～360，顺时针增加。
     */
    public static double angleOf(double dx, double dy) {
        // Worked values: (0,-1) falls in quadrant 1 and gives 0; (1,0) in quadrant 4 gives
        // 180-90=90; (0,1) gives 180; (-1,0) in quadrant 3 gives 180+90=270; and (-1,-1) in
        // quadrant 2 gives 360-45=315. A zero vector divides 0 by 0, so the result is NaN.
        double angle = 0;
        // asin alone covers only -90 to 90, so the quadrant decides whether to add 360 (upper
        // left) or to reflect around 180 (lower half).
        switch (quadrant(dx, dy)) {
            case 1:
                angle = 0 + Math.asin(dx / Math.hypot(dx, dy)) * 180 / Math.PI;
                break;
            case 2:
                angle = 360 + Math.asin(dx / Math.hypot(dx, dy)) * 180 / Math.PI;
                break;
            case 3:
                angle = 180 - Math.asin(dx / Math.hypot(dx, dy)) * 180 / Math.PI;
                break;
            case 4:
                angle = 180 - Math.asin(dx / Math.hypot(dx, dy)) * 180 / Math.PI;
                break;
        }
        return angle;
    }

    /**
     * Quadrants as seen on screen: 1 is up-right, 4 is down-right, 3 is down-left and 2 is
     * up-left. dx=0 counts as right and dy=0 as down, so (1,0) lands in quadrant 4.
     */
    public static int quadrant(double dx, double dy) {
        if (dx >= 0) {
            return dy >= 0 ? 4 : 1;
        } else {
            return dy >= 0 ? 3 : 2;
        }
    }

    /**
     * Inverse of angleOf: x = cx + r*sin(angle) and y = cy - r*cos(angle), so angle 0 points up
     * and 90 points right. Example: angle 90 with radius 10 around (0,0) gives about (10,0).
     */
    public static Point polarPoint(float angle, float radius, Point center) {
        Point dest = new Point(0, 0);
        // The four ranges use the same formula. An angle outside [0,360), including NaN, matches
        // none of them and returns (0,0), which is why callers wrap angles with +360 and % 360
        // first.
        if (angle >= 0 && angle < 90) {
            dest.x = (float) Math.sin(Math.toRadians(angle)) * radius + center.x;
            dest.y = (float) Math.cos(Math.toRadians(angle)) * -1f * radius + center.y;
        } else if (angle >= 90 && angle < 180) {
            dest.x = (float) Math.sin(Math.toRadians(angle)) * radius + center.x;
            dest.y = (float) Math.cos(Math.toRadians(angle)) * -1f * radius + center.y;
        } else if (angle >= 180 && angle < 270) {
            dest.x = (float) Math.sin(Math.toRadians(angle)) * radius + center.x;
            dest.y = (float) Math.cos(Math.toRadians(angle)) * -1f * radius + center.y;
        } else if (angle >= 270 && angle < 360) {
            dest.x = (float) Math.sin(Math.toRadians(angle)) * radius + center.x;
            dest.y = (float) Math.cos(Math.toRadians(angle)) * -1f * radius + center.y;
        }

        return dest;
    }

    /**
     * Even-odd test: counts the edges that pass directly below p (larger y at p.x) and reports
     * inside when the count is odd. Only the first pointCount vertices are used, with the last
     * joined back to vertex 0.
     */
    public final boolean isInsidePolygon(Point p) {
        int crossings = 0;
        int next;
        for (int i = 0; i < pointCount; i++) {
            // 边的斜率，平行于Y轴的边保持为0
            double K = 0;
            next = i + 1;
            if (next >= pointCount) {
                next = 0;
            }
            // For an edge parallel to the Y axis both x-range tests below are false, so K staying
            // 0 never matters.
            if (points[next].x != points[i].x) {
                K = (points[next].y - points[i].y) / (points[next].x - points[i].x);
            }
            //代表判断的线的函数式 F(x) = k(x-a)+b
            //p点的x落在这条边的x范围内
            boolean test1 = points[i].x <= p.x && p.x < points[next].x;
            // Each range includes the edge's smaller x and excludes its larger one. When p.x
            // equals a vertex's x, the two edges meeting there are counted once if they continue
            // on opposite sides, and twice or not at all if they go the same way, so the parity
            // stays right.
            boolean test2 = points[next].x <= p.x && p.x < points[i].x;
            //p点在这条边的上方
            boolean test3 = p.y < K * (p.x - points[i].x) + points[i].y;
            if ((test1 || test2) && test3) {
                ++crossings; //每触发一次奇偶数性变一下。
            }
        }
        // Example: a point inside a rectangle has one edge below it, giving 1 and true; a point
        // above the rectangle has two, giving false.
        return crossings % 2 != 0;
    }

    /**
     * 判断点是否接近线段。
     */
    public final boolean isNearSegment(Point p) {
        // && binds tighter than ||, so p is rejected when it lies more than CROSS_SIZE beyond both
        // endpoints on the same side in x or, on the next line, in y. This is the segment's
        // bounding box grown by 50 on each side.
        boolean isOut = p.x - points[0].x > CROSS_SIZE && p.x - points[1].x > CROSS_SIZE || points[0].x - p.x > CROSS_SIZE && points[1].x - p.x > CROSS_SIZE;
        isOut = isOut || p.y - points[0].y > CROSS_SIZE && p.y - points[1].y > CROSS_SIZE || points[0].y - p.y > CROSS_SIZE && points[1].y - p.y > CROSS_SIZE;
        if (isOut) {
            return false;
        }
        //平行于Y轴。
        if (points[1].x == points[0].x && Math.abs(points[0].x - p.x) < CROSS_SIZE) {
            return true;
        }

        //平行于X轴。
        if (points[1].y == points[0].y && Math.abs(points[0].y - p.y) < CROSS_SIZE) {
            return true;
        }
        //与第一个点的角度差不过大则返回真
        float highJudgement = 10;
        // Otherwise p counts as near when the direction from points[0] to p is within 10 degrees
        // of the segment's direction. Because the test is angular, the allowed distance from the
        // line grows with distance from points[0].
        float baseAngle =
                (float) ShapeModel.angleOf(points[1].x - points[0].x, points[1].y - points[0].y);
        float testAngle =
                (float) ShapeModel.angleOf(p.x - points[0].x, p.y - points[0].y);
        // The difference is wrapped, so 359 and 1 differ by 2, not 358.
        float diff = Math.abs(baseAngle - testAngle);
        return Math.min(diff, 360 - diff) < highJudgement;
    }

    /**
     * Touch tolerance in the same units as the vertex coordinates, shared by every hit test here.
     */
    public static final int CROSS_SIZE = 50;

    /**
     * Decides whether a touch lands on the shape's body: near the segment for a line, inside the
     * circle for a circle, and inside the polygon for the other modes, but only once the shape is
     * complete.
     */
    public boolean touches(Point p) {
        switch (mode) {
            case LINEAR_MODE:
                return isNearSegment(p);
            case MULTI_LINEAR_MODE:
            case TRIANGLE_MODE:
            case RECTANGLE_MODE:
            case PENTAGON_MODE:
            case HEXAGON_MODE:
            case OCTAGON_MODE:
            case HEXAGON_STAR_MODE:
            case OCTAGON_STAR_MODE:
            case QUADRILATERAL_MODE:
            case TRIANGULAR_MODE:
                return isComplete() && isInsidePolygon(p);
            case CIRCULAR_MODE:
                return isInsideCircle(p);
        }
        return false;
    }

    /**
     * 表明当前点是否接近可操作的点，并记录接近的点的序号。
     * 对于圆形而言是接近边缘。
     *
     * @return true, 接近，否则返回false
     */
    public boolean hitPoint(Point p) {
        if (p == null) {
            return false;
        }
        // For a circle only the rim can be grabbed. A distance within 50 of the radius, on either
        // side, returns true and leaves hitIndex unchanged.
        if (mode == CIRCULAR_MODE) {
            Circle circle = (Circle) points[0];
            double dis = Math.hypot(p.x - circle.x, p.y - circle.y);
            //当操作点的距离与控件的半径距离小于一定值时触发按到边的操作。
            if (Math.abs(dis - circle.radius) <= CROSS_SIZE) {
                return true;
            }
        } else {
            // The first vertex within CROSS_SIZE wins, so when vertices overlap the lowest index
            // is chosen. A miss leaves hitIndex at its previous value.
            for (int i = 0; i < pointCount; i++) {
                if (points[i] == null) {
                    return false;
                }
                double dis = Math.hypot(p.x - points[i].x, p.y - points[i].y);
                if (dis <= CROSS_SIZE) {
                    hitIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将相关变量置零，设置成自由状态。
     */
    public void reset() {
        // mode, guideStyle, guides, scale, padding and width are kept. center, handle, points and
        // unrotatedPoints become null, so translate, moveHandle and updateHandle must not run until
        // setMode and configure rebuild them.
        complete = false;
        center = null;
        handle = null;
        unrotatedPoints = null;
        points = null;
        pointCount = 0;
        path = null;
        hitIndex = -1;

        startAngle = 0;
        rotation = 0;
        changed = false;
    }

    public float padding;

    /**
     * 拖动旋转手柄，按手柄相对中心的角度旋转图形。
     */
    public void moveHandle(Point p) {
        // Keeps the handle at its current distance from center but moves it to p's direction.
        // Example: center (0,0), handle (0,-100) and p (30,40) give dis 50 and a handle at
        // (60,80).
        float radius = (float) Math.hypot(handle.x - center.x, handle.y - center.y);
        float dis = (float) Math.hypot(p.x - center.x, p.y - center.y);
        handle.x = (p.x - center.x) * radius / dis + center.x;
        handle.y = (p.y - center.y) * radius / dis + center.y;
        //角度限制在[0,360)
        rotation = ((float) angleOf(handle.x - center.x, handle.y - center.y) - startAngle + 360) % 360;
        //旋转图形
        for (int i = 0; i < pointCount; i++) {
            System.out.println("----x:" + unrotatedPoints[i].x + "y:" + unrotatedPoints[i].y);
            System.out.println("----x2:" + points[i].x + "y2:" + points[i].y);
            // Each vertex is rebuilt from its unrotated copy rather than turned from where it is
            // now, so rotation stays absolute and rounding does not build up over many drags.
            // Example: startAngle 0 and a handle at 90 give rotation 90, and an unrotated vertex
            // at 180 moves to 270.
            float offsetX = unrotatedPoints[i].x - center.x;
            float offsetY = unrotatedPoints[i].y - center.y;

            // A vertex on the center has no angle (angleOf would give NaN), so it stays in place.
            if (offsetX != 0 || offsetY != 0) {
                float angle = (float) angleOf(offsetX, offsetY);
                // The % 360 keeps the angle in the range polarPoint accepts.
                float rotatedAngle = (rotation + angle) % 360;
                float distance = (float) Math.hypot(unrotatedPoints[i].x - center.x, unrotatedPoints[i].y - center.y);
                Point p3 = polarPoint(rotatedAngle, distance, center);
                System.out.println("angle:" + rotation + "oldAngle:" + angle + "totalAngel:" + rotatedAngle);
                points[i].x = p3.x;
                points[i].y = p3.y;
            }
        }
    }

    /**
     * 得到现成画图的点的集合
     */
    public List<Point> getPointList() {
        List<Point> pointList = new ArrayList<>();
        // Walks the whole array, which can be longer than pointCount, and leaves out null slots.
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null)
                pointList.add(points[i]);
        }
        return pointList;
    }

    public Point[] getPoints() {
        // Returns the internal array itself, so writes into it bypass unrotatedPoints.
        return points;
    }

    /**
     * 得到图形的模式
     */
    public int getMode() {
        return mode;
    }

    public int getGuideStyle() {
        return guideStyle;
    }


    /**
     * Treats each of the first pointCount vertices as a Circle; configure gives circle mode one. A
     * point on the rim counts as inside.
     */
    public final boolean isInsideCircle(Point p) {
        for (int i = 0; i < pointCount; i++) {
            if (Math.hypot(p.x - points[i].x, p.y - points[i].y) <= ((Circle) points[i]).radius) {
                return true;
            }
        }
        return false;
    }


    /**
     * 设置辅助线样式并产生辅助线
     *
     * @param guideStyle 辅助线样式
     * @return 只有线段模式并且样式不为NO时生成辅助线并返回true
     */
    public boolean setGuideStyle(int guideStyle) {
        // Returns what buildGuides returns, so false means no guides were built and getGuidePath
        // should not be called.
        this.guideStyle = guideStyle;
        return buildGuides();
    }

    /**
     * Needs guidesA filled by a successful buildGuides, and guidesB as well for style ALL. The
     * single Path is reset and reused on every call.
     */
    public Path getGuidePath() {
        if (guidePath == null) {
            guidePath = new Path();
        }
        guidePath.reset();
        // All three strokes start at guidesA[0]: the tick across the segment goes to guidesA[1],
        // and two short strokes go to guidesA[2] and guidesA[3].
        guidePath.moveTo(guidesA[0].x, guidesA[0].y);
        guidePath.lineTo(guidesA[1].x, guidesA[1].y);

        guidePath.moveTo(guidesA[0].x, guidesA[0].y);
        guidePath.lineTo(guidesA[2].x, guidesA[2].y);

        guidePath.moveTo(guidesA[0].x, guidesA[0].y);
        guidePath.lineTo(guidesA[3].x, guidesA[3].y);

        if (guideStyle == ALL) {

            guidePath.moveTo(guidesB[0].x, guidesB[0].y);
            guidePath.lineTo(guidesB[1].x, guidesB[1].y);

            guidePath.moveTo(guidesB[0].x, guidesB[0].y);
            guidePath.lineTo(guidesB[2].x, guidesB[2].y);

            guidePath.moveTo(guidesB[0].x, guidesB[0].y);
            guidePath.lineTo(guidesB[3].x, guidesB[3].y);
        }
        return guidePath;
    }


    /**
     * 得到旋转手柄，手柄还没有创建时返回原点处的手柄
     */
    public Point getHandle() {
        // The fallback Circle is not stored, so each call made before a handle exists gets a new
        // object.
        return handle == null ? new Circle(0, 0, 0) : handle;
    }

    /**
     * Returns null before any vertex exists; otherwise it rebuilds and returns the same Path
     * object each time.
     */
    public Path getPath() {
        if (pointCount <= 0) {
            return null;
        }
        if (path == null) {
            path = new Path();
        }
        path.reset();
        switch (mode) {
            case CIRCULAR_MODE: {
                path.addCircle(points[0].x, points[0].y, ((Circle) points[0]).radius, Path.Direction.CCW);
            }
            break;
            case LINEAR_MODE:
            case TRIANGLE_MODE:
            case RECTANGLE_MODE:
            case PENTAGON_MODE:
            case HEXAGON_MODE:
            case OCTAGON_MODE:
            case HEXAGON_STAR_MODE:
            case OCTAGON_STAR_MODE:
            case QUADRILATERAL_MODE:
            case TRIANGULAR_MODE: {
                path.moveTo(points[0].x, points[0].y);
                // Closed shapes start at vertex 0 and then visit the vertices from the last down
                // to 0, tracing the outline in reverse index order. For a line this runs from
                // points[0] to points[1] and back.
                for (int i = pointCount - 1; i >= 0 && i < pointCount; i--) {
                    path.lineTo(points[i].x, points[i].y);
                }
                path.close();
            }
            break;
            case MULTI_LINEAR_MODE:
                path.moveTo(points[0].x, points[0].y);
                for (int i = 1; i < pointCount; i++) {
                    if (points[i] != null) {
                        path.lineTo(points[i].x, points[i].y);
                    }
                }
                // Once the stroke chain is complete it is joined back to its first point, and
                // drawing it also sets changed, which enables the handle.
                if (complete) {
                    path.lineTo(points[0].x, points[0].y);
                    changed = true;
                }
                break;
        }
        // This close applies to every mode, including an incomplete stroke chain, so Path joins
        // the contour's last point to its first.
        path.close();
        return path;
    }



    public Point getPoint(int i) {
        if (points != null && i < pointCount) {
            return points[i];
        }
        return null;
    }

    public int getPointCount() {
        return pointCount;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * 判断当前点是否接近handle能够操作handle位置的点，点中了返回true
     */
    public boolean isNearHandle(Point p) {
        // Reports a hit only when the handle is enabled; handle must already exist, which
        // configure ensures through updateHandle.
        return changed && Math.hypot(p.x - handle.x, p.y - handle.y) <= CROSS_SIZE;
    }

    /**
     * 当前选中的是否是第一个顶点
     */
    public boolean isFirstSelected() {
        return hitIndex == 0;
    }

    public boolean isHandleEnabled() {
        return changed;
    }

    /**
     * 对图形的所有点进行整体平移
     */
    public void translate(float dx, float dy) {
        // Both arrays are shifted because they hold separate point objects: setPoint stores a
        // clone in unrotatedPoints and addPoint stores a new Point.
        for (Point p : points) {
            if (p == null) {
                continue;
            }
            p.x += dx;
            p.y += dy;
        }

        for (Point p : unrotatedPoints) {
            if (p == null) {
                continue;
            }
            p.x += dx;
            p.y += dy;
        }

        // Center and handle move by the same amount, so rotation, startAngle and the handle's
        // distance stay valid.
        center.x += dx;
        center.y += dy;
        handle.x += dx;
        handle.y += dy;

        // Guides are rebuilt because they are stored as absolute positions.
        buildGuides();
    }


    public void setComplete(boolean complete) {
        this.complete = complete;
        // Marking a stroke chain complete also enables its rotation handle.
        if (mode == MULTI_LINEAR_MODE) {
            changed = true;
        }
    }

    public void setMode(int mode) {
        reset();
        this.mode = mode;
        // Arrays are sized by the mode value. pointCount is 0 after reset, so setPoint writes
        // nothing until configure sets pointCount, and handle stays null until configure calls
        // updateHandle.
        points = new Point[this.mode];
        unrotatedPoints = new Point[this.mode];
        center = new Circle(0, 0, 0);
    }

    /**
     * 设置一个顶点，同时保存一份未旋转的副本
     */
    public void setPoint(int index, Point p) {
        // Writes only below pointCount. The point itself goes into points and a clone into
        // unrotatedPoints, so later rotation of points does not move the stored unrotated copy.
        if (points != null && index < pointCount) {
            points[index] = p;
            try {
                // If cloning fails, the unrotated slot keeps its previous content.
                unrotatedPoints[index] = p.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public float width;

    /**
     * 按当前模式设置顶点：给定点集的数量合适时使用给定点集，否则按宽高生成默认顶点。
     * 多笔画模式只生成起始点。
     */
    public void configure(Point[] locs, int width, int height) {
        // Integer width and height make the defaults use integer division. For width 1000 and
        // height 800 the rectangle gets (250,200), (250,600), (750,600) and (750,200).
        this.width = width;
        int lenLoc = 0;
        if (mode == LINEAR_MODE) {
            // pointCount must be set before setPoint is called, because setPoint ignores indexes
            // at or past it.
            pointCount = 2;
            //第一个点设置在左下角
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 4, height * 3 / 4));
                //第二个点设置在右上角
                setPoint(1, new Point(width * 3 / 4, height / 4));
            } else {
                lenLoc = locs.length;
            }
            changed = false;
        } else if (mode == TRIANGLE_MODE) {
            pointCount = 3;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                // height/3 is integer division (800 gives 266). Angles 0, 240 and 120 put the
                // vertices at the top, lower left and lower right.
                float radius = height / 3;
                Point center = new Point(width / 2, height / 2);
                setPoint(0, polarPoint(0, radius, center));
                setPoint(1, polarPoint(240, radius, center));
                setPoint(2, polarPoint(120, radius, center));
            } else {
                lenLoc = locs.length;
            }
            changed = true;
        } else if (mode == CIRCULAR_MODE) {
            pointCount = 1;
            complete = true;
            // Circle mode places center by hand because updateCenter skips circles; in the default
            // case the circle's own center is the same point.
            center.x = width / 2;
            center.y = height / 2;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Circle(width / 2, height / 2, height / 4));
            } else {
                lenLoc = locs.length;
            }
            changed = false;
        } else if (mode == RECTANGLE_MODE) {
            pointCount = 4;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 4, height / 4));
                setPoint(1, new Point(width / 4, height * 3 / 4));
                setPoint(2, new Point(width * 3 / 4, height * 3 / 4));
                setPoint(3, new Point(width * 3 / 4, height / 4));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == PENTAGON_MODE) {
            pointCount = 5;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                float radius = height / 3;
                Point center = new Point(width / 2, height / 2);
                setPoint(0, polarPoint(0, radius, center));
                setPoint(1, polarPoint(288, radius, center));
                setPoint(2, polarPoint(216, radius, center));
                setPoint(3, polarPoint(144, radius, center));
                setPoint(4, polarPoint(72, radius, center));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == HEXAGON_MODE) {
            pointCount = 6;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                // The six default vertices outline an L shape: down the left side, along the
                // bottom, up to mid height, left to the middle, and back up to the top.
                setPoint(0, new Point(width / 4, height / 4));
                setPoint(1, new Point(width / 4, height * 3 / 4));
                setPoint(2, new Point(width * 3 / 4, height * 3 / 4));
                setPoint(3, new Point(width * 3 / 4, height / 2));
                setPoint(4, new Point(width / 2, height / 2));
                setPoint(5, new Point(width / 2, height / 4));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == OCTAGON_MODE) {
            pointCount = 8;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 4, height / 5));
                setPoint(1, new Point(width / 4, height * 4 / 5));
                setPoint(2, new Point(width * 3 / 4, height * 4 / 5));
                setPoint(3, new Point(width * 3 / 4, height * 3 / 5));
                setPoint(4, new Point(width / 2, height * 3 / 5));
                setPoint(5, new Point(width / 2, height * 2 / 5));
                setPoint(6, new Point(width * 3 / 4, height * 2 / 5));
                setPoint(7, new Point(width * 3 / 4, height / 5));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == MULTI_LINEAR_MODE) {
            // Stroke chains ignore locs and start with one point; addPoint supplies the rest.
            pointCount = 1;
            complete = false;
            changed = false;
            //一开始只有一个起始点。
            setPoint(0, new Point(width / 4, height / 4));
        } else if (mode == TRIANGULAR_MODE) {
            pointCount = 4;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 3, height / 5));
                setPoint(1, new Point(width / 4, height * 4 / 5));
                setPoint(2, new Point(width * 3 / 4, height * 4 / 5));
                setPoint(3, new Point(width * 2 / 3, height * 1 / 5));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == QUADRILATERAL_MODE) {
            pointCount = 4;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 3, height * 2 / 5));
                setPoint(1, new Point(width / 4, height * 4 / 5));
                setPoint(2, new Point(width * 3 / 4, height * 4 / 5));
                setPoint(3, new Point(width * 2 / 3, height * 2 / 5));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == HEXAGON_STAR_MODE) {
            pointCount = 4;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 4, height / 4));
                setPoint(1, new Point(width / 4, width / 2));
                setPoint(2, new Point(width * 3 / 4, width / 2));
                setPoint(3, new Point(width * 3 / 4, height / 4));
            } else {
                lenLoc = locs.length;
            }
        } else if (mode == OCTAGON_STAR_MODE) {
            pointCount = 4;
            complete = true;
            changed = true;
            if (locs == null || locs.length != pointCount) {
                setPoint(0, new Point(width / 4, height / 5));
                setPoint(1, new Point(width * 7 / 24, height * 4 / 5));
                setPoint(2, new Point(width * 3 / 4, height * 4 / 5));
                setPoint(3, new Point(width * 2 / 3, height * 1 / 5));
            } else {
                lenLoc = locs.length;
            }
        }

        // Runs only when locs had the expected length. Each entry is stored as given in points,
        // with a clone in unrotatedPoints. In circle mode the given point must be a Circle, since
        // later code casts it.
        for (int j = 0; j < lenLoc; j++) {
            setPoint(j, locs[j]);
        }

        // Center must be computed before the handle because updateHandle measures from it.
        // updateCenter acts only for complete polygon modes, so a line keeps its previous center.
        updateCenter();
        updateHandle();
    }

    /**
     * 设置顶点后记录padding，padding加大手柄到中心的距离
     */
    public void configureWithPadding(Point[] locs, int width, int height, int padding, int startAngle) {
        // padding is stored after configure has already placed the handle, so the extra distance
        // shows only from the next updateHandle, for example after updatePoint or scale.
        configure(locs, width, height);
        this.padding = padding;
    }

    /**
     * 修改单独的一个点，圆形则修改半径
     */
    public void updatePoint(int index, Point p) {
        // A negative index, such as hitIndex -1 when nothing was hit, changes nothing.
        if (index < 0) {
            return;
        }
        if (index < pointCount) {
            if (mode == CIRCULAR_MODE) {
                // For a circle the dragged point sets the radius to its distance from the circle's
                // center; the center itself does not move.
                float radius = (float) Math.hypot(p.x - ((Circle) points[index]).x, p.y - ((Circle) points[index]).y);
                ((Circle) points[index]).radius = radius;
                ((Circle) unrotatedPoints[index]).radius = radius;
            } else {
                points[index] = p;
            }
        }
        // The center is updated first because the unrotated copies below are measured from it.
        updateCenter();
        for (int i = 0; i < pointCount; i++) {
            // Every unrotated vertex is rebuilt by turning the current vertex back by rotation.
            // angleOf and rotation both lie in [0,360), so their difference lies in (-360,360) and
            // a single +360 fixes it: a vertex at 30 with rotation 90 gives -60, stored as 300.
            float ang = (float) (angleOf(points[i].x - center.x, points[i].y - center.y)) - rotation;
            ang = ang < 0 ? ang + 360 : ang;
            float distance = (float) Math.hypot(points[i].x - center.x, points[i].y - center.y);
            unrotatedPoints[i] = polarPoint(ang, distance, center);
        }
        updateHandle();
        buildGuides();
    }

    /**
     * 以中心为基准缩放图形，不影响旋转的角度。
     */
    public boolean scale(float factor) {
        // Whether a call enlarges is judged against the previous factor held in scale, not against
        // 1. Enlarging stops once center.radius exceeds width; shrinking stops once it is below
        // minRadius.
        if (scale < factor && center.radius > width) {
            return false;
        }
        if (scale > factor && center.radius < minRadius) {
            return false;
        }

        scale = factor;
        System.out.println("scale:" + factor + "radius:" + center.radius);
        for (int i = 0; i < pointCount; i++) {
            float distance = (float) Math.hypot(points[i].x - center.x, points[i].y - center.y);
            float ang = (float) angleOf(points[i].x - center.x, points[i].y - center.y);
            // Distances grow by the square root of factor, so factor acts on area: factor 4
            // doubles every distance. Calls compound, because each one starts from the current
            // vertices.
            distance = (float) (distance * Math.sqrt(factor));
            // A vertex on the center, such as a circle's, has no angle and keeps its place.
            if (distance != 0) {
                points[i] = polarPoint(ang, distance, center);
                // The unrotated copy gets the same distance, turned back by rotation and wrapped
                // into [0,360).
                unrotatedPoints[i] = polarPoint((ang - rotation + 360) % 360, distance, center);
            }
        }
        updateHandle();
        // Updated after the vertices, so center.radius tracks the new size without calling
        // updateCenter.
        center.radius *= Math.sqrt(factor);
        return true;
    }

    /**
     * 对当前图形新增点集数据
     */
    public boolean addPoint(Point p) {
        //只对 是多笔画的模式才能这么弄
        if (mode == MULTI_LINEAR_MODE && !complete) {
            // The point itself is stored, with a new Point copy as its unrotated form. Mode value
            // 9 gives the arrays nine slots and the chain completes at eight points, so the index
            // stays in range.
            points[pointCount] = p;
            unrotatedPoints[pointCount] = new Point(p.x, p.y);
            pointCount++;
            // Completing here does not recompute center; updateCenter picks up the new bounds only
            // on a later updatePoint.
            if (pointCount >= 8) {
                complete = true;
                changed = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 将当前选中的顶点修改为给定点
     */
    public void moveSelectedPoint(Point np) {
        // Relies on hitIndex from the last successful hitPoint.
        updatePoint(hitIndex, np);
    }

    public final void updateHandle() {
        // The handle sits on the ray from center through the unrotated first vertex, 30 units plus
        // padding beyond it, then turned by rotation. Example: center (500,400) and first vertex
        // (250,200) give a distance of about 320.2, a radius of about 350.2 and a startAngle of
        // about 308.7.
        float radius = (float) (Math.hypot(unrotatedPoints[0].x - center.x, unrotatedPoints[0].y - center.y) + padding + 30.0);
        startAngle = (float) angleOf(unrotatedPoints[0].x - center.x, unrotatedPoints[0].y - center.y);
        Point p = polarPoint((startAngle + rotation) % 360, radius, center);

        // The first call creates the handle; later calls move the same object, so references to it
        // stay current.
        if (handle == null) {
            handle = new Circle(p.x, p.y, radius);
        } else {
            handle.x = p.x;
            handle.y = p.y;
            handle.radius = radius;
        }
    }

    public final void updateCenter() {
        float[] boundary = new float[4];
        //圆形和线段不在这里更新中心
        if (mode != CIRCULAR_MODE && mode != LINEAR_MODE && complete) {
            //以各顶点的包围盒确定图形的中心
            //initialize the boundary
            boundary[0] = points[0].x;
            boundary[1] = points[0].y;
            boundary[2] = points[0].x;
            boundary[3] = points[0].y;

            float cx = center.x;
            float cy = center.y;
            // The loop stops at the first null slot, which marks the end of the used vertices in
            // arrays longer than pointCount.
            for (Point p : points) {
                if (p == null)
                    break;
                if (boundary[0] > p.x) {
                    boundary[0] = p.x;
                }
                if (boundary[1] > p.y) {
                    boundary[1] = p.y;
                }
                if (boundary[2] < p.x) {
                    boundary[2] = p.x;
                }
                if (boundary[3] < p.y) {
                    boundary[3] = p.y;
                }
            }
            //包围盒的中点即中心，对角线的一半即半径。
            center.x = (boundary[0] + boundary[2]) / 2;
            // Example: vertices spanning x 250 to 750 and y 200 to 600 give center (500,400) and
            // radius hypot(250,200), about 320.2.
            center.y = (boundary[1] + boundary[3]) / 2;

            double centerDistance = Math.hypot((boundary[0] - boundary[2]) / 2, (boundary[1] - boundary[3]) / 2);
            center.radius = (float) centerDistance;
        }
    }

    public final boolean buildGuides() {
        // Builds only for a line that has a guide style; otherwise it returns false and leaves the
        // old guide points as they were.
        if (mode != LINEAR_MODE || guideStyle == NO) {
            return false;
        }
        if (points[0] == null) return false;
        if (guidesA == null) {
            guidesA = new Point[4];
            guidesA[0] = new Point();
            guidesA[1] = new Point();
            guidesA[2] = new Point();
            guidesA[3] = new Point();
        }
        //中点创建
        float x = (points[0].x + points[1].x) / 2;
        float y = (points[0].y + points[1].y) / 2;
        // h1 and h2 lie 10% of the segment length on either side of its midpoint, so the tick
        // across the segment is 20% of its length.
        float length = (float) Math.hypot(points[0].x - points[1].x, points[0].y - points[1].y);
        float angle = 0;
        Point h1, h2;
        // The midpoint shares points[0]'s y only for a horizontal segment. Otherwise angle is the
        // direction from points[1] to points[0], and h1 and h2 lie at angle-90 and angle+90 from
        // the midpoint.
        if (y != points[0].y) {
            angle = (float) angleOf(points[0].x - points[1].x, points[0].y - points[1].y);
            h1 = polarPoint((angle - 90 + 360) % 360, length * 0.1f, new Point(x, y));
            h2 = polarPoint((angle + 90) % 360, length * 0.1f, new Point(x, y));
        } else {
            // With angle left at 0, h1 is straight above the midpoint and h2 straight below.
            // Example: (0,0) and (100,0) give midpoint (50,0), length 100, h1 (50,-10) and h2
            // (50,10).
            h1 = new Point(x, y - length * 0.1f);
            h2 = new Point(x, y + length * 0.1f);
        }

        // VERTICAL_A starts the strokes at whichever of h1 and h2 is higher on screen; VERTICAL_B
        // below starts them at the lower one.
        if (guideStyle == VERTICAL_A) {
            float angle1;
            float angle2;
            if (h1.y < h2.y) {
                guidesA[0] = h1;
                guidesA[1] = h2;
                angle1 = (60 + angle) % 360;
                angle2 = (angle + 120) % 360;
            } else {
                guidesA[0] = h2;
                guidesA[1] = h1;
                angle1 = (angle - 60 + 360) % 360;
                angle2 = (angle - 120 + 360) % 360;
            }
            // The two short strokes are 5% of the segment length, 30 degrees either side of
            // angle+90 or angle-90. For a non-horizontal segment that is the direction from
            // guidesA[0] toward guidesA[1].
            guidesA[2] = polarPoint(angle1, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));
            guidesA[3] = polarPoint(angle2, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));
        } else if (guideStyle == VERTICAL_B) {
            float angle1;
            float angle2;
            if (h1.y > h2.y) {
                guidesA[0] = h1;
                guidesA[1] = h2;
                angle1 = (60 + angle) % 360;
                angle2 = (angle + 120) % 360;
            } else {
                guidesA[0] = h2;
                guidesA[1] = h1;
                angle1 = (angle - 60 + 360) % 360;
                angle2 = (angle - 120 + 360) % 360;
            }
            guidesA[2] = polarPoint(angle1, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));
            guidesA[3] = polarPoint(angle2, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));
        } else if (guideStyle == ALL) {
            // ALL fills both arrays: guidesA runs from h1 toward h2 and guidesB from h2 toward h1,
            // each with its own pair of short strokes.
            if (guidesB == null) {
                guidesB = new Point[4];
                guidesB[0] = new Point();
                guidesB[1] = new Point();
                guidesB[2] = new Point();
                guidesB[3] = new Point();
            }

            guidesA[0] = h1;
            guidesA[1] = h2;
            guidesA[2] = polarPoint((angle + 60) % 360, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));
            guidesA[3] = polarPoint((angle + 60 * 2) % 360, length * 0.05f, new Point(guidesA[0].x, guidesA[0].y));

            guidesB[0] = h2;
            guidesB[1] = h1;
            guidesB[2] = polarPoint((angle - 60 + 360) % 360, length * 0.05f, new Point(guidesB[0].x, guidesB[0].y));
            guidesB[3] = polarPoint((angle - 60 * 2 + 360) % 360, length * 0.05f, new Point(guidesB[0].x, guidesB[0].y));

        }
        // true means guidesA, and for ALL also guidesB, now hold current positions for
        // getGuidePath.
        return true;
    }
}
