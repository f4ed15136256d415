/*
 * Per-game counters for wins, losses, times, streaks and best score, all starting at zero, which
 * CardStats updates and serializes field by field.
 */
package au.com.eldetro.CardEngine;

class CardStatData
{
	int m_winCount;
	int m_lossCount;
	int m_totalWinTime;
	int m_bestWinTime;
	int m_bestWinningStreak;
	int m_currentWinningStreak;
	int m_bestScore;
	CardStatData()
	{
		m_winCount = 0;
		m_lossCount = 0;
		m_totalWinTime = 0;
		m_bestWinTime = 0;
		m_bestWinningStreak = 0;
		m_currentWinningStreak = 0;
		m_bestScore = 0;
	}
}
