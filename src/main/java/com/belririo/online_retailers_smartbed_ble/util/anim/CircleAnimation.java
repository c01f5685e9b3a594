/*
 * Moves the animated view once around a circle of the given radius, starting straight above its
 * laid-out position and turning clockwise on screen. applyTransformation turns progress into
 * degrees, and getNewLocation turns that angle into an integer x/y offset that becomes the matrix
 * translation.
 */
package com.belririo.online_retailers_smartbed_ble.util.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAnimation extends Animation {
    private int radii;

    public CircleAnimation(int radii) {
        this.radii = radii;
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Progress 0 to 1 maps to 0 to 360 degrees. Progress past 1 wraps only once, so 1.25 gives
        // 450 and then 90.
        float angle = 360 * interpolatedTime;
        if (angle > 360) {
            angle = angle - 360;
        }

        int[] newLocation = getNewLocation((int) angle, radii);
        t.getMatrix().setTranslate(newLocation[0], newLocation[1]);
    }


    /**
     * Each quadrant uses sine and cosine of an angle within 0 to 90, so 135 degrees with radius
     * 100 gives (70, 70), below and to the right. Angles outside 0 to 360 give (0, 0), and the int
     * casts truncate toward zero.
     */
    public int[] getNewLocation(int angrel, int radius) {
        int x, y;
        if (angrel >= 0 && angrel <= 90) {
            x = (int) (radius * Math.sin(angrel * Math.PI / 180));
            y = (int) (-radius * Math.cos(angrel * Math.PI / 180));
        } else if (angrel >= 90 && angrel <= 180) {
            x = (int) (radius * Math.sin((180 - angrel) * Math.PI / 180));
            y = (int) (radius * Math.cos((180 - angrel) * Math.PI / 180));
        } else if (angrel >= 180 && angrel <= 270) {
            x = (int) -(radius * Math.cos((270 - angrel) * Math.PI / 180));
            y = (int) (radius * Math.sin((270 - angrel) * Math.PI / 180));
        } else if (angrel >= 270 && angrel <= 360) {
            x = (int) -(radius * Math.sin((360 - angrel) * Math.PI / 180));
            y = (int) -(radius * Math.cos((360 - angrel) * Math.PI / 180));
        } else {
            x = 0;
            y = 0;
        }
        return new int[]{x, y};
    }

}
