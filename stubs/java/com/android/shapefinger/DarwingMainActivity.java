// Stand-in for com.android.shapefinger.DarwingMainActivity, the external image editor ("shape
// finger" drawing module) that the app opens to mark up a photo; no registry serves it. This small
// working replacement shows the image given as data Uri / extra "path", lets the user draw on it
// with a finger, and on save writes the edited image to a NEW file and returns its path as extra
// "edited_image_path" with RESULT_OK. Back or Cancel returns RESULT_CANCELED. Layout built in code.
package com.android.shapefinger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DarwingMainActivity extends Activity {

    public static final String EXTRA_EDITED_IMAGE_PATH = "edited_image_path";

    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = loadSource();
        if (source == null) {
            source = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.WHITE);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.DKGRAY);
        drawingView = new DrawingView(this, source);
        root.addView(drawingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton(buttons, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        addButton(buttons, "Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.undo();
            }
        });
        addButton(buttons, "Save", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setContentView(root);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** Extra "path" first, then the data Uri (file:// or content://). */
    private Bitmap loadSource() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        Uri data = intent.getData();
        if (bitmap == null && data != null) {
            try {
                if ("file".equals(data.getScheme())) {
                    bitmap = BitmapFactory.decodeFile(data.getPath());
                } else {
                    InputStream in = getContentResolver().openInputStream(data);
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void save() {
        try {
            File dir = getExternalFilesDir("edited");
            if (dir == null) dir = new File(getFilesDir(), "edited");
            if (!dir.exists()) dir.mkdirs();
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            File out = new File(dir, "EDITED_" + stamp + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            drawingView.renderEdited().compress(Bitmap.CompressFormat.JPEG, 95, stream);
            stream.flush();
            stream.close();
            Intent result = new Intent();
            result.putExtra(EXTRA_EDITED_IMAGE_PATH, out.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the image fitted to the view; finger strokes are kept in image coordinates. */
    static class DrawingView extends View {
        private final Bitmap image;
        private final List<Path> strokes = new ArrayList<>();
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix imageToView = new Matrix();
        private final Matrix viewToImage = new Matrix();
        private Path current;

        DrawingView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            strokePaint.setColor(Color.RED);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(Math.max(4f, Math.max(image.getWidth(), image.getHeight()) / 150f));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageToView.invert(viewToImage);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            canvas.concat(imageToView);
            canvas.drawBitmap(image, 0, 0, null);
            for (Path stroke : strokes) canvas.drawPath(stroke, strokePaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            viewToImage.mapPoints(p);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(p[0], p[1]);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (current != null) current.lineTo(p[0], p[1]);
                    if (event.getAction() == MotionEvent.ACTION_UP) current = null;
                    break;
                default:
                    return super.onTouchEvent(event);
            }
            invalidate();
            return true;
        }

        void undo() {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                invalidate();
            }
        }

        /** The image at its own size with the strokes drawn on it. */
        Bitmap renderEdited() {
            Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(image, 0, 0, null);
            for (Path stroke : strokes) canvas.drawPath(stroke, strokePaint);
            return out;
        }
    }
}
