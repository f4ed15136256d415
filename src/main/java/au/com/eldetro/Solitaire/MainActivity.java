/*
 * Runs the game screen: it finds the Stage in the layout, forwards resume, pause and
 * enter-animation events to it, and turns menu choices into Stage calls, preference toggles or
 * chooser activities. A chooser's pick comes back through onActivityResult, is parked in
 * m_resultRequest and m_resultIndex, and is applied by applyActivityResult only after onResume has
 * resumed the Stage. Starting any activity for a result sets s_waitingForActivityToReturn, and
 * onResume clears it. Most user actions are also reported to SolitaireLogger.
 */
package au.com.eldetro.Solitaire;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStats;
import au.com.eldetro.CardEngine.Games.GameInfo;
import au.com.eldetro.CardEngine.SolitaireLogger;
import au.com.eldetro.Util.HelpViewerActivity;
import au.com.eldetro.Util.JSONChooserActivity;
import au.com.eldetro.Util.SimpleMenuInflater;

import org.json.JSONArray;

/**
 * The game screen. It hosts the Stage and hands it the activity's life cycle.
 */
public class MainActivity extends AppCompatActivity {

	Stage m_stage;
	boolean m_paused;

	static final int CHOOSE_GAME = 1;
	static final int CHOOSE_BACKGROUND = 2;
	static final int CHOOSE_CARDBACK = 3;
	static final int CHOOSE_ROYAL = 4;

	/**
	 * A chooser's result arrives before onResume, while the game may not be loaded yet, so it is
	 * kept here and applied once the stage has resumed. 0 means nothing is waiting.
	 */
	int m_resultRequest;
	/**
	 * Index of the picked entry in the chooser's JSON array; it is read only while m_resultRequest
	 * is non-zero.
	 */
	int m_resultIndex;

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

		// The returned instance is not kept; getInstance is called for its effect, so the shared
		// player exists before the first sound.
		SoundPlayer.getInstance(this);

