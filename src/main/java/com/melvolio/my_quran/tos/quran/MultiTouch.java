/*
 * Shows the bitmap held in HafiziActivity.zoomBitmap and lets the user move it with one finger,
 * zoom it by pinching with two, and turn it while three fingers are down. Every touch goes through
 * onTouch, which keeps a small state machine in mode. When a finger lands, the current matrix is
 * copied into savedMatrix. Each later move rebuilds matrix from that copy plus the gesture's
 * offset, scale or angle, then hands it to the ImageView. The static resumed flag is true only
 * between onResume and onPause.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.base.ActivityBase;
import com.melvolio.salattime.india.R;

@SuppressLint({ "FloatMath", "ClickableViewAccessibility" }) public class MultiTouch extends ActivityBase
        implements View.OnTouchListener
{

 // These matrices will be used to move and zoom image
    private Matrix matrix = new Matrix();
    // Copy of matrix taken when a gesture starts; every move starts again from this copy, so each
    // move event replaces the previous move's change instead of adding to it.
    private Matrix savedMatrix = new Matrix();
 
    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // NONE ignores moves; the first finger sets DRAG, and a second finger landing more than 10
    // pixels from the first sets ZOOM.
    private int mode = NONE;
 
    // Remember some things for zooming
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    // Angle of the line between the first two pointers at the moment the latest extra pointer
    // landed; rotation is measured from this angle.
    private float startAngle =0f;
    private float currentAngle =0f;
    // Non-null from a second pointer landing until a pointer lifts or a new gesture starts; the
    // three-finger rotation checks it.
    private float[] lastPoints = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	
    	super.onCreate(savedInstanceState);
       
        setContentView(R.layout.quran_touch_layout);
        ImageView view = (ImageView) findViewById(R.id.imageView);
       

        // Without a bitmap from HafiziActivity, the view keeps whatever image its layout gives it.
        if(HafiziActivity.zoomBitmap !=null )
        {
        	view.setImageBitmap(HafiziActivity.zoomBitmap);
        }


        view.setOnTouchListener(this);
        
      
        
    }

	@Override
	public void onPause()
	{
		super.onPause();
		
		resumed = false;
		
	}
	
	
	public  static boolean resumed;
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		resumed = true;
		
	}
	
	
	 @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	        
	        finish();

	    };

	    
 
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	
        ImageView view = (ImageView) v;
 
        float scale;
 
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:   // first finger down only
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            // Moves translate by the distance from this remembered point.
            mode = DRAG;
            lastPoints = null ;
            break;
 
        case MotionEvent.ACTION_UP:     // first finger lifted
 
        case MotionEvent.ACTION_POINTER_UP:     // second finger
 
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until it is lifted and put down again.
            mode = NONE;
            lastPoints = null;
            break;
 
        case MotionEvent.ACTION_POINTER_DOWN:   // first and second finger down
 
            oldDist = spacing(event);
          
            // At 10 pixels or less the mode and snapshot stay unchanged, so the later newDist /
            // oldDist never divides by a tiny distance.
            if (oldDist > 10f)
            {
                savedMatrix.set(matrix);
                
               
                midPoint(mid, event);
                
                mode = ZOOM;
            }
            
            lastPoints = new float[4];
            lastPoints[0] = event.getX(0);
            lastPoints[1] = event.getX(1);
            lastPoints[2] = event.getY(0);
            lastPoints[3] = event.getY(1);
             // A third finger fires this case again, so oldDist, savedMatrix and startAngle are
             // all reset to the moment it lands.
             startAngle = rotation(event);
            
            break;
            
 
        case MotionEvent.ACTION_MOVE:
 
            if (mode == DRAG)   // movement of first finger
            {
                matrix.set(savedMatrix);
                
                // Example: a finger that started at (100, 200) and is now at (130, 180) shifts the
                // snapshot by (30, -20).
                float dx =  event.getX() - start.x;
                float dy =  event.getY() - start.y;
                
                matrix.postTranslate(
                		dx, 
                		dy);
            }
            else if (mode == ZOOM)
            {
                float newDist = spacing(event);
                if (newDist > 10f)
                {
                    matrix.set(savedMatrix);
                    // Example: fingers 100 pixels apart at the start and 150 now give 1.5, scaling
                    // around the midpoint stored when the second finger landed.
                    scale = newDist / oldDist;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                
            
            	
                // a third finger rotates the image around its scaled centre
                if (lastPoints != null && event.getPointerCount() == 3) 
                {
                   
                	
                	currentAngle = rotation(event);
                    
                    // Angle turned since startAngle; for example, starting at 30 and now at 45
                    // degrees rotates by 15.
                    float rotationOffset =  (float)  (currentAngle - startAngle);
                    
                    float[] values = new float[9];
                    matrix.getValues(values);
                    	
                    float xOffset = values[Matrix.MTRANS_X];
                    float yOffset = values[Matrix.MTRANS_Y];
                    
                    float currentScale = values [Matrix.MSCALE_X];
                    
                    // The pivot is the translation plus half the view size times the x scale; for
                    // example, translation (50, 80), a 400 by 600 view and scale 2 give (450,
                    // 680).
                    float rotationOffsetX = (float)(view.getWidth() / 2)*(1* currentScale);
                    float rotationOffsetY = (float)(view.getHeight() / 2)*(1* currentScale);
                    matrix.postRotate(rotationOffset, xOffset+rotationOffsetX, yOffset+ rotationOffsetY);
                   
                }
                
               
            }
            break;
        }
 
        // Applied after every event, even one that changed nothing; returning true keeps this view
        // receiving the rest of the gesture.
        view.setImageMatrix(matrix);
        return true;
    }
    
    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance; for example, offsets of 30 and 40 pixels give 50.
        return  (float) Math.sqrt(x * x + y * y);
    }
 
    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) 
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Average of the two pointers; for example, (100, 100) and (300, 200) give (200, 150).
        point.set(x / 2, y / 2);
    }
 
    /** Calculate the degree to be rotated by.
    *
    * @param event
    * @return Degrees
    */
  private float rotation(MotionEvent event) {
	  double delta_x = (event.getX(0) - event.getX(1));
	  double delta_y = (event.getY(0) - event.getY(1));
	  // atan2 of the vector from the second pointer to the first, in the range -180 to 180
	  // degrees; for example, first at (100, 100) and second at (0, 0) gives 45.
	  double radians = Math.atan2(delta_y, delta_x);
	  return (float) Math.toDegrees(radians);
	 }
 
}
