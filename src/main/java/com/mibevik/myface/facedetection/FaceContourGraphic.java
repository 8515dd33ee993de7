/*
 * Draws one detected face as a wireframe of point lists, a rounded box and, depending on two
 * static flags in LivePreviewActivity, a scaled and rotated bitmap with a moving scan band, random
 * dots and a box of scores. setFaceResult stores the result in a volatile field and calls
 * postInvalidate. draw reads that field once and returns at once while it is null, so nothing
 * appears until setFaceResult has been called. Point values pass through translateX/translateY and
 * sizes through scaleX/scaleY before they are drawn. The colour index and the scan offset are
 * static, so every instance shares them; the scan direction belongs to each instance.
 */
package com.mibevik.myface.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.mibevik.myface.Activity.LivePreviewActivity;
import com.mibevik.myface.R;

import java.util.List;
import java.util.Random;

/**
 * Graphic instance for rendering face position, orientation, and landmarks within an associated
 * graphic overlay view.
 */

public class FaceContourGraphic extends GraphicOverlay.Graphic {

    /**
     * The constructor cycles through this palette. With two entries, graphics built one after
     * another alternate between the two colours.
     */
    private static final int[] COLOR_CHOICES = {
            Color.CYAN,
            Color.GREEN,
    };

    /**
     * The constructor advances this index before reading it. Starting from 0, the first instance
     * gets (0+1)%2 = 1 (GREEN) and the second gets 0 (CYAN).
     */
    private static int currentColorIndex = 0;
    /**
     * Paint for the dots and the connecting lines. It keeps the default fill style.
     */
    private final Paint contourPaint;


    /**
     * Offset in pixels of the scan band below the box top. Every draw made while processingStarted
     * is set moves it by 60. Being static, it is shared by every instance.
     */
    private static int scan_line =0;
    /**
     * True moves the band down by 60 on each draw and false moves it up.
     */
    private boolean scanDirection = true;

    /**
     * setFaceResult writes this field and draw reads it. Because it is volatile, a write from any
     * thread is visible to the next draw.
     */
    private volatile c.d.c.h.b.f.a_2 faceResult;// 脸部轮廓

    /**
     * This value is overwritten before every dot, to 1–4 for the outline and 1–6 for the features,
     * so dot sizes change on every redraw.
     */
    private float dotradius=2f;
    /**
     * These scores are chosen once per instance. They stay the same across redraws of one graphic
     * and change only when a new graphic is built.
     */
    int attractiveness = new Random().nextInt(51) + 50; // Generates random value between 50 and 100
    int IQ = new Random().nextInt(61) + 80; // Generates random value between 80 and 140 for IQ :)
    int libido = new Random().nextInt(51) + 50; // Generates random value between 50 and 100
    int emotionality = new Random().nextInt(51) + 50; // Generates random value between 50 and 100

    private final Paint textPaint;
    /**
     * Stroke-only paint used for the rounded face box. draw also passes it to drawBitmap for the
     * overlay image.
     */
    private final Paint boxPaint;

    /**
     * Advances the shared colour index and builds the three paints in the colour that index
     * selects.
     */
    public FaceContourGraphic(GraphicOverlay overlay, int fps, int nFrame, int frameWidth, int frameHeight) {
        super(overlay);

        currentColorIndex = (currentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[currentColorIndex];

        contourPaint = new Paint();
        contourPaint.setColor(selectedColor);

        textPaint = new Paint();

        textPaint.setColor(selectedColor);
        textPaint.setTextSize(50.0f);

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2.0f);
    }

