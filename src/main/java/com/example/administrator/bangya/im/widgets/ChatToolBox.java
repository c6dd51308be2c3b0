package com.example.administrator.bangya.im.widgets;

/**
 * The tool panel of the chat input; ChatToolItem is one of its entries.
 */
public class ChatToolBox {

    public static class ChatToolItem {
    }
}
