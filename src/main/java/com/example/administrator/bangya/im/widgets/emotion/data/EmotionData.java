/*
 * Value holder for one emotion category; its fields are assigned once in the constructor and have
 * no setters.
 */
package com.example.administrator.bangya.im.widgets.emotion.data;

import java.util.List;

/**
 * A category of the emotion panel: its items, tab icon, unique item and page grid.
 */
public class EmotionData {

    public enum EmotionCategory {
        emoji, image
    }

    private List<Emoticon> emotionList;
    private String categoryIconUri;
    private EmotionCategory category;
    private Emoticon uniqueItem;
    private int row;
    /**
     * Used by EmotionView as the GridView's column count.
     */
    private int column;

    public EmotionData(List<Emoticon> emotionList, String categoryIconUri, EmotionCategory category,
                       Emoticon uniqueItem, int row, int column) {
        this.emotionList = emotionList;
        this.categoryIconUri = categoryIconUri;
        this.category = category;
        // May be null, in which case EmotionView shows no extra last cell.
        this.uniqueItem = uniqueItem;
        this.row = row;
        this.column = column;
    }

    public List<Emoticon> getEmotionList() {
        return emotionList;
    }

    public EmotionCategory getCategory() {
        return category;
    }

    public Emoticon getUniqueItem() {
        return uniqueItem;
    }

    public int getColumn() {
        return column;
    }
}
