/*
 * Divider for the recent-connection list that passes orientation, height and color straight on to
 * RecyclerDivider2.
 */
package aldaza.remote;

import android.content.Context;

import com.example.administrator.bangya.im.view.RecyclerDivider2;

/**
 * 最近连接列表的分割线，与聊天模块的 RecyclerDivider2 相同。
 */
public class RecyclerDivider3 extends RecyclerDivider2 {

	public RecyclerDivider3(Context context, int orientation, int dividerHeight, int dividerColor) {
		super(context, orientation, dividerHeight, dividerColor);
	}
}
