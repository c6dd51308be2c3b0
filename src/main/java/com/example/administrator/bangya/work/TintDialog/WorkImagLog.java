/*
 * Uploads one file or a batch of files to the object store under the company id, drives a progress
 * dialog, and when the uploads end posts the successful ones on EventBus. Files go one at a time:
 * each OSS completion callback calls next, which either sends message 1 to start the following
 * path or message 2 to finish. The main-looper handler makes every view change. paths, done and
 * index are shared by the callbacks and the handler, and starting a batch or a single-file upload
 * replaces all three.
 */
package com.example.administrator.bangya.work.TintDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 附件字段的上传: 显示进度框, 把文件一个个传到 OSS (bucket "bangwo8", key 公司id/文件名),
 * 传完后发 Noticenworkorder 10 (上传成功的 WorkFIle 列表, isFile 是否为其他文件, isWrok 来源)
 */
public class WorkImagLog {
    private Activity activity;
    private boolean isWrok;
    private AlertDialog dialog;
    private TextView text;
    private ImageView image;
    private ProgressBar progressBar;
    /**
     * Paths of the current batch. done holds the WorkFIle entries that uploaded, and index points
     * at the path being uploaded.
     */
    private List<String> paths = new ArrayList<>();
    private List<WorkFIle> done = new ArrayList<>();
    private int index;

    /**
     * Built on the main looper, so messages sent from the upload callbacks update the views on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//下一个
                // The counter is one-based. With 3 paths and index 1 it ends in "2/3".
                text.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + (index + 1) + "/" + paths.size());
                upload(new File(paths.get(index)), name(paths.get(index)), false);
            } else if (msg.what == 2) {//全部结束
                // arg1 carries the isFile flag of the last upload. post does nothing when done is
                // empty.
                post(done, msg.arg1 == 1);
                // Any success gives the success text, even if some files failed. For example, 3
                // paths with 1 success still counts as success. Zero successes give the failure
                // text and icon.
                finish(done.size() > 0 || paths.size() == 0 ? MyApplication.getContext().getString(R.string.shangchuanchenggong)
                        : MyApplication.getContext().getString(R.string.shangchuanshibai), done.size() > 0);
            } else if (msg.what == 3) {//关闭
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (msg.what == 4) {//进度
                // arg1 is the percentage from the progress callback, which sends it only for .mp4
                // names.
                text.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + msg.arg1 + "%");
            }
            return false;
        }
    });

    public WorkImagLog(Activity activity, boolean isWrok) {
        this.activity = activity;
        this.isWrok = isWrok;
    }

    /**
     * 显示进度框; 有文件时直接上传这一个文件
     */
    public void tintDialog(String strq, File file, String name, boolean batch, Object other) {
        // A dialog still on screen is reused along with its view references. Otherwise a new
        // dialog is built and text, image and progressBar are bound again.
        if (dialog == null || !dialog.isShowing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
            dialog = new AlertDialog.Builder(activity).setView(view).show();
            Window window = dialog.getWindow();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 57% of the display width, truncated. A 1080 px display gives 615.
            lp.width = (int) (display.getWidth() * 0.57);
            window.setAttributes(lp);
            // Neither an outside touch nor back closes the dialog. Only message 3 from finish
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
            text = (TextView) view.findViewById(R.id.text2);
            image = (ImageView) view.findViewById(R.id.imageto);
            progressBar = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        }
        text.setText(strq);
        // With a file, the upload becomes a one-item batch and next ends it after this upload.
        // Without a file, only the dialog and its text are shown.
        if (file != null) {
            paths = new ArrayList<>();
            paths.add(file.getPath());
            done = new ArrayList<>();
            index = 0;
            // isFile is the negation of isMedia. "report.pdf" uploads with isFile true, and
            // "photo.JPG" with false.
            upload(file, name, !isMedia(name));
        }
    }

