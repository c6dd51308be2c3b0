/*
 * Shows the images in WorkOrderEnclosure.workimage as a three-column grid and lets the user select
 * up to nine of them in the ImageSelecteddelt singleton, then save or delete the selection. Each
 * selection change updates the header count and calls setImage to tint the bottom actions. Saving
 * walks the selection one file at a time, with the count field as a 1-based cursor shared by
 * updataImage and the download task's onPostExecute. A local path is copied and the next file
 * follows right away, while any other uri is downloaded first. When the cursor passes the last
 * file, the dialog closes and not() resets the selection. Deleting removes the selected images
 * from the shared list through queding, the TintDialog confirmation callback.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderMyRectAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * FujiandeleteCall is the callback interface that init registers with TintDialog, so the delete
 * confirmation can reach queding.
 */
public class Choose_a_picture extends BaseActivity implements FujiandeleteCall {

    RelativeLayout statusBar;
    RelativeLayout title;
    TextView selected;
    RecyclerView recyclerView;
    ImageView download;
    ConstraintLayout downloadLayout;
    ImageView imagedelete;
    ConstraintLayout deleteLayout;
    ConstraintLayout bottomLayout;
    TextView goBack;
    private TintDialog tintDialog;
    WorkOrderMyRectAdapter adapter;
    TextView titletext;
    /**
     * Read from the "isread" extra and passed only to the adapter.
     */
    private boolean isread;
    private TextView t2;
    /**
     * Index, starting at 1, of the file being saved. A step moves it on, and the run ends when
     * count - 1 equals the selection size. For example, with 3 files the run finishes when count
     * reaches 4, and count is then set back to 1.
     */
    private int count = 1;
    /**
     * Progress dialog created by tintDialog for one save run. The save steps write their status
     * into t2, which sits inside this dialog.
     */
    private AlertDialog dialog;
    TextView xiazai;
    TextView shanchu;
    /**
     * From the "system" extra. When it is true, the delete action never starts and setImage(true)
     * leaves the delete icon untinted.
     */
    private boolean system;
    /**
     * Set in onDestroy so a download that finishes later does not touch views or start the next
     * file.
     */
    private boolean destroyed;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_choose_a_picture);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        isread = getIntent().getBooleanExtra("isread", false);
        system = getIntent().getBooleanExtra("system", false);
        // The header starts at 0 selected, which assumes the shared selection is empty on entry;
        // onDestroy and not() clear it for that reason.
        titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), 0));
        init();
    }

    private void init() {
        tintDialog = new TintDialog(Choose_a_picture.this);
        tintDialog.setFujiandeleteCall(this);
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 3));
        // The adapter is built on the static WorkOrderEnclosure.workimage list, and positions in
        // the click callback index that same list.
        adapter = new WorkOrderMyRectAdapter(WorkOrderEnclosure.workimage, Choose_a_picture.this, isread, true, false);
        adapter.setOnItemClickListener(new onRecyclerViewItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // At most 9 images can be selected; at the limit only already-selected ones can be toggled
                if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 9) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().contains(WorkOrderEnclosure.workimage.get(position))) {
                        ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(position));
                        adapter.notifyDataSetChanged();
                        titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), ImageSelecteddelt.getInstance().getmSelectImages().size()));
                        if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                            setImage(true);
                        } else {
                            setImage(false);
                        }
                    } else {
                        Utils.showShortToastcen(MyApplication.getContext(), MyApplication.getContext().getString(R.string.zuiduojiuzhang));
                    }
                } else {
                    // Below the cap the tap goes straight to addImageToSelectList. If the
                    // selection is then empty, setImage(false) dims the actions; otherwise they
                    // are tinted.
                    ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(position));
                    adapter.notifyDataSetChanged();
                    titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), ImageSelecteddelt.getInstance().getmSelectImages().size()));
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0) {
                        setImage(true);
                    } else {
                        setImage(false);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Single click handler for the four views that the binder wires up, switched on view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.selected:
                // The label of selected doubles as the mode. While it shows the xuanze string, a
                // tap selects; otherwise the tap clears. Select-all adds the unselected images in
                // list order until nine are held. For example, with 12 images and 2 already
                // selected, it adds the first 7 unselected ones and stops.
                if (selected.getText().equals(MyApplication.getContext().getString(R.string.xuanze))) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() != 9) {
                        for (int i = 0; i < WorkOrderEnclosure.workimage.size(); i++) {
                            if (!ImageSelecteddelt.getInstance().getmSelectImages().contains(WorkOrderEnclosure.workimage.get(i))) {
                                ImageSelecteddelt.getInstance().addImageToSelectList(WorkOrderEnclosure.workimage.get(i));
                                if (ImageSelecteddelt.getInstance().getmSelectImages().size() == 9) {
                                    break;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selected.setText(MyApplication.getContext().getString(R.string.quxiaoquanxuan));
                    titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), ImageSelecteddelt.getInstance().getmSelectImages().size()));
                    setImage(true);
                } else {
                    // Clear-all empties the shared selection and puts the label back to xuanze, so
                    // the next tap selects again.
                    ImageSelecteddelt.getInstance().cler();
                    adapter.notifyDataSetChanged();
                    titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), 0));
                    selected.setText(MyApplication.getContext().getString(R.string.xuanze));
                    setImage(false);
                }
                break;
            case R.id.download_layout:
                List<WorkFIle> workFiles = ImageSelecteddelt.getInstance().getmSelectImages();
                // With nothing selected the tap does nothing. Otherwise the dialog opens with
                // "count/N" (count starts at 1) and the run begins at index count - 1.
                if (workFiles.size() > 0) {
                    tintDialog(count + "/" + workFiles.size() + MyApplication.getContext().getString(R.string.baocunzhong));
                    updataImage(count - 1);
                }
                break;
            case R.id.delete_layout:
                // Deletion only asks for confirmation, and the removal itself happens in queding.
                if (!system) {
                    if (ImageSelecteddelt.getInstance().getmSelectImages().size() > 0)
                        tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingchanchufujian));
                }
                break;
            case R.id.go_back:
                finishAfterTransition();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        destroyed = true;
        ImageSelecteddelt.getInstance().cler();
    }

    /**
     * i is always count - 1. A uri that contains the storage host, or that does not start with
     * "/", is treated as remote and handed to setSaveVideo, whose onPostExecute calls back here
     * for the next file. A local path is copied at once and this method calls itself directly, so
     * a run of local files recurses once per file. For example, with 3 local files the calls run
     * with i = 0, 1, 2, then count becomes 4 and the run ends.
     */
    private void updataImage(int i) {
        List<WorkFIle> workFiles = ImageSelecteddelt.getInstance().getmSelectImages();
        // Remote files (and object keys, as the upload stores them) are downloaded, local ones are copied
        if (workFiles.get(i).uri.contains("oss.files.example") || !workFiles.get(i).uri.startsWith("/")) {
            setSaveVideo(workFiles.get(i));
        } else {
            // Copies go into a fixed folder under external storage, named by the last segment of
            // the file's name.
            String path = Environment.getExternalStorageDirectory().getPath() + "/帮我吧";
            String fileName = baseFileName(workFiles.get(i).name);
            if (Utils.copyFile(workFiles.get(i).uri, path, "/" + fileName)) {
                count++;
                Uri uri = Uri.fromFile(new File(path + "/" + fileName));
                // The media scanner broadcast lets the gallery list the new copy.
                MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                if (count - 1 == workFiles.size()) {
                    dialog.dismiss();
                    count = 1;
                    not();
                } else {
                    updataImage(count - 1);
                }
            } else {
                // A failed copy still moves the cursor on, so one bad file does not stop the run.
                count++;
                if (count - 1 == workFiles.size()) {
                    dialog.dismiss();
                    count = 1;
                    not();
                } else {
                    // After the increment, count is the number of the next file, so the text pairs
                    // that number with the baocunshibai string.
                    t2.setText(count + "/" + workFiles.size() + MyApplication.getContext().getString(R.string.baocunshibai));
                    updataImage(count - 1);
                }
            }
        }
    }

    /**
     * With true, download is tinted and delete is tinted only when system is false. With false,
     * both icons and labels are dimmed.
     */
    public void setImage(boolean istint) {
        if (istint) {
            download.setImageResource(R.mipmap.dowanloadiconhover);
            xiazai.setTextColor(Color.parseColor("#000000"));
            if (!system) {
                imagedelete.setImageResource(R.mipmap.deleteiconhover);
                shanchu.setTextColor(Color.parseColor("#000000"));
            }
        } else {
            download.setImageResource(R.mipmap.dowan_icon_nor);
            imagedelete.setImageResource(R.mipmap.deleteicon_nor);
            xiazai.setTextColor(Color.parseColor("#BEBDBD"));
            shanchu.setTextColor(Color.parseColor("#BEBDBD"));
        }
    }

    /**
     * String.valueOf turns a null name into "null", and getName drops any directory part. For
     * example, "a/b/c.jpg" becomes "c.jpg", so the saved file lands directly in the target folder.
     */
    private static String baseFileName(String name) {
        return new File(String.valueOf(name)).getName();
    }

    /**
     * Ends a save run: it empties the selection, redraws the grid and resets the header, the
     * action tint and the select label.
     */
    private void not() {
        ImageSelecteddelt.getInstance().cler();
        adapter.notifyDataSetChanged();
        titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), 0));
        setImage(false);
        selected.setText(MyApplication.getContext().getString(R.string.xuanze));
    }

    /**
     * Downloads one file on a background thread into the same folder as local copies. The result
     * code goes to onPostExecute, which moves the shared cursor on and starts the next file.
     */
    public void setSaveVideo(final WorkFIle workFIle) {
        final String path = Environment.getExternalStorageDirectory().getPath() + "/帮我吧";
        new AsyncTask<String, String, Integer>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(String... strings) {
                // This local count holds the bytes read by each loop pass and hides the count
                // field inside doInBackground.
                int count;
                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, under the external storage
                    // root.
                    file.mkdir();
                }
                long Total = 0;
                int fileSize = 0;
                String savePathS = path + "/" + baseFileName(workFIle.name);

                File files = new File(savePathS);
                // 1 = fully downloaded, -1 = failed
                int result = -1;
                URLConnection conexion = null;
                InputStream input = null;
                OutputStream output = null;
                try {
                    // A uri with a scheme is used as it is. Anything else is treated as an object
                    // key and appended to OssManager.ENDPOINT.
                    URL url = new URL(workFIle.uri.contains("://") ? workFIle.uri : OssManager.ENDPOINT + "/" + workFIle.uri);
                    conexion = url.openConnection();
                    conexion.connect();
                    // getContentLength returns -1 when the server does not report a length, and
                    // the percentage below is skipped in that case.
                    fileSize = conexion.getContentLength();
                    input = new BufferedInputStream(url.openStream(), 8192);
                    files.createNewFile();
                    output = new FileOutputStream(files);
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        Total += count;
                        if (fileSize > 0) {
                            // The percentage is worked out in long arithmetic, because Total is a
                            // long. For example, 524288 bytes of 2097152 gives 25.
                            int ti = (int) (Total * 100 / fileSize);
                            publishProgress("" + ti);
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Output is non-null only after the file was opened for writing, so only then
                    // can a partial file exist to delete.
                    if (output != null) {
                        files.delete();
                    }
                    return result;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException ignored) {
                    }
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (conexion instanceof HttpURLConnection) {
                        ((HttpURLConnection) conexion).disconnect();
                    }
                }
                // Success needs a nonzero reported length and at least that many bytes read. An
                // exception returns -1 from the catch, and an incomplete file is deleted.
                if (fileSize != 0 && Total >= fileSize) {
                    // Because the length reported by the server can be -1, an unknown length with
                    // any bytes read still counts as success. For example, fileSize -1 and Total
                    // 5000 passes both tests.
                    result = 1;
                } else {
                    files.delete();
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Progress replaces the "count/N" text with the baocunzhong string and a
                // percentage.
                t2.setText(MyApplication.getContext().getString(R.string.baocunzhong) + values[0] + "%");
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // After destroy the run stops here: count is not moved on and the dialog is left
                // as it is.
                if (destroyed) {
                    return;
                }
                switch (integer) {
                    case -1:
                        count++;
                        List<WorkFIle> workFiles = ImageSelecteddelt.getInstance().getmSelectImages();
                        if (count - 1 == workFiles.size()) {
                            dialog.dismiss();
                            count = 1;
                            not();
                        } else {
                            t2.setText(count + "/" + workFiles.size() + MyApplication.getContext().getString(R.string.baocunshibai));
                            updataImage(count - 1);
                        }
                        break;
                    case 1:
                        List<WorkFIle> workFiles2 = ImageSelecteddelt.getInstance().getmSelectImages();
                        // count has not been incremented yet at this point, so count - 1 still
                        // points at the file that was just downloaded.
                        Uri uri = Uri.fromFile(new File(path + "/" + baseFileName(workFiles2.get(count - 1).name)));
                        MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        count++;
                        if (count - 1 == workFiles2.size()) {
                            dialog.dismiss();
                            count = 1;
                            not();
                        } else {
                            t2.setText(count + "/" + workFiles2.size() + MyApplication.getContext().getString(R.string.baocunchenggong));
                            updataImage(count - 1);
                        }
                        break;
                    case 0:
                        count++;
                        List<WorkFIle> workFiles1 = ImageSelecteddelt.getInstance().getmSelectImages();
                        if (count - 1 == workFiles1.size()) {
                            dialog.dismiss();
                            not();
                            count = 1;
                        } else {
                            updataImage(count - 1);
                        }
                        break;
                }
            }
        }.execute();
    }

    /**
     * Builds the progress dialog at 57% of the display width (1000 px gives 570). Touch outside
     * and back cannot cancel it, so the save run can only close it. It keeps t2 so the save steps
     * can update its text.
     */
    private void tintDialog(String s) {
        View view = LayoutInflater.from(Choose_a_picture.this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(Choose_a_picture.this).setView(view).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.57);
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        t2.setText(s);
    }

    @Override
    public void queding() {
        List<WorkFIle> workFiles = ImageSelecteddelt.getInstance().getmSelectImages();

        for (int i = 0; i < workFiles.size(); i++) {
            if (WorkOrderEnclosure.workimage.contains(workFiles.get(i))) {
                WorkOrderEnclosure.workimage.remove(workFiles.get(i));
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(19);
                noticenworkorder.setWorkFIle(workFiles.get(i));
                EventBus.getDefault().post(noticenworkorder);
            }
        }
        ImageSelecteddelt.getInstance().cler();
        adapter.refs(WorkOrderEnclosure.workimage);
        titletext.setText(String.format(MyApplication.getContext().getString(R.string.selected_image), 0));
        WorkOrderInfo_company.modify = true;
        selected.setText(MyApplication.getContext().getString(R.string.xuanze));
        setImage(false);
    }
}