		m_stage = (Stage)findViewById(R.id.stage);
		// m_stage must be set here in onCreate, since every later callback dereferences it.
		m_stage.setActivity(this);
	}

	public boolean isPaused() {
		return m_paused;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SolitaireLogger.getInstance(this).appForeground();
		// Cleared before the Stage resumes, so it comes back with input and game logic enabled.
		s_waitingForActivityToReturn = false;
		m_paused = false;
		m_stage.onResume();
		updateStatusBar();
		// Runs last, so a game, background, card back or court change lands on a Stage that has
		// already resumed.
		applyActivityResult();
	}

	@Override
	protected void onPause() {
		// The flag is set before the Stage pauses, so isPaused already reads true while the Stage
		// handles the pause.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser, or one that returns no data, leaves any earlier pending result
		// untouched.
		if (resultCode == RESULT_OK && data != null) {
			m_resultRequest = requestCode;
			// A missing extra gives index 0, the first entry.
			m_resultIndex = data.getIntExtra("param_result", 0);
		}
	}

	void applyActivityResult() {
		int request = m_resultRequest;
		// Cleared before use, so each result is applied only once, and a later resume with nothing
		// new does nothing.
		m_resultRequest = 0;
		if (request == CHOOSE_GAME) {
			try {
				// The index selects an entry of GameInfo.jsonData, and that entry's uid names the
				// game to load.
				String uid = new JSONArray(GameInfo.jsonData).getJSONObject(m_resultIndex).getString("uid");
				m_stage.loadGameFromString(uid);
				// Any exception from parsing, from an index out of range or from loading skips
				// this logging call and is ignored.
				SolitaireLogger.getInstance(this).setGameType(m_resultIndex);
			} catch (Exception e) {
			}
		} else if (request == CHOOSE_BACKGROUND) {
			m_stage.setBackground(this, m_resultIndex);
			SolitaireLogger.getInstance(this).setBackground(m_resultIndex);
		} else if (request == CHOOSE_CARDBACK) {
			m_stage.setCardback(this, m_resultIndex);
			SolitaireLogger.getInstance(this).setCardback(m_resultIndex);
		} else if (request == CHOOSE_ROYAL) {
			m_stage.setRoyal(this, m_resultIndex);
			SolitaireLogger.getInstance(this).setRoyal(m_resultIndex);
		}
	}

	/**
	 * The status bar shows while Stage.g_statusbar is 1; at 0 the window is full screen.
	 */
	void updateStatusBar() {
		if (Stage.g_statusbar == 1)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void menuButtonClicked(View view) {
		showMenu();
	}

	public void undoButtonClicked(View view) {
		m_stage.menuPressed(R.id.menu_undo);
	}

	public void redoButtonClicked(View view) {
		m_stage.menuPressed(R.id.menu_redo);
	}

	String onOff(String title, boolean on) {
		// onOff("Sound", true) gives "Sound: On".
		return title + (on ? ": On" : ": Off");
	}

	/**
	 * Reads the menu XML afresh each time, so the toggles' titles show their current state.
	 */
	void showMenu() {
		final SimpleMenuInflater inflater = new SimpleMenuInflater(this);
		inflater.inflate(R.menu.game_menu);
		// Each toggle's title shows its current value, read from the same static flags that
		// menuItemSelected flips.
		inflater.overrideTitleForResource(R.id.menu_sound, onOff(getString(R.string.menu_sound), SoundPlayer.SoundEnabled == 1));
		inflater.overrideTitleForResource(R.id.menu_automoves, onOff(getString(R.string.menu_automoves), CardGame.isAutoMovesEnabled()));
		inflater.overrideTitleForResource(R.id.menu_bigpip, onOff(getString(R.string.menu_bigpip), Stage.g_bigpip == 1));
		inflater.overrideTitleForResource(R.id.menu_statusbar, onOff(getString(R.string.menu_statusbar), Stage.g_statusbar == 1));

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(inflater.getTitles(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface hdialog, int which) {
				// which is a row position in the list; the inflater maps it back to that menu
				// item's resource id.
				menuItemSelected(inflater.getResourceIDForIndex(which));
			}
		});
		dialog.create().show();
	}

	void menuItemSelected(int id) {
		if (id == R.id.menu_selectdeal) {
			m_stage.selectDealNumber();
			SolitaireLogger.getInstance(this).selectDeal(m_stage.m_gameType.toInt());
		} else if (id == R.id.menu_choosegame) {
			startActivityForResult(new Intent(this, ChooseGameActivity.class), CHOOSE_GAME);
		} else if (id == R.id.menu_background) {
			startChooser(BackgroundInfo.jsonData, CHOOSE_BACKGROUND);
		} else if (id == R.id.menu_cardback) {
			startChooser(CardbackInfo.jsonData, CHOOSE_CARDBACK);
		} else if (id == R.id.menu_royal) {
			startChooser(RoyalInfo.jsonData, CHOOSE_ROYAL);
		} else if (id == R.id.menu_sound) {
			// Sound flips straight on the static flag, with 1 for on and 0 for off; the menu shows
			// the new state the next time it opens.
			SoundPlayer.SoundEnabled = (SoundPlayer.SoundEnabled == 1) ? 0 : 1;
		} else if (id == R.id.menu_automoves) {
			m_stage.toggleAutoMoves();
		} else if (id == R.id.menu_bigpip) {
			m_stage.toggleBigPip();
		} else if (id == R.id.menu_statusbar) {
			// The status bar flag flips the same way, and updateStatusBar applies the window flag
			// at once.
			Stage.g_statusbar = (Stage.g_statusbar == 1) ? 0 : 1;
			updateStatusBar();
		} else if (id == R.id.menu_statistics) {
			showStatistics();
		} else if (id == R.id.menu_help) {
			showHelp();
		} else if (id == R.id.menu_tip) {
			m_stage.showTipDialog();
		} else {
			// Any item not handled here goes to the Stage by its resource id, the same path the
			// undo and redo buttons take.
			m_stage.menuPressed(id);
		}
	}

	void startChooser(String jsonData, int requestCode) {
		Intent intent = new Intent(this, JSONChooserActivity.class);
		// The chooser is given the layout and view ids to use, so one activity serves the
		// background, card back and court catalogues.
		intent.putExtra("res_contentview", R.layout.choose_game);
		intent.putExtra("res_list", R.id.listView);
		intent.putExtra("res_row", R.layout.choose_game_row);
		intent.putExtra("res_thumbnail", R.id.list_image);
		intent.putExtra("res_text", R.id.listText);
		intent.putExtra("json_data", jsonData);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the current game's figures. The win percentage is rounded as the end dialog does, so 2
	 * wins and 1 loss give 67.
	 */
	void showStatistics() {
		CardStats stats = CardStats.getInstance();
		int wins = stats.getWinCount();
		int gamesPlayed = wins + stats.getLossCount();
		// Float division keeps the fraction for the %.0f rounding; with no games played the
		// percentage is 0, with no division by zero.
		float winPerc = (gamesPlayed > 0) ? (float) (wins * 100) / gamesPlayed : 0.0f;
		String str = String.format("Wins : %d\nLosses : %d\nWin Percentage : %.0f %%\nBest Win Time : %d Seconds\nAverage Win Time : %d Seconds\nCurrent Streak : %d\nBest Streak : %d\nBest Score : %d",
				wins, stats.getLossCount(), winPerc, stats.getBestWinTime(), stats.getAverageWinTime(),
				stats.getCurrentWinningStreak(), stats.getBestWinningStreak(), stats.getBestScore());

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.menu_statistics);
		dialog.setMessage(str);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface hdialog, int id) {
				hdialog.cancel();
			}
		});
		dialog.create().show();
		SolitaireLogger.getInstance(this).statistics();
	}

	void showHelp() {
		Intent myIntent = new Intent(this, HelpViewerActivity.class);
		myIntent.putExtra("res_webview", R.id.webView);
		myIntent.putExtra("res_contentview", R.layout.help);
		myIntent.putExtra("res_button", R.id.donebutton);
		myIntent.putExtra("url", "file:///android_asset/help_lite/android.html");
		startActivity(myIntent);
		SolitaireLogger.getInstance(this).help();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The two-argument startActivityForResult used by menuItemSelected and startChooser ends
		// up here, so every chooser sets the waiting flag.
		s_waitingForActivityToReturn = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	void gotoStorePage() {
		String str = getPackageName();
		try {
			// The market scheme opens the store app; when no app handles it, the store's web page
			// opens instead.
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
				// The upgrade is logged before the store opens.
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
