/*
 * Static helpers for the chat screens that share no state. They build intents that open the chat
 * or return to the main screen, and paths under external storage. They also scale images, read
 * video and voice metadata through MediaMetadataRetriever, and report the network type. The
 * storage helpers create their directory on demand before returning a path. compressImage first
 * reads only the image bounds, picks a power-of-two sample size, then scales the result and writes
 * a JPEG. Every MediaMetadataRetriever is released in a finally block, and the media helpers
 * report failure as null or "0" rather than throwing.
 */
package com.example.administrator.bangya.im.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.bean.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * UI, file and media helpers of the chat screens.
 */
public class UiManager {

    /**
     * Stores each argument as an extra whose key is spelled like its parameter name. The int and
     * boolean extras keep their types, so the reader must use the matching getter.
     */
    public static Intent createChatActivityIntent(Context context, String chatWithJid, String sendWelCome,
                                                  String chatWithNickName, int chatType, int isFinish,
                                                  int messageType, String message, boolean isFromTransfer,
                                                  int transferState, String interfaceJid) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatWithJid", chatWithJid);
        intent.putExtra("sendWelCome", sendWelCome);
        intent.putExtra("chatWithNickName", chatWithNickName);
        intent.putExtra("chatType", chatType);
        intent.putExtra("isFinish", isFinish);
        intent.putExtra("messageType", messageType);
        intent.putExtra("message", message);
        intent.putExtra("isFromTransfer", isFromTransfer);
        intent.putExtra("transferState", transferState);
        intent.putExtra("interfaceJid", interfaceJid);
        return intent;
    }

    /**
     * Closes the activity and brings the existing main screen back.
     */
    public static void backToMainActivityDirect(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity. SINGLE_TOP passes the
        // intent to that instance instead of recreating it, so the main screen keeps its state.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static String splitFileNameByFilePath(String filePath) {
        // Takes the text after the last slash: "/a/b/c.jpg" gives "c.jpg". A path without a slash
        // comes back whole. "/a/b/" gives "b", because split drops trailing empty strings.
        String[] split = filePath.split("/");
        return split[split.length - 1];
    }

    private static File externalDir(String dir) {
        // Creates the directory and any missing parents before the path is handed out.
        File directory = new File(Environment.getExternalStorageDirectory(), dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static String createBangyaCompressImageDirectory(String dir) {
        return externalDir(dir).getAbsolutePath();
    }

    public static String createBangyaImVideoPath(String dir, String fileName) {
        // Only builds the path; the file itself is created by whoever writes to it later.
        return new File(externalDir(dir), fileName).getAbsolutePath();
    }

    public static String createCameraFilePath(String dir, String fileName) {
        return new File(externalDir(dir), fileName).getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // A file that does not exist is not an error here, and the delete result is not
            // reported.
            new File(path).delete();
        }
    }

    /**
     * Scales the image down to fit maxWidth x maxHeight (either orientation), writes it as JPEG of
     * the given quality to destDir/fileName and returns that path, or null when it can't be read.
     */
    public static String compressImage(Context context, String srcPath, String destDir, String fileName,
                                       int maxWidth, int maxHeight, int quality) {
        if (srcPath == null) {
            return null;
        }
        // The first pass, with inJustDecodeBounds, reads only the size, so no pixel memory is
        // allocated for the original.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A size that is not positive means the file could not be decoded as an image.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Compares long side with long side and short side with short side. A portrait photo
        // therefore fits a 1280x720 box as if the box were 720x1280.
        int longSide = Math.max(maxWidth, maxHeight);
        int shortSide = Math.min(maxWidth, maxHeight);
        int sample = 1;
        // Doubles the sample size while halving again still leaves both sides at least the target.
        // Example: a 4000x3000 image for a 1280x720 box. 2000x1500 passes, but 1000x750 fails
        // since 1000 < 1280, so sample stays 2.
        while (Math.max(width, height) / (sample * 2) >= longSide && Math.min(width, height) / (sample * 2) >= shortSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        // The second, real decode uses that power-of-two sample, so the decoded bitmap is still at
        // least as large as the box.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // Picks the factor that fits both sides. For the 2000x1500 example, 1280/2000 = 0.64 and
        // 720/1500 = 0.48, so 0.48 is used and gives 960x720.
        float scale = Math.min((float) longSide / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) shortSide / Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // Images already inside the box are never enlarged; with scale >= 1 the decoded bitmap is
        // kept as it is.
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object. Recycling it in that case would
            // destroy the bitmap that is still about to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // destDir is not created here. A missing directory ends in the IOException branch and
        // yields null.
        File out = new File(destDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return value is computed, freeing the pixels on success and failure
            // alike.
            bitmap.recycle();
        }
    }

    /**
     * Stores the pixel size of the image at path in the message.
     */
    public static void decodeImageByPath(Context context, String path, ChatMessage chatMessage) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read. For a file that cannot be decoded, both out fields are -1, and
        // that -1 is stored in the message unchanged.
        BitmapFactory.decodeFile(path, options);
        chatMessage.setImageWidth(options.outWidth);
        chatMessage.setImageHeight(options.outHeight);
    }

    /**
     * Same as decodeImageByPath, for the first frame of a video.
     */
    public static void decodeImageByPath2(Context context, String path, ChatMessage chatMessage) {
        // Reads the bounds of the file at path exactly as decodeImageByPath does; nothing
        // video-specific happens here.
        decodeImageByPath(context, path, chatMessage);
    }

    public static Bitmap getFirstFrameForInternetVideo(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload that takes a header map is the one that accepts a network URL; the
            // empty map adds no headers.
            retriever.setDataSource(url, new HashMap<String, String>());
            // With no time argument the retriever picks a representative frame. It may return
            // null, and that null is passed on to the caller.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Saves the first frame of a local video beside it as a JPEG and returns its path, or null.
     */
    public static String getLocalVideoFirstFrameImagePath(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            // The frame is saved by appending .jpg to the video path, so a.mp4 becomes a.mp4.jpg,
            // overwriting any earlier frame there.
            File out = new File(videoPath + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            return out.getAbsolutePath();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The duration of a local video in ms as text ("0" when unknown).
     */
    public static String getVideoDurationByPath2(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration metadata is decimal milliseconds as text, or null when the file carries
            // none.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The length of a voice file in whole seconds (at least 1 when it has any sound).
     */
    public static int getVoiceTime(String path) {
        long ms = Long.parseLong(getVideoDurationByPath2(path));
        // Rounds to whole seconds but never below 1: 400 ms gives 1 and 2600 ms gives 3. A
        // duration of 0, or an unreadable file that yields "0", gives 0.
        return ms <= 0 ? 0 : (int) Math.max(1, Math.round(ms / 1000.0));
    }

    /**
     * 13 = wifi, 14 = mobile data, 15 = no network.
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 15;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, also reports 14.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 13 : 14;
    }

    /**
     * A queue time "yyyy-MM-dd HH:mm:ss" or in seconds, as ms.
     */
    public static long parseEnqueueTime(String enqueueTime) {
        // Delegates to the message time parser so that queue times and message times are read the
        // same way.
        return Bw8MessageManager.parseJsonMessageTime(enqueueTime);
    }
}