    /**
     * 依次上传一批图片或视频
     */
    public void shangchuan(List<String> pathList) {
        // The caller's list is copied, so changing it later does not affect the index lookups.
        paths = new ArrayList<>(pathList);
        done = new ArrayList<>();
        index = 0;
        if (dialog == null || !dialog.isShowing()) {
            tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), null, null, true, null);
        }
        // An empty list never enters the handler loop. It shows the no-valid-file text with the
        // failure icon, and the dialog is dismissed.
        if (paths.size() == 0) {
            finish(MyApplication.getContext().getString(R.string.wuxiaowenjian), false);
            return;
        }
        // The first upload starts from the handler, the same route next uses for each later file.
        handler.sendEmptyMessage(1);
    }

    public void pushVideo(String path) {
        tintDialog(MyApplication.getContext().getString(R.string.shipinshangchuanzhong), new File(path), name(path), false, null);
    }

    /**
     * 图片压缩到 1200 像素以内 (original 为 true 时不压缩), 加水印后上传
     */
    public void pushImage(String path, boolean original) {
        Bitmap bitmap = original ? android.graphics.BitmapFactory.decodeFile(path)
                : com.yuyh.library.imgsel.ui.ImageUtil.ratio(path, 1200f, 1200f);
        // When the file cannot be decoded, the dialog is still opened so finish has views to
        // update.
        if (bitmap == null) {
            tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), null, null, false, null);
            finish(MyApplication.getContext().getString(R.string.wuxiaowenjian), false);
            return;
        }
        Bitmap stamped = ImageUtilpint.drawTextToRightBottom(activity, bitmap, MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
        // The stamped copy is saved under a millisecond-timestamp .jpg name at quality 95. That
        // name becomes the file part of the object key.
        String name = System.currentTimeMillis() + ".jpg";
        String saved = ImageUtil.saveBitmap2file(stamped, name, 95);
        tintDialog(MyApplication.getContext().getString(R.string.tupianshangchuanzhong), new File(saved), name, false, null);
    }

    public void pushfile(String path) {
        tintDialog(MyApplication.getContext().getString(R.string.wenjianshangchuanzhong), new File(path), name(path), false, null);
    }

    private void upload(File file, final String name, final boolean isFile) {
        final boolean single = paths.size() == 1 && (index == 0);
        OSS oss = OssManager.getInstance(activity).getOss();
        // The object key is companyid/name, the same string stored as WorkFIle.uri on success. Two
        // uploads with the same name use the same key.
        PutObjectRequest put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, file.getPath());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // The content type is octet-stream, with an attachment disposition carrying the file name.
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(metadata);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is reported only for names containing .mp4. A totalSize of 0 is
                // skipped, which avoids dividing by zero. For example, 512 of 2048 bytes gives 25.
                if (name.contains(".mp4") && totalSize > 0) {
                    handler.obtainMessage(4, (int) (currentSize * 100 / totalSize), 0).sendToTarget();
                }
            }
        });
        // Both completion callbacks only record the result and call next. All view changes go
        // through the handler.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                WorkFIle workFIle = new WorkFIle();
                workFIle.name = name;
                workFIle.uri = LoginMessage.getInstance().companyid + "/" + name;
                workFIle.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Only successes are recorded. The datetime is the local time formatted as
                // yyyy-MM-dd HH:mm:ss.
                done.add(workFIle);
                next(isFile);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failure is not recorded and the batch moves on, so one bad file does not stop
                // the rest.
                next(isFile);
            }
        });
    }

    private void next(boolean isFile) {
        // index advances after every upload, success or not. Reaching paths.size() ends the batch.
        index++;
        if (index < paths.size()) {
            handler.sendEmptyMessage(1);
        } else {
            handler.obtainMessage(2, isFile ? 1 : 0, 0).sendToTarget();
        }
    }

    private void post(List<WorkFIle> files, boolean isFile) {
        // An empty result posts nothing.
        if (files.size() == 0) {
            return;
        }
        Noticenworkorder noticenworkorder = new Noticenworkorder();
        noticenworkorder.setType(10);
        // A copy is posted, so it stays independent of done.
        noticenworkorder.setWorkFIleList(new ArrayList<>(files));
        noticenworkorder.setFile(isFile);
        noticenworkorder.setWrok(isWrok);
        EventBus.getDefault().post(noticenworkorder);
    }

    private void finish(String message, boolean ok) {
        if (text != null) {
            text.setText(message);
            progressBar.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(ok ? R.mipmap.chenggong : R.mipmap.shibai);
        }
        // Dismissal waits one second so the result text and icon stay visible. It is scheduled
        // even when no dialog views were ever built.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * Returns the last path segment: /sdcard/DCIM/a.mp4 gives a.mp4, and a path with no slash is
     * returned whole.
     */
    private static String name(String path) {
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    private static boolean isMedia(String name) {
        // The extension check ignores case, and a null name counts as not media.
        String n = name == null ? "" : name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp") || n.endsWith(".mp4");
    }
}
