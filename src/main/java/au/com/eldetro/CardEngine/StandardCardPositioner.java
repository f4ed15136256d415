/*
 * Lays out a store's cards from an anchor point, stepping each card along the store's direction in
 * fixed point where 256 stands for one logical pixel. setupCardPositions first lays the cards out
 * at full spacing and reads back where the last one lands. If that lies below the base line or
 * past the left or right edge of the visible logical width, it lays them out again with every step
 * scaled to fit. Steps are taken only every m_cardChangeCount cards.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;
import au.com.eldetro.Math.FixedFloat8;

public class StandardCardPositioner extends CardPositioner
{
	int m_x;
	int m_y;
	/**
	 * Cards per step: with 3 and offset 0, cards 0 to 2 share a spot and card 3 takes the next.
	 */
	int m_cardChangeCount;
	int m_cardCountOffset;	

	public StandardCardPositioner(int x, int y, int cardChangeCount, int cardCountOffset)
	{
		super();
		m_x = x;
		m_y = y;
		m_cardChangeCount = cardChangeCount;
		m_cardCountOffset = cardCountOffset;
	}
	
	public StandardCardPositioner(int x, int y, int cardChangeCount)
	{
		this(x, y, cardChangeCount, 0);
	}

	public StandardCardPositioner(int x, int y)
	{
		this(x, y, 1, 0);
	}

	
	@Override
	public void setupCardPositions(CardStore store, boolean useOldPos)
	{
		DMVector2d newPos = setupCardPos( store,  useOldPos, 256);
		
		int fullPosX,fullPosY;

		fullPosX = (int)newPos.x;
		fullPosY = (int)newPos.y;
		
		// The visible logical width is 640 divided by the x scale, centered on 320: a scale of
		// 1.25 gives 512, so the edges are 64 and 576.
		float xScale = ScreenMapper.getInstance().getXScaleFactor();
		double theNumBetweenLeftAndRight = (int)(640/xScale);
		
		theNumBetweenLeftAndRight = theNumBetweenLeftAndRight*0.5;

		int leftLogSize = (int)(320 - theNumBetweenLeftAndRight);
		int rightLogSize = (int)(320 + theNumBetweenLeftAndRight);
		int yBase = store.getYBase();
		if (yBase == 0) yBase = ScreenMapper.getInstance().getLogicalScreenBase();
		
		if (!ScreenMapper.getInstance().isFixedAspectEnabled())
			yBase = store.getYBase();
		
		// if the last card would end up off screen, squeeze the spacing so it fits
		if (fullPosY < (yBase*256))
		{
			// The factor is the room available over the length actually needed, times 256: anchor
			// y 400, base 100 and last card at -50 give 76800 / 115200 * 256 = 170.
			int dist = (m_y*256) - fullPosY;
			float topTarget = (m_y - yBase)*256;
			float factor = topTarget / (float)dist;
			factor *= 256;
			setupCardPos( store,  useOldPos, (int)factor);
		}
		else if (fullPosX < (leftLogSize*256) && fullPosX < (m_x*256))
		{
			// Only one axis is squeezed; the checks run y, then left, then right. A column whose top
			// already lies outside is squeezed only if its cards fan out that way.
			int dist = (m_x*256) - fullPosX;
			float topTarget = (m_x - leftLogSize)*256;
			float factor = topTarget / (float)dist;
			factor *= 256;
			setupCardPos( store,  useOldPos, (int)factor);
		}
		else if ((fullPosX + (Card.width()*256)) > (rightLogSize*256) && fullPosX > (m_x*256))
		{
			int dist = fullPosX - (m_x*256);
			// The card width is taken off because x marks a card's left edge, so its right edge
			// must also fit.
			float topTarget = (rightLogSize - m_x)*256 - (Card.width()*256);
			float factor = topTarget / (float)dist;
			factor *= 256;
			setupCardPos( store,  useOldPos, (int)factor);
		}
		else
		{
			setupCardPos( store,  useOldPos, 256);
		}
		
		
		if (useOldPos)
		{
			updateCardPositions(store, 1.0f);
	
			snapshotCardPositions(store);//store current pos
			
			for (int i=0; i < store.getNumCards(); i++)
			{
				if (store.getCard(i) != null)
					store.getCard(i).clearOldPositions();
			}
		}
	}
	
	DMVector2d setupCardPos(CardStore store, boolean useOldPos, int scaleFactor)
	{
		FixedFloat8 posX = new FixedFloat8(m_x*256);
		FixedFloat8 posY = new FixedFloat8(m_y*256);

		FixedFloat8 fixedPosX = new FixedFloat8(posX);
		FixedFloat8 fixedPosY = new FixedFloat8(posY);
		
		FixedFloat8 posXInc = store.getIncrement();
		FixedFloat8 posYInc = posXInc;
		
		FixedFloat8	tempInc = new FixedFloat8(scaleFactor);
		
		int cardCount = m_cardCountOffset;
		// Empty slots still count and still take a step with the last increment, so a gap keeps
		// its space.
		for (int i=0; i < store.getNumCards(); i++)
		{
			boolean hidden = false;
			
		  	if (store.getCard(i) != null)
			{
				Card c = store.getCard(i);
				c.setOrigRotation(c.rotation());
				c.setNewRotation(store.getRotation());
				
				c.setOrigX(c.x());
				c.setOrigY(c.y());
				c.setNewX((int)fixedPosX.getValueAsInt());
				c.setNewY((int)fixedPosY.getValueAsInt());
				hidden = c.isHidden();

				// The covered or normal increment of this card sets the gap after it, scaled by
				// scaleFactor / 256.
				if (c.isCovered())
					posXInc = store.getCoveredIncrement();
				else
					posXInc = store.getIncrement();

				posXInc = posXInc.timesFixed(tempInc);
				
				posYInc = posXInc;

				// remember the position of the last card placed
				posX = fixedPosX;
				posY = fixedPosY;
			}
					
			cardCount++;

			// A hidden card takes no step; the next shown card takes it instead.
			if (cardCount >= m_cardChangeCount && !hidden)
			{
				// North adds to y, south takes from y, east adds to x, west takes from x; any
				// other direction keeps the spot but still resets the count.
				if (store.getDirection().toInt() == CardStackDirection.NORTH.toInt())
				{
					fixedPosY = fixedPosY.addFixed(posYInc);
				}
				else if (store.getDirection().toInt() == CardStackDirection.SOUTH.toInt())
				{
					fixedPosY = fixedPosY.takeFixed(posYInc);
				}
				else if (store.getDirection().toInt() == CardStackDirection.EAST.toInt())
				{
					fixedPosX = fixedPosX.addFixed(posYInc);
				}
				else if (store.getDirection().toInt() == CardStackDirection.WEST.toInt())
				{
					fixedPosX = fixedPosX.takeFixed(posYInc);
				}
				cardCount = 0;
			}
	 }
	 
	 long posXVal = posX.getRawValue();
	 long posYVal = posY.getRawValue();
	 
	 DMVector2d retVec = new DMVector2d(posXVal,posYVal);
	 
	 return retVec;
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
