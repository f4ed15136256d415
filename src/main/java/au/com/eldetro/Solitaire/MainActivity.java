package au.com.eldetro.Solitaire;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import au.com.eldetro.CardEngine.SolitaireLogger;

/**
 * The game screen. It hosts the Stage and hands it the activity's life cycle.
 */
public class MainActivity extends AppCompatActivity {

	Stage m_stage;
	boolean m_paused;

	/**
	 * Set when this screen starts another activity and cleared when it resumes, so the Stage's
	 * update loop skips input and game logic meanwhile.
	 */
	static boolean s_waitingForActivityToReturn;
	static boolean s_launchedActivityWasAdvert;

	public static boolean isWaitingForActivityToReturn() {
		return s_waitingForActivityToReturn;
	}

	public static boolean launchedActivityWasAdvert() {
		return s_launchedActivityWasAdvert;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolitaireLogger.getInstance(this).appLaunched(this);
		setContentView(R.layout.main);

		SoundPlayer.getInstance(this);

		m_stage = (Stage)findViewById(R.id.stage);
		m_stage.setActivity(this);
	}

	public boolean isPaused() {
		return m_paused;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SolitaireLogger.getInstance(this).appForeground();
		s_waitingForActivityToReturn = false;
		m_paused = false;
		m_stage.onResume();
	}

	@Override
	protected void onPause() {
		m_paused = true;
		m_stage.onPause();
		super.onPause();
	}

	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
		m_stage.onEnterAnimationComplete();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		s_waitingForActivityToReturn = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	void gotoStorePage() {
		String str = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+str)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+str)));
		}
	}

	void promoteUpgrade() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Upgrade to the full version");
		dialog.setMessage("The full version has more games and no adverts.");
		dialog.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface hdialog, int id) {
				hdialog.cancel();
				SolitaireLogger.getInstance(MainActivity.this).upgrade();
				gotoStorePage();
			}
		});
		dialog.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface hdialog, int id) {
				hdialog.cancel();
			}
		});
		dialog.create().show();
	}
}
