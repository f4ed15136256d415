package au.com.eldetro.CardEngine;

import au.com.eldetro.Util.DMByteBuffer;

/**
 * Serialises a card move into a DMByteBuffer in a fixed byte layout. The layout is the type byte,
 * then score and special data as two bytes each, then fields specific to the move type, then a
 * count of auto moves. Each auto move follows in the same layout, written recursively and depth
 * first. Card stores are written as their index in the game's store list, found by findStore. Most
 * fields go out as single bytes, so only the low eight bits of each survive. A value such as 300
 * would be read back as 44. A type with no matching branch writes just the header and its auto
 * moves.
 */
public class CardMoveFactory {
	
	/**
	 * Writes the low byte, then the next byte, so only 16 bits are kept. For example, 1000 gives
	 * 232 then 3. For -1, Java's % keeps the sign and each cast keeps the low eight bits, so both
	 * bytes are 0xFF.
	 */
	static void saveInt(DMByteBuffer bb, int val)
	{
		bb.put((byte)(val % 256));
		bb.put((byte)((val >> 8) % 256));
	}
	
	/**
	 * Matches by object identity, not equality. A store that is not in the game yields 0, the same
	 * index as the first store.
	 */
	static int findStore(CardGame cardGame, CardStore findStore)
	{
		for (int i = 0; i < cardGame.getNumStores(); i++)
		{
			if (cardGame.getStore(i) == findStore) return i;
		}
		
		return 0;
	}
	
