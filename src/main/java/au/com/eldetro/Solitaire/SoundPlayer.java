/*
 * Plays short sound effects when card events arrive on the shared card event channel. The
 * constructor subscribes the player to fifteen event ids, then loads six clips into a SoundPool.
 * onEvent plays a clip for move, new deal, deal move, finish game and firework explode events; it
 * first checks that a pool exists and that the static SoundEnabled flag is on. getInstance keeps
 * one lazily built instance, so subscription and loading happen once.
 */
package au.com.eldetro.Solitaire;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import au.com.eldetro.CardEngine.CardEvent;
import au.com.eldetro.CardEngine.CardEventChannel;
import au.com.eldetro.Util.EventChannelListener;

public class SoundPlayer implements EventChannelListener {

	/**
	 * Read on every event: any value other than 1 silences all playback.
	 */
	public static int SoundEnabled = 1;
	SoundPool m_soundPool;
	int m_dealSound;
	int m_dealSound2;
	int m_moveSound;
	int m_wonSound;
	int m_explodeSound1;
	int m_explodeSound2;
	
	
	static SoundPlayer s_soundPlayer;
	/**
	 * The first call builds the instance from its context; later calls ignore their argument.
	 * Calling the public constructor directly subscribes a second listener, so both would handle
	 * each event.
	 */
	public static SoundPlayer getInstance(Context context) {
		if (s_soundPlayer!=null)
			return s_soundPlayer;
		s_soundPlayer = new SoundPlayer(context);
		return s_soundPlayer;
	}

	public SoundPlayer(Context context) {
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_SHUFFLE.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_NEWDEAL.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_MOVE.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_FINISHGAME.toInt(), this);
		
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_FIREWORK_LAUNCH.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_FIREWORK_EXPLODE.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_EXPLODE.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_EXPLOSION_START.toInt(), this);
		

		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_ACTIVATED.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_END.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_START.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_CARD_DEAD.toInt(), this);
		
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_DAILYSOL_NEWDEAL.toInt(), this);
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_ACHIEVEMENT_SOUND.toInt(), this);
		
		CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_DEAL_MOVE.toInt(), this);
		

		// Lollipop and later use the builder with game-usage attributes; older devices use the
		// constructor on the music stream. Both allow up to 20 overlapping streams.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttrib = new AudioAttributes.Builder()
		        .setUsage(AudioAttributes.USAGE_GAME)
		        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
		        .build();
			m_soundPool = new SoundPool.Builder()
		        .setMaxStreams(20)
		        .setAudioAttributes(audioAttrib)
		        .build();
		} else {
			m_soundPool = new SoundPool(20,AudioManager.STREAM_MUSIC,0);
		}
        // load returns a sound id at once while decoding continues in the background. The field
        // names differ from the clips they hold: the deal sound is the shuffle clip and the move
        // sound is the card_deal01 clip.
        m_dealSound = m_soundPool.load(context, R.raw.card_shuffle01, 1);
        m_dealSound2 = m_soundPool.load(context, R.raw.card_move, 2);
        m_moveSound = m_soundPool.load(context, R.raw.card_deal01, 3);
        m_wonSound = m_soundPool.load(context, R.raw.small_sports_crowd02, 4);
		
        m_explodeSound1 = m_soundPool.load(context, R.raw.boom1, 5);
        m_explodeSound2 = m_soundPool.load(context, R.raw.boom2, 6);
	}
	
	@Override
	public void onEvent(int eventId, long data) {
		if(m_soundPool==null)
			return;
		
		if (SoundEnabled!=1)
			return;
		
		if (eventId == CardEvent.CARDEVENT_MOVE.toInt())
		{
			// Arguments are left and right volume 1, priority 1, no loop (0) and normal playback
			// rate 1f.
			m_soundPool.play(m_moveSound, 1, 1, 1, 0, 1f);
			
		} else if (eventId == CardEvent.CARDEVENT_NEWDEAL.toInt()){
			// The shuffle clip plays only when animated deals are off; CARDEVENT_DEAL_MOVE plays
			// its own clip below.
			if (Stage.g_animatedDeals!=1)
				m_soundPool.play(m_dealSound, 1, 1, 1, 0, 1f);
		} else if (eventId == CardEvent.CARDEVENT_DEAL_MOVE.toInt()){
			m_soundPool.play(m_dealSound2, 1, 1, 1, 0, 1f);
		} else if(eventId == CardEvent.CARDEVENT_FINISHGAME.toInt()){
			m_soundPool.play(m_wonSound, 1, 1, 1, 0, 1f);
		} else if(eventId == CardEvent.CARDEVENT_FIREWORK_EXPLODE.toInt()){
			// Chooses either explosion clip with equal odds.
			if (Math.random() < 0.5)
				m_soundPool.play(m_explodeSound1, 1, 1, 1, 0, 1f);
			else
				m_soundPool.play(m_explodeSound2, 1, 1, 1, 0, 1f);
		}
		
	}
}
