/*
 * Builds one playback row for a remote media file and adds it to a given LinearLayout, with play,
 * pause and download buttons, a seek bar and a time label. The constructor takes the last URL
 * segment as the local file name. createView sets the first button state from two checks: whether
 * that file already exists in a per-user folder on external storage, and whether the passed-in
 * MediaPlayer is playing for this row. Background threads read the duration and poll the position
 * every 500 ms, and handler turns their messages into label and seek bar updates. Downloads run in
 * an AsyncTask behind a progress dialog, and pause state is shared through the static
 * ReaplyFragment.playPause flag and playbackpro.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.activity.VideoPlayActivity;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

public class WorkCallpecrd {
    private SeekBar seekBar;
    private ImageView pause;
    private ImageView play;
    private TextView palytime;
    private MediaPlayer mediaPlayer;
    /**
     * Last polled playback position in milliseconds. It is static, so a newly built row for the
     * current item can restore its seek bar and label from it.
     */
    public static int playbackpro;
    /**
     * True when this row stands for the item the shared MediaPlayer is handling; it gates seeking
     * and restoring the paused state.
     */
    private boolean isthis;
    /**
     * Row index handed to Butreturn.back.
     */
    private int postion;
    private ImageView download;
    private Activity context;
    /**
     * Local file name, taken as the text after the last slash of fileurl.
     */
    private String str;
    private String fileurl;
    /**
     * dialog, t2, digimage and digpro are set by tintDialog and stay null until the first download
     * starts.
     */
    private AlertDialog dialog;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;
    /**
     * Optional listener; when null, the callbacks before playback are skipped.
     */
    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    public WorkCallpecrd(final Activity context, final LinearLayout wc, final LayoutInflater infal, final String fileurl, final MediaPlayer mediaPlayer, int buponclic, final boolean isthis) {
        this.postion = buponclic;
        this.mediaPlayer = mediaPlayer;
        String[] split = fileurl.split("\\/");
        str = split[split.length - 1];
        this.context = context;
        this.isthis = isthis;
        this.fileurl = fileurl;
        createView(context, wc, infal, isthis);
    }

    /**
     * Receives postion just before this row starts its own playback through openFile, either after
     * a successful download or after a play tap outside the resumable paused state.
     */
    public interface Butreturn {
        public void back(int postion);
    }

    /**
     * Total length as "mm:ss", written by the duration threads and read whenever the label is
     * rebuilt.
     */
    private String musicDuration;

    /**
     * Inflates the row, picks the starting button state, starts the duration lookup and wires all
     * listeners, then appends the row to wc.
     */
    public void createView(final Activity context, LinearLayout wc, LayoutInflater infal, final boolean isthis) {
        RelativeLayout relativeLayout = (RelativeLayout) infal.inflate(R.layout.workcallpecorditem, null);
       play = relativeLayout.findViewById(R.id.play);
        seekBar = relativeLayout.findViewById(R.id.sb_progress);
        palytime = relativeLayout.findViewById(R.id.palytime);
        pause = relativeLayout.findViewById(R.id.pause);
        download = relativeLayout.findViewById(R.id.download_call);

        // Folder name is external storage root plus username plus "bangya"; mkdir creates only
        // that last level.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/" + LoginMessage.getInstance().username + "bangya";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        final String workname = path + "/" + str;
        final File file = new File(workname);

        // The file was already downloaded, so the row starts with play visible and reads the
        // duration from the local copy.
        if (file.exists()) {
            download.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A throwaway player used only to read the duration; it is released at once,
                    // so it never touches the shared player.
                    MediaPlayer mediaPlayerB = new MediaPlayer();
                    try {
                        mediaPlayerB.setDataSource(workname);
                        mediaPlayerB.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    maxpro = mediaPlayerB.getDuration();
                    mediaPlayerB.release();
                    musicDuration = getMusicDuration(maxpro);
                    // Any message other than 1 makes handler set the seek bar maximum and the
                    // initial label.
                    handler.sendEmptyMessage(2);
                }
            }.start();
        } else {
            // The file is not local yet, so the duration is read by preparing the remote URL
            // directly.
            download.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    MediaPlayer mediaPlayerB = new MediaPlayer();
                    try {
                        mediaPlayerB.setDataSource(fileurl);
                        mediaPlayerB.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    maxpro = mediaPlayerB.getDuration();
                    mediaPlayerB.release();
                    musicDuration = getMusicDuration(maxpro);
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }
        // The shared player is already playing this row's item, so show pause and resume polling
        // the position into the seek bar and label.
        if (mediaPlayer.isPlaying() && isthis) {
            download.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The loop ends once playback stops; an IllegalStateException from the
                        // player ends the thread without a message.
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {

                            int position = mediaPlayer.getCurrentPosition();
                            playbackpro = position;
                            seekBar.setProgress(position);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = position;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            }.start();
        }
        // This row's item was paused earlier. maxpro may still be 0 here because the duration
        // thread can finish later; handler's message 2 then sets the maximum and progress again.
        if (ReaplyFragment.playPause && isthis) {

            seekBar.setMax(maxpro);
            seekBar.setProgress(playbackpro);
            download.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
            palytime.setText(getMusicDuration(playbackpro) + "/" + musicDuration);
        }

        // Once the file exists, the download button opens it instead, choosing the viewer by file
        // extension.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    // Extension is the text after the last dot, compared ignoring case; "clip.MP4"
                    // gives "MP4", which matches mp4. A name with no dot is compared whole.
                    String[] split1 = str.split("\\.");
                    String s1 = split1[split1.length - 1];

                    if (s1.equalsIgnoreCase("png") ||
                            s1.equalsIgnoreCase("jpeg") ||
                            s1.equalsIgnoreCase("jpg") ||
                            s1.equalsIgnoreCase("bmp") ||
                            s1.equalsIgnoreCase("gif")) {

                        Intent intent = new Intent();
                        intent.putExtra("path", workname);
                        intent.setClass(context, PhotoLookActivity2.class);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    } else if (s1.equalsIgnoreCase("mp4")) {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("videoPath", workname);
                        intent.putExtra("videoTitle", "");
                        context.startActivity(intent);
                    } else {
                        download.setVisibility(View.GONE);
                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        openFile(new File(workname));
                    }
                } else {
                    // Not downloaded yet: show the progress dialog, then fetch the file in the
                    // background.
                    tintDialog(MyApplication.getInstance().getString(R.string.xiazaizhong));
                    new AsyncTask<String, String, Integer>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Integer doInBackground(String... strings) {
                            int result = 0;
                            // Creates the folder again in case it was removed after createView
                            // ran.
                            File dirFile = new File(path);
                            if (!dirFile.exists()) {
                                dirFile.mkdir();
                            }
                            String targetPath = path + "/" + str;
                            File targetFile = new File(path + "/" + str);
                            // If the file appeared in the meantime, result stays 0 and
                            // onPostExecute matches neither branch.
                            if (!targetFile.exists()) {

                                URL url = null;
                                long total = 0;
                                int fileLength = 0;
                                InputStream is = null;
                                OutputStream os = null;
                                URLConnection connection = null;
                                boolean done = false;
                                try {
                                    url = new URL(fileurl);
                                    // This connection is used for the content length; the bytes
                                    // are read through url.openStream, which opens its own stream.
                                    connection = url.openConnection();
                                    connection.connect();
                                    // getContentLength returns -1 when the server sends no length.
                                    fileLength = connection.getContentLength();
                                    is = new BufferedInputStream(url.openStream(), 8192);
                                    File file = new File(targetPath);
                                    file.createNewFile();
                                    os = new FileOutputStream(file);
                                    byte[] buff = new byte[1024];
                                    int len;
                                    while ((len = is.read(buff)) != -1) {
                                        total += len;
                                        // Percent uses long arithmetic: 512000 bytes of 1024000
                                        // gives 50. A length of 0 would throw ArithmeticException,
                                        // which the catch swallows, leaving done false.
                                        publishProgress("" + (int) ((total * 100) / fileLength));
                                        os.write(buff, 0, len);
                                    }
                                    // Streams are closed here on the normal path; the finally
                                    // block closes them again and ignores any IOException.
                                    os.flush();
                                    os.close();
                                    is.close();
                                    done = true;

                                } catch (Exception e) {

                                } finally {
                                    try {
                                        if (os != null) os.close();
                                    } catch (IOException e) {
                                    }
                                    try {
                                        if (is != null) is.close();
                                    } catch (IOException e) {
                                    }
                                    // Only the length-probe connection is disconnected here.
                                    if (connection instanceof HttpURLConnection) {
                                        ((HttpURLConnection) connection).disconnect();
                                    }
                                }
                                // The download counts as successful only when it completed, a
                                // non-zero length was reported and at least that many bytes
                                // arrived. Exceptions above are swallowed and judged by this check alone.
                                if (!done || fileLength == 0 || total < fileLength) {
                                    result = -1;
                                } else {
                                    result = 1;
                                }
                            }

                            return result;
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            super.onProgressUpdate(values);
                            // Keeps at most the first two characters of the percent string, so "7"
                            // shows as 7% and "45" as 45%.
                            t2.setText(MyApplication.getContext().getString(R.string.xiazaizhong) + (values[0].length() > 2 ? values[0].substring(0, 2) : values[0]) + "%");
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            // Failure shows the status image in place of the spinner and closes
                            // the dialog 1500 ms later through m_handler.
                            if (integer == -1) {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                t2.setText(MyApplication.getContext().getString(R.string.xiazaishibai));

                                // remove the partially downloaded file
                                if (file.exists()) {
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                }
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                            } else if (integer == 1) {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.chenggong);
                                t2.setText(MyApplication.getContext().getString(R.string.xiazaichenggong));
                                m_handler.sendEmptyMessageDelayed(1, 1000);
                                if (butreturn != null) {
                                    butreturn.back(postion);
                                }
                                openFile(new File(workname));
                                download.setVisibility(View.GONE);
                                pause.setVisibility(View.VISIBLE);
                            }
                        }
                    }.execute();
                }
            }
        });

        // Setting the static playPause flag makes a later play tap on this row resume rather than
        // restart.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                mediaPlayer.pause();
                ReaplyFragment.playPause = true;

            }
        });
        // Two paths: resume the shared player if this row was paused, otherwise load this row's
        // file and start from the beginning.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
                // Resume path: start the player on a background thread and poll the position every
                // 500 ms until it stops.
                if (ReaplyFragment.playPause && isthis) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.start();
                                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    int position = mediaPlayer.getCurrentPosition();
                                    playbackpro = position;
                                    seekBar.setProgress(position);
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    message.obj = position;
                                    handler.sendMessage(message);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IllegalStateException e) {
                            }
                        }
                    }.start();
                    // Cleared right after the thread is started, while the thread runs on its own.
                    ReaplyFragment.playPause = false;
                } else {
                    // Restart path: pause whatever was playing, wait 800 ms on the calling thread,
                    // notify the listener, then openFile resets the player to this file.
                    ReaplyFragment.playPause = false;
                    mediaPlayer.pause();
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (butreturn != null) {
                        butreturn.back(postion);
                    }
                    openFile(new File(workname));
                }
            }
        });
        wc.addView(relativeLayout);

        // Seeks only for user drags on the current row; the poll loops call setProgress with
        // fromUser false, so their updates never seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mediaPlayer != null) {
                        if (isthis) {
                            mediaPlayer.seekTo(progress);
                            palytime.setText(getMusicDuration(progress) + "/" + musicDuration);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Created when the instance is constructed and bound to that thread's looper. Message 1
     * carries the polled position in obj; any other message sets up the bar once the duration is
     * known.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                int posit = (Integer) msg.obj;
                palytime.setText(getMusicDuration(posit) + "/" + musicDuration);
            } else {
                // A paused current row shows its saved position; every other row shows 00:00.
                palytime.setText((ReaplyFragment.playPause && isthis ? getMusicDuration(playbackpro) : "00:00") + "/" + musicDuration);
                seekBar.setMax(maxpro);
                if (ReaplyFragment.playPause && isthis) {
                    seekBar.setProgress(playbackpro);
                }
            }
            return false;
        }
    });
    /**
     * Total duration in milliseconds, written by the duration threads in createView.
     */
    int maxpro;

    /**
     * Puts the row back into its idle look without touching the player.
     */
    public void setView() {
        download.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        palytime.setText("00:00" + "/" + musicDuration);
    }

    /**
     * Does the same as a pause tap, for callers outside the row.
     */
    public void setpus() {
        download.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        mediaPlayer.pause();
        ReaplyFragment.playPause = true;
    }

    /**
     * reset drops the player's previous source; setDataSource and prepare run on the calling
     * thread. Only playback and polling move to a new thread. Any failure shows the bofangshibai
     * toast. The local maxpro shadows the field, so the field is not updated here.
     */
    private void openFile(File file) {
        try {
            mediaPlayer.reset();


            mediaPlayer.setDataSource(String.valueOf(file));
            mediaPlayer.prepare();

            new Thread() {
                @Override
                public void run() {
                    try {

                        mediaPlayer.start();
                        int maxpro = mediaPlayer.getDuration();
                        seekBar.setMax(maxpro);
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {

                            int position = mediaPlayer.getCurrentPosition();
                            playbackpro = position;
                            seekBar.setProgress(position);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = position;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            }.start();

        } catch (Exception e) {
            Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bofangshibai));
            e.printStackTrace();
        }
    }

    /**
     * Dialog width is 57% of the display width, so 1080 px gives 615 px. It cannot be cancelled by
     * the user, so only m_handler dismisses it.
     */
    private void tintDialog(String text) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .show();
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.57);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = dialogView.findViewById(R.id.text2);
        digimage = dialogView.findViewById(R.id.imageto);
        digpro = dialogView.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(text);
    }

    /**
     * Message 1 dismisses the most recent dialog, if any exists.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (dialog != null) {
                if (message.what == 1) {
                    dialog.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * Converts milliseconds to "mm:ss" without wrapping minutes into hours. For example, 125000
     * gives 02:05 and 3725000 gives 62:05.
     */
    public static String getMusicDuration(int time) {
        return String.format("%02d:%02d", time / 60000, (time / 1000) % 60);
    }


}