	static void saveMoveToData(CardGame cardGame, CardMove move, SaveVersion saveVersion, DMByteBuffer bb)
	{
		CARDMOVE_TYPE type;

		type = move.getType();
		int byteCount;
		int covered;
		
		// The type is written first so that a reader can choose which field layout follows.
		bb.put((byte)type.toInt());
		
		saveInt(bb, move.getScore());
		saveInt(bb, move.getSpecialData());
		
		// Types are compared by their int codes, not by object identity.
		if (type.toInt() == CARDMOVE_TYPE.STANDARD.toInt())
		{

			StandardCardMove standardMove;
			
			int useTopOfStore, srcCardNum, destCardNum, srcStoreNum, destStoreNum;
			int numCardsToMove, isCovered;


			// Save the standard move
			standardMove = (StandardCardMove) move;
			
			
			// All the data involved
			useTopOfStore        = standardMove.m_moveData.m_useTopOfStores?1:0;



			srcCardNum           = standardMove.m_moveData.m_srcCardIndex;
			destCardNum          = standardMove.m_moveData.m_destCardIndex;
			
			
			srcStoreNum          = findStore(cardGame, standardMove.m_moveData.m_srcStore);
			destStoreNum         = findStore(cardGame, standardMove.m_moveData.m_destStore);
			

			numCardsToMove = standardMove.m_moveData.m_numCardsToMove;
			isCovered = standardMove.m_moveData.m_isCovered?1:0;

			
			// Field order is the top-of-store flag, the card count, the source card, source store,
			// destination card, destination store and the covered flag, each one byte. A reader
			// must consume them in this same order.
			bb.put((byte)useTopOfStore);
			bb.put((byte)numCardsToMove);
			bb.put((byte)(srcCardNum % 256));
			bb.put((byte)(srcStoreNum % 256));
			bb.put((byte)(destCardNum%256));
			bb.put((byte)(destStoreNum % 256));			
			bb.put((byte)isCovered);
			
			// Writes one covered flag per moved card, so m_coveredStates must hold at least
			// numCardsToMove entries.
			for (byteCount = 0; byteCount < numCardsToMove; byteCount++) {
				covered = standardMove.m_coveredStates[byteCount]?1:0;
				bb.put((byte)covered);
			}			
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.WASTE.toInt()) 
		{
			WasteCardMove waste = (WasteCardMove) move;
			
			int wasteStackNum =  findStore(cardGame, waste.m_wasteStock);
			int wasteStack1ToWasteStack2 = waste.m_numCardsWaste1ToWaste2;
			int wasteStack2ToStock = waste.m_numCardsWaste2ToStock;
			int stockToWasteStack1 = waste.m_numCardsStockToWaste1;
			int numRecycles = waste.m_numRecycles;
			
			// Waste moves store the waste store index and the three transfer counts, followed by
			// the recycle count.
			bb.put((byte)wasteStackNum);
			bb.put((byte)wasteStack1ToWasteStack2);
			bb.put((byte)wasteStack2ToStock);
			bb.put((byte)stockToWasteStack1);
			bb.put((byte)numRecycles);
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.DISTRIBUTE.toInt())
		{
			DistributerCardMove distribute = (DistributerCardMove) move;
			int stockNum = findStore(cardGame, distribute.m_stock);
			int numDealt = distribute.m_numCardsToMove;
			
			// Distribute moves store only the stock index and how many cards were dealt.
			bb.put((byte)stockNum);
			bb.put((byte)numDealt);
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.REMOVE.toInt()) 
		{
			RemovalCardMove remove = (RemovalCardMove) move;
			int numCards = remove.m_cardNum;
			int i, index, storeNum;
			
			
			
			// The count comes first. Then four bytes follow per removed card: position, store,
			// deck index plus 1, and card number plus 1.
			bb.put((byte)numCards);
			 
			for (i = 0; i < numCards; i++)
			{
				index = remove.m_indexes[i];				
				storeNum = remove.m_cardStores[i];
				
				bb.put((byte)index);
				bb.put((byte)storeNum);
				
				
				// The +1 offsets leave 0 free to mark a missing card. For example, deck index 0
				// and card number 5 are written as 1 and 6, while a null card is written as 0 and
				// 0.
				if (remove.m_cards[i] != null) {
					bb.put((byte)(remove.m_cards[i].getDeckIndex()+1));
					bb.put((byte)(remove.m_cards[i].saveToNumber()+1));
				}
				else
				{
					// just save null as though it were a card with an undefined index
					bb.put((byte)(0));
					bb.put((byte)(0));
				}					
			}
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.SHUFFLE.toInt()) 
		{
			ShufflerCardMove shuffle = (ShufflerCardMove) move;
			int stockNum = findStore(cardGame, shuffle.m_stock);
			
			int numSizes = shuffle.m_sizes.size();
			int i;
			
			// Shuffle moves store the stock index, the number of sizes and then each size.
			bb.put((byte)stockNum);
			bb.put((byte)numSizes);
			
			for (i = 0; i < numSizes; i++)
			{
				bb.put((byte)shuffle.m_sizes.elementAt(i).intValue());		
			}			
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.RANDOM.toInt())
		{
			int i;
			RandomShufflerCardMove random = (RandomShufflerCardMove) move;
			int stockNum = findStore(cardGame, random.m_stock);
			int numSizes = random.m_sizes.size();
			int numCards = random.m_cardValues.size();
			
			// Random shuffles write both counts before the lists, so a reader knows how many size
			// bytes and card bytes follow.
			bb.put((byte)stockNum);
			bb.put((byte)numSizes);
			bb.put((byte)numCards);		
			
			for (i = 0; i < numSizes; i++)
			{
				bb.put((byte)random.m_sizes.elementAt(i).intValue());		
			}
			
			for (i = 0; i < numCards; i++)
			{
				bb.put((byte)random.m_cardValues.elementAt(i).intValue());		
			}		
			
			
			
		}
		else if (type.toInt() == CARDMOVE_TYPE.UNCOMPLETED_RANDOM.toInt())
		{
			int i;
			UncompletedRandomShufflerCardMove random = (UncompletedRandomShufflerCardMove) move;
			int stockNum = findStore(cardGame, random.m_stock);
			int numSizes = random.m_sizes.size();
			int numCards = random.m_cardValues.size();
			
			bb.put((byte)stockNum);
			bb.put((byte)numSizes);
			bb.put((byte)numCards);		
			
			for (i = 0; i < numSizes; i++)
			{
				bb.put((byte)random.m_sizes.elementAt(i).intValue());		
			}
			

			// Save the start indexes
			for (i = 0; i < numSizes; i++)
			{
				bb.put((byte)random.m_startIndexes.elementAt(i).intValue());
				
			}			
			
			
			for (i = 0; i < numCards; i++)
			{
				bb.put((byte)random.m_cardValues.elementAt(i).intValue());		
			}					
	
			
		}		
		else if (type.toInt() == CARDMOVE_TYPE.SWAP.toInt())
		{
			SwapCardMove swap = (SwapCardMove) move;
			
			int srcStack = findStore(cardGame, swap.m_moveData.m_srcStore);			
			int destStack = findStore(cardGame, swap.m_moveData.m_destStore);
			
			// Swap moves store only their source and destination store indexes.
			bb.put((byte)(srcStack%256));
			bb.put((byte)(destStack%256));
			
		}
		
		// The auto-move count precedes the nested moves so a reader knows how many recursive
		// entries follow. Each nested move carries its own auto-move list.
		bb.put((byte)move.m_autoMoves.size());
		
		for (int i = 0; i < move.m_autoMoves.size(); i++) {
			CardMove aMove = move.m_autoMoves.elementAt(i);
			saveMoveToData(cardGame, aMove, saveVersion, bb);
		}
		
	}

}
