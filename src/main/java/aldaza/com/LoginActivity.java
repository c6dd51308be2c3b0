package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import aldaza.osp.android.R;

/**
 * Relogin (action "AldaZa.OSP.Relogin", opened when the relay refuses the login): on the user's tap, hands the saved
 * helpdesk login back to the running remote-support screen, which logs in to the relay again (extra Action=Login).
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relogin);
		findViewById(R.id.relogin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saved by the helpdesk login as "APIResult;00;{json};"
				String login = getSharedPreferences("logininfo", 0).getString("login", "");
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (login.length() > 14) {
					intent.putExtra("login", login.substring(13, login.length() - 1));
				}
				intent.putExtra("Action", "Login");
				startActivity(intent);
				finish();
			}
		});
	}
}
