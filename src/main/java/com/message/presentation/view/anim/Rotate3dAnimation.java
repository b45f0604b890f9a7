/*
 * Rotates a view about the X, Y or Z axis with android.graphics.Camera, moving linearly between
 * two angles around a pivot point. Each pivot is a type plus a value, taken from constructor
 * arguments or from XML attributes read by parsePivot. Absolute pivots are set at construction,
 * and initialize resolves relative ones against the view or parent size. initialize also creates
 * the Camera that applyTransformation uses on every frame.
 */
package com.message.presentation.view.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.message.presentation.R;

/**
 * An animation that rotates the view in 3D.  Using the 3D rotation animation instead of the 2D one.
 */
@SuppressWarnings("unused")
public class Rotate3dAnimation extends Animation {

    public static final int ROLL_X = 0;//绕着x轴翻转
    public static final int ROLL_Y = 1;//绕着y轴翻转
    public static final int ROLL_Z = 2;//绕着z轴翻转

    private float pivotX;
    private float pivotY;
    private float fromDegrees;
    private float toDegrees;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    /**
     * One of ROLL_X, ROLL_Y or ROLL_Z; any other value applies no rotation, leaving only the pivot
     * translations, which cancel out.
     */
    private int rollType;
    private Camera camera;

    public Rotate3dAnimation(int rollType,float fromDegrees, float toDegrees) {
        super();
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
    }

    public Rotate3dAnimation(int rollType,float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        super();
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = ABSOLUTE;
        this.pivotYType = ABSOLUTE;
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        // This only copies absolute pivots; initialize recomputes both pivots once the view size
        // is known.
        resolvePivots();
    }

    public Rotate3dAnimation(int rollType,float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super();
        this.rollType = rollType;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
        resolvePivots();
    }

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.Rotate3dAnimation);
        fromDegrees = a.getFloat(R.styleable.Rotate3dAnimation_fromDeg, 0.0f);
        toDegrees = a.getFloat(R.styleable.Rotate3dAnimation_toDeg, 0.0f);
        // Defaults are 0 degrees at both ends and roll type 0, which is ROLL_X.
        rollType = a.getInt(R.styleable.Rotate3dAnimation_rollType, 0);
        PivotValue pivotXd = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotX));
        pivotXType = pivotXd.type;
        pivotXValue = pivotXd.value;
        PivotValue pivotYd = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotY));
        pivotYType = pivotYd.type;
        pivotYValue = pivotYd.value;
        a.recycle();
        resolvePivots();
    }

    private void resolvePivots() {
        if(pivotXType == ABSOLUTE) {
            pivotX = pivotXValue;
        }

        if(pivotYType == ABSOLUTE) {
            pivotY = pivotYValue;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // resolveSize returns the value itself for ABSOLUTE, value times width for
        // RELATIVE_TO_SELF and value times parentWidth for RELATIVE_TO_PARENT; e.g. 0.5 relative
        // to a 200 px view gives a pivot of 100.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    PivotValue parsePivot(TypedValue rawValue) {
        PivotValue result = new PivotValue();
        if(rawValue == null) {
            result.type = ABSOLUTE;
            result.value = 0.0f;

        } else if(rawValue.type == TypedValue.TYPE_FRACTION) {
            // A fraction written with the parent unit ("50%p") is relative to the parent, and a
            // plain one ("50%") is relative to the view itself; complexToFloat yields 0.5 for
            // either.
            result.type = ((rawValue.data & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_FRACTION_PARENT) ? RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
            result.value = TypedValue.complexToFloat(rawValue.data);

        } else if(rawValue.type == TypedValue.TYPE_FLOAT) {
            result.type = ABSOLUTE;
            result.value = rawValue.getFloat();

        } else if(rawValue.type >= TypedValue.TYPE_FIRST_INT && rawValue.type <= TypedValue.TYPE_LAST_INT) {
            result.type = ABSOLUTE;
            // Integer resource values use the raw data word directly as an absolute pivot.
            result.value = rawValue.data;

        } else {
            // Any other type, like a missing attribute, falls back to an absolute pivot at 0.
            result.type = ABSOLUTE;
            result.value = 0.0f;
        }

        return result;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: going from 0 to 180 degrees gives 90 at time 0.5.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from building up in the shared Camera, and
        // getMatrix overwrites the Transformation's matrix.
        camera.save();
        switch (rollType){
            case ROLL_X:
                camera.rotateX(degrees);
                break ;
            case ROLL_Y:
                camera.rotateY(degrees);
                break ;
            case ROLL_Z:
                camera.rotateZ(degrees);
                break ;
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about the pivot instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    protected static class PivotValue {
        public int type;
        public float value;
    }
}
