// Stand-in for android.support.v7.widget.OrientationHelper (recyclerview-v7): measures a LayoutManager's children and space along one axis.
package android.support.v7.widget;

import android.view.View;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    protected final RecyclerView.LayoutManager mLayoutManager;

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /** 滑动方向上可用的空间 */
    public abstract int getTotalSpace();

    /** 另一方向上可用的空间 */
    public abstract int getTotalSpaceInOther();

    /** 子View（含装饰和边距）在滑动方向上的尺寸 */
    public abstract int getDecoratedMeasurement(View view);

    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        return orientation == HORIZONTAL ? createHorizontalHelper(layoutManager) : createVerticalHelper(layoutManager);
    }

    /**
     * Both factories are private in this stub. In recyclerview-v7, createHorizontalHelper and
     * createVerticalHelper are public static methods.
     */
    private static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getTotalSpace() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getTotalSpaceInOther() {
                return mLayoutManager.getHeight() - mLayoutManager.getPaddingTop() - mLayoutManager.getPaddingBottom();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredWidth(view);
            }
        };
    }

    private static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getTotalSpace() {
                return mLayoutManager.getHeight() - mLayoutManager.getPaddingTop() - mLayoutManager.getPaddingBottom();
            }

            @Override
            public int getTotalSpaceInOther() {
                return mLayoutManager.getWidth() - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                return mLayoutManager.getDecoratedMeasuredHeight(view);
            }
        };
    }
}
