/*
 * Shows a drawing-color dialog with fourteen preset swatches and a custom wheel, and passes each
 * choice to the Sketchbook through colorChanged. A swatch tap sends its preset and closes the
 * dialog at once. The wheel draws an outer hue ring around a shade disc and a center dot. Dragging
 * outside the disc picks a hue and rebuilds the disc's gradient around it. Touching the disc picks
 * a shade and sends it. Releasing on the center dot sends the current shade and closes the dialog.
 * One panel is shown or hidden by Main's PREMIUM flag.
 */
package briletro.sketchquiz2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GColorPicker extends Dialog {

    /**
     * Receives every chosen color through colorChanged.
     */
    private Sketchbook gSketchView;
    private Main main;
    /**
     * Color the wheel's shade disc and center dot start from.
     */
    private int mInitialColor;
    /**
     * Preset swatch colors. Each index is wired to one button in onCreate, in the order black,
     * gray, red, orange, yellow, green, blue, purple, brown, white, skin, pink, sky, yg.
     */
    int[] colorSet = { Color.rgb(0,0,0),
    					Color.rgb(120,120,120),
    					Color.rgb(255,0,0),
    					Color.rgb(255,150,0),
    					Color.rgb(255,255,0),
    					Color.rgb(0,255,0),
    					Color.rgb(0,0,255),
    		    		Color.rgb(255,0,255),
    		    		Color.rgb(160,70,0),
    		    		Color.rgb(255,255,255),
    		    		Color.rgb(255,215,165),
    		    		Color.rgb(255,150,150),
    		    		Color.rgb(150,255,255),
    		    		Color.rgb(150,255,150)};


	public GColorPicker(Context context, Sketchbook sketchView, int sketchColor) {
        super(context, R.style.Theme_IAPTheme);
        // The context must be a Main, or this cast throws ClassCastException.
        main = (Main)context;
        gSketchView = sketchView;
        mInitialColor = sketchColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look views up in it.
        setContentView(R.layout.colorpick);

        // Each swatch sends its preset straight to the sketch and closes the dialog without
        // touching the wheel.
        ImageButton target = (ImageButton) findViewById(R.id.black);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[0]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.gray);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[1]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.red);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[2]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.orange);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[3]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.yellow);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[4]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.green);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[5]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.blue);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[6]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.purple);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[7]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.brown);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[8]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.white);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[9]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.skin);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[10]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.pink);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[11]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.sky);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[12]);
				dismiss();
			}
		});
        target = (ImageButton) findViewById(R.id.yg);
        target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gSketchView.colorChanged(colorSet[13]);
				dismiss();
			}
		});
        
        RelativeLayout hide = (RelativeLayout)findViewById(R.id.sketchpanelscroll2);
        
        // INVISIBLE hides the panel but still keeps its space in the layout.
        if(main.PREMIUM){
        	hide.setVisibility(RelativeLayout.VISIBLE);
        } else {
        	hide.setVisibility(RelativeLayout.INVISIBLE);
        }
        
        LinearLayout mainControl = (LinearLayout)findViewById(R.id.colorpicker);
        // A new wheel is appended to the colorpicker container. It gets this dialog so that a
        // release on the center can dismiss it.
        mainControl.addView(new ColorPickerView(getContext(), gSketchView, mInitialColor, this));
    }

    /**
     * Draws the hue ring, shade disc and center dot, and turns each touch into a color by its
     * angle around the center. The distance from the center only decides which part was touched.
     */
    private static class ColorPickerView extends View {

        /**
         * Outer ring paint, shaded by the fixed hue sweep.
         */
        private Paint mPaint;
        /**
         * Shade disc paint. Its shader is replaced each time a new hue is picked.
         */
        private Paint mCenterPaint;
        /**
         * Holds the currently chosen color. It is drawn as the center dot and sent to the sketch
         * on hue changes and on release.
         */
        private Paint mCenterPaint2;
        /**
         * White rim drawn just under the center dot.
         */
        private Paint mCenterPaint3;
        private Sketchbook gSketchView;
        /**
         * Hue stops, with red at both ends so the ring has no seam where the sweep wraps around.
         */
        private final int[] mColors;
        /**
         * Shade stops: black, the hue twice, white, then black. They are rebuilt whenever the hue
         * changes.
         */
        private int[] mColors2;
        private Dialog dialog;

        ColorPickerView(Context c, Sketchbook sketchView, int sketchColor, Dialog dialog1) {
            super(c);
            dialog = dialog1;
            gSketchView = sketchView;
            mColors = new int[] {
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000
            };
            // Centered at the origin because onDraw translates the canvas to the view's center
            // before drawing.
            Shader s = new SweepGradient(0, 0, mColors, null);
            // Seeding with sketchColor opens the disc around the current drawing color.
            mColors2 = new int[] { 0xFF000000, sketchColor, sketchColor, 0xFFFFFFFF, 0xFF000000 };
            Shader s2 = new SweepGradient(0, 0, mColors2, null);
            
            
            
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);
            // The ring's stroke width also sets its radius in onDraw.
            mPaint.setStrokeWidth(GUtils.PixelFromDP(40));
            
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(s2);
            mCenterPaint.setColor(sketchColor);
            mCenterPaint.setStrokeWidth(GUtils.PixelFromDP(7));
            
            mCenterPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint2.setColor(sketchColor);
            mCenterPaint2.setStrokeWidth(GUtils.PixelFromDP(7));
            
            mCenterPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint3.setColor(Color.WHITE);
            mCenterPaint3.setStrokeWidth(GUtils.PixelFromDP(7));
        }

        /**
         * True while a gesture that began on the disc, outside the center dot, is picking shades.
         * Every move then picks a shade by its angle, even after the finger leaves the disc.
         */
        private boolean mTrackingCenter;
        
        protected void onDraw(Canvas canvas) {
            // Example: with CENTER_X at 140dp and a 40dp stroke, r is 100dp. The ring covers 80dp
            // to 120dp from the center, leaving a gap past the 75dp disc.
            float r = CENTER_X - mPaint.getStrokeWidth()*1.0f;
            
            canvas.translate(CENTER_X, CENTER_X);
            
            canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
            
            // Drawing order matters: the disc, then the 36dp white circle, then the 35dp dot in
            // the current color. This leaves a 1dp white rim around the dot.
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
            
            canvas.drawCircle(0, 0, CENTER_RADIUS3, mCenterPaint3);
            
            canvas.drawCircle(0, 0, CENTER_RADIUS2, mCenterPaint2);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view is always a fixed square of 280dp scaled by PixelFromDP, whatever the
            // parent offers.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }
        
        /**
         * Computed once when the class loads. CENTER_Y equals CENTER_X, so the touch center
         * matches the drawing center.
         */
        private static final int CENTER_X = GUtils.PixelFromDP(140);
        private static final int CENTER_Y = GUtils.PixelFromDP(140);
        private static final int CENTER_RADIUS = GUtils.PixelFromDP(75);
        /**
         * Touches within this radius count as the center dot, not the disc.
         */
        private static final int CENTER_RADIUS2 = GUtils.PixelFromDP(35);
        private static final int CENTER_RADIUS3 = GUtils.PixelFromDP(36);
        
        /**
         * Linear step from s toward d by fraction p, rounded. For example, ave(255, 0, 0.5) is 255
         * + round(-127.5) = 128.
         */
        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }
        
        /**
         * Spreads the stops evenly over [0,1] and blends each ARGB channel between the two stops
         * around unit, clamping outside that range. With the seven hue stops, unit 0.25 gives p =
         * 1.5 and i = 1, so the result is halfway from magenta to blue: argb(255, 128, 0, 255).
         * With the five shade stops, any unit from 0.25 to 0.5 returns the hue itself.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }
            
            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;
            
            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            // i + 1 stays in range because unit is below 1 here, which keeps i at most length - 2.
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);
            
            return Color.argb(a, r, g, b);
        }
        
        private static final float PI = 3.1415925f;

        /**
         * Returns true for every event so the view keeps getting the moves and the release of a
         * gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Offsets are measured from the same point onDraw translates to.
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;
            // The disc means within 75dp and the center means within 35dp. Anything else,
            // including the gap and the area beyond the ring, counts as the hue ring.
            boolean inCircle = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS;
            boolean inCenter = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS2;
            
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// Only a press on the disc starts shade tracking. A press on the center dot clears
            	// it again just below.
            	mTrackingCenter = inCircle;
                if (inCenter) {
                	// A center press only plays the sound. It falls into the move case, where
                	// neither branch applies, so the color is sent only on release.
                	Main.context.ButtonSound();
                    mTrackingCenter = false;
                } else if (inCircle) {
					float angle = (float) java.lang.Math.atan2(y, x);
					// need to turn angle [-PI ... PI] into unit [0....1]
					float unit = angle / (2 * PI);
					// Example: a touch straight below the center has atan2 = PI/2, giving 0.25. A
					// touch straight above gives -0.25, which wraps to 0.75.
					if (unit < 0) {
						unit += 1;
					}
					// The shade goes to the sketch and also becomes the center dot's color.
					gSketchView.colorChanged(interpColor(mColors2, unit));
					mCenterPaint2.setColor(interpColor(mColors2, unit));
					invalidate();
					// Breaking here keeps a disc press from being handled a second time by the
					// move case.
					break;
				} else {
                	// Outside the disc the angle picks a hue from the ring, and the disc's
                	// gradient is rebuilt around that hue.
                	float angle = (float) java.lang.Math.atan2(y, x);

					float unit = angle / (2 * PI);
					if (unit < 0) {
						unit += 1;
					}
					mCenterPaint.setColor(interpColor(mColors, unit));
					
					mColors2 = new int[] { 0xFF000000,
							interpColor(mColors, unit),	
							interpColor(mColors, unit),	
							0xFFFFFFFF, 0xFF000000 };
					
					Shader s2 = new SweepGradient(0, 0, mColors2, null);
					mCenterPaint.setShader(s2);
					// Only the disc is re-tinted. The sketch gets the unchanged center color, so a
					// shade must then be picked from the disc to change the drawing color.
					gSketchView.colorChanged(mCenterPaint2.getColor());
					invalidate();
				}
				// falls through to the move handling
            case MotionEvent.ACTION_MOVE:
            	
            	// Once a gesture starts on the disc, moves keep picking shades by angle wherever
            	// the finger goes.
            	if (mTrackingCenter) {
            		float angle = (float) java.lang.Math.atan2(y, x);
            		// need to turn angle [-PI ... PI] into unit [0....1]
            		float unit = angle / (2 * PI);
            		if (unit < 0) {
            			unit += 1;
            		}
            		gSketchView.colorChanged(interpColor(mColors2, unit));
            		mCenterPaint2.setColor(interpColor(mColors2, unit));
            		invalidate();
            	} else if (!inCircle) {
            		
            		// A gesture that is not tracking picks hues only while the finger is outside
            		// the disc, and moves inside the disc are ignored. A hue press reaches this
            		// point from the down case and repeats the same update.
            		float angle = (float) java.lang.Math.atan2(y, x);
            		
            		float unit = angle / (2 * PI);
            		if (unit < 0) {
            			unit += 1;
            		}
            		mCenterPaint.setColor(interpColor(mColors, unit));
            		
            		mColors2 = new int[] { 0xFF000000,
            				interpColor(mColors, unit),	
            				interpColor(mColors, unit),	
            				0xFFFFFFFF, 0xFF000000 };
            		
            		Shader s2 = new SweepGradient(0, 0, mColors2, null);
            		mCenterPaint.setShader(s2);
            		gSketchView.colorChanged(mCenterPaint2.getColor());
            		invalidate();
            	}
            	break;
            case MotionEvent.ACTION_UP:
            	// Releasing on the center dot commits the current center color and closes the
            	// dialog. Releasing anywhere else only ends tracking.
            	if (inCenter) {
            		gSketchView.colorChanged(mCenterPaint2.getColor());
            		dialog.dismiss();
            	}
            	mTrackingCenter = false;
            	invalidate();
            	break;
            }
            return true;
        }
    }
}
