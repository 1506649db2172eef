// Stand-in for the game's MatrixStack (intermediary class_4587): a stack of 2D translate + scale transforms
// (z is ignored), applied by the stand-in draw context to what it records.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    /** translateX, translateY, scaleX, scaleY */
    private double[] top = {0.0, 0.0, 1.0, 1.0};

    /** push */
    public void method_22903() {
        stack.push(top.clone());
    }

    /** pop */
    public void method_22909() {
        top = stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        top[0] += top[2] * x;
        top[1] += top[3] * y;
    }

    public void method_46416(float x, float y, float z) {
        method_22904(x, y, z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    double x(double x) {
        return top[0] + top[2] * x;
    }

    double y(double y) {
        return top[1] + top[3] * y;
    }

    double scale() {
        return top[3];
    }
}
