/*
 * Groups a consecutive slice of a store array with a fixed x/y spacing. isEqual tells whether the
 * set covers the same slice by reference, and update changes the spacing. setPositions takes the
 * first dynamically set member as an anchor and places the other members before and after it,
 * copying its increment to them.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.FixedFloat8;

import java.util.Vector;

public class CardStoreSet 
{
	Vector<CardStore> m_stores=new Vector<CardStore>();
	float m_incX;
	float m_incY;
	
	/**
	 * Copies references from set[startIndex] through set[startIndex + numStores - 1].
	 */
	CardStoreSet(CardStore [] set, int startIndex, int numStores,float incX, float incY)
	{
		for(int i=0;i<numStores;++i)
		{
			m_stores.add(set[i+startIndex]);
		}
		m_incX = incX;
		m_incY = incY;
	}
	
	/**
	 * Compares stores by reference, not equals.
	 */
	boolean isEqual(CardStore [] set, int startIndex, int numStores)
	{
		if(m_stores.size() != numStores)
		{
			return false;
		}
		
		for(int i=0;i<numStores;++i)
		{
			if(m_stores.elementAt(i) != set[i+startIndex])
			{
				return false;
			}
		}
		return true;
	}
	
	void update(float incX, float incY)
	{
		m_incX = incX;
		m_incY = incY;
	}
	
	/**
	 * For example, with four stores, the one at index 1 at (100, 50), and incX 80, incY 0, indexes
	 * 0, 2 and 3 get x 20, 180 and 260. If no member is dynamically set, nothing moves.
	 */
	void setPositions()
	{
		//Find the first card store that has been dynamically moved and set that one first
		// 	we can then set the rest by going up and down from there
		for(int i=0;i<m_stores.size();++i)
		{
			if(m_stores.elementAt(i).hasBeenDynamicallySet())
			{
				int baseX = m_stores.elementAt(i).x();
				int baseY = m_stores.elementAt(i).y();
				FixedFloat8 inc = m_stores.elementAt(i).getIncrement();
				for(int j=1;j<=i;++j)
				{
					m_stores.elementAt(i-j).setX((int)(baseX-m_incX*j));
					m_stores.elementAt(i-j).setY((int)(baseY-m_incY*j));
					m_stores.elementAt(i-j).setIncrement(inc);
				}
				for(int j=1;j<m_stores.size()-i;++j)
				{
					m_stores.elementAt(i+j).setX((int)(baseX+m_incX*j));
					m_stores.elementAt(i+j).setY((int)(baseY+m_incY*j));
					m_stores.elementAt(i+j).setIncrement(inc);
				}
				break;
			}
		}
	}
}
