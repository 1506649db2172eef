// Stand-in for the game's SliderWidget (intermediary class_357): a click or drag sets its value (0..1) from the
// mouse x, then applies it and updates its message.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** updateMessage */
    protected abstract void method_25346();

    /** applyValue */
    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (double) (width - 8), 0.0, 1.0);
        if (old != field_22753) {
            method_25344();
        }
        method_25346();
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
    }
}
