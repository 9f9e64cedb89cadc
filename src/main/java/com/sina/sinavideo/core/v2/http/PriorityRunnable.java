/*
 * Runnable ordered by an integer priority: compareTo subtracts this priority from the other's, so
 * higher values sort first; e.g. VERY_HIGH (2) against NORMAL (0) gives -2. The no-argument
 * constructor uses NORMAL.
 */
package com.sina.sinavideo.core.v2.http;

public abstract class PriorityRunnable implements Runnable,
        Comparable<PriorityRunnable> {

    public static final int VERY_HIGH = 2;
    public static final int HIGH = 1;
    public static final int NORMAL = 0;
    public static final int LOW = -1;
    private int priority;

    public PriorityRunnable() {
        priority = NORMAL;
    }

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable another) {
        return another.getPriority() - this.priority;
    }

    /**
     * 得到优先级
     */
    public int getPriority() {
        return priority;
    }

}
