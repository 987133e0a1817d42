/*
 * Rectangle given by four edge coordinates plus a flags value, with value equality over all five
 * fields.
 */
package app.layout;

public class Region {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int flags;

    public Region(int left, int top, int right, int bottom, int flags) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any non-Region object gives false; all five fields must match.
        if (obj instanceof Region) {
            Region target = (Region) obj;
            return target.left == left &&
                    target.top == top &&
                    target.right == right &&
                    target.bottom == bottom &&
                    target.flags == flags;
        }
        return false;
    }
}
