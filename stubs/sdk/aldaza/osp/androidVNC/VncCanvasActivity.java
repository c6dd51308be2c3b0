// Stand-in for the androidVNC remote-desktop viewer (a renderer, not rebuilt): takes the session's extras, shows the
// chat panel (GNChatView) with remote control requested, reports the remote-control socket, and ends the session.
package aldaza.osp.androidVNC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import aldaza.com.GNChatView;
import aldaza.com.util.GNVNCSocketListener;
import aldaza.osp.android.R;

public class VncCanvasActivity extends Activity implements GNVNCSocketListener {
	private GNChatView mChatView;
	private TextView mState;
	private String mClientID;
	private boolean mEnded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vnc_canvas);
		mState = (TextView) findViewById(R.id.vnc_state);
		mChatView = (GNChatView) findViewById(R.id.vnc_chat_view);
		Intent intent = getIntent();
		mClientID = intent.getStringExtra("ClientID");
		mChatView.InitChat(this, intent.getStringExtra("UserName"), mClientID, intent.getIntExtra("SocketIndex", 1));
		mChatView.ConnectToRemote();
		findViewById(R.id.vnc_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EndSession();
			}
		});
	}

	@Override
	public void OnVNCConnect(int socketID) {
		mState.setText(getString(R.string.vnc_connected, mClientID, socketID));
	}

	@Override
	public void OnVNCDisconnect() {
		mState.setText(R.string.vnc_closed);
	}

	@Override
	public void OnVNCClose() {
		EndSession();
	}

	@Override
	public void onBackPressed() {
		EndSession();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mChatView.onActivityResult_2(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void EndSession() {
		if (mEnded) {
			return;
		}
		mEnded = true;
		mChatView.ReleaseChat();
		setResult(RESULT_OK);
		finish();
	}
}
