/*
 * Row view for a file sent in a chat: Refresh shows the GNChatInfo's name, size, progress and
 * state, and the row's one button asks the monitor to cancel the transfer. The row changes only
 * when Refresh is called.
 */
package aldaza.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfo.GNTransState;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.osp.android.R;

/**
 * Chat row of a file being sent: name and size, state, progress, and Cancel while it waits or runs.
 */
public class GNSendFileView extends LinearLayout implements View.OnClickListener {
	private GNTransFileMonitor mMonitor;
	private GNChatInfo mInfo;
	private TextView mLabel, mName, mState;
	private ProgressBar mProgress;
	private Button mCancel;

	public GNSendFileView(Context context, GNTransFileMonitor monitor, GNChatInfo info, int layoutID) {
		super(context);
		mMonitor = monitor;
		mInfo = info;
		LayoutInflater.from(context).inflate(layoutID, this);
		mLabel = (TextView) findViewById(R.id.chat_file_label);
		mName = (TextView) findViewById(R.id.chat_file_name);
		mState = (TextView) findViewById(R.id.chat_file_state);
		mProgress = (ProgressBar) findViewById(R.id.chat_file_progress);
		mCancel = (Button) findViewById(R.id.chat_file_cancel);
		mCancel.setOnClickListener(this);
	}

	public TextView GetLabel() {
		return mLabel;
	}

	public void Refresh() {
		GNTransState state = mInfo.getState();
		mName.setText(mInfo.getMsg() + " (" + mInfo.getFileSize() + "B)");
		// Same percent as the receive row: transferred bytes times 100 over size, done as a long,
		// and 0 when the size is 0 or less.
		mProgress.setProgress(mInfo.getFileSize() > 0 ? (int) (mInfo.getTransSize() * 100 / mInfo.getFileSize()) : 0);
		int text;
		if (state == GNTransState.Send_Wait_Accept) {
			text = R.string.file_wait_accept;
		} else if (state == GNTransState.Send_Running) {
			text = R.string.file_running;
		} else if (state == GNTransState.Send_Finished) {
			text = R.string.file_finished;
		} else if (state == GNTransState.Send_Refused) {
			text = R.string.file_refused;
		} else if (state == GNTransState.Send_Canceled) {
			text = R.string.file_canceled;
		} else {
			// Recv_ states and a null state fall through to here and show as failed.
			text = R.string.file_failed;
		}
		mState.setText(text);
		// Cancel stays available both before the peer accepts and while bytes flow; it hides once
		// the transfer ends in any way.
		mCancel.setVisibility(state == GNTransState.Send_Wait_Accept || state == GNTransState.Send_Running
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The cancel button is the only view given this listener.
		mMonitor.CancelFile(mInfo);
	}
}
