/*
 * Abstract base for a card move that is started, stepped by repeated update calls until
 * isFinished, and can be undone or redone instantly. Subclasses supply run, undo, updateMove,
 * isMoveInProgress and getType. Each move owns a list of auto moves that follow it. update steps
 * the main move first, and once it stops, steps one auto move at a time. redo replays everything
 * synchronously with sound off, while undoAutoMoves reverses the auto moves last to first. Score,
 * special data and the flags travel with the move so they can be saved.
 */
package au.com.eldetro.CardEngine;

import java.util.Vector;

abstract public class CardMove 
{
	
	float m_speed = 1f; 
	boolean m_isMoveInProgress;
	/**
	 * Cursor for getNextAutoMove; start resets it to 0.
	 */
	int m_autoMoveIndex = 0;
	float m_cumulativeTime;
	boolean m_autoMove = false;
	boolean m_scoringDisabled = false;
	int m_score = 0;
	int m_specialData = 0;
	boolean m_soundEnabled = true;
	boolean m_yukonEnabled = true;
	
	// any moves that need to run along with this one
	Vector<CardMove> m_autoMoves = new Vector();
	boolean m_entireMoveIsFinished;
	
	CardMove()
	{
		
	}	
	
	abstract public void run(CardGame cardGame);		
	abstract public void undo(CardGame cardGame);	
	
	public void startAnimatedRedo(CardGame cardGame) {
		
	}
	
    
	/**
	 * Runs the move with sound off, then steps it with factor 1.0 until the subclass reports it is
	 * no longer in progress, so the loop depends on updateMove eventually clearing that state.
	 * Auto moves are then redone the same way, in list order.
	 */
	public void redo(CardGame cardGame) {
		disableSound();
		run(cardGame);
		// the default implementation just does all the updates
		while (isMoveInProgress()) {
			update(cardGame, 1.0F);
		}
		
		// now redo the auto moves
		for (int i = 0; i < m_autoMoves.size(); i++) {
			m_autoMoves.elementAt(i).redo(cardGame);
		}
		
	}
	
	public void start(CardGame cardGame) {
		// Resetting the cursor first makes getNextAutoMove hand out auto moves from the first one
		// again.
		m_autoMoveIndex = 0;
		run(cardGame);
	}
	
	public void update(CardGame cardGame, float factor) {
		if (isMoveInProgress()) {
			updateMove(cardGame, factor);
		}
		else if (m_autoMoves.size() == 0) {
			return;
		}
		else {
			
			// Only the first auto move still in progress is stepped each call, because of the
			// break, so auto moves play one after another rather than together. Each is flagged as
			// an auto move before it is stepped.
			for (int i = 0; i < m_autoMoves.size(); i++) {
				if (m_autoMoves.elementAt(i).isMoveInProgress()) {
					m_autoMoves.elementAt(i).setAutoMove(true);
					m_autoMoves.elementAt(i).updateMove(cardGame, factor);
					break;
				}
			}
			
		
			
		}
	}
	
	abstract public void updateMove(CardGame cardGame, float factor);
	
	/**
	 * True only when neither this move nor any of its auto moves is still in progress; with no
	 * auto moves it depends on the main move alone.
	 */
	public boolean isFinished() {
		if (isMoveInProgress() == true) {
			return false;
		}
		
		for (int i = 0; i < m_autoMoves.size(); i++) {
			if (m_autoMoves.elementAt(i).isMoveInProgress() == true) {
				return false;
			}
		}
		
		return true;
	}
	
	
	public abstract boolean isMoveInProgress();
	public abstract CARDMOVE_TYPE getType();

	public boolean isDistributerMove() {
		return false;
	}
	
	public void wipeAutoMoves() {
		m_autoMoves.clear();
	}
	
	public void addAutoMove(CardMove cardMove) {
		m_autoMoves.add(cardMove);
	}
	
	public void undoAutoMoves(CardGame cardGame) {
		// Walks from last to first, so the most recent follow-on move is reverted before the ones
		// it may depend on.
		for (int i = m_autoMoves.size() - 1; i >= 0; i--) {
			m_autoMoves.elementAt(i).undo(cardGame);
		}
	}
	
	public void setAutoMove(boolean autoMove) {
		m_autoMove = autoMove;
	}
	
	public boolean isAutoMove() {
		return m_autoMove;
	}
	
	public void disableScoring()
	{
		m_scoringDisabled = true;
	}
	
	
	public boolean isScoringEnabled()
	{
		return !m_scoringDisabled;
	}
	
	public void disableSound()
	{
		m_soundEnabled = false;
	}
	
	public boolean isSoundEnabled()
	{
		return m_soundEnabled;
	}
	
	public void disableYukon()
	{
		m_yukonEnabled = false;
	}
	
	public boolean isYukonEnabled()
	{
		return m_yukonEnabled;
	}
	
	public void setScore(int score)
	{
		m_score = score;
	}
	
	public int getScore()
	{
		return m_score;
	}

	public void setSpecialData(int specialData)
	{
		m_specialData = specialData;
	}
	
	public int getSpecialData()
	{
		return m_specialData;
	}	

	public int getNumAutoMoves()
	{
		return m_autoMoves.size();
	}
	
	public void setSpeed(float speed) {
		m_speed = speed;
	}
	
	public float getSpeed() {
		return m_speed;
	}
	
	CardMove getNextAutoMove()
	{
		// Returns the auto move at the cursor and advances it. Once all have been handed out, it
		// returns null.
		if (m_autoMoveIndex < m_autoMoves.size())
		{
			return m_autoMoves.get(m_autoMoveIndex++);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public String toString()
	{
		return "";
	}

}
