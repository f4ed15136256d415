/*
 * Card deck addressed by index, with seeded shuffling, swapping and replacing cards.
 */
package au.com.eldetro.CardEngine;

public interface Deck 
{
	Card getCard(int index); 

	void setSeed(int seed);
	void shuffle();
	void shuffle(int seed);
	void swapCards(int i, int j);
	
	int getSeed();
	
	void setCard(int index, Card card);
	
	int getNumCards();
}
