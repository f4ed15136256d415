/*
 * Builds one small JSONObject per analytics event and hands it to the inherited addEvent. Each
 * object has an "ET" type code plus any payload fields. Every method catches any exception from
 * building or adding the event and logs it through DMLog, so no failure reaches the caller. A
 * single shared instance serves all callers.
 */
package au.com.eldetro.CardEngine;

import android.content.Context;

import au.com.eldetro.Util.DMLog;
import au.com.eldetro.Util.Logger;

import org.json.JSONObject;

public class SolitaireLogger extends Logger{

	private static SolitaireLogger s_instance = null;
	
	protected SolitaireLogger(Context _context) {
		super(_context);
	}
	
	/**
	 * The context is used only on the first call. Later calls return the existing instance and
	 * ignore the argument.
	 */
	public static SolitaireLogger getInstance(Context _context)
	{
		if (s_instance==null)
		{
			s_instance = new SolitaireLogger(_context);
		}
		
		return s_instance;
	}
	
	public void newDeal(int _gameCode, int _seed)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "NEWD");
			jo.put("GAME", _gameCode);
			// The seed goes under DN, the same key gameWon uses for its deal number.
			jo.put("DN", _seed);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	/**
	 * Same-deal, next-deal and select-deal events carry only the game code and no deal number.
	 */
	public void sameDeal(int _gameCode)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "SAMED");
			jo.put("GAME", _gameCode);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void nextDeal(int _gameCode)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "NEXTD");
			jo.put("GAME", _gameCode);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void selectDeal(int _gameCode)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "SELD");
			jo.put("GAME", _gameCode);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	/**
	 * Records the time under T and the move count under MOV, alongside the game code and deal.
	 */
	public void gameWon(int _gameCode, int _time, int _numMoves, int _deal)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "WON");
			jo.put("GAME", _gameCode);
			jo.put("T", _time);
			jo.put("MOV", _numMoves);
			jo.put("DN", _deal);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void promoCode(String _code)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "PROM");
			jo.put("CODE", _code);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void setFlag(String _desc)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "FLAG");
			jo.put("VAL", _desc);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
		
	}
	
	public void setTrafficSource(String _desc)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "T_SRC");
			
			// A null source is written as an empty string, so the VAL key is always present in
			// T_SRC events.
			if (_desc == null)
			{
				jo.put("VAL", "");	
			}
			else 
			{
				jo.put("VAL", _desc);	
			}
			
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
		
	}
	
	public void setTimeZone(int _zone)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "TZ");
			// The zone goes under IVAL, a different key from the VAL used by the string-valued
			// FLAG and T_SRC events.
			jo.put("IVAL", _zone);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	/**
	 * Records all three appearance choices in one CFG event under C, B and S. Later single changes
	 * arrive through setBackground and setCardback, which log one index under I.
	 */
	public void initialConfig(int _cardback, int _background, int _style)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "CFG");
			jo.put("C", _cardback);
			jo.put("B", _background);
			jo.put("S", _style);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void setBackground(int _index)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "SB");
			jo.put("I", _index);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void setCardback(int _index)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "SC");
			jo.put("I", _index);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void setRoyal(int _index)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "SR");
			jo.put("I", _index);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void setGameType(int _index)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "G");
			jo.put("I", _index);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	/**
	 * STAT, HELP and UPGR events carry the ET type alone, with no payload.
	 */
	public void statistics()
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "STAT");
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
		
	}
	
	public void help()
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "HELP");
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void upgrade()
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "UPGR");
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
		
	}
	
	/**
	 * Shown and clicked adverts share the ID key and differ only in ET, AD_S versus AD_C.
	 */
	public void advertShown(int id)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "AD_S");
			jo.put("ID", id);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
	
	public void advertClicked(int id)
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("ET", "AD_C");
			jo.put("ID", id);
			addEvent(jo);
		}
		catch (Exception E)
		{
			DMLog.e("SolLogger", "Json exception");
		}
	}
}
