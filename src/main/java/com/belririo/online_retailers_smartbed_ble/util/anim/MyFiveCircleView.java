/*
 * Draws each path in circlePaths with a green radial gradient and spins it around the view's
 * center without stopping. onLayout builds the gradient and paths, and onDraw draws each path
 * rotated by its moveAngles entry. onDraw then advances the angles through changeMoveAngles and
 * schedules the next frame 5 ms later. With several circles, each later circle starts only after
 * the one before it has turned a set angle, and all angles go back to zero when the last one
 * completes a full turn.
 */
package com.belririo.online_retailers_smartbed_ble.util.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MyFiveCircleView extends View { //圆圈绕面板中心旋转 颜色径向渐变
    private int circleNum = 1; //改变circleNum 可设置多个小圆圈的变化 此处是一个大圆圈
    private Paint circlePaint;
    private Path[] circlePaths;
    private double[] moveAngles;
    private RadialGradient radialGradient;

    public MyFiveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveAngles = new double[circleNum];
        circlePaths = new Path[circleNum];
        init();
    }

    private void init() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true); //抗锯齿，否则图像不清楚
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient is built only on the first layout, so later size changes keep it. Width is
        // used for both center coordinates, and the gradient radius is two thirds of the width.
        if (radialGradient == null) {  //利用RadialGradient类，设置画笔颜色渐变,颜色的渐变是有一个中心点的，他的中心点是面板的中心点
            int colorStart = Color.parseColor("#E0EEE0");
            int colorEnd = Color.parseColor("#00CD66");//颜色值可按需要替换
            radialGradient = new RadialGradient(getWidth() >> 1, getWidth() >> 1, getWidth() * 2 / 3,
                    new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP); //颜色按上述中心点由内而外渐变
            circlePaint.setShader(radialGradient);
        }
        // Radius step between nested circles. With width 400 and one circle, the step is 50 and
        // the single circle has radius 50 centered at (200, 50), touching the top edge.
        int distance = (getWidth() >> 3) / circleNum;
        // 初始化圆形路径，遇到已创建的路径即停止
        for (int i = 0; i < circlePaths.length && circlePaths[i] == null; i++) {
            circlePaths[i] = new Path();
            circlePaths[i].addCircle(getWidth() >> 1, getWidth() >> 3, (getWidth() >> 3) - i * distance, Path.Direction.CW);}//getWidth() >> 1"/2 >> 3"/8
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < circlePaths.length; i++) {
            // save and restore stop one circle's rotation from adding to the next circle's.
            canvas.save();
            // 设置旋转中心点
            canvas.rotate((float) moveAngles[i], (getWidth() >> 1), (getWidth() >> 1));
            canvas.drawPath(circlePaths[i], circlePaint);
            canvas.restore();
        }
        changeMoveAngles();//处理小圆移动的角度
        postInvalidateDelayed(5);//控制速度，数字越大转的越慢，反之越快
    }

    // 改变各个小圆转动的角度
    private void changeMoveAngles() {
        int velocity = 360;
        for (int i = 0; i < moveAngles.length; i++) {
            // The threshold is 48 degrees for circle 1 and 46 for circle 2.
            if (i != 0) {
                if (moveAngles[i - 1] < (50 - (i << 1))) {//前一个圆转过一定角度后，当前圆才开始转动
                    continue;
                }
            }
            // A circle that reaches 360 is set to 360 and then raised to 361, so it waits there.
            // Once the last circle reaches 360, restartMove zeroes every angle, and the increment
            // below leaves the last circle at 1.
            if (moveAngles[i] >= 360) {
                moveAngles[i] = velocity;
                if (i == (circlePaths.length - 1)) {
                    restartMove();
                }
            }
            moveAngles[i] += 1;//增加量 数值越大速度越快
        }
    }
    /**
     * 所有圆的角度归零，开始下一轮
     */
    private void restartMove() {
        for (int i = 0; i < moveAngles.length; i++) {
            moveAngles[i] = 0;
        }
    }
    /**
     * 根据初速度、加速度、时间获取位移
     *
     * @param initVelocity 初速度
     * @param accelerate   加速度
     * @param time         时间
     */
    private double getNextAngle(double initVelocity, float accelerate, float time) {
        // Displacement under constant acceleration: initVelocity 2, accelerate 1 and time 4 give 8
        // + 8 = 16.
        return initVelocity * time + (accelerate * time * time / 2);
    }
}
