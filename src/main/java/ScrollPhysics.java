/**
 * Drives one scrollable region with static state, so only one region is active at a time. init
 * sets the region's rectangle, axis, fling mode and content metrics, zeroes the offset in
 * bounds[0] and computes the maximum offset in bounds[1]. dispatchState routes pointer phases to
 * tryStart, onDrag and onRelease. These move state from 0 to 1 (armed), 2 (dragging), then 3
 * (snapping to a page) or 4 (fling). step is then called each frame to animate the offset until it
 * settles back to 0.
 */
public class ScrollPhysics {
    public static int[] edges = new int[4];
    public static int axis;
    public static int flingMode;
    public static int state;
    public static int contentLength;
    public static int pageSize;
    public static int viewLength;
    public static int pageStep;
    public static int target;
    /**
     * bounds[0] is the current offset and bounds[1] the largest allowed offset; drags, flings and
     * snaps all keep bounds[0] within 0..bounds[1] via ByteIo.min and max.
     */
    public static int[] bounds = new int[2];
    /**
     * Sum of absolute drag deltas since the press, used by onRelease to tell a scroll from a tap.
     */
    public static int moveCount;
    /**
     * The two most recent pointer samples as (x, y) pairs; -1 in the x slot marks a slot as empty.
     */
    public static int[][] history = new int[2][2];

    public static void init(int left, int top, int width, int height, int newAxis, int newFlingMode, int newContentLength, int newPageSize, int newViewLength, int newPageStep) {
        ScrollPhysics.edges[0] = left;
        ScrollPhysics.edges[1] = top;
        ScrollPhysics.edges[2] = width;
        ScrollPhysics.edges[3] = height;
        axis = newAxis;
        flingMode = newFlingMode;
        state = 0;
        contentLength = newContentLength;
        pageSize = newPageSize;
        viewLength = newViewLength;
        pageStep = newPageStep;
        target = 0;
        ScrollPhysics.bounds[0] = 0;
        // Rounds the content up to whole pages and subtracts the pages that fit in view. For
        // example, content 25, pageSize 10, view 20 and pageStep 30 give (2 + 1 - 2) * 30 = 30
        // before the max with 0.
        ScrollPhysics.bounds[1] = ByteIo.max(((contentLength / pageSize) + ((0 == contentLength % pageSize ? 0 : 1) - (viewLength / pageSize))) * pageStep, 0);
        if (contentLength > viewLength) {
            // When content overflows, adds the visible pages' span minus the real height (axis 0)
            // or width; continuing the example with height 50 gives 30 + (60 - 50) = 40.
            ScrollPhysics.bounds[1] = ScrollPhysics.bounds[1] + (viewLength / pageSize * pageStep - (0 == axis ? height : width));
        }
        for (int i = 0; i < 2; ++i) {
            ScrollPhysics.setPair(history[i], -1, -1);
        }
    }

    public static void scrollBy(int delta) {
        ScrollPhysics.bounds[0] = ByteIo.min(ByteIo.max(0, ScrollPhysics.bounds[0] + delta), ScrollPhysics.bounds[1]);
    }

    static boolean dispatchState(int phase) {
        switch (phase) {
            case 1: {
                return ScrollPhysics.tryStart(phase);
            }
            case 2: {
                return ScrollPhysics.onRelease(phase);
            }
            case 3: {
                return ScrollPhysics.onDrag(phase);
            }
        }
        return false;
    }

    static boolean tryStart(int phase) {
        boolean hit = ByteIo.hitTest(phase, ScrollPhysics.edges[0], ScrollPhysics.edges[1], ScrollPhysics.edges[2], ScrollPhysics.edges[3]);
        // Scrolling is armed only when content exceeds the view, but the hit result is returned
        // either way, so the touch still counts as inside the region.
        if (hit && contentLength > viewLength) {
            state = 1;
            target = 0;
            for (int i = 0; i < 2; ++i) {
                ScrollPhysics.setPair(history[i], -1, -1);
            }
            moveCount = 0;
        }
        return hit;
    }

