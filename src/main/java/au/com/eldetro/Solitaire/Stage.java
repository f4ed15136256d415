/*
 * Hosts a card game on an OpenGL surface and runs it across three threads. Touch events on the UI
 * thread record pointer state. A loop thread started in the constructor feeds that state to the
 * current CardGame about every 20 ms, advances it and requests redraws. The nested renderer draws
 * on the GL thread and raises the end-of-game dialog. Almost every access to the game, the shared
 * renderer and ScreenMapper holds the CardGame class lock, and menu or dialog actions that change
 * the board are queued onto the GL thread. setActivity must run before the first onResume, which
 * calls loadGameState and then setGame with the restored type, and onPause saves preferences plus
 * a per-type save file.
 */
package au.com.eldetro.Solitaire;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import au.com.eldetro.CardEngine.CardEvent;
import au.com.eldetro.CardEngine.CardEventChannel;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStats;
import au.com.eldetro.CardEngine.DealType;
import au.com.eldetro.CardEngine.GAME_TYPE;
import au.com.eldetro.CardEngine.Games.AcesUp;
import au.com.eldetro.CardEngine.Games.Corona;
import au.com.eldetro.CardEngine.Games.FreeCell;
import au.com.eldetro.CardEngine.Games.Golf;
import au.com.eldetro.CardEngine.Games.Klondike;
import au.com.eldetro.CardEngine.Games.Pyramid;
import au.com.eldetro.CardEngine.Games.Yukon;
import au.com.eldetro.CardEngine.GlRenderer;
import au.com.eldetro.CardEngine.SaveType;
import au.com.eldetro.CardEngine.ScreenMapper;
import au.com.eldetro.CardEngine.SolitaireLogger;
import au.com.eldetro.Util.ByteArrayUtils;
import au.com.eldetro.Util.DMByteBuffer;
import au.com.eldetro.Util.DMLog;
import au.com.eldetro.Util.PersistentRand;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stage extends GLSurfaceView {

	/**
	 * Name of the private SharedPreferences file that holds the settings, the counters and the
	 * opinion-prompt version.
	 */
	public static final String PREFS_NAME = "SolPrefs";
	/**
	 * onTouchEvent sets these flags on the UI thread and the loop thread clears them; a press
	 * stays pending until the game is not mid-move.
	 */
	boolean m_mouseDown;
	boolean m_mouseJustDown;
	boolean m_mouseJustUp;
	/**
	 * Pointer position in the 640 by 448 game space written by onTouchEvent, with y increasing
	 * upward.
	 */
	int m_mouseX;
	int m_mouseY;
	CardGame m_game;
    /**
     * Wall-clock millis of the previous loop pass; -1 means no pass yet, so the first dt is zero.
     */
    long m_currentTime;
    private MainActivity m_activity;
    float m_totalTime;
    /**
     * Static, so one renderer and its state outlive any single Stage; the first constructor
     * creates it.
     */
    static GlRenderer m_cardGameDrawer;
    int m_totalFrames;
    GAME_TYPE m_gameType;
    int m_backgroundIndex;
    int m_currentRandomIndex;
    boolean m_randomBackground;
    int m_cardbackIndex;
    int m_royalIndex;
    /**
     * Global 0/1 switches read elsewhere; loadGameState assigns every one of them, so the initial
     * 1 on g_winnableDeals only holds until then.
     */
    public static int g_statusbar;
    public static int g_bigpip;
    public static int g_animatedDeals;
    public static int g_winnableDeals = 1;
    public static int g_installTime;
    /**
     * Touches started, counted up to 100 and persisted under TouchCount.
     */
    int m_touchCount;

    /**
     * Set by onDetachedFromWindow; ends the loop thread.
     */
    boolean m_detached;

    /**
     * dt of the last game update, handed to the renderer so drawing uses the same step.
     */
    float m_lastDT;

    private float viewHeight;
    private float viewWidth;
	private int screenHeight;
	private int screenWidth;

    /**
     * Score now shown in the score TextView; resetScoreText sets -99999 so any real score differs
     * from it.
     */
    int m_currentScoreShown;

    /**
     * Lifetime counters persisted as Deals and Wins; m_totalWins also decides when the rating
     * prompt appears.
     */
    int m_totalDeals;
    int m_totalWins;
    int m_versionAskedOpinion;

    /**
     * Deal numbers read from a raw resource; when non-empty, shuffle picks deals only from this
     * list.
     */
    Vector<Integer> m_winnableDeals;

    /**
     * True from posting the win dialog until the next deal exists, so onDrawFrame posts it once
     * and saveGameState knows a finished game is on screen.
     */
    private boolean m_inWonDialog;

    /**
     * Gives the shared statistics one slot per game type.
     */
    void setup()
    {
        CardStats.getInstance().setNumGames(GAME_TYPE.NUM_GAMETYPES.toInt());
    }

    boolean deviceIsActive(Context context)
    {
        PowerManager pw = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;
        // isInteractive exists from API 20; older releases only offer isScreenOn.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT_WATCH){
            // KITKAT_WATCH and above versions
            screenOn =  pw.isInteractive(); // check if screen is on
        } else{
            screenOn =  pw.isScreenOn(); // check if screen is on
        }
        return screenOn;
    }
	
	/**
	 * Sets up the GL surface and starts the game loop; m_game stays null until setGame, and the
	 * loop does no game work until then.
	 */
	public Stage(Context context, AttributeSet attrs) {
		super(context, attrs);
        m_currentTime=-1;
        m_totalTime=0;
        m_totalFrames=0;
        m_backgroundIndex=0;
        m_cardbackIndex=0;
        m_royalIndex=0;
        m_detached=false;
        m_game=null;
        m_currentScoreShown =0;
        m_totalDeals=0;
        m_totalWins=0;
        m_versionAskedOpinion=0;
        m_touchCount=0;
        m_lastDT=0;
        m_winnableDeals = new Vector<Integer>();
        m_inWonDialog=false;

		// Eight bits per RGBA channel with no depth or stencil buffer, which suits
		// onSurfaceCreated turning depth testing off.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);


		setRenderer(new MyRenderer());
        setup();
        // Frames are drawn only on requestRender, which the loop issues when something may look
        // different.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		m_mouseDown=false;
		m_mouseJustUp=false;
		m_mouseX=0;
		m_mouseY=0;
        m_detached=false;

        // Reuses the static renderer if an earlier Stage created it.
        if(m_cardGameDrawer==null)
            m_cardGameDrawer = new GlRenderer();
        
        // Each pass measures elapsed time, hands pending touches to the game and advances it, all
        // under the CardGame class lock shared with the GL and UI threads.
        Thread t = new Thread(new Runnable() {
            public void run() {
                while(m_detached==false) {
                    float dt;
                    long systemTime = System.currentTimeMillis();
                    // Example: previous pass at 5000 ms and this one at 5020 ms gives dt = 0.02 s;
                    // lock waits and slow passes make it larger.
                    if (m_currentTime != -1) {
                        long diff = systemTime - m_currentTime;
                        dt = (float) diff / 1000.0f;
                    } else {
                        dt = 0;
                    }
                    m_currentTime = systemTime;
                    ScreenMapper.getInstance().setFixedAspectEnabled(true);
                    boolean screenOn=deviceIsActive(getContext());
                    boolean wasInExternalActivity = MainActivity.isWaitingForActivityToReturn();
                    // No game work while the screen is off, while another launched activity has
                    // not returned, or before a game exists; m_currentTime still advances, so the
                    // first dt afterwards covers only the last sleep.
                    if ((screenOn == true) && (wasInExternalActivity == false) && (m_game!=null)) {
                        synchronized (CardGame.class) {
                            // Coordinates are copied once so the click, release and drag in this
                            // pass all use the same point even if the UI thread writes new ones.
                            int mx = m_mouseX;
                            int my = m_mouseY;

                            // Input waits while a move animates; the flags stay set and a later
                            // pass handles them.
                            if (m_game.isInMove() == false && m_mouseDown) {
                                // Touching a paused game restarts its timer.
                                if (m_game.isPaused())
                                    m_game.startTiming();
                                // Click is handled before release, so a tap that went down and up
                                // between two passes still reaches the game as press then release
                                // in one pass.
                                if (m_mouseJustDown) {
                                    if (m_touchCount < 100)
                                        m_touchCount++;
                                    m_game.handleMouseClick(mx, my);
                                    m_mouseJustDown = false;
                                }
                                
                                if (m_mouseJustUp) {
                                    m_game.handleMouseClickRelease(mx, my);
                                    m_mouseDown = false;
                                    m_mouseJustUp = false;
                                } else {
                                    m_game.handleMousePosition(mx, my);
                                }
                            }

                            // The renderer's own animations advance even while the view is hidden;
                            // the game only advances while shown.
                            m_cardGameDrawer.update(dt);
                            if (isShown()) {
                                m_game.updateMoves(dt);
                                m_game.update(dt);
                                // The event channel advances by a constant 1.0 each pass, not by
                                // dt.
                                CardEventChannel.getInstance().update(1.0f);
                                m_lastDT = dt;

                                // Redraw only when something visible may have changed: game state,
                                // a running move, a game not idle for input, fireworks or an
                                // animated deal.
                                if (m_game.hasChangedSinceLastDraw() || m_game.isInMove() || !m_game.waitingForClick() || m_cardGameDrawer.hasActiveFireworks() || m_cardGameDrawer.inAnimatedDeal()) {
                                    requestRender();
                                }
                                updateScoreText();
                            }
                        }

                    }
                    // A 20 ms sleep gives at most about 50 passes a second; with the screen off
                    // the loop wakes once a second to check again.
                    try
                    {
                        if (screenOn)
                            Thread.sleep(20);
                        else
                            Thread.sleep(1000);
                    }
                    catch(InterruptedException e){}
                }
            };
        });
        t.start();
	}

	/**
	 * Converts a touch to game coordinates and records it for the loop thread; the game is never
	 * called from here.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
        float inputX;
        float inputY;
        
        int width = getWidth();
        int height = getHeight();

        // Example: on a view 1080 pixels wide, a touch at x = 540 becomes 320.
        inputX = (event.getX() / width) * 640.0f;
        // y is flipped and the toolbar strip removed: with height 1920 and a 150-pixel toolbar, y
        // = 0 maps to 448, y = 1770 to 0, and touches below that to negative values.
        inputY = (((height - event.getY())-getToolbarHeight()) / (height-getToolbarHeight())) * 448.0f;
		
		int action = MotionEventCompat.getActionMasked(event);
		
		boolean result = false;
		
        m_mouseX=(int) inputX;
        m_mouseY=(int) inputY;

        switch(action){
        case MotionEvent.ACTION_DOWN: 
            // A new press sets both flags; the loop clears m_mouseJustDown once it has sent the
            // click.
            m_mouseDown = true;
            m_mouseJustDown=true;
            result = true;
            break;
        case MotionEvent.ACTION_MOVE: 
        	result = true;
            break;
        case MotionEvent.ACTION_UP:
        	// A release counts only after a press the loop has not finished with; the loop then
        	// clears m_mouseDown.
        	if(m_mouseDown)
        	{
	        	m_mouseJustUp = true;
        	}
            result = true;
            break;
        // Cancel and outside events are consumed without touching the flags, so m_mouseDown stays
        // set until a later release is handled.
        case MotionEvent.ACTION_CANCEL:
        	result = true;
            break;
        case MotionEvent.ACTION_OUTSIDE:
        	result = true;
            break;
        // Other actions, such as extra pointers, get the view's default handling.
        default:
            return super.onTouchEvent(event);             
        }
        return result;
    }

    /**
     * GL-thread callbacks for surface set-up, resize and per-frame drawing, plus the win and
     * rating dialogs that drawing triggers.
     */
    class MyRenderer implements GLSurfaceView.Renderer {

		public void onDrawFrame(GL10 gl)
		{
            // Nothing is drawn while the activity is paused.
            if(m_activity.isPaused()){
                return;
            }
            // Drawing and clearing the changed flag share one lock hold, so a change from the loop
            // thread cannot slip in between them and be cleared undrawn.
            synchronized (CardGame.class) {
                m_cardGameDrawer.draw(gl, getContext(), m_game, m_lastDT);
                m_game.resetHasChanged();
            }
            // The win dialog waits until the game is finished and its last move has ended; the
            // flag is set here, before posting, so following frames do not post it again.
            if((m_inWonDialog==false) && m_game.isGameFinished() && (m_game.isInMove()==false))
            {
                m_inWonDialog=true;
                m_activity.runOnUiThread(new Runnable(){
                    public void run(){
                        showEndGameDialog();
                    }});
            }
		}

        /**
         * Counts frames and accumulated seconds, starting both over every 100 frames.
         */
        void updateFrameRate(float dt)
        {
            /* Count frames and elapsed time, resetting every 100 frames */
            m_totalFrames++;
            m_totalTime += dt;

            if(m_totalFrames==100)
            {
                m_totalFrames=0;
                m_totalTime=0;
            }
        }

        /**
         * Runs on the UI thread: records the win, builds the summary text and shows a
         * non-cancelable dialog whose single button starts the next deal.
         */
        void showEndGameDialog()
        {
            m_totalWins++;
            int dealNum = m_game.getDeck().getSeed();
            int moveCount = m_game.getMoveCount();
            int timeSecs = (int)m_game.getTotalTime();
            // The win is recorded before the counts are read, so the percentage includes this
            // game.
            CardStats.getInstance().onGameWon(timeSecs);

            int winCount = CardStats.getInstance().getWinCount();
            int gamesPlayed=CardStats.getInstance().getLossCount()+winCount;
            float winPerc;
            if(gamesPlayed>0) {
                // Example: 3 wins and 1 loss give 4 games and 75; %.0f prints it without decimals.
                winPerc = (float) (winCount * 100) / gamesPlayed;
            }else{
                winPerc=0.0f;
            }
            String str = String.format("Congratulations, you won deal #%d!\n\n%d Moves\n%d Seconds\nWin Percentage : %.0f %%", dealNum, moveCount, timeSecs, winPerc);
            int score=0;
            // Games that keep scores get an extra line with score slot 0, which also goes into the
            // stats.
            if(m_game.getNumScores()>0)
            {
                score = m_game.getScore(0);
                str = String.format("Congratulations, you won deal #%d!\n\n%d Moves\n%d Seconds\n%d Score\nWin Percentage : %.0f %%", dealNum, moveCount, timeSecs,score, winPerc);
                CardStats.getInstance().onGameScored(score);
            }
            SolitaireLogger.getInstance(getContext()).gameWon(m_gameType.toInt(), timeSecs,moveCount, dealNum);
            CardEventChannel.getInstance().pushEvent(CardEvent.CARDEVENT_FINISHGAME.toInt(), 0L);

            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

            dialog.setMessage(str);
            // Not cancelable, so New Deal is the only way out, and that path clears m_inWonDialog.
            dialog.setCancelable(false);

            dialog.setPositiveButton("New Deal", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {

                    hdialog.cancel();
                    // The new deal is built on the GL thread under the lock, and the flag is
                    // cleared only after it exists, so onDrawFrame cannot see the old finished
                    // game and raise the dialog again.
                    queueEvent(new Runnable() {
                        public void run() {
                            synchronized (CardGame.class) {

                                startNewDealGameWon();
                                m_inWonDialog=false;
                            }
                            checkReview();
                        }
                    });
                }
            });

            Dialog d = dialog.create();
            // No dimming of the board behind, a vertical margin of 0.5, and a translucent black
            // window background.
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            d.getWindow().getAttributes().verticalMargin = 0.5f;
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0xBE, 0x00, 0x00, 0x00)));
            d.show();
        }

        /**
         * Called on the GL thread after a win; prompts only when the lifetime win count is exactly
         * 2, posting the prompt to the UI thread. The count only grows, so this is the win that
         * brings the total to 2.
         */
        void checkReview()
        {
            if(m_totalWins==2)
            {
                m_activity.runOnUiThread(new Runnable(){
                    public void run(){
                        askDoYouLike();
                    }});

            }
        }

        /**
         * Stores the running build's version code as OpinionVersion before asking, then leads to
         * the store-page prompt or the feedback prompt depending on the answer.
         */
        void askDoYouLike()
        {
            SharedPreferences settings =m_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("OpinionVersion", BuildConfig.VERSION_CODE);
            editor.commit();

            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("What do you think about 5 Free Solitaire games?");
            dialog.setCancelable(false);

            dialog.setPositiveButton("I love it", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                    askToReview();
                }
            });

            dialog.setNegativeButton("Could be better", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                    askToSurvey();
                }
            });

            dialog.create().show();
        }

        /**
         * Offers to open the app's store page through the activity; declining just closes the
         * dialog.
         */
        void askToReview()
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("Great! Could you leave us a nice review- it REALLY makes a difference?");
            dialog.setCancelable(false);

            dialog.setPositiveButton("Leave Review", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                    m_activity.gotoStorePage();
                }
            });

            dialog.setNegativeButton("No thanks", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                }
            });

            Dialog d = dialog.create();
            d.show();
        }

        /**
         * Offers to open a feedback web page with an ACTION_VIEW intent; declining just closes the
         * dialog.
         */
        void askToSurvey()
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("Could you tell us how we could improve?");
            dialog.setCancelable(false);

            dialog.setPositiveButton("Leave feedback", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                    m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://survey.example/android-survey")));
                }
            });

            dialog.setNegativeButton("No thanks", new Dialog.OnClickListener() {
                public void onClick(DialogInterface hdialog, int id) {


                    hdialog.cancel();
                }
            });

            Dialog d = dialog.create();
            d.show();
        }

		/**
		 * Sets a one-unit-per-pixel orthographic projection with the origin at bottom-left, then
		 * tells the mapper, renderer and game that the play area is the surface less the toolbar
		 * height.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
            if(m_activity.isPaused()){
                return;
            }
            screenWidth = width;
            screenHeight = height;

			gl.glViewport(0, 0, screenWidth, screenHeight);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
            // y points up, which matches the flipped y in onTouchEvent.
            gl.glOrthof(0.0f, screenWidth, 0.0f, screenHeight, -1.0f, 1.0f);
			    
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

            synchronized (CardGame.class) {
                int toolBarHeight = getToolbarHeight();
                ScreenMapper.getInstance().setFixedAspectEnabled(true);
                // Example: a 1080 by 1920 surface with a 150-pixel toolbar leaves a 1080 by 1770
                // play area.
                ScreenMapper.getInstance().setWindowDimensions(screenWidth, screenHeight - toolBarHeight);

                m_cardGameDrawer.setToolbarHeight(toolBarHeight);
                m_cardGameDrawer.setWindowDimensions(screenWidth, screenHeight - toolBarHeight);

                // Marking the game changed and relaying its stacks makes the next frame draw them
                // at the new size.
                m_game.setHasChanged();
                m_game.setScreenSize(screenWidth, screenHeight - toolBarHeight);
                m_game.setupDynamicStacks();
                m_game.reLayoutStacks();
            }
		}

		/**
		 * Runs for each new GL context; sets blend state and passes the context to the shared
		 * renderer.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
            DMLog.d("Stage", "EXTENSIONS:" + gl.glGetString(GL10.GL_EXTENSIONS));
            gl.glEnable(GL10.GL_ALPHA_TEST);
			gl.glEnable(GL10.GL_BLEND);
			// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha images.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glClearColor(0, 0, 0, 0);
			
            m_cardGameDrawer.onSurfaceCreated(gl, getContext());

            synchronized (CardGame.class) {
                // A zero-length update brings the game's state up to date for the first frame
                // without advancing time.
                m_game.update(0.0f);
            }
		}
    }

    /**
     * Replaces the game with a fresh instance of the given type, optionally saving the old one
     * first, then deals and restores any saved board for that type; the whole switch holds the
     * lock.
     */
    void setGame(GAME_TYPE gameType, boolean sameDeal,boolean bSave)
    {
        synchronized (CardGame.class) {


            // The save uses m_gameType, which still names the old type here because it changes
            // only below.
            if (m_game != null) {
                if (bSave)
                    saveGameData(m_gameType);
            }
            if (gameType.toInt() == GAME_TYPE.KLONDIKE.toInt())
                m_game = new Klondike(3);
            else if (gameType.toInt() == GAME_TYPE.FREECELL.toInt())
                m_game = new FreeCell(0);
            else if (gameType.toInt() == GAME_TYPE.GOLF.toInt())
                m_game = new Golf();
            else if (gameType.toInt() == GAME_TYPE.CORONA.toInt())
                m_game = new Corona();
            else if (gameType.toInt() == GAME_TYPE.ACES_UP.toInt())
                m_game = new AcesUp();
            else if (gameType.toInt() == GAME_TYPE.YUKON.toInt())
                m_game = new Yukon(false);
            else if (gameType.toInt() == GAME_TYPE.PYRAMID.toInt())
                m_game = new Pyramid();
            else if (gameType.toInt() == GAME_TYPE.KLONDIKE_1.toInt())
                m_game = new Klondike(1);

            // The list is emptied for every type and refilled only for the two Klondike variants
            // while g_winnableDeals is 1.
            m_winnableDeals.clear();
            if (g_winnableDeals == 1) {
                if (gameType.toInt() == GAME_TYPE.KLONDIKE_1.toInt()) {
                    loadWinnableDeals(R.raw.winnable_klondike1);
                } else if (gameType.toInt() == GAME_TYPE.KLONDIKE.toInt()) {
                    loadWinnableDeals(R.raw.winnable_klondike3);
                } else {
                    m_winnableDeals = new Vector<Integer>();
                }
            }

            // Stats switch to the new type before dealing, so later win and loss calls land on it.
            m_gameType = gameType;
            CardStats.getInstance().setGameNum(m_gameType.toInt());

            // ScreenMapper already holds the game area, the surface less the toolbar.
            m_game.setOrientation(true);
            // Uses the mapper's current size, which onSurfaceChanged set to the play area.
            m_game.setScreenSize((int) ScreenMapper.getInstance().getScreenWidth(), (int) ScreenMapper.getInstance().getScreenHeight());
            m_game.setupDynamicStacks();
            m_game.reLayoutStacks();

            // Deal first, then load: a save file for this type replaces the fresh deal, and
            // without one the new deal stays.
            shuffle(sameDeal, false);
            loadGameData(m_gameType);

            resetScoreText();
        }
    }
    
    /* SAVE/LOAD */
    
    void loadWinnableDeals(int rawId)
    {
        // Reads one deal number per line from a raw resource and appends each to m_winnableDeals.
        InputStream raw = null;

        try {
            raw = getResources().openRawResource(rawId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(raw));

            String line = null;

            // Blank lines are skipped; a non-numeric line throws, which the catch turns into the
            // end of reading, keeping the numbers read before it.
            while ((line = reader.readLine()) != null) {
                if(line.length()>0)
                    m_winnableDeals.add(new Integer(line));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so an error partway through still releases the resource.
            if(raw!=null) {
                try {
                    raw.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    /**
     * Deals either a random entry from the winnable list or an ordinary shuffle; sameDeal goes to
     * newGame unchanged, and bTrack logs the resulting seed.
     */
    void shuffle(boolean sameDeal,boolean bTrack)
    {
        if(m_winnableDeals.size()>0)
        {
            Random rand = new Random();
            // Example: with 500 listed deals, nextInt returns 0 to 499 and that entry's number
            // becomes the deal.
            int index = rand.nextInt(m_winnableDeals.size());

            m_game.newGame(DealType.DEAL_NUMBER, m_winnableDeals.elementAt(index).intValue(),sameDeal);
        }
        else {
            m_game.newGame(DealType.SHUFFLE,0, sameDeal);
        }
        if(bTrack)
            SolitaireLogger.getInstance(getContext()).newDeal(m_gameType.toInt(),m_game.getDeck().getSeed());
    }

    /**
     * Restores the board from save_<type>.sav in app-private storage; a missing file raises an
     * IOException that is only logged, leaving the current deal.
     */
    void loadGameData(GAME_TYPE type)
    {
        synchronized (CardGame.class) {
            String filename = "";

            filename = "save_" + type.toInt() + ".sav";
            try {
                FileInputStream fis = getContext().openFileInput(filename);
                FileChannel inChannel = fis.getChannel();
                // The buffer is sized to the whole file, filled in one read, then flipped so
                // restoreGameState reads from the start.
                ByteBuffer buffer = ByteBuffer.allocate((int) inChannel.size());
                inChannel.read(buffer);
                buffer.flip();
                inChannel.close();

                DMByteBuffer data = new DMByteBuffer(buffer);
                m_game.restoreGameState(data);
            } catch (IOException e) {
                DMLog.e("Stage", "IOException:" + e);
            }
        }
    }

    /**
     * Serialises the game in concise form into a 64000-byte buffer and prints it as hex to
     * standard output; nothing is stored.
     */
    void showConciseSave()
    {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        DMByteBuffer data = new DMByteBuffer(buffer);

        m_game.saveGameState(data,SaveType.CONCISE);

        buffer.flip();
        byte [] b = new byte[buffer.remaining()];
        buffer.get(b);
        String actual = ByteArrayUtils.byteArrayToHexString(b);
        System.out.println("Concise Save data=" + actual);

    }

    /**
     * Same as showConciseSave with the moves-only form; saveGameData prints this on every save.
     */
    void showJustMovesSave()
    {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        DMByteBuffer data = new DMByteBuffer(buffer);

        m_game.saveGameState(data, SaveType.JUST_MOVES);

        buffer.flip();
        byte [] b = new byte[buffer.remaining()];
        buffer.get(b);
        String actual = ByteArrayUtils.byteArrayToHexString(b);
        System.out.println("Just Moves Save data=" + actual);

    }

    /**
     * Writes the full game state to save_<type>.sav, replacing its contents; type 2, for example,
     * goes to save_2.sav.
     */
    void saveGameData(GAME_TYPE type)
    {
        synchronized (CardGame.class) {
            showJustMovesSave();

            ByteBuffer buffer = ByteBuffer.allocate(64000);
            DMByteBuffer data = new DMByteBuffer(buffer);

            m_game.saveGameState(data,SaveType.FULL);

            String filename = "save_" + type.toInt() + ".sav";

            // After the flip the limit is the number of bytes written, so only the state reaches
            // the file, not the whole 64000-byte buffer.
            buffer.flip();
            try {
                FileOutputStream fos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    FileChannel outChannel = fos.getChannel();

                    outChannel.write(buffer);
                } finally {
                    // The stream closes even if the write throws; errors are only printed.
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    void incDeals()
    {
        m_totalDeals++;
    }

    /**
     * Leaves the current deal: one with at least one move counts as a loss, an untouched one does
     * not, then a tracked new deal is dealt.
     */
    void startNewDeal()
    {
        updateBackground();
        SolAdvertManager.getInstance(m_activity).notify_newDeal();
        incDeals();
        if(m_game.getMoveCount()>0)
            CardStats.getInstance().onGameLost();
        shuffle(true,true);
    }

    /**
     * Used after a win, which onGameWon already counted, so no loss is recorded.
     */
    void startNewDealGameWon()
    {
        updateBackground();
        SolAdvertManager.getInstance(m_activity).notify_newDeal();
        incDeals();
        shuffle(true,true);
    }

    /**
     * Board actions are queued onto the GL thread and take the lock, so they never run in the
     * middle of a frame or a loop pass; the upgrade prompt needs the UI thread.
     */
    public void menuPressed(int id)
    {
        // Handle item selection
        if( id==R.id.menu_newdeal)
        {

            queueEvent(new Runnable() {
                public void run() {
                    synchronized (CardGame.class) {

                        startNewDeal();
                    }
                }
            });
        }else if(id==R.id.menu_samedeal)
        {
            queueEvent(new Runnable() {
                public void run() {
                    synchronized (CardGame.class) {
                        m_game.newGame(DealType.REDEAL);
                        // The same-deal action is logged with the current game type.
                        SolitaireLogger.getInstance(getContext()).sameDeal(m_gameType.toInt());
                    }
                }
            });
        }else if(id==R.id.menu_undo)
        {
            queueEvent(new Runnable() {
                public void run() {
                    synchronized (CardGame.class) {
                        m_game.undo();
                    }
                }
            });
        }else if(id==R.id.menu_redo)
        {
            queueEvent(new Runnable() {
                public void run() {
                    synchronized (CardGame.class) {
                        m_game.redo();
                    }
                }
            });
        }else if(id==R.id.menu_upgrade)
        {
            m_activity.runOnUiThread(new Runnable(){
                public void run(){
                    m_activity.promoteUpgrade();
                }});
        }
    }

    /**
     * Looks up a game name and queues setGame for that type, saving the current game first and
     * passing sameDeal as true; unknown names do nothing.
     */
    void loadGameFromString(String gameName)
    {
        // Anonymous HashMap subclass filled in its instance initializer; the map is rebuilt on
        // each call.
        HashMap<String, GAME_TYPE> map=new HashMap<String, GAME_TYPE>()
        {
            {
                put("Freecell",GAME_TYPE.FREECELL);
                put("Aces Up", GAME_TYPE.ACES_UP);
                put("Golf",GAME_TYPE.GOLF);
                put("Corona",GAME_TYPE.CORONA);
                put("Klondike",GAME_TYPE.KLONDIKE);
                put("Yukon",GAME_TYPE.YUKON);
                put("Pyramid",GAME_TYPE.PYRAMID);
                put("Klondike1",GAME_TYPE.KLONDIKE_1);
                put("Russian",GAME_TYPE.RUSSIAN);
                put("Spider1",GAME_TYPE.SPIDER1);
                put("Spider2",GAME_TYPE.SPIDER2);
                put("Spider4",GAME_TYPE.SPIDER4);
                put("Spiderette",GAME_TYPE.SPIDERETTE);
                put("Scorpion",GAME_TYPE.SCORPION);
                put("Cruel",GAME_TYPE.CRUEL);
                put("Alaska",GAME_TYPE.ALASKA);
                put("AustPatience",GAME_TYPE.AUSTRALIAN_PATIENCE);
                put("Brisbane",GAME_TYPE.BRISBANE);
                put("Canfield",GAME_TYPE.CANFIELD);
                put("Chameleon",GAME_TYPE.CHAMELEON);
                put("Osmosis",GAME_TYPE.OSMOSIS);
                put("Penguin",GAME_TYPE.PENGUIN);
                put("TriPeaks",GAME_TYPE.TRI_PEAKS);
                put("FortyThieves",GAME_TYPE.FORTY_THIEVES);
                put("MountOlympus",GAME_TYPE.MOUNT_OLYMPUS);
                put("BeleagueredCastle",GAME_TYPE.BELEAGUERED_CASTLE);
                put("Montana",GAME_TYPE.MONTANA);
                put("Congress",GAME_TYPE.CONGRESS);
                put("RoyaleParade",GAME_TYPE.ROYAL_PARADE);
                put("LaBelleLucie",GAME_TYPE.LA_BELLE_LUCIE);
                put("Duchess",GAME_TYPE.DUCHESS);
                put("Bakers",GAME_TYPE.BAKERS);
            }
        };

        final GAME_TYPE g=map.get(gameName);
        if(g!=null) {

            queueEvent(new Runnable() {
                public void run() {
                    setGame(g, true, true);
                }
            });
        }
    }

    /**
     * Called by the loop thread each pass; the TextView is updated on the UI thread only when
     * score slot 0 differs from what is shown.
     */
    void updateScoreText() {
        synchronized (CardGame.class) {
            // Skipped while a move animates.
            if (m_game.isInMove())
                return;
        }
        String newText="";

        int scoreChanged=0;
        int thisScore=0;
        if(m_game.getNumScores()>0)
        {
            thisScore = m_game.getScore(0);
            if(thisScore!=m_currentScoreShown)
            {
                // %4d pads to four characters, so 57 shows as two spaces then 57.
                newText=String.format("%4d",thisScore);
                scoreChanged=1;
            }
        }
        // Games without scores never set scoreChanged, so their label stays as resetScoreText left
        // it.
        if((scoreChanged==1)&& (m_activity!=null)) {
            final TextView scoreText = (TextView) m_activity.findViewById(R.id.scoretext);
            final String hnewText = newText;
            m_activity.runOnUiThread(new Runnable(){
                public void run(){
                    scoreText.setText(hnewText);
                }});
            m_currentScoreShown = thisScore;
        }
    }

    /**
     * Clears the label and sets the -99999 sentinel so the next score, even 0, gets shown.
     */
    void resetScoreText()
    {
        final TextView scoreText = (TextView) m_activity.findViewById(R.id.scoretext);
        this.m_activity.runOnUiThread(new Runnable(){
            public void run(){
                scoreText.setText("");
            }});

        m_currentScoreShown = -99999;
    }

    /**
     * Must run before onResume and setGame, which read m_activity; also calls preLoad on the
     * SolAdvertManager for this activity.
     */
    void setActivity(MainActivity activity)
    {
        synchronized (CardGame.class) {
            m_activity = activity;

            SolAdvertManager.getInstance(m_activity).preLoad();
        }
    }



    public void onDestroy()
    {

    }

    public void onStart()
    {

    }

    /**
     * On going to the background, logs it, pauses the game timer and saves preferences and the
     * board.
     */
    public void onPause()
    {
        super.onPause();

        synchronized (CardGame.class) {
            SolitaireLogger.getInstance(getContext()).appBackground();
            if (m_game != null)
                m_game.pauseTiming();
            saveGameState();
        }
    }

    /**
     * Reapplies the current background, card back and court-card images by their stored indices.
     */
    void reloadGraphics()
    {
        setBackground(m_activity, m_backgroundIndex);
        setCardback(m_activity, m_cardbackIndex);
        setRoyal(m_activity, m_royalIndex);
    }

    /**
     * The first resume finds no game, so preferences are loaded and a game of the stored type is
     * built without saving; later resumes only reapply images. Either way the game is resized to
     * the last surface size less the toolbar.
     */
    public void onResume()
    {
        super.onResume();

        if(m_game==null) {
            loadGameState(true);
            setGame(m_gameType, false,false);
        }else {
            reloadGraphics();
        }
        int toolBarHeight = getToolbarHeight();
        m_game.setScreenSize(screenWidth, screenHeight - toolBarHeight);
        m_game.setupDynamicStacks();
        m_game.reLayoutStacks();
        // Unless an animated deal is running, the game's update time is set to a negative value, a
        // smaller one when the activity that just returned was an advert.
        if(m_cardGameDrawer.inAnimatedDeal()==false)
        {
            if(MainActivity.launchedActivityWasAdvert()) {
                m_game.setUpdateTime(-0.25f);
            }else {
                m_game.setUpdateTime(-2.0f);
            }
        }
        SolitaireLogger.getInstance(getContext()).sendLogs();
    }

    public void onEnterAnimationComplete()
    {
        // Sets the game's update time to -0.25, the same value used on return from an advert.
        m_game.setUpdateTime(-0.25f);
    }

    public void saveGameState()
    {
        // With the win dialog up, a new deal replaces the finished game before saving, so a
        // restart does not reload a finished board.
        if(m_inWonDialog)
        {
            startNewDealGameWon();
        }

        // Preferences are committed synchronously, then the board file is written.
        SharedPreferences settings =m_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("game", m_gameType.toInt());
        editor.putInt("background", m_backgroundIndex);
        editor.putInt("randbackground",m_currentRandomIndex);
        editor.putInt("cardback", m_cardbackIndex);
        editor.putInt("royal", m_royalIndex);
        editor.putInt("sound", SoundPlayer.SoundEnabled);
        editor.putInt("statusbar", g_statusbar);
        editor.putInt("bigpip", g_bigpip);
        editor.putInt("automoves", (CardGame.isAutoMovesEnabled()==true)?1:0);
        editor.putInt("InstallTime", g_installTime);
        editor.putInt("Deals", m_totalDeals);
        editor.putInt("Wins", m_totalWins);
        editor.putInt("TouchCount",m_touchCount);

        editor.commit();
        saveGameData(m_gameType);
    }

    /**
     * Shows the animated_dialog layout with an Ok button that only closes it.
     */
    void showTipDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        LayoutInflater inflater = m_activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.animated_dialog, null));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Reads preferences into fields and globals, applies graphics and reports the configuration to
     * the logger. A missing game key marks the first run, which sets the default install time and
     * logs a first launch.
     */
    public void loadGameState(boolean bForceTimeSet)
    {
        SharedPreferences settings = m_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int gameType = 0;

        int defBackground=0;
        int first_run=0;
        int defInstallTime=0;
        if(settings.contains("game")==false)
        {
            // Seconds since the epoch as an int; used as the InstallTime default only when that
            // key is absent.
            defInstallTime = Long.valueOf(System.currentTimeMillis()/1000).intValue();

            DMLog.d("Stage","First run!");
            first_run=1;

        }else
        {
            gameType = settings.getInt("game", 0);
        }

        // A persisted value among four picks the default background index and logs a matching
        // flag; any value outside 0 to 3 leaves the default at 0.
        int back_test = PersistentRand.getInt(getContext(), "BG_TEST",4);
        if(back_test==0)
        {
            defBackground=0;
            SolitaireLogger.getInstance(getContext()).setFlag("BACK0");
        }else if(back_test==1)
        {
            defBackground=1;
            SolitaireLogger.getInstance(getContext()).setFlag("BACK1");
        }else if(back_test==2)
        {
            defBackground=6;
            SolitaireLogger.getInstance(getContext()).setFlag("BACK2");
        }else if(back_test==3)
        {
            defBackground=11;
            SolitaireLogger.getInstance(getContext()).setFlag("BACK3");
        }

        g_animatedDeals = PersistentRand.getInt(getContext(), "DEAL_TEST",2);
        g_winnableDeals=PersistentRand.getInt(getContext(), "WINNABLE_TEST",2);

        // Below API 21 animated deals are off whatever value was stored.
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
            g_animatedDeals=0;
        else if(g_animatedDeals==1)
        {
            SolitaireLogger.getInstance(getContext()).setFlag("ANIMATED_DEALS");
        }else
        {
            SolitaireLogger.getInstance(getContext()).setFlag("NON_ANIMATED_DEALS");
        }

        if(g_winnableDeals==0)
            SolitaireLogger.getInstance(getContext()).setFlag("NORMAL_DEALS");
        else
            SolitaireLogger.getInstance(getContext()).setFlag("WINNABLE_DEALS");


        // Both switches are set to 0 after their flags are logged, so the renderer gets animated
        // deals off and setGame loads no winnable list.
        g_animatedDeals=0;
        g_winnableDeals=0;

        m_cardGameDrawer.setAnimatedDeals(g_animatedDeals==1);



        // A stored value wins; the default applies only when the key is absent.
        g_installTime = settings.getInt("InstallTime",defInstallTime);
        DMLog.d("Stage","Install time="+g_installTime);

        m_gameType = new GAME_TYPE(gameType);
        g_statusbar = settings.getInt("statusbar", 0);
        g_bigpip = settings.getInt("bigpip", 0);
        //If auto moves, set it up
        CardGame.setAutoMoves((settings.getInt("automoves", 1)==1));
        m_backgroundIndex = settings.getInt("background", defBackground);
        // -1 means no random background has been picked yet.
        m_currentRandomIndex = settings.getInt("randbackground",-1);
        m_cardbackIndex = settings.getInt("cardback", 0);
        m_royalIndex = settings.getInt("royal", 0);
        m_totalDeals = settings.getInt("Deals", 0);
        m_totalWins = settings.getInt("Wins",0);
        m_versionAskedOpinion = settings.getInt("OpinionVersion",0);
        m_touchCount = settings.getInt("TouchCount", 0);

        SoundPlayer.SoundEnabled = settings.getInt("sound", 1);

        setBackground(m_activity, m_backgroundIndex);
        setCardback(m_activity, m_cardbackIndex);
        setRoyal(m_activity, m_royalIndex);

        m_cardGameDrawer.setBigPip((g_bigpip==1) ? true : false);

        SolitaireLogger.getInstance(getContext()).initialConfig(m_cardbackIndex,m_backgroundIndex,SoundPlayer.SoundEnabled);

        // Raw offset in minutes without daylight saving: a zone ten hours ahead of UTC gives
        // 36000000 / 60000 = 600.
        int timeZone = TimeZone.getDefault().getRawOffset()/(1000*60);

        SolitaireLogger.getInstance(getContext()).setTimeZone(timeZone);

        if(first_run!=0)
        {
            SolitaireLogger.getInstance(getContext()).appLaunchedFirstTime(m_activity);
        }
        
    }

    /**
     * Scales by the system display density relative to 160 dpi: 50 dp at 480 dpi gives 150 px.
     */
    public static float convertDpToPixel(float dp)
    {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

	/**
	 * Toolbar height is 50 dp in pixels; touch mapping, surface set-up and resume all subtract it.
	 */
	int getToolbarHeight()
	{
		return (int) convertDpToPixel(50);
	}

    /**
     * Flips the flag, passes it to the renderer and marks the game changed so the loop requests a
     * redraw.
     */
    public void toggleBigPip()
    {
        if(g_bigpip==1)
            g_bigpip=0;
        else
            g_bigpip=1;

        m_cardGameDrawer.setBigPip((g_bigpip==1) ? true : false);
        m_game.setHasChanged();
    }

    /**
     * Store style presets keyed by category: fill RGBA, border RGBA, then Margin, Border and
     * ValueAlpha, with colour channels 0 to 255 and alphas 0 to 1. The keys are unquoted, which
     * the org.json parser accepts.
     */
    String categoryJSONDataString = "{" + "std_emptystore:" + "{R:57,   G:150, B:113, A:0.5, BorderR:220, BorderG:220, BorderB:220, BorderA:0.8, Margin: 0.05, Border: 1.0, ValueAlpha:0.1}," +
            "gray_emptystore:" + "{R:220, G:220, B:220, A:0.5, BorderR:255, BorderG:255, BorderB:150, BorderA:0.2, Margin: 0.05, Border: 1.5, ValueAlpha:0.4}," +
            "red_emptystore: " + "{R:255, G:0  , B:0,   A:0.3, BorderR:0  , BorderG:0  , BorderB:0,   BorderA:0.1, Margin: 0.05, Border: 1.0, ValueAlpha:0.2}," +
            "palered_emptystore: " + "{R:128, G:0  , B:0,   A:0.15, BorderR:0  , BorderG:0  , BorderB:0,   BorderA:0.1, Margin: 0.05, Border: 1.0, ValueAlpha:0.2}," +
            "red_emptystore: " + "{R:150, G:50  , B:50,   A:0.85, BorderR:0  , BorderG:0  , BorderB:0,   BorderA:0.1, Margin: 0.05, Border: 1.0, ValueAlpha:0.5}" +
            "}";

            /**
             * Parses the preset string on every call and sends the named category to the
             * renderer's store settings; a missing category or field is logged and the renderer
             * keeps its earlier values.
             */
            void setStoreParameters(String category)
            {
                try {
                    JSONObject jsonObject = new JSONObject(categoryJSONDataString);
                    JSONObject catObj = jsonObject.getJSONObject(category);

                    int R = catObj.getInt("R");
                    int G = catObj.getInt("G");
                    int B = catObj.getInt("B");
                    float A = (float)catObj.getDouble("A");

                    int BorderR = catObj.getInt("BorderR");
                    int BorderG = catObj.getInt("BorderG");
                    int BorderB = catObj.getInt("BorderB");
                    float BorderA = (float)catObj.getDouble("BorderA");
                    float Margin = (float)catObj.getDouble("Margin");
                    float Border = (float)catObj.getDouble("Border");
                    float ValueAlpha = (float)catObj.getDouble("ValueAlpha");

                    m_cardGameDrawer.setStoreParameters(R, G, B, A, BorderR, BorderG, BorderB, BorderA, Margin, Border, ValueAlpha);
                } catch (Exception e) {
                    DMLog.e("Stage", "Exception:" + e.toString());
                }
            }

            /**
             * Same lookup as setStoreParameters, sent to the renderer's foundation settings
             * instead.
             */
            void setFoundationParameters(String category)
            {
                try {
                    JSONObject jsonObject = new JSONObject(categoryJSONDataString);
                    JSONObject catObj = jsonObject.getJSONObject(category);

                    int R = catObj.getInt("R");
                    int G = catObj.getInt("G");
                    int B = catObj.getInt("B");
                    float A = (float)catObj.getDouble("A");

                    int BorderR = catObj.getInt("BorderR");
                    int BorderG = catObj.getInt("BorderG");
                    int BorderB = catObj.getInt("BorderB");
                    float BorderA = (float)catObj.getDouble("BorderA");
                    float Margin = (float)catObj.getDouble("Margin");
                    float Border = (float)catObj.getDouble("Border");
                    float ValueAlpha = (float)catObj.getDouble("ValueAlpha");

                    m_cardGameDrawer.setFoundationStoreParameters(R, G, B, A, BorderR, BorderG, BorderB, BorderA, Margin, Border, ValueAlpha);
                } catch (Exception e) {
                    DMLog.e("Stage", "Exception:" + e.toString());
                }
            }
    /**
     * In random mode, drops the current pick so each new deal gets a freshly drawn background.
     */
    void updateBackground()
    {
        if(m_randomBackground) {
            m_currentRandomIndex = -1;
            loadRandomBackground(getContext());
        }
    }
    
    /**
     * Applies the BackgroundInfo entry at the index: resolves its uid to a resource, draws it
     * tiled or zoomed, sets the gradient flag and the store styles. Any exception, including an
     * index out of range, is swallowed and skips the remaining steps.
     */
    public void _setBackground(Context context,int backgroundIndex)
    {
        try {
            JSONArray jsonObject = new JSONArray(BackgroundInfo.jsonData);
            JSONObject bg = jsonObject.getJSONObject(backgroundIndex);
            String idString = bg.getString("uid");

            // No default type is given, so uid must carry its resource type; an unknown name gives
            // 0.
            int imageRef = context.getResources().getIdentifier(idString, null, context.getPackageName());
            // tile_size takes precedence over zoom_aspect; with neither key the image is left
            // unchanged.
            if(bg.has("tile_size")){
                float tileSize = (float)bg.getDouble("tile_size");
                m_cardGameDrawer.setBackgroundTiled(imageRef,getContext(),tileSize);
            }else if(bg.has("zoom_aspect")){
                float aspect = (float)bg.getDouble("zoom_aspect");
                float zoomFactor = (float)bg.getDouble("zoom_factor");
                m_cardGameDrawer.setBackgroundZoomed(imageRef,getContext(),aspect,zoomFactor);
            }

            if(bg.has("gradient"))
            {
                m_cardGameDrawer.setBackgroundGradient(true);
            }else
            {
                m_cardGameDrawer.setBackgroundGradient(false);
            }

            // Foundations take the store category first; foundation_cat, when present, then
            // overrides them.
            setStoreParameters(bg.getString("store_cat"));

            setFoundationParameters(bg.getString("store_cat"));
            if(bg.has("foundation_cat"))
                setFoundationParameters(bg.getString("foundation_cat"));
        } catch (Exception e) {
        }
    }

    /**
     * Reuses a remembered pick, as after a restart; otherwise draws indices until one lacks the
     * random key, so an entry marked random is never chosen, and remembers the result.
     */
    void loadRandomBackground(Context context)
    {
        if(m_currentRandomIndex>=0) {
            _setBackground(context, m_currentRandomIndex);
            return;
        }

        try {
            JSONArray jsonObject = new JSONArray(BackgroundInfo.jsonData);
            boolean notfound=true;
            int index=-1;
            while(notfound) {
                Random rand = new Random();
                index = rand.nextInt(jsonObject.length());
                JSONObject bg = jsonObject.getJSONObject(index);
                if(bg.has("random")==false) {
                    notfound = false;
                }
            }
            m_currentRandomIndex = index;
            _setBackground(context,m_currentRandomIndex);

        } catch (Exception e) {
        }
    }
    
    /**
     * The index is stored before parsing, so it is kept even if applying fails; an entry with the
     * random key switches to random mode.
     */
    public void setBackground(Context context,int backgroundIndex)
    {
        m_backgroundIndex = backgroundIndex;
        try {
            JSONArray jsonObject = new JSONArray(BackgroundInfo.jsonData);
            JSONObject bg = jsonObject.getJSONObject(backgroundIndex);
            if(bg.has("random")) {
                m_randomBackground = true;
                loadRandomBackground(context);
            } else {
                m_randomBackground = false;
                _setBackground(context,backgroundIndex);
            }

        } catch (Exception e) {
        }

    }
    
    /**
     * Unlike setBackground, the index is stored only once the image has been applied.
     */
    public void setCardback(Context context,int cardbackIndex)
    {
        try {
            JSONArray jsonObject = new JSONArray(CardbackInfo.jsonData);
            JSONObject bg = jsonObject.getJSONObject(cardbackIndex);
            String idString = bg.getString("uid");
            
            int imageRef = context.getResources().getIdentifier(idString, null, context.getPackageName());
            m_cardGameDrawer.setCardback(imageRef,getContext());
            m_cardbackIndex=cardbackIndex;
        } catch (Exception e) {
        }
    }
    
    /**
     * Resolves and applies the jack, queen and king images of the RoyalInfo entry; the index is
     * stored only on success, and errors are printed.
     */
    public void setRoyal(Context context,int royalIndex)
    {
    	try {
            JSONArray jsonObject = new JSONArray(RoyalInfo.jsonData);
            JSONObject bg = jsonObject.getJSONObject(royalIndex);

            
            int jackRef = context.getResources().getIdentifier(bg.getString("jack"), null, context.getPackageName());
            int queenRef = context.getResources().getIdentifier(bg.getString("queen"), null, context.getPackageName());
            int kingRef = context.getResources().getIdentifier(bg.getString("king"), null, context.getPackageName());
                                                        
            m_cardGameDrawer.setJack(jackRef,getContext());
            m_cardGameDrawer.setQueen(queenRef,getContext());
            m_cardGameDrawer.setKing(kingRef,getContext());

            m_royalIndex=royalIndex;
        } catch (Exception jse) {
        	
        	System.out.println("Set royal exception:" + jse.toString());
        }

    }
    
    public void toggleAutoMoves()
    {
        CardGame.toggleAutoMoves();
    }

    public GlRenderer getGlRenderer()
    {
        return m_cardGameDrawer;
    }

    protected void finalize()
    {
        try {
            super.finalize();
        }catch(Throwable t)
        {}
    }

    protected void onDetachedFromWindow()
    {
        // The loop thread sees this at its next check, after its current sleep, and exits.
        m_detached=true;
        super.onDetachedFromWindow();
    }
    
    /**
     * Prompts with the current seed filled in and starts the entered deal on Done; non-numeric
     * input does nothing. newGame runs on the dialog's thread under the lock rather than being
     * queued.
     */
    void selectDealNumber()
    {
    	int deal = m_game.getDeck().getSeed();
    	AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		
    	final EditText hInput = new EditText(getContext());
    	
    	b.setMessage("Enter Deal Number");
    	
    	hInput.setText(String.valueOf(deal));
    	
    	b.setView(hInput);
    	
       	b.setPositiveButton("Done", new AlertDialog.OnClickListener() {
 	    	  public void onClick(DialogInterface dialog, int id) {
 	    		  try {
 	    			  int number = Integer.parseInt(hInput.getText().toString());
 	    			  synchronized (CardGame.class) {

 	    				  m_game.newGame(DealType.DEAL_NUMBER, number);
 	    			  }
 	    		      } catch (NumberFormatException e) {}
 	    		  	}
    	});
		    	
       	b.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int id) {
		    	  return;
	    	  }
		   });
       	
       	b.show();
    }

    /**
     * Gives the surface a set buffer size, which the system scales to the view; onSurfaceChanged
     * then reports that size.
     */
    void setStageSize(int w,int h)
    {
        this.getHolder().setFixedSize(w,h);
    }
}
