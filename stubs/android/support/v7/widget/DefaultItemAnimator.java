// Stand-in for android.support.v7.widget.DefaultItemAnimator (recyclerview-v7): the default item animator; this RecyclerView stand-in lays items out without animating them.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
