/*
 * Collects a finger-drawn signature, writes it as a PNG to app-private storage and uploads it
 * through the shared OSS client before returning to the caller. Confirm does nothing until the
 * Board has recorded a stroke, and does nothing while an upload started by save is pending. Both
 * upload callbacks move to the UI thread with runOnUiThread before they touch the activity. Clear
 * only resets the drawing and does not affect a pending upload.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature board for 签名 fields. Confirm saves the drawing as a PNG, uploads it to the
 * "bangwo8" bucket under "<vendor id>/<file name>" and returns RESULT_OK with "savedFile" (local
 * path), "imageurl" (the object key) and "qianmingname" (the column name).
 */
public class AutographActivity extends Activity {

    private Board board;
    /**
     * Set to true only after the PNG is written and cleared only by the failure callback. On
     * success the activity finishes, so repeated taps cannot start a second upload.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autograph);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        board = new Board(this);
        ((FrameLayout) findViewById(R.id.board)).addView(board);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qingchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board.clear();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that has only ACTION_DOWN, with no movement, leaves drawn false, so a lone
                // dot cannot be confirmed.
                if (!board.drawn || uploading) {
                    return;
                }
                save();
            }
        });
    }

    private void save() {
        // The file name is the current time in milliseconds. The same name forms the last part of
        // the upload key.
        final String name = System.currentTimeMillis() + ".png";
        File dir = new File(getFilesDir(), "autograph");
        // The boolean from mkdirs is ignored. If the directory cannot be made, opening the stream
        // below throws an IOException, which is handled as a failed upload.
        dir.mkdirs();
        final File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100.
            board.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showShortToast(MyApplication.getContext(), getString(R.string.shangchuanshibai));
            return;
        }
        // The flag is raised only after the file is written, so a write failure returns early and
        // leaves confirm usable.
        uploading = true;
        // The key is the company id, a slash and the file name. For example, company id 42 and
        // name 1500.png give "42/1500.png".
        final String key = LoginMessage.getInstance().companyid + "/" + name;
        OSS oss = OssManager.getInstance(this).getOss();
        // The upload reads the PNG from its local path, so the file must stay in place until a
        // callback arrives.
        PutObjectRequest put = new PutObjectRequest("bangwo8", key, file.getPath());
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("savedFile", file.getPath());
                        // The caller gets the object key, not a full address. savedFile lets it
                        // show the signature from the local copy.
                        intent.putExtra("imageurl", key);
                        intent.putExtra("qianmingname", getIntent().getStringExtra("qianmingname"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lowering the flag lets the user tap confirm again. The drawing stays on
                        // the board for the retry.
                        uploading = false;
                        Utils.showShortToast(MyApplication.getContext(), getString(R.string.shangchuanshibai));
                    }
                });
            }
        });
    }

    /**
     * Draws the finger's strokes in black on white.
     */
    static class Board extends View {
        /**
         * One Path holds every stroke. Each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean drawn;

        Board(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Paint widths are in pixels, so the line is 6 px on every screen density.
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions, such as ACTION_UP, change nothing but still trigger a redraw.
            // Returning true takes ownership of the gesture, so the view keeps receiving its move
            // events.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                drawn = true;
            }
            invalidate();
            return true;
        }

        /**
         * Clearing sets drawn back to false, so confirm is ignored until a new stroke is made.
         */
        void clear() {
            path.reset();
            drawn = false;
            invalidate();
        }

        Bitmap bitmap() {
            // createBitmap rejects a width or height of zero, so a view that has not been laid out
            // yet is captured as 1x1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw() paints the white background before onDraw, so the PNG has a white background
            // rather than a transparent one.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
