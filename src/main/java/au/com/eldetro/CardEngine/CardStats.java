/*
 * Keeps one CardStatData per game in a lazily created singleton, and m_currentGame picks which
 * entry the event methods and the no-argument getters touch. setNumGames allocates the array, so
 * it must run before the event methods, getters or clearCurrentStats. Each getter that takes
 * gameNum treats -1 as the current game. Saved stats are two header bytes, a version byte and a
 * one-byte game count, then seven 4-byte little-endian values per game, the last with a leading
 * sign byte. Restore also accepts older versions and a stored game count that differs from the
 * current one.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Util.DMByteBuffer;

public class CardStats
{
	
	private static CardStats instance;
	CardStatData[] m_data;

	int m_currentGame;
	int m_numGames;
	
	/**
	 * restoreGameState checks these two bytes at the start of the data.
	 */
	final int HEADER1 = 107;
    final int HEADER2 = 238;
	
	protected CardStats()
	{
		
	}
	
	public static CardStats getInstance()
	{
		if(instance == null)
		{
			instance = new CardStats();
		}
		return instance;
	}
	
	/**
	 * Replaces any existing stats with zeroed entries. When numGames is above zero, the loop
	 * leaves m_currentGame at numGames - 1.
	 */
	public void setNumGames( int numGames )
	{
		m_numGames = numGames;
		m_data = new CardStatData[m_numGames];
		for( int i = 0 ; i < m_numGames; i++ )
		{
			m_data[i] = new CardStatData();
			setGameNum( i );
			clearCurrentStats();
		}
	}
	
	public void setGameNum( int gameNum )
	{
		m_currentGame = gameNum;
	}
	
	/**
	 * Little-endian: 300 is written as 44, 1, 0, 0.
	 */
	void addToData( DMByteBuffer data, int value )
	{
		data.put((byte)(value % 256) );
		data.put((byte)((value >> 8) % 256) );
		data.put((byte)((value >> 16) % 256) );
		data.put((byte)((value >> 24) % 256) );
	}
	
	/**
	 * Writes a sign byte, then the magnitude: -5 becomes 1, 5, 0, 0, 0.
	 */
	void addToDataCanBeNegative( DMByteBuffer data, int value )
	{
		data.put((byte)(value < 0 ? 1 : 0));
		if( value < 0 ) value = -value;
		data.put((byte)(value % 256) );
		data.put((byte)((value >> 8) % 256) );
		data.put((byte)((value >> 16) % 256) );
		data.put((byte)((value >> 24) % 256) );
	}
	
	/**
	 * Masking with 0xff undoes byte sign extension, so 44, 1, 0, 0 reads back as 300.
	 */
	int getFromData( DMByteBuffer data )
	{
		int result = 0;
		
		result = (data.get() & 0xff);
		result += (data.get() & 0xff) << 8;
		result += (data.get() & 0xff) << 16;
		result += (data.get() & 0xff) << 24;
		
		return result;
	}
	
	int getFromDataCanBeNegative( DMByteBuffer data )
	{
		// Only a flag byte of exactly 1 negates the value.
		byte b = data.get();
		int result = 0;
		
		result = (data.get() & 0xff);
		result += (data.get() & 0xff) << 8;
		result += (data.get() & 0xff) << 16;
		result += (data.get() & 0xff) << 24;
		if( b == 1 )
			result = -result;
		return result;
	}
	
	public void saveGameState( DMByteBuffer writeTo )
    {
    	writeTo.put((byte)HEADER1);
    	writeTo.put((byte)HEADER2);
    	// Version byte. Restore reads the sign-byte score from version 2 and the game count from
    	// version 3 on. The count fits in a single byte.
    	writeTo.put((byte)5);
    	writeTo.put((byte)m_numGames );
    	for(int i = 0;i<m_numGames;i++)
    	{
	   		addToData(writeTo,m_data[i].m_winCount);
	   		addToData(writeTo,m_data[i].m_lossCount);
	   		addToData(writeTo,m_data[i].m_totalWinTime);
	   		addToData(writeTo,m_data[i].m_bestWinTime);
	   		addToData(writeTo,m_data[i].m_currentWinningStreak);
	   		addToData(writeTo,m_data[i].m_bestWinningStreak);
	   		addToDataCanBeNegative(writeTo,m_data[i].m_bestScore);
    	}
    }
	
	public void restoreGameState( DMByteBuffer readFrom )
    {
		// With fewer than three bytes, or a header mismatch below, the stats stay unchanged.
		if( readFrom.remaining()< 3 )
			return;
		
    	//1. READ HEADER
		byte h1 = readFrom.get();
		// get() returns a signed byte, so 238 reads as -18, and adding 256 restores it. h1 is
		// compared after casting the constant to byte instead.
		int h2 = readFrom.get();

		if( h1 != (byte)HEADER1 )
			return;

		if( h2 != HEADER2 )
		{
			h2 += 256;
			if( h2 != HEADER2 )
				return;
		}

		byte version = readFrom.get();
		
		int numGames = m_numGames;

		// Versions before 3 carry no count, so the current m_numGames is assumed.
		if( version >= 3 )
			numGames = readFrom.get();
		
		//2. READ DATA
    	int i = 0;
    	// Entries past the end of the buffer or past numGames keep their values. Games past
    	// m_numGames are read into a spare entry and dropped.
    	while((readFrom.remaining() > 0) && i<numGames)
        {
			CardStatData data = i < m_numGames ? m_data[i] : new CardStatData();
			data.m_winCount = getFromData( readFrom );
			data.m_lossCount = getFromData( readFrom );
			data.m_totalWinTime = getFromData( readFrom );
			data.m_bestWinTime = getFromData( readFrom );
			data.m_currentWinningStreak = getFromData( readFrom );
			data.m_bestWinningStreak = getFromData( readFrom );
			
			// Versions 0 and 1 store no best score, so it is reset to zero.
			if( version >= 2 )
				data.m_bestScore = getFromDataCanBeNegative( readFrom );
			else if( version >= 2 )
				data.m_bestScore = getFromData( readFrom );
			else 
				data.m_bestScore = 0;

			i++;
    	}
    }
	
	public void clearCurrentStats()
	{
		clearCurrentStats( -1 );
	}
	
	/**
	 * -1 selects the current game. Any other value is used directly as the index.
	 */
	public void clearCurrentStats( int gameNum )
	{
		if( gameNum == -1 )
		{
			m_data[m_currentGame].m_winCount = 0;
			m_data[m_currentGame].m_lossCount = 0;
			m_data[m_currentGame].m_totalWinTime = 0;
			m_data[m_currentGame].m_bestWinTime = 0;
			m_data[m_currentGame].m_currentWinningStreak = 0;
			m_data[m_currentGame].m_bestWinningStreak = 0;
			m_data[m_currentGame].m_bestScore = 0;
		}
		else
		{
			m_data[gameNum].m_winCount = 0;
			m_data[gameNum].m_lossCount = 0;
			m_data[gameNum].m_totalWinTime = 0;
			m_data[gameNum].m_bestWinTime = 0;
			m_data[gameNum].m_currentWinningStreak = 0;
			m_data[gameNum].m_bestWinningStreak = 0;
			m_data[gameNum].m_bestScore = 0;
		}

	}
	
	/**
	 * A best time of 0 means none is recorded yet, so the first win always sets it. After that it
	 * only drops: a best of 120 and a win in 90 give 90.
	 */
	public void onGameWon( int seconds )
	{
		m_data[m_currentGame].m_winCount++;
		m_data[m_currentGame].m_totalWinTime += seconds;
		m_data[m_currentGame].m_currentWinningStreak++;
		if( m_data[m_currentGame].m_currentWinningStreak > m_data[m_currentGame].m_bestWinningStreak )
			m_data[m_currentGame].m_bestWinningStreak =  m_data[m_currentGame].m_currentWinningStreak;
		
		if( m_data[m_currentGame].m_bestWinTime == 0 || m_data[m_currentGame].m_bestWinTime > seconds)
			m_data[m_currentGame].m_bestWinTime = seconds;

	
	}
	
	public void onGameLost( )
	{
		m_data[m_currentGame].m_lossCount++;
		// The best streak survives a loss; only the current streak resets.
		m_data[m_currentGame].m_currentWinningStreak = 0;

	}
	
	public void onGameScored( int score )
	{
		// A fresh entry starts at 0, so only scores above zero are recorded on it.
		if( score > m_data[m_currentGame].m_bestScore )
			m_data[m_currentGame].m_bestScore = score;
	}
	
	public int getWinCount( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_winCount;
		return m_data[gameNum].m_winCount;
	}
	
	public int getLossCount( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_lossCount;
		return m_data[gameNum].m_lossCount;
	}
	
	public int getBestWinTime( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_bestWinTime;
		return m_data[gameNum].m_bestWinTime;
	}
	
	/**
	 * Integer division truncates: 250 seconds over 3 wins gives 83. With no wins the result is 0
	 * rather than a division by zero.
	 */
	public int getAverageWinTime( int gameNum )
	{
		if( gameNum == -1 )
		{
			if( m_data[m_currentGame].m_winCount == 0 )
				return 0;
			return m_data[m_currentGame].m_totalWinTime / m_data[m_currentGame].m_winCount;
		}
		else
		{
			if( m_data[gameNum].m_winCount == 0 )
				return 0;
			return m_data[gameNum].m_totalWinTime / m_data[gameNum].m_winCount;
		}

	}
	
	public int getBestScore( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_bestScore;
		return m_data[gameNum].m_bestScore;
	}
	
	public int getCurrentWinningStreak( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_currentWinningStreak;
		return m_data[gameNum].m_currentWinningStreak;
	}
	
	public int getBestWinningStreak( int gameNum )
	{
		if( gameNum == -1 )
			return m_data[m_currentGame].m_bestWinningStreak;
		return m_data[gameNum].m_bestWinningStreak;
	}
	
	/**
	 * Each no-argument overload forwards -1, meaning the current game.
	 */
	public int getWinCount( )
	{
		return getWinCount( -1 );
	}
	
	public int getLossCount( )
	{
		return getLossCount( -1 );
	}
	
	public int getBestWinTime( )
	{
		return getBestWinTime( -1 );
	}
	
	public int getAverageWinTime( )
	{
		return getAverageWinTime(-1);
	}
	
	public int getCurrentWinningStreak( )
	{
		return getCurrentWinningStreak( -1 );
	}
	
	public int getBestWinningStreak(  )
	{
		return getBestWinningStreak( -1 );
	}
	
	public int getBestScore(  )
	{
		return getBestScore( -1 );
	}
}
