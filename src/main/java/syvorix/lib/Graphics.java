/*
 * Wraps an Android Canvas and draws text, rectangles and bitmaps on it, each draw call building
 * its own anti-aliased Paint. The canvas must be handed in through setCanvas before translate,
 * scale, rotate or any draw call; only saveState and restoreState check for a null canvas. Text
 * and rectangle calls read one static color that the setColor overloads write, so it is shared by
 * every Graphics instance. Transforms build up on the canvas until restoreState undoes everything
 * since the matching saveState.
 */
package syvorix.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class Graphics {

    public static final int LEFT      = 0;
    public static final int RIGHT = 0;
    public static final int HCENTER      = 0;
    public static final int TOP       = 0;
    public static final int BOTTOM = 0;
    public static final int VCENTER       = 0;
    /**
     * Static, so a color set through any instance applies to every instance's text and rectangles;
     * it is always opaque because both setColor overloads build it with Color.rgb.
     */
    static int color;
	
    Canvas canvas = null;
    
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
    
    public Canvas getCanvas(){
    	return canvas;
    }

    /**
     * Shifts the canvas origin; repeated calls add up until a restoreState undoes them.
     */
    public void translate(int x, int y) {
        canvas.translate(x, y);
    }

    
    public void saveState() {
        if (canvas != null) {
            canvas.save();
        }
    }
    
    public void restoreState() {
        if (canvas != null) {
            canvas.restore();
        }
    }
    

    /**
     * Keeps only the red, green and blue parts and drops alpha, so 0x80FF0000 is stored as opaque
     * 0xFFFF0000.
     */
    public void setColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        Graphics.color = Color.rgb(r,g,b);
    }
    /**
     * Scales about the point (regX, regY), so that point stays fixed; 2, 2, 50, 50 doubles sizes
     * around (50, 50).
     */
    public void setScale(float x, float y, float regX, float regY){
    	canvas.scale(x, y, regX, regY);
    }
    public void setRotate(float angle, float regX, float regY){
    	canvas.rotate(angle, regX, regY);
    }
    public void drawString( String string, int x, int y, int anchor){
    	Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Adds a black shadow offset by one pixel right and down with a one-pixel blur.
		pp.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
		// The anchor argument sets the text size in pixels.
		pp.setTextSize(anchor);
		pp.setColor(Graphics.color);
		canvas.drawText(string,x,y,pp);
    }
    public void drawStrokeString( String string, int x, int y, int anchor){
    	Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		pp.setStyle( Paint.Style.STROKE);
		pp.setStrokeWidth(1.0f);
		pp.setTextSize(anchor);
		pp.setColor(Graphics.color);
		canvas.drawText(string,x,y,pp);
    }
    public void drawRect(int x,int y,int w,int h){
    	Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		pp.setStyle( Paint.Style.STROKE);
		pp.setColor(color);
		// Turns width and height into right and bottom edges: x 10 with w 5 gives a right edge of
		// 15.
		canvas.drawRect(x,y,x+w,y+h,pp);
    }
    public void fillRect(int x,int y,int w,int h){
    	Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		pp.setColor(color);
		canvas.drawRect(x,y,x+w,y+h,pp);
    }
    public void setColor(int r,int g,int b){
    	Graphics.color = Color.rgb(r,g,b);
    }
    /**
     * alpha is the paint alpha, from 0 (transparent) to 255 (opaque). An image whose
     * bitmap is null is skipped without error.
     */
    public void drawImage(Image img,int x,int y,int alpha){
    	if(img.bitmap!=null){
    		Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
    		pp.setAlpha(alpha);
    		canvas.drawBitmap(img.bitmap,x,y,pp);
    	}
    	
    }
    /**
     * Same as the x and y overload, taking the position from a Point.
     */
    public void drawImage(Image img,Point pos, int alpha){
    	if(img.bitmap!=null){
    		Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
    		pp.setAlpha(alpha);
    		canvas.drawBitmap(img.bitmap,pos.x,pos.y,pp);
    	}
    	
    }
    public void drawRegion(Image img, int src_x, int src_y, int width, int height, int transNone,
            int x_dest, int y_dest, int anchor) {
    	if (img.bitmap != null) {
    		// Draws the whole bitmap at the destination; the source region is not applied
			Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(img.bitmap, x_dest, y_dest, pp);
    	}

    }
}