    static boolean onDrag(int phase) {
        if (0 != state) {
            state = 2;
            // Previous minus current position, so moving the pointer up (axis 0) or left increases
            // the offset.
            int delta = 0 == axis ? ByteIo.previousY - ByteIo.pointerY : ByteIo.previousX - ByteIo.pointerX;
            int previousOffset = ScrollPhysics.bounds[0];
            ScrollPhysics.bounds[0] = ByteIo.min(ByteIo.max(0, ScrollPhysics.bounds[0] + delta), ScrollPhysics.bounds[1]);
            moveCount += ByteIo.abs(delta);
            // The first move fills slot 0; later moves shift slot 1 into slot 0, so slot 0 ends up
            // holding the next-to-last sample.
            if (history[0][0] < 0) {
                ScrollPhysics.setPair(history[0], ByteIo.pointerX, ByteIo.pointerY);
            } else {
                if (history[1][0] >= 0) {
                    ScrollPhysics.setPair(history[0], history[1][0], history[1][1]);
                }
                ScrollPhysics.setPair(history[1], ByteIo.pointerX, ByteIo.pointerY);
            }
            // Reports true only if the clamped offset actually moved, so a drag at either end
            // returns false.
            return previousOffset != ScrollPhysics.bounds[0];
        }
        return false;
    }

    static boolean onRelease(int phase) {
        // A release without any drag (state 0 or 1) just resets and starts no animation.
        if (0 == state || 1 == state) {
            state = 0;
            return false;
        }
        // Velocity is the distance from the next-to-last sample to the release point; if no sample
        // exists, ByteIo.previousY or previousX is used instead.
        int delta = 0 == axis ? (history[0][1] >= 0 ? history[0][1] : ByteIo.previousY) - ByteIo.pointerY : (history[0][0] >= 0 ? history[0][0] : ByteIo.previousX) - ByteIo.pointerX;
        if (0 == flingMode) {
            state = 4;
            // Fling speed goes through ByteIo.min and max with -200 and 200 before step applies it
            // per frame.
            target = ByteIo.min(ByteIo.max(-200, delta), 200);
        } else {
            state = 3;
            // Rounds down to a page boundary and moves to the next page when moving forward. For
            // example, offset 70 with pageStep 30 gives 60, then 90 because delta >= 0 and 70 % 30
            // is 10.
            target = ScrollPhysics.bounds[0] / pageStep * pageStep;
            if (delta >= 0 && 0 != ScrollPhysics.bounds[0] % pageStep) {
                target += pageStep;
            }
            target = ByteIo.min(ByteIo.max(0, target), ScrollPhysics.bounds[1]);
        }
        // True once the drag covered at least 10 units in total, whether snapping or flinging.
        return moveCount >= 10;
    }

    public static boolean step() {
        if (3 == state) {
            // Halves the remaining distance each frame; from 70 toward 90 the offset goes 80, 85,
            // 87, 88, then jumps to 90 once within 2.
            ScrollPhysics.bounds[0] = ScrollPhysics.bounds[0] + (target - ScrollPhysics.bounds[0] >> 1);
            if (ByteIo.abs(target - ScrollPhysics.bounds[0]) <= 2) {
                ScrollPhysics.bounds[0] = target;
                state = 0;
                target = 0;
            }
            return true;
        }
        if (4 == state) {
            ScrollPhysics.bounds[0] = ByteIo.min(ByteIo.max(0, ScrollPhysics.bounds[0] + target), ScrollPhysics.bounds[1]);
            // Decays speed by 10% per frame in integer math; for example, 50 becomes 45, then 40.
            // The fling ends at either bound or once speed is 2 or less.
            target = target * 90 / 100;
            if (0 == ScrollPhysics.bounds[0] || ScrollPhysics.bounds[1] == ScrollPhysics.bounds[0] || ByteIo.abs(target) <= 2) {
                state = 0;
                target = 0;
            }
            return true;
        }
        // restore a saved scroll position once, otherwise keep saving the current one
        if (GameCanvasScreen.restorePending) {
            ScrollPhysics.bounds[0] = GameCanvasScreen.savedScroll;
            HudPainter.currentSlot = GameCanvasScreen.lastCursor;
            // The saved position is copied without clamping to bounds[1], and the HUD cursor is
            // restored together with it.
            HudPainter.handleTouch(4, 0, 0, 1, false);
            GameCanvasScreen.restorePending = false;
        } else {
            GameCanvasScreen.savedScroll = ScrollPhysics.bounds[0];
        }
        return false;
    }

    static void setPair(int[] pair, int x, int y) {
        pair[0] = x;
        pair[1] = y;
    }
}
