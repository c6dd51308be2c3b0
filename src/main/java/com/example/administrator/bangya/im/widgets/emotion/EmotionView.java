/*
 * Shows only the first EmotionData of the list it is given, as a single GridView whose column
 * count comes from that data. The adapter reads the shared currentData field on every call,
 * placing the regular items first and, when present, the unique item as one extra last cell. A tap
 * goes to the listener as OnEmotionClick for a regular cell or OnUniqueEmotionClick for the last
 * cell, each with the category of the shown data. The grid has no adapter until setEmotionDataList
 * runs with a non-empty list.
 */
package com.example.administrator.bangya.im.widgets.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.bangya.im.widgets.emotion.data.Emoticon;
import com.example.administrator.bangya.im.widgets.emotion.data.EmotionData;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;

import java.util.List;

/**
 * The emotion panel: a grid of the first category's items followed by its unique item.
 */
public class EmotionView extends LinearLayout {

    public interface EmotionClickListener {
        void OnEmotionClick(Emoticon item, View emoticonView, EmotionData.EmotionCategory category);

        void OnUniqueEmotionClick(Emoticon item, View emoticonView, EmotionData.EmotionCategory category);
    }

    private GridView gridView;
    /**
     * Set by setEmotionDataList and read by every adapter method and click handler; null until
     * that call.
     */
    private EmotionData currentData;
    private EmotionClickListener emotionClickListener;

    public EmotionView(Context context) {
        this(context, null);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gridView = new GridView(context);
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEmotionClickListener(EmotionClickListener listener) {
        emotionClickListener = listener;
    }

    public void setEmotionDataList(List<EmotionData> emotionDataList) {
        // An empty list leaves any earlier data and adapter in place; with several entries, only
        // the first is ever shown.
        if (emotionDataList.isEmpty()) {
            return;
        }
        currentData = emotionDataList.get(0);
        gridView.setNumColumns(currentData.getColumn());
        // A fresh adapter on each call rebinds the grid to the new currentData.
        gridView.setAdapter(new EmotionAdapter());
    }

    private class EmotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 20 regular items plus a unique item give 21 cells, and the unique item sits
            // at position 20; with no unique item there are 20.
            return currentData.getEmotionList().size() + (currentData.getUniqueItem() == null ? 0 : 1);
        }

        @Override
        public Emoticon getItem(int position) {
            // Positions below the regular count map straight into the list, and the one position
            // past it returns the unique item.
            if (position < currentData.getEmotionList().size()) {
                return currentData.getEmotionList().get(position);
            }
            return currentData.getUniqueItem();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one; only new cells get the 40dp height
            // and scale type, because recycled ones already carry them.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                int size = DImenUtil.dip2px(getContext(), 40);
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            final Emoticon item = getItem(position);
            imageView.setImageResource(item.getResourceId());
            // The listener is replaced on every bind, so a recycled cell reports its current
            // position and item, not those of its earlier use.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so it may be set after the adapter
                    // is attached.
                    if (emotionClickListener == null) {
                        return;
                    }
                    // Same split as getItem: the one cell after the regular items goes to
                    // OnUniqueEmotionClick.
                    if (position < currentData.getEmotionList().size()) {
                        emotionClickListener.OnEmotionClick(item, v, currentData.getCategory());
                    } else {
                        emotionClickListener.OnUniqueEmotionClick(item, v, currentData.getCategory());
                    }
                }
            });
            return imageView;
        }
    }
}
