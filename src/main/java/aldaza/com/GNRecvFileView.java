/*
 * Row view for a file received in a chat: it inflates the given layout, and Refresh copies the
 * GNChatInfo's name, size, progress and state into it, showing only the buttons that state allows.
 * Button taps hand the same GNChatInfo to the monitor. The row changes only when Refresh is called
 * again.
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
 * Chat row of a file the remote side sends: name and size, state, progress; Accept / Refuse while it waits, Cancel
 * while it runs.
 */
public class GNRecvFileView extends LinearLayout implements View.OnClickListener {
	private GNTransFileMonitor mMonitor;
	private GNChatInfo mInfo;
	private TextView mLabel, mName, mState;
	private ProgressBar mProgress;
	private Button mAccept, mRefuse, mCancel;

	public GNRecvFileView(Context context, GNTransFileMonitor monitor, GNChatInfo info, int layoutID) {
		super(context);
		mMonitor = monitor;
		mInfo = info;
		LayoutInflater.from(context).inflate(layoutID, this);
		mLabel = (TextView) findViewById(R.id.chat_file_label);
		mName = (TextView) findViewById(R.id.chat_file_name);
		mState = (TextView) findViewById(R.id.chat_file_state);
		mProgress = (ProgressBar) findViewById(R.id.chat_file_progress);
		mAccept = (Button) findViewById(R.id.chat_file_accept);
		mRefuse = (Button) findViewById(R.id.chat_file_refuse);
		mCancel = (Button) findViewById(R.id.chat_file_cancel);
		mAccept.setOnClickListener(this);
		mRefuse.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	public TextView GetLabel() {
		return mLabel;
	}

	public void Refresh() {
		GNTransState state = mInfo.getState();
		mName.setText(mInfo.getMsg() + " (" + mInfo.getFileSize() + "B)");
		// Percent done, multiplied as a long before dividing: 2500 of 10000 bytes gives 250000 /
		// 10000 = 25. A size of 0 or less shows 0 instead of dividing by zero.
		mProgress.setProgress(mInfo.getFileSize() > 0 ? (int) (mInfo.getTransSize() * 100 / mInfo.getFileSize()) : 0);
		int text;
		if (state == GNTransState.Recv_Wait_Accept) {
			text = R.string.file_recv_wait;
		} else if (state == GNTransState.Recv_Running) {
			text = R.string.file_running;
		} else if (state == GNTransState.Recv_Finished) {
			text = R.string.file_finished;
		} else if (state == GNTransState.Recv_Refused) {
			text = R.string.file_refused;
		} else if (state == GNTransState.Recv_Canceled) {
			text = R.string.file_canceled;
		} else {
			// Any other state, including the Send_ ones and a state never set (null), shows as
			// failed.
			text = R.string.file_failed;
		}
		mState.setText(text);
		// Accept and Refuse appear only while the file waits for an answer; Cancel appears only
		// while it runs, so a finished row has no buttons.
		boolean waiting = state == GNTransState.Recv_Wait_Accept;
		mAccept.setVisibility(waiting ? View.VISIBLE : View.GONE);
		mRefuse.setVisibility(waiting ? View.VISIBLE : View.GONE);
		mCancel.setVisibility(state == GNTransState.Recv_Running ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.chat_file_accept == id) {
			mMonitor.AcceptFile(mInfo);
		} else if (R.id.chat_file_refuse == id) {
			mMonitor.RefuseFile(mInfo);
		} else {
			mMonitor.CancelFile(mInfo);
		}
	}
}
