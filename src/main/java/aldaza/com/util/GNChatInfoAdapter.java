/*
 * Turns a list of chat records into list rows, building a different row for each record type.
 * Incoming text that contains emotion images is rendered as HTML in a WebView. Incoming text with
 * only pictures is drawn as a TextView with bitmaps embedded as image spans. Sent text, sent
 * images, shakes, history markers and file transfers each get their own inflated layout or file
 * view. Every row's label is set last, from a name chosen by the branch and the record's time.
 * Only the WebView row is ever reused from convertView; every other branch builds a new view on
 * each call.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gif.GifView;

import aldaza.com.GNRecvFileView;
import aldaza.com.GNSendFileView;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.osp.android.R;

import java.io.InputStream;
import java.util.List;

public class GNChatInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GNChatInfo> mDataList;
    private String mClientID;
    private String mUserName;
    private GNTransFileMonitor mMonitor;
    /**
     * Screen width in pixels, used to cap row and image widths; getView reads it again on each
     * incoming-message bind, so a change in screen width takes effect on the next bind.
     */
    private int mWidth;
    private int mDensityDPI;
    /**
     * Density stamped on scaled picture bitmaps, so the system scales them up from this bucket to
     * the real screen density when they are drawn.
     */
    private int mImageDensity;

    public GNChatInfoAdapter(Context ctx, List<GNChatInfo> list, String clientID, String userName, GNTransFileMonitor monitor) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
        mClientID = clientID;
        mUserName = userName;
        mMonitor = monitor;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mDensityDPI = dm.densityDpi;
        // Picks the next standard bucket strictly below the screen density: 480 dpi gives 320,
        // exactly 320 gives 240, 200 gives 160, and anything at 160 or lower keeps its own value.
        if (mDensityDPI > DisplayMetrics.DENSITY_XHIGH) {
            mImageDensity = DisplayMetrics.DENSITY_XHIGH;
        } else if (mDensityDPI > DisplayMetrics.DENSITY_HIGH) {
            mImageDensity = DisplayMetrics.DENSITY_HIGH;
        } else if (mDensityDPI > DisplayMetrics.DENSITY_MEDIUM) {
            mImageDensity = DisplayMetrics.DENSITY_MEDIUM;
        } else {
            mImageDensity = mDensityDPI;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches on the record type. Each branch must assign both chatView and label, because the
     * label text is set for every row at the end.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View chatView;
        TextView label;
        String name = "";
        GNChatInfo info = mDataList.get(position);
        GNChatType type = info.getType();
        if (GNChatType.InputMsg == type) {
            String msg = info.getMsg();
            List<GNChatInfo.GNChatExtItem> imgList = info.getMsgExt();
            boolean bHasImage = false;
            // Only emotion items (type 1 built-in, type 2 user) force the HTML path; a message
            // whose items are all pictures (type 0) goes to the span path instead.
            if (null != imgList && !imgList.isEmpty()) {
                for (GNChatInfo.GNChatExtItem item : imgList) {
                    if ((1 == item.mType || 2 == item.mType)) {
                        bHasImage = true;
                        break;
                    }
                }
            }
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            if (bHasImage) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A recycled row is accepted only when its tag is a WebView, which is set below,
                // so rows built by the other branches are never reused here.
                if (null != convertView) {
                    View tag = (View) convertView.getTag();
                    if (tag instanceof WebView) {
                        chatView = convertView;
                    } else {
                        chatView = null;
                    }
                } else {
                    chatView = null;
                }
                if (null == chatView) {
                    chatView = mInflater.inflate(R.layout.chat_from_msg_ext, parent, false);
                }
                WebView webView = (WebView) chatView.findViewById(R.id.chat_from_msg);
                webView.setBackgroundColor(Color.TRANSPARENT);
                WebSettings settings = webView.getSettings();
                // Both settings are reset on every bind because the WebView may be recycled from a
                // row whose picture item turned file access on.
                settings.setJavaScriptEnabled(false);
                settings.setAllowFileAccess(false);
                chatView.setTag(webView);
                label = (TextView) chatView.findViewById(R.id.chat_from_label);
                // Estimates the content width from the widest line measured with the label's
                // paint, since the WebView has no text measure of its own.
                String[] lines = msg.split("\n");
                float viewWidth = 0.0f;
                for (int i=0; i<lines.length; ++i) {
                    float textWidth = Layout.getDesiredWidth(lines[i], label.getPaint());
                    if (textWidth > viewWidth) {
                        viewWidth = textWidth;
                    }
                }
                // Adds 15% of the text width plus 50 pixels of padding; a widest line of 200
                // pixels becomes 280.
                viewWidth *= 1.15f;
                viewWidth += 30.0f + 20.0f;
                String content = "<html><head></head><body>";
                int lastpos = 0;
                // Items are consumed in list order, and each mPos indexes a placeholder character
                // in msg. The positions must rise and stay inside msg, or substring throws.
                for (GNChatInfo.GNChatExtItem item : imgList) {
                    String xml = msg.substring(lastpos, item.mPos);
                    if (!xml.isEmpty()) {
                        content += TextUtils.htmlEncode(xml);
                    }
                    if (0 == item.mType) {
                        settings.setAllowFileAccess(true);
                        content += "<img class=\"shrinkToFit\" src=\"file://" + item.mName + "\"></img>";
                        // Options has inJustDecodeBounds set, so this reads only the image size
                        // into outWidth without allocating a bitmap.
                        BitmapFactory.decodeFile(item.mName, options);
                        // Pictures count at twice their pixel width, while emotions below count at
                        // their width plus 15.
                        viewWidth += options.outWidth * 2.0f;
                    } else if (1 == item.mType) {
                        content += "<img class=\"transparent\" src=\"file:///android_asset/" + item.mName + "\"></img>";
                        try {
                            AssetManager assetManager = mContext.getAssets();
                            InputStream inputStream = assetManager.open(item.mName);
                            BitmapFactory.decodeStream(inputStream, null, options);
                            viewWidth += options.outWidth + 15;
                            inputStream.close();
                        } catch (Exception e) {
                            // an unreadable asset leaves the width unadjusted
                        }
                    } else if (2 == item.mType) {
                        content += "<img class=\"transparent\" src=\"file://" + item.mName + "\"></img>";
                        BitmapFactory.decodeFile(item.mName, options);
                        viewWidth += options.outWidth + 15;
                    }
                    // Moves past the placeholder character, so for "hi?there" with an item at 2
                    // the output is "hi", the image, then "there".
                    lastpos = item.mPos + 1;
                }
                String xml = msg.substring(lastpos);
                if (!xml.isEmpty()) {
                    content += TextUtils.htmlEncode(xml);
                }
                content += "</body></html>";
                // Line breaks become <br/> only after the text was HTML-encoded, so the inserted
                // tags are not escaped.
                webView.loadDataWithBaseURL(null, content.replace("\n", "<br/>"), "text/html", "utf-8", null);
                // A recycled row gets its full width back for a long message.
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // With a screen 1080 wide, an estimate of 300 sets the view to 300 pixels, while
                // 1060 or more, being at least 1050, makes it fill the parent.
                layoutParams.width = viewWidth < mWidth - 30 ? (int)viewWidth : ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(layoutParams);
            } else {
                // This branch always inflates a fresh row and leaves no WebView tag, so the check
                // above never reuses it.
                chatView = mInflater.inflate(R.layout.chat_from_msg, parent, false);
                label = (TextView) chatView.findViewById(R.id.chat_from_label);
                TextView textView = (TextView) chatView.findViewById(R.id.chat_from_msg);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (null != imgList && !imgList.isEmpty()) {
                    // Scales the allowed width into the image density: 1080 pixels wide at 480 dpi
                    // with a 320 bucket gives (960 × 320) / 480 = 640, which the system draws back
                    // at 960 screen pixels.
                    int width = ((mWidth - 120) * mImageDensity) / mDensityDPI;
                    int lastpos = 0;
                    for (GNChatInfo.GNChatExtItem item : imgList) {
                        String xml = msg.substring(lastpos, item.mPos);
                        if (!xml.isEmpty()) {
                            builder.append(xml);
                        }
                        // The placeholder is skipped before decoding, so a picture that fails to
                        // decode drops out with its placeholder and leaves no gap text.
                        lastpos = item.mPos + 1;
                        if (0 == item.mType) {
                            Bitmap bitmap = BitmapFactory.decodeFile(item.mName);
                            if (null == bitmap) {
                                continue;
                            }
                            int newWidth = bitmap.getWidth();
                            int newHeigth = bitmap.getHeight();
                            // Wider pictures shrink keeping aspect ratio, multiplying before
                            // dividing so integer division loses little: 1000 × 500 with a limit
                            // of 640 becomes 640 × 320.
                            if (newWidth > width) {
                                newHeigth *= width;
                                newHeigth /= newWidth;
                                newWidth = width;
                                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeigth, true);
                            }
                            bitmap.setDensity(mImageDensity);
                            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                            String strFlag = mContext.getString(R.string.recv_image_desc);
                            SpannableString spannableString = new SpannableString(strFlag);
                            // The image span covers the whole descriptive string, so the bitmap is
                            // drawn in place of that text.
                            spannableString.setSpan(imageSpan, 0, strFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(spannableString);
                        }
                    }
                } else {
                    builder.append(msg);
                }
                textView.setText(builder);
            }
            // Incoming rows are labelled with the peer's ID, outgoing rows with the local user's
            // name.
            name = mClientID;
        } else if (GNChatType.OutputMsg == type) {
            chatView = mInflater.inflate(R.layout.chat_send_msg, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_send_label);
            name = mUserName;
            TextView textView = (TextView) chatView.findViewById(R.id.chat_send_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(info.getMsg());
        } else if (GNChatType.OutputImg == type) {
            chatView = mInflater.inflate(R.layout.chat_send_msg, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_send_label);
            name = mUserName;
            GifView imageView = (GifView) chatView.findViewById(R.id.chat_send_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(info.getFilePath()));
        } else if (GNChatType.InputFile == type) {
            // File rows are new view objects on every bind; Refresh runs before the label is read
            // so the row reflects the current transfer state.
            GNRecvFileView fileView = new GNRecvFileView(mContext, mMonitor, info, R.layout.chat_from_file);
            chatView = fileView;
            fileView.Refresh();
            label = fileView.GetLabel();
            name = mClientID;
        } else if (GNChatType.OutputFile == type) {
            GNSendFileView fileView = new GNSendFileView(mContext, mMonitor, info, R.layout.chat_send_file);
            chatView = fileView;
            fileView.Refresh();
            label = fileView.GetLabel();
            name = mUserName;
        } else if (GNChatType.InputShake == type) {
            chatView = mInflater.inflate(R.layout.chat_from_msg, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_from_label);
            name = mClientID;
            TextView textView = (TextView) chatView.findViewById(R.id.chat_from_msg);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mContext.getString(R.string.chat_remote_shake));
        } else if (GNChatType.OutputShake == type) {
            chatView = mInflater.inflate(R.layout.chat_send_msg, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_send_label);
            name = mUserName;
            TextView textView = (TextView) chatView.findViewById(R.id.chat_send_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mContext.getString(R.string.chat_send_shake));
        } else if (GNChatType.InputRecord == type) {
            chatView = mInflater.inflate(R.layout.chat_from_msg, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_from_label);
            name = mClientID;
            TextView textView = (TextView) chatView.findViewById(R.id.chat_from_msg);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mContext.getString(R.string.chat_switch_record) + info.getMsg());
        } else if (GNChatType.LocalRecord == type) {
            // The history marker sets no name, so its label shows only a tab and the time.
            chatView = mInflater.inflate(R.layout.chat_record_flag, parent, false);
            label = (TextView) chatView.findViewById(R.id.chat_label);
            TextView textView = (TextView) chatView.findViewById(R.id.chat_record_flag);
            textView.setText("- --  " + mContext.getString(R.string.chat_history_record) + "  -- -");
        } else {
            // An unknown type yields a hidden empty TextView, which still receives label text
            // below.
            label = new TextView(mContext);
            label.setVisibility(View.GONE);
            chatView = label;
        }
        // Runs for every branch, which is why each branch must provide a label.
        label.setText(name + "\t" + info.getTime());
        return chatView;
    }

}
