package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;
import au.com.eldetro.Math.FixedFloat8;

// A fan of cards
public class FanCardPositioner extends CardPositioner
{
	int m_fanAngle;
	int m_middleYOffset; // move the second card up or down
	int m_fanXLength; 
	
	int m_initialAngle;
	int m_angleInc; // angle increment added for every card above 2
	
	int m_x;
	int m_y;
	
	public FanCardPositioner(int x,int y, int fanAngle, int middleYOffset, int fanXLength)
	{
		m_x = x;
		m_y = y;
		m_fanAngle = fanAngle;
		m_middleYOffset = middleYOffset;
		m_fanXLength = fanXLength;
		
		// The default fan opens 8 degrees for two cards and adds 4 degrees for each further card.
		m_initialAngle = 8;
		m_angleInc = 4;
	}

	// x and y are the starting coordinates of the fan
	// middleYOffset is how much lower or higher to make the second card
	// fanXLength is how wide the fan is
	// initialAngle is the angle the cards will fan out for 2 cards
	// angleInc is the increment added to the angle of the fan once for each card above 2
	public FanCardPositioner(int x,int y, int fanAngle, int middleYOffset, int fanXLength, int initialAngle, int angleInc)
	{
		m_x = x;
		m_y = y;
		m_fanAngle = fanAngle;
		m_middleYOffset = middleYOffset;
		m_fanXLength = fanXLength;
		
		m_initialAngle = initialAngle;
		m_angleInc = angleInc;
	}

	@Override
	public void setupCardPositions(CardStore store, boolean setupOldPos)
	{
		// Positions are fixed point with 8 fraction bits, so they are stored as the value times
		// 256.
		FixedFloat8 xPos = new FixedFloat8(m_x * 256);
		FixedFloat8 yPos = new FixedFloat8(m_y * 256);
		FixedFloat8 yInc = new FixedFloat8(0L);
		
		// For example, a fan 60 wide with 3 cards advances 20 per card.
		FixedFloat8 xInc = new FixedFloat8((int)((float)(m_fanXLength * 256) / (float)store.getNumCards()));
		// The fan runs from +angle down to −angle. With 4 cards, angle is 16 and the step is 32/3,
		// which gives 16, 5.33, −5.33 and −16.
		float angle = store.getNumCards() < 2 ? 0 : m_initialAngle + (store.getNumCards() - 2) * m_angleInc;
		float incAngle = (2 * angle) / (float)(store.getNumCards() - 1);
		
		int i = 0;
		for (i = 0; i < store.getNumCards(); ++i)
		{
			if (store.getCard(i) != null) 
			{
				Card card = store.getCard(i);
				
				// The old rotation and position are recorded so the card can be animated to its
				// new ones.
				card.setOrigRotation(card.rotation());
				card.setNewRotation((int)angle);
				angle -= incAngle;
				
				DMVector2d startPos = card.getRotatedCardOffset(0,0);
				int startX = (int)startPos.x; 
				int startY = (int)startPos.y;
				card.setOrigX(card.x());
				card.setOrigY(card.y());
				card.setNewX((int)(xPos.getValueAsInt()) + startX);
				card.setNewY((int)(yPos.getValueAsInt()) - startY);
				
				// Only the second card gets the middle vertical offset.
				if (i == 1)
				{
					card.setNewY((int)(yPos.getValueAsInt()) - startY + m_middleYOffset);
				}

				// A null slot still advances the position, using the increment from the previous
				// card.
				if (card.isCovered())
					yInc = store.getCoveredIncrement();
				else
					yInc = store.getIncrement();
			}
			
			
			// Add the incrementer
			if (store.getDirection().toInt() == CardStackDirection.NORTH.toInt())
			{
				yPos = yPos.addFixed(yInc);
			}
			else if (store.getDirection().toInt() == CardStackDirection.SOUTH.toInt())
			{
				yPos = yPos.takeFixed(yInc);
			}				
			else if (store.getDirection().toInt() == CardStackDirection.EAST.toInt())
			{
				// East and west stacking adds to the per-card x step instead of replacing it.
				xPos = xPos.addFixed(yInc);
			}
			else if (store.getDirection().toInt() == CardStackDirection.WEST.toInt())
			{
				xPos = xPos.takeFixed(yInc);
			}
			xPos = xPos.addFixed(xInc);
		}
		// This snaps the cards to their new positions and clears their old positions, so nothing
		// animates.
		if (setupOldPos)
		{
			updateCardPositions(store, 1.0f);
			snapshotCardPositions(store);

			for (i = 0; i < store.getNumCards(); ++i)
			{
				if (store.getCard(i) != null)
					store.getCard(i).clearOldPositions();
			}
		}
	}
	
	public void setXY(int x, int y)
	{
		m_x = x;
		m_y = y;
	}
	
	@Override
	public void setPosition(int x, int y)
	{
		m_x = x;
		m_y = y;
	}
	
	@Override
	public void setX(int x)
	{
		m_x = x;
	}
	
	@Override
	public void setY(int y)
	{
		m_y = y;
	}
}