    /**
     * Euclidean distance measured between the translated points. For example, translated points
     * (0,0) and (3,4) give 5.0.
     */
    private double distance(float x1, float y1, float x2, float y2){
        return Math.sqrt( Math.pow((translateX(x2)-translateX(x1)),2)+  Math.pow((translateY(y2)-translateY(y1)),2));

    }
    @Override
    public void draw(Canvas canvas) {
        // Copies the volatile field into a local once, so a setFaceResult call made during drawing
        // cannot swap the object halfway through.
        c.d.c.h.b.f.a_2 result = faceResult;
        if (result == null) {
            return;
        }
        // Contour types: 2 is the face outline, 3..14 are the features named below
        List<c.d.c.h.b.d.c_2> Faces = result.a(2).a();

        List<c.d.c.h.b.d.c_2> lefteyebrowtop = result.a(3).a();
        List<c.d.c.h.b.d.c_2> lefteyebrowbottom = result.a(4).a();
        List<c.d.c.h.b.d.c_2> righteyebrowtop = result.a(5).a();
        List<c.d.c.h.b.d.c_2> righteyebrowbottom = result.a(6).a();
        List<c.d.c.h.b.d.c_2> lefteye = result.a(7).a();
        List<c.d.c.h.b.d.c_2> righteye = result.a(8).a();
        List<c.d.c.h.b.d.c_2> upperliptop = result.a(9).a();
        List<c.d.c.h.b.d.c_2> upperlipbottom = result.a(10).a();
        List<c.d.c.h.b.d.c_2> lowerliptop = result.a(11).a();
        List<c.d.c.h.b.d.c_2> lowerlipbottom = result.a(12).a();
        List<c.d.c.h.b.d.c_2> nosebridge = result.a(13).a();
        List<c.d.c.h.b.d.c_2> nosebottom = result.a(14).a();

        // These sizes are printed to standard output on every draw.
        System.out.println("face contours " + Faces.size());
        System.out.println("lefteyebrowtop contours " + lefteyebrowtop.size());
        System.out.println("lefteyebrowbottom contours " + lefteyebrowbottom.size());
        System.out.println("righteyebrowtop contours " + righteyebrowtop.size());
        System.out.println("righteyebrowbottom contours " + righteyebrowbottom.size());
        System.out.println("lefteye contours " + lefteye.size());
        System.out.println("righteye contours " + righteye.size());
        System.out.println("upperliptop contours " + upperliptop.size());
        System.out.println("upperlipbottom contours " + upperlipbottom.size());
        System.out.println("lowerliptop contours " + lowerliptop.size());
        System.out.println("lowerlipbottom contours " + lowerlipbottom.size());
        System.out.println("nosebridge contours " + nosebridge.size());
        System.out.println("nosebottom contours " + nosebottom.size());

        // Each measurement below starts at 0 and stays 0 when a list it needs is empty. The values
        // are only printed and take no part in drawing.
        double dist_lefteyebrowtop_to_end_righteyebrowtop=0;
        if ( lefteyebrowtop.size()>0 && righteyebrowtop.size()>0)
        {
            // Measures from the last point of the left eyebrow-top list to the last point of the
            // right one.
            dist_lefteyebrowtop_to_end_righteyebrowtop= distance(lefteyebrowtop.get(lefteyebrowtop.size()-1).a().floatValue(),
                                    lefteyebrowtop.get(lefteyebrowtop.size()-1).b().floatValue(),
                                    righteyebrowtop.get(righteyebrowtop.size()-1).a().floatValue(),
                                    righteyebrowtop.get(righteyebrowtop.size()-1).b().floatValue());
        }
        System.out.println(""+dist_lefteyebrowtop_to_end_righteyebrowtop);

        double dist_lefteyebrowtop_to_end_lefteyebrowbottom=0;
        if ( lefteyebrowtop.size()>0 && lefteyebrowbottom.size()>0)
        {
            // Pairs the point at index 3 of each list.
            dist_lefteyebrowtop_to_end_lefteyebrowbottom= distance(lefteyebrowtop.get(3).a().floatValue(),
                    lefteyebrowtop.get(3).b().floatValue(),
                    lefteyebrowbottom.get(3).a().floatValue(),
                    lefteyebrowbottom.get(3).b().floatValue());
        }
        System.out.println(""+dist_lefteyebrowtop_to_end_lefteyebrowbottom);



        double dist_lefteye3_to_lefteye11=0;
        if ( lefteye.size()>0 )
        {
            // Pairs points 3 and 11 of the same list, and the next block pairs points 0 and 7.
            dist_lefteye3_to_lefteye11= distance(lefteye.get(3).a().floatValue(),
                            lefteye.get(3).b().floatValue(),
                            lefteye.get(11).a().floatValue(),
                            lefteye.get(11).b().floatValue());
        }
        System.out.println(""+dist_lefteye3_to_lefteye11);

        double dist_ytop_to_ybottom=0;
        if ( lefteye.size()>0 )
        {
            dist_ytop_to_ybottom= distance(lefteye.get(0).a().floatValue(),
                    lefteye.get(0).b().floatValue(),
                    lefteye.get(7).a().floatValue(),
                    lefteye.get(7).b().floatValue());
        }
        System.out.println(""+dist_ytop_to_ybottom);

        double dist_nosebottom0_to_nosebottom2=0;
        if ( nosebottom.size()>0 )
        {
            dist_nosebottom0_to_nosebottom2= distance(nosebottom.get(0).a().floatValue(),
                    nosebottom.get(0).b().floatValue(),
                    nosebottom.get(2).a().floatValue(),
                    nosebottom.get(2).b().floatValue());
        }
        System.out.println(""+dist_nosebottom0_to_nosebottom2);

        double dist_nosebridge0_to_nosebridge1=0;
        if ( nosebridge.size()>0 )
        {
            dist_nosebridge0_to_nosebridge1= distance(nosebridge.get(0).a().floatValue(),
                    nosebridge.get(0).b().floatValue(),
                    nosebridge.get(1).a().floatValue(),
                    nosebridge.get(1).b().floatValue());
        }
        System.out.println(""+dist_nosebridge0_to_nosebridge1);

        double dist_upperliptop6_to_upperlipbottom4=0;
        if ( upperliptop.size()>0 && upperlipbottom.size()>0)
        {
            dist_upperliptop6_to_upperlipbottom4= distance(upperliptop.get(6).a().floatValue(),
                    upperliptop.get(6).b().floatValue(),
                    upperlipbottom.get(4).a().floatValue(),
                    upperlipbottom.get(4).b().floatValue());
        }
        System.out.println(""+dist_upperliptop6_to_upperlipbottom4);


        double dist_upperliptop0_to_upperliptop10=0;
        if ( upperliptop.size()>0 )
        {
            dist_upperliptop0_to_upperliptop10= distance(upperliptop.get(0).a().floatValue(),
                    upperliptop.get(0).b().floatValue(),
                    upperliptop.get(10).a().floatValue(),
                    upperliptop.get(10).b().floatValue());
        }
        System.out.println(""+dist_upperliptop0_to_upperliptop10);







        /*
        FACE outline
         */
        for (int i = 4; i < Faces.size() - 4; i++) {
            // The loop runs i from 4 through size-5 and joins each point to the next, so the last
            // segment ends at point size-4. With 36 points, dots fall on 4..31 and the last line
            // runs from 31 to 32. Lists with fewer than 9 points draw nothing here.
            dotradius = new Random().nextInt(4)+1;
            canvas.drawCircle(translateX(Faces.get(i).a()), translateY(Faces.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(Faces.get(i).a()), translateY(Faces.get(i).b()),
                    translateX(Faces.get(i + 1).a()), translateY(Faces.get(i + 1).b()), contourPaint);

        }
        // Joins outline point 2 to the last right eyebrow top point, and point size-2 to the last
        // left eyebrow top point. Drawn only when Faces has at least five points and both eyebrow
        // lists are non-empty; a face without contours gets none of these lines.
        if (Faces.size() > 4 && righteyebrowtop.size() > 0 && lefteyebrowtop.size() > 0) {
            canvas.drawLine(translateX(Faces.get(2).a()), translateY(Faces.get(2).b()), translateX(righteyebrowtop.get(righteyebrowtop.size()-1).a()), translateY(righteyebrowtop.get(righteyebrowtop.size()-1).b()), contourPaint);
            canvas.drawLine(translateX(Faces.get(Faces.size() - 2).a()), translateY(Faces.get(Faces.size() - 2).b()), translateX(lefteyebrowtop.get(lefteyebrowtop.size()-1).a()), translateY(lefteyebrowtop.get(lefteyebrowtop.size()-1).b()), contourPaint);
            // Together with the loop, these lines join point 2 to the run that starts at 4, and
            // the run that ends at size-4 to point size-2. Points 3 and size-3 are skipped.
            canvas.drawLine(translateX(Faces.get(4).a()),translateY(Faces.get(4).b()), translateX(Faces.get(2).a()),translateY(Faces.get(2).b()),contourPaint);
            canvas.drawLine(translateX(Faces.get(Faces.size() - 4).a()),translateY(Faces.get(Faces.size() - 4).b()), translateX(Faces.get(Faces.size() - 2).a()),translateY(Faces.get(Faces.size() - 2).b()),contourPaint);
        }
/*
        LEFT_EYEBROW_TOP
 */
        for (int i = 0; i < lefteyebrowtop.size()-1; i++) {
            // Each feature loop puts a dot on points 0..size-2 and a line to the next point. The
            // last point therefore gets a line end but no dot, and a list with fewer than two
            // points draws nothing.
            dotradius = new Random().nextInt(6)+1;
                canvas.drawCircle(translateX(lefteyebrowtop.get(i).a()), translateY(lefteyebrowtop.get(i).b()), dotradius, contourPaint);
                canvas.drawLine(translateX(lefteyebrowtop.get(i).a()), translateY(lefteyebrowtop.get(i).b()),
                        translateX(lefteyebrowtop.get(i + 1).a()), translateY(lefteyebrowtop.get(i + 1).b()), contourPaint);

        }

        /*
        LEFT_EYEBROW_BOTTOM
         */

        for (int i = 0; i < lefteyebrowbottom.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(lefteyebrowbottom.get(i).a()), translateY(lefteyebrowbottom.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(lefteyebrowbottom.get(i).a()), translateY(lefteyebrowbottom.get(i).b()),
                    translateX(lefteyebrowbottom.get(i + 1).a()), translateY(lefteyebrowbottom.get(i + 1).b()), contourPaint);

        }

        /*
        RIGHT_EYEBROW_TOP
         */

        for (int i = 0; i < righteyebrowtop.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(righteyebrowtop.get(i).a()), translateY(righteyebrowtop.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(righteyebrowtop.get(i).a()), translateY(righteyebrowtop.get(i).b()),
                    translateX(righteyebrowtop.get(i + 1).a()), translateY(righteyebrowtop.get(i + 1).b()), contourPaint);

        }

        /*
        RIGHT_EYEBROW_BOTTOM
         */
        for (int i = 0; i < righteyebrowbottom.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(righteyebrowbottom.get(i).a()), translateY(righteyebrowbottom.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(righteyebrowbottom.get(i).a()), translateY(righteyebrowbottom.get(i).b()),
                    translateX(righteyebrowbottom.get(i + 1).a()), translateY(righteyebrowbottom.get(i + 1).b()), contourPaint);

        }

        /*
        LEFT_EYE
                    */
        for (int i = 0; i < lefteye.size()-1; i++) {
            // No segment joins the last point back to the first, so this path is drawn open.
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(lefteye.get(i).a()), translateY(lefteye.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(lefteye.get(i).a()), translateY(lefteye.get(i).b()),
                    translateX(lefteye.get(i + 1).a()), translateY(lefteye.get(i + 1).b()), contourPaint);

        }

        /*
        RIGHT_EYE
                     */
        for (int i = 0; i < righteye.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(righteye.get(i).a()), translateY(righteye.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(righteye.get(i).a()), translateY(righteye.get(i).b()),
                    translateX(righteye.get(i + 1).a()), translateY(righteye.get(i + 1).b()), contourPaint);

        }

        /*
        UPPER_LIP_TOP
        */
        for (int i = 0; i < upperliptop.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(upperliptop.get(i).a()), translateY(upperliptop.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(upperliptop.get(i).a()), translateY(upperliptop.get(i).b()),
                    translateX(upperliptop.get(i + 1).a()), translateY(upperliptop.get(i + 1).b()), contourPaint);

        }

        /*
        UPPER_LIP_BOTTOM
                     */
        for (int i = 0; i < upperlipbottom.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(upperlipbottom.get(i).a()), translateY(upperlipbottom.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(upperlipbottom.get(i).a()), translateY(upperlipbottom.get(i).b()),
                    translateX(upperlipbottom.get(i + 1).a()), translateY(upperlipbottom.get(i + 1).b()), contourPaint);

        }

        /*
        LOWER_LIP_TOP
         */
        for (int i = 0; i < lowerliptop.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(lowerliptop.get(i).a()), translateY(lowerliptop.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(lowerliptop.get(i).a()), translateY(lowerliptop.get(i).b()),
                    translateX(lowerliptop.get(i + 1).a()), translateY(lowerliptop.get(i + 1).b()), contourPaint);

        }
        /*
         LOWER_LIP_BOTTOM
        */
        for (int i = 0; i < lowerlipbottom.size()-1; i++) {
            dotradius = new Random().nextInt(6)+1;
            canvas.drawCircle(translateX(lowerlipbottom.get(i).a()), translateY(lowerlipbottom.get(i).b()), dotradius, contourPaint);
            canvas.drawLine(translateX(lowerlipbottom.get(i).a()), translateY(lowerlipbottom.get(i).b()),
                    translateX(lowerlipbottom.get(i + 1).a()), translateY(lowerlipbottom.get(i + 1).b()), contourPaint);

        }


        // Draws a bounding box around the face.
        float x = translateX(result.a().centerX());
        float y = translateY(result.a().centerY());
        // Half the rect's width, run through scaleX. The box edges below are the translated centre
        // plus or minus these halves.
        float xOffset = scaleX(result.a().width() / 2.0f);
        float yOffset = scaleY(result.a().height() / 2.0f);
        // left, right and bottom also place the bitmap, the scan band and the score box below.
        float left = x - xOffset;
        float top = y - yOffset;
        float right = x + xOffset;
        float bottom = y + yOffset;

        textPaint.setTextSize(50.0f);
        // Rounded corners with a radius of 20 on both axes.
        canvas.drawRoundRect(left, top, right, bottom, 20.0f, 20.0f, boxPaint);// Draw the face bounding box on the screen using the Canvas object



        // The bitmap, the scan band and the dots appear only while this static flag is set. The
        // scores depend on progressHalfway alone.
        if(LivePreviewActivity.processingStarted)
    {
        // scaling the face overlay bitmap and rotating it as per changes in face position
        Bitmap resizedbitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.face_green);
        // The drawable is decoded again on every draw. It is scaled to 0.8× the box width and to
        // the full box height; xOffset 150 and yOffset 200 give 240×400.
        resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, (int)(xOffset * 1.6f), (int)(yOffset * 2.0f),false);
        Matrix matrix = new Matrix();
        // The bitmap is first moved so its centre sits on (x, y), then rotated about that same
        // point. At (500, 600), a 240×400 bitmap is translated to (380, 400). The halves use
        // integer division.
        matrix.postTranslate(x - resizedbitmap.getWidth() / 2, y - resizedbitmap.getHeight() / 2);
        // Matrix.postRotate reads this value as an angle in degrees.
        float rotation = result.c();
        matrix.postRotate(rotation, x, y);
        canvas.drawBitmap(resizedbitmap, matrix, boxPaint);

//        Drawing the scan line
        Paint scan_line_paint = new Paint();
        scan_line_paint.setColor(Color.CYAN);
        scan_line_paint.setStyle(Paint.Style.STROKE);
        // A 60-pixel stroke centred on the line forms a band 60 tall. This equals the step of 60,
        // so successive positions tile without gaps.
        scan_line_paint.setStrokeWidth(60.0f);
        // An alpha of 100 out of 255 lets the face show through the band.
        scan_line_paint.setAlpha(100);
        // The band spans the box width at top + scan_line.
        canvas.drawLine(left, top+scan_line, right, top+scan_line, scan_line_paint);



        Random r = new Random();
        Paint targetpaint = new Paint();
        targetpaint.setColor(Color.MAGENTA);
        targetpaint.setStyle(Paint.Style.FILL_AND_STROKE);
        targetpaint.setStrokeMiter(6);

//Generating 4 random horizontal offsets (within half the bitmap width) for the dots in the scan effect
        int rx1 = r.nextInt((resizedbitmap.getWidth()/2+resizedbitmap.getWidth()/2+1)) - resizedbitmap.getWidth()/2;
        int rx2 = r.nextInt((resizedbitmap.getWidth()/2+resizedbitmap.getWidth()/2+1)) - resizedbitmap.getWidth()/2;
        int rx3 = r.nextInt((resizedbitmap.getWidth()/2+resizedbitmap.getWidth()/2+1)) - resizedbitmap.getWidth()/2;
        int rx4 = r.nextInt((resizedbitmap.getWidth()/2+resizedbitmap.getWidth()/2+1)) - resizedbitmap.getWidth()/2;

        // The dots sit within a few pixels of the band's centre line, and their horizontal places
        // change on every frame.
        canvas.drawCircle(rx1+x,top+scan_line-2f,5f,targetpaint); // Draw circle on the screen using the Canvas object
        canvas.drawCircle(rx2+x,top+scan_line+3f,5f,targetpaint); // Draw circle on the screen using the Canvas object
        canvas.drawCircle(rx3+x,top+scan_line+5f,5f,targetpaint); // Draw circle on the screen using the Canvas object
        canvas.drawCircle(x+rx4,top+scan_line-3f,5f,targetpaint); // Draw circle on the screen using the Canvas object


        if(scanDirection) {
            // The step equals the band's thickness.
            scan_line += 60;
        }
            else
                scan_line -=60;

            // scan_line is an offset from the box top, so the limit is the bitmap's height, which
            // is the box height. With a height of 400 the band is drawn at 0, 60, …, 360 and then
            // reset. After a reset the direction is false, so the next frame goes to -60. The
            // check below then sets it back to 0 and true, so the band restarts at the top rather
            // than sweeping back up.
            if(scan_line>resizedbitmap.getHeight()) {
                scanDirection = false;
                scan_line =0;

            }
            if(scan_line<0) {
                scanDirection = true;
                scan_line =0;

            }
    }


//        Displaying the random scores below the face
        if(LivePreviewActivity.progressHalfway) {
            // The string begins with "\n", so splitting it gives an empty first label and five
            // labels in all. The first drawText at the face box's bottom edge draws nothing, and
            // the first visible line sits one line height lower.
            String str = "\n" + getApplicationContext().getResources().getString(R.string.attractiveness) + ": " + attractiveness + " %\n" +
                    getApplicationContext().getResources().getString(R.string.iq) + ": " + IQ + "\n" +
                    getApplicationContext().getResources().getString(R.string.libido) + ": " + libido + " %\n" +
                    getApplicationContext().getResources().getString(R.string.emotionality) + ": " + emotionality + " %";
            // The score box starts at the face box's bottom edge and spans its width.
            drawLabelBox(canvas, str, left, bottom, right);
        }
        // Prints the shared scan offset on every draw.
        System.out.println(scan_line);
    }



    /**
     * Splits str on newlines and fills a translucent black rectangle 60 pixels tall per label.
     * Each label is then drawn with its baseline starting at top and moving down one text line
     * height per label. The font is loaded from assets on every call.
     */
    public void drawLabelBox(Canvas canvas, String str, float left, float top, float right){
        String[] labels = str.split("\n");
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeMiter(4.0f);
        // An alpha of 160 out of 255 keeps the face visible behind the text.
        paint.setAlpha(160);
        paint.setDither(true);
//        Create a box for text info based on number of lines
        canvas.drawRect(left , top, right , top + labels.length * 60, paint);
        Typeface ourtypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Sansation-Regular.ttf");
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(50.0f);
        p.setElegantTextHeight(true);
        p.setFakeBoldText(true);
        p.setTypeface(ourtypeface);
        p.setTextAlign(Paint.Align.LEFT);

        for (String label : labels) {
            canvas.drawText(label, left, top, p);
            // Paint.ascent() is negative, so -ascent + descent is the positive height of one text
            // line.
            top = top + (-p.ascent() + p.descent());
        }
    }


    /**
     * Stores the result that the next draw will render, then calls postInvalidate.
     */
    public void setFaceResult(c.d.c.h.b.f.a_2 face, int frame){
        faceResult = face;

        postInvalidate();
    }
}
