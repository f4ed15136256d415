/*
 * Restores a CardGame from a byte buffer laid out in a versioned, little-endian format.
 * loadGameState reads an optional version header, then each store through restoreCardStoreState,
 * then the game's own state, counters and seed, and, unless the save type is concise, the undo and
 * redo move lists through getMoveFromData, which recurses through loadAutoMoves for nested
 * automatic moves. No field is tagged, so every read must match the writer's order, and most
 * fields are read only from the version that added them. m_version is set by loadGameState and
 * then read by the store and move readers, so those readers must run after it. A failure returns
 * false or null and leaves its reason in m_errorCode.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Util.DMByteBuffer;

public class GameLoader {
	/**
	 * Reset to OK at the start of each load. The first failing check sets it and returns at once.
	 * A nested move failure inside loadAutoMoves keeps its own code, but an undo or redo failure
	 * is overwritten with INVALID_UNDO_MOVE or INVALID_FUTURE_MOVE.
	 */
	GameLoaderErrorCode m_errorCode;
	/**
	 * The version of the buffer now being read. It is passed on to store-specific restores and
	 * used to decide whether auto-move lists are present.
	 */
	SaveVersion m_version;

	/**
	 * Returns true only when every part has been read. Stores are cleared and refilled as they are
	 * reached, so a load that fails part way leaves the game partly restored.
	 */
	public boolean loadGameState(CardGame game, DMByteBuffer data) {
		int i;
		// Defaults are set again on every call, so one loader can be reused for several loads. A
		// buffer without the marker is read with the pre-versioning layout.
		m_version = SaveVersion.PRE_VERSIONING;
		m_errorCode = GameLoaderErrorCode.OK;
		int dataLength = data.limit();
		if (dataLength == 0) {
			m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		// A leading 0xF2 marker means the next byte holds the save version. Without it the first
		// byte is already the first store's card count, so it is only peeked at.
		byte versionByte = data.peek();
		if (versionByte == (byte) 242) {
			data.get();
			// The marker and the version byte need two bytes, so a one-byte buffer holding only
			// the marker fails here.
			if (dataLength < 2) {
				m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
				return false;
			}
			m_version = new SaveVersion(data.get());
		}
		// Only versions newer than LATEST_VERSION are rejected. Older ones choose the layout
		// through the version checks below.
		if (m_version.toInt() > SaveVersion.LATEST_VERSION.toInt()) {
			m_errorCode = GameLoaderErrorCode.INVALID_VERSION;
			return false;
		}
		// Before version 13 no save-type byte is stored, and a full save is assumed.
		SaveType saveType = SaveType.FULL;
		if (m_version.toInt() >= SaveVersion.SAVEVERSION_13.toInt()) {
			saveType = new SaveType(data.get());
		}
		// Stores are read in m_stores order with dayNum 0. Each store consumes exactly its own
		// bytes, and then the game-specific restore reads the bytes that follow.
		for (i = 0; i < game.m_stores.size(); i++) {
			if (!restoreCardStoreState(game.m_stores.elementAt(i), data, game.m_deck, 0)) {
				return false;
			}
		}
		game.doGameSpecificRestoreGameState(m_version, data);
		// Before version 4 no count is stored, so numMoves stays 0.
		int numMoves = 0;
		if (m_version.toInt() >= SaveVersion.SAVEVERSION_4.toInt()) {
			if (data.remaining() < 2) {
				m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
				return false;
			}
			numMoves = _loadInt(data);
		}
		// 1000 itself is accepted. The value becomes m_undoCount.
		if (numMoves > 1000) {
			m_errorCode = GameLoaderErrorCode.INVALID_TOO_MANY_MOVES;
			return false;
		}
		game.m_undoCount = numMoves;
		// The seed is 4 bytes from version 12 and 2 bytes before it, so the length check matches
		// whichever width is read next.
		if (data.remaining() < (m_version.toInt() >= SaveVersion.SAVEVERSION_12.toInt() ? 4 : 2)) {
			m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		long random;
		// An older 2-byte seed is unsigned, from 0 to 65535. Values of 32001 and above are
		// rejected, so 32000 is the largest one accepted.
		if (m_version.toInt() >= SaveVersion.SAVEVERSION_12.toInt()) {
			random = _loadLong(data);
		} else {
			random = _loadInt(data);
			if (random >= 32001) {
				m_errorCode = GameLoaderErrorCode.INVALID_DEALNUMBER;
				return false;
			}
		}
		// The seed is narrowed to int before it is applied to the deck.
		game.m_deck.setSeed((int) random);
		if (data.remaining() < 2) {
			m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		// The move count and the additional seconds are each 2 unsigned bytes, so each lies in
		// 0..65535.
		game.setMoveCount(_loadInt(data));
		if (data.remaining() < 2) {
			m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		game.m_additionalSeconds = _loadInt(data);
		// A CONCISE save ends after the additional seconds. Every other type reads the move lists,
		// and only FULL also reads the stats block and the extras that follow the lists.
		if (!saveType.equals(SaveType.CONCISE)) {
			if (saveType.equals(SaveType.FULL)) {
				// CardStats reads its own bytes from the shared buffer, so its length decides
				// where the undo list starts.
				CardStats.getInstance().restoreGameState(data);
			}
			if (m_version.toInt() >= SaveVersion.SAVEVERSION_2.toInt()) {
				if (data.remaining() < 2) {
					m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return false;
				}
				// Each entry is a complete move record, including its auto moves. From version 5
				// the redo list follows it in the same form.
				int numUndoMoves = _loadInt(data);
				for (i = 0; i < numUndoMoves; i++) {
					CardMove previousMove = getMoveFromData(game, m_version, data, 0);
					if (previousMove == null) {
						m_errorCode = GameLoaderErrorCode.INVALID_UNDO_MOVE;
						return false;
					}
					game.m_previousMoves.add(previousMove);
				}
			}
			if (m_version.toInt() >= SaveVersion.SAVEVERSION_5.toInt()) {
				if (data.remaining() < 2) {
					m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return false;
				}
				int numFutureMoves = _loadInt(data);
				for (i = 0; i < numFutureMoves; i++) {
					CardMove nextMove = getMoveFromData(game, m_version, data, 0);
					if (nextMove == null) {
						m_errorCode = GameLoaderErrorCode.INVALID_FUTURE_MOVE;
						return false;
					}
					game.m_futureMoves.add(nextMove);
				}
			}
			if (saveType.equals(SaveType.FULL)) {
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_6.toInt()) {
					// One flag byte, where only the value 1 means true, followed by a 2-byte
					// bookmark.
					if (data.remaining() < 3) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					game.m_hasBookmark = data.get() == 1;
					game.m_bookmark = _loadInt(data);
				} else {
					game.m_hasBookmark = false;
				}
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_7.toInt()) {
					// One state byte per deck card, in deck order. Values 0 to 5 are accepted.
					if (data.remaining() < game.m_deck.getNumCards()) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					for (i = 0; i < game.m_deck.getNumCards(); i++) {
						byte stateNum = data.get();
						if (stateNum < 0 || stateNum > 5) {
							m_errorCode = GameLoaderErrorCode.INVALID_CARD_STATENUM;
							return false;
						}
						game.m_deck.getCard(i).setStateNum(stateNum);
					}
				}
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_8.toInt()) {
					// Two 4-byte values followed by two 2-byte values make up the 12 bytes.
					if (data.remaining() < 12) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					game.m_sorceressScore = _loadLong(data);
					game.m_sorceressMultiplier = _loadLong(data);
					game.m_nextCountDown = _loadInt(data);
					game.m_consecutiveScoringsMoves = _loadInt(data);
				}
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_9.toInt()) {
					if (data.remaining() < game.m_deck.getNumCards()) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					// One alpha byte per deck card, in deck order, as for the state bytes.
					for (i = 0; i < game.m_deck.getNumCards(); i++) {
						byte alpha = data.get();
						// Alpha is stored out of 255, unsigned, so 51 gives 0.2 and 255 gives 1.
						game.m_deck.getCard(i).setCardAlpha(((float) (alpha & 0xFF)) / 255.0f);
					}
				}
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_10.toInt()) {
					if (data.remaining() < 2) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					game.m_powerupsUsedCount = _loadInt(data);
				}
				if (m_version.toInt() >= SaveVersion.SAVEVERSION_11.toInt()) {
					// Four 2-byte powerup counters.
					if (data.remaining() < 8) {
						m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return false;
					}
					game.m_burnPowerupsUsedCount = _loadInt(data);
					game.m_powerPowerupsUsedCount = _loadInt(data);
					game.m_revealPowerupsUsedCount = _loadInt(data);
					game.m_shufflePowerupsUsedCount = _loadInt(data);
				}
			}
		}
		return true;
	}

	/**
	 * The store is cleared first. A record is one count byte, then a (deck index, value) byte pair
	 * for each slot. Index 0 keeps an empty slot as null. Index n takes deck card n-1 and gives it
	 * the stored value minus one, so the pair (3, 14) loads deck card 2 with value 13. The store
	 * then reads its own specific bytes, and the positions are laid out again.
	 */
	boolean restoreCardStoreState(CardStore cardStore, DMByteBuffer data, Deck deck, int dayNum) {
		int i;
		cardStore.clearAllCards();
		if (data.remaining() < 1) {
			this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		byte numCards = data.get();
		// Two bytes per slot.
		if (data.remaining() < numCards * 2) {
			this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return false;
		}
		for (i = 0; i < numCards; i++) {
			Card card;
			byte index = data.get();
			byte cardValue = data.get();
			// An index equal to the deck size is allowed, because it maps to the last card.
			if (index < 0 || index > deck.getNumCards()) {
				this.m_errorCode = GameLoaderErrorCode.INVALID_CARDINDEX;
				return false;
			} else if (index == 0) {
				cardStore.m_cards.add(null);
			} else {
				// A stored 0 becomes -1. Its low six bits are 63, so isValidCardValue rejects it.
				int cardValueReal = cardValue - 1;
				if (!isValidCardValue(cardValueReal)) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_CARDVALUE;
					return false;
				}
				card = deck.getCard(index - 1);
				card.loadFromNumber((byte) cardValueReal);
				cardStore.m_cards.add(card);
			}
		}
		// The store-specific bytes follow the slot pairs. Positions are set up only after that, so
		// the layout uses the restored cards.
		cardStore.restoreStoreSpecificGameState(m_version, data, deck, dayNum);
		cardStore.setupCardPositions(true);
		return true;
	}

	/**
	 * Accepts values up to 127 whose low six bits are below 52; the higher bits pass unchecked.
	 * For example, 77 (64 + 13) passes, while 116 (64 + 52) fails.
	 */
	boolean isValidCardValue(int value) {
		if (value > 127) {
			return false;
		}
		return (byte) (value & 0x3f) < 52;
	}

	/**
	 * Every record opens with a 5-byte header: the type, 2 score bytes and 2 special-data bytes. A
	 * body for that type follows, then the auto-move list. It returns null on failure with the
	 * reason in m_errorCode.
	 */
	CardMove getMoveFromData(CardGame game, SaveVersion version, DMByteBuffer data, int dayNum) {
		byte i;
		if (data.remaining() < 5) {
			this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
			return null;
		}
		byte moveTypeNum = data.get();
		// Type values at or above NUM_MOVETYPES give INVALID_MOVE_TYPE. A lower value with no
		// branch below falls through to UNSUPPORTED_MOVE_TYPE.
		if (moveTypeNum >= CARDMOVE_TYPE.NUM_MOVETYPES.toInt()) {
			this.m_errorCode = GameLoaderErrorCode.INVALID_MOVE_TYPE;
			return null;
		} else {
			CARDMOVE_TYPE moveType = new CARDMOVE_TYPE(moveTypeNum);
			byte scoreLow = data.get();
			byte scoreHigh = data.get();
			byte specialDataLow = data.get();
			// The score's low byte is read unsigned and its high byte signed, so the 16-bit score
			// keeps its sign: 0xF1, 0xFF give -15. Both special data bytes are read signed: 0x80,
			// 0x00 give -128.
			int score = (scoreLow & 0xFF) + (scoreHigh << 8);
			int specialData = specialDataLow + (data.get() << 8);
			int destStore;
			if (moveType.toInt() == CARDMOVE_TYPE.STANDARD.toInt()) {
				// The STANDARD body is 7 bytes (variant, card count, starting index, start store,
				// destination index, destination store, covered flag), followed by one
				// covered-state byte per moved card.
				if (data.remaining() < 7) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte variant = data.get();
				byte cardsToMove = data.get();
				byte startingIndex = data.get();
				byte startStore = data.get();
				byte destIndex = data.get();
				destStore = data.get();
				byte isCovered = data.get();
				if (cardsToMove < 0) {
					this.m_errorCode = GameLoaderErrorCode.ILLEGAL_MOVE;
					return null;
				} else if (data.remaining() < cardsToMove) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				} else if (startStore >= game.getNumStores() || startStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				} else if (destStore >= game.getNumStores() || destStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_DEST_STORE;
					return null;
				} else {
					StandardCardMove stdCardMove;
					// Variant 1 uses the constructor without a destination index. Any other
					// variant passes destIndex.
					if (variant == 1) {
						stdCardMove = new StandardCardMove(startingIndex, game.getStore(startStore),
								game.getStore(destStore));
					} else {
						stdCardMove = new StandardCardMove(startingIndex, game.getStore(startStore), destIndex,
								game.getStore(destStore));
					}
					stdCardMove.m_moveData.m_isCovered = isCovered == 1;
					// This is true only when the move's own auto-uncover setting and the loaded
					// covered flag are both set.
					stdCardMove.m_cardsWereUncovered = stdCardMove.m_autoUncoverCards && stdCardMove.m_moveData.m_isCovered;
					stdCardMove.m_game = game;
					stdCardMove.m_moveData.m_numCardsToMove = cardsToMove;
					// A count of 0 gives an empty array and reads no bytes.
					stdCardMove.m_coveredStates = new boolean[cardsToMove];
					for (i = 0; i < cardsToMove; i++) {
						stdCardMove.m_coveredStates[i] = data.get() == 1;
					}
					stdCardMove.setScore(score);
					stdCardMove.setSpecialData(specialData);
					if (loadAutoMoves(stdCardMove, game, version, data, dayNum)) {
						return stdCardMove;
					}
					return null;
				}
			} else if (moveType.toInt() == CARDMOVE_TYPE.WASTE.toInt()) {
				// The WASTE body is 5 bytes: the source store and four counts. The store is cast
				// to WasteCardStock, so an index naming another kind of store throws
				// ClassCastException.
				if (data.remaining() < 5) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte srcStore = data.get();
				byte numWaste1ToWaste2 = data.get();
				byte numWaste2ToStock = data.get();
				byte numStockToWaste1 = data.get();
				byte numRecycles = data.get();
				if (srcStore >= game.getNumStores() || srcStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				WasteCardMove wasteMove = new WasteCardMove((WasteCardStock) game
						.getStore(srcStore));
				wasteMove.m_numCardsWaste1ToWaste2 = numWaste1ToWaste2;
				wasteMove.m_numCardsWaste2ToStock = numWaste2ToStock;
				wasteMove.m_numCardsStockToWaste1 = numStockToWaste1;
				wasteMove.m_numRecycles = numRecycles;
				wasteMove.setScore(score);
				wasteMove.setSpecialData(specialData);
				if (loadAutoMoves(wasteMove, game, version, data, dayNum)) {
					return wasteMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.DISTRIBUTE.toInt()) {
				// The DISTRIBUTE body is the source store and a card count. The store must be a
				// DistributerCardStock for the cast.
				if (data.remaining() < 2) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte srcStore = data.get();
				byte numCards = data.get();
				if (srcStore >= game.getNumStores() || srcStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				DistributerCardMove distributerMove = new DistributerCardMove((DistributerCardStock)
						game.getStore(srcStore));
				distributerMove.m_numCardsToMove = numCards;
				distributerMove.setScore(score);
				distributerMove.setSpecialData(specialData);
				if (loadAutoMoves(distributerMove, game, version, data, dayNum)) {
					return distributerMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.REMOVE.toInt()) {
				// The REMOVE body is a count, then 4 bytes per card: index in store, store id,
				// deck index (0 for none) and value plus one. The game itself must be a
				// RemovalCardGame for the cast.
				if (data.remaining() < 1) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte numCardsToRemove = data.get();
				if (numCardsToRemove < 0) {
					this.m_errorCode = GameLoaderErrorCode.ILLEGAL_MOVE;
					return null;
				}
				RemovalCardMove removalCardMove = new RemovalCardMove((RemovalCardGame) game);
				removalCardMove.m_cardNum = numCardsToRemove;
				removalCardMove.m_indexes = new int[numCardsToRemove];
				removalCardMove.m_cards = new Card[numCardsToRemove];
				removalCardMove.m_cardStores = new int[numCardsToRemove];
				if (data.remaining() < numCardsToRemove * 4) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				for (i = 0; i < numCardsToRemove; i++) {
					int indexInStore = data.get();
					byte storeId = data.get();
					if (storeId >= game.getNumStores() || storeId < 0) {
						this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
						return null;
					}
					removalCardMove.m_indexes[i] = indexInStore;
					removalCardMove.m_cardStores[i] = storeId;
					int cardValue1 = data.get();
					byte cardValue2 = data.get();
					if (cardValue1 == 0) {
						removalCardMove.m_cards[i] = null;
					} else {
						// Deck index and value follow the same rules as store slots, so (5, 1)
						// loads deck card 4 with value 0.
						if (cardValue1 < 0 || cardValue1 > game.getDeck().getNumCards()) {
							this.m_errorCode = GameLoaderErrorCode.INVALID_CARDINDEX;
							return null;
						}
						if (!isValidCardValue(cardValue2 - 1)) {
							this.m_errorCode = GameLoaderErrorCode.INVALID_CARDVALUE;
							return null;
						}
						Card card = game.getDeck().getCard(cardValue1 - 1);
						card.loadFromNumber((byte) (cardValue2 - 1));
						removalCardMove.m_cards[i] = card;
					}
				}
				removalCardMove.setScore(score);
				removalCardMove.setSpecialData(specialData);
				if (loadAutoMoves(removalCardMove, game, version, data, dayNum)) {
					return removalCardMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.SHUFFLE.toInt()) {
				// The SHUFFLE body is the store index and a count, followed by that many size
				// bytes read as signed values.
				if (data.remaining() < 2) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte index = data.get();
				byte size = data.get();
				if (index >= game.getNumStores() || index < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				ShufflerCardMove shufflerMove = new ShufflerCardMove((ShufflerCardStock) game
						.getStore(index));
				if (data.remaining() < size) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				for (i = 0; i < size; i++) {
					shufflerMove.m_sizes.add(Integer.valueOf(data.get()));
				}
				shufflerMove.setScore(score);
				shufflerMove.setSpecialData(specialData);
				if (loadAutoMoves(shufflerMove, game, version, data, dayNum)) {
					return shufflerMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.RANDOM.toInt()) {
				// After the header, one size byte per shuffle, then each shuffle's card values,
				// all placed in one flat list. Sizes 3 and 2 read 5 values in total.
				if (data.remaining() < 3) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte storeIndex = data.get();
				byte numShuffles = data.get();
				// the third header byte is skipped
				data.get();
				if (storeIndex >= game.getNumStores() || storeIndex < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				RandomShufflerCardStock randomStore = (RandomShufflerCardStock) game.getStore(storeIndex);
				RandomShufflerCardMove randomMove = new RandomShufflerCardMove(randomStore);
				if (data.remaining() < numShuffles) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				for (i = 0; i < numShuffles; i++) {
					randomMove.m_sizes.add(new Integer(data.get()));
				}
				for (i = 0; i < numShuffles; i++) {
					int shuffleCount = randomMove.m_sizes.elementAt(i).intValue();
					if (data.remaining() < shuffleCount) {
						this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return null;
					}
					for (int j = 0; j < shuffleCount; j++) {
						randomMove.m_cardValues.add(new Integer(data.get()));
					}
				}
				randomMove.setScore(score);
				randomMove.setSpecialData(specialData);
				if (loadAutoMoves(randomMove, game, version, data, dayNum)) {
					return randomMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.UNCOMPLETED_RANDOM.toInt()) {
				if (data.remaining() < 3) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte storeIndex = data.get();
				byte numShuffles = data.get();
				// the third header byte is skipped
				data.get();
				if (storeIndex >= game.getNumStores() || storeIndex < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				RandomShufflerCardStock randomStore = (RandomShufflerCardStock) game.getStore(storeIndex);
				UncompletedRandomShufflerCardMove randomMove = new UncompletedRandomShufflerCardMove(
						randomStore);
				// A size and a start index per shuffle.
				if (data.remaining() < numShuffles * 2) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				// All sizes come first, then all start indexes, and only then the card values.
				for (i = 0; i < numShuffles; i++) {
					randomMove.m_sizes.add(new Integer(data.get()));
				}
				for (i = 0; i < numShuffles; i++) {
					randomMove.m_startIndexes.add(new Integer(data.get()));
				}
				for (i = 0; i < numShuffles; i++) {
					int size = randomMove.m_sizes.elementAt(i).intValue();
					int startIndex = randomMove.m_startIndexes.elementAt(i).intValue();
					// Only the values from the start index on are stored. A size of 10 with start
					// index 4 reads 6 values.
					int count = size - startIndex;
					if (data.remaining() < count) {
						this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
						return null;
					}
					for (int j = 0; j < count; j++) {
						randomMove.m_cardValues.add(new Integer(data.get()));
					}
				}
				randomMove.setScore(score);
				randomMove.setSpecialData(specialData);
				if (loadAutoMoves(randomMove, game, version, data, dayNum)) {
					return randomMove;
				}
				return null;
			} else if (moveType.toInt() == CARDMOVE_TYPE.SWAP.toInt()) {
				// The SWAP body is two store indexes, and both must name existing stores.
				if (data.remaining() < 2) {
					this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
					return null;
				}
				byte srcStore = data.get();
				destStore = data.get();
				if (srcStore >= game.getNumStores() || srcStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_SRC_STORE;
					return null;
				}
				if (destStore >= game.getNumStores() || destStore < 0) {
					this.m_errorCode = GameLoaderErrorCode.INVALID_DEST_STORE;
					return null;
				}
				SwapCardMove swapMove = new SwapCardMove(game.getStore(srcStore), game.getStore(destStore));
				swapMove.m_game = game;
				swapMove.setScore(score);
				swapMove.setSpecialData(specialData);
				if (loadAutoMoves(swapMove, game, version, data, dayNum)) {
					return swapMove;
				}
				return null;
			} else {
				this.m_errorCode = GameLoaderErrorCode.UNSUPPORTED_MOVE_TYPE;
				return null;
			}
		}
	}

	/**
	 * From version 3, one count byte is followed by that many nested move records, each read by
	 * getMoveFromData, which itself calls back here. Before version 3 nothing is read and the
	 * result is true. A nested failure returns false and keeps the nested error code.
	 */
	boolean loadAutoMoves(CardMove move, CardGame game, SaveVersion version, DMByteBuffer data, int dayNum) {
		if (m_version.toInt() >= SaveVersion.SAVEVERSION_3.toInt()) {
			if (data.remaining() < 1) {
				this.m_errorCode = GameLoaderErrorCode.NOT_ENOUGH_DATA;
				return false;
			}
			byte numAutoMoves = data.get();
			for (int j = 0; j < numAutoMoves; j++) {
				CardMove autoMove = getMoveFromData(game, version, data, dayNum);
				if (autoMove == null) {
					return false;
				}
				move.m_autoMoves.add(autoMove);
			}
		}
		return true;
	}

	// Little-endian 4-byte value, combined in int arithmetic before widening
	long _loadLong(DMByteBuffer data) {
		// For example, the bytes 01 02 00 00 give 513.
		int b0 = data.get();
		int b1 = data.get();
		int b2 = data.get();
		int b3 = data.get();
		return (b0 & 0xFF) + ((b1 & 0xFF) << 8) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 24);
	}

	/**
	 * Two bytes, low byte first, both unsigned, so the result lies in 0..65535. The bytes E8 03
	 * give 1000.
	 */
	int _loadInt(DMByteBuffer data) {
		byte low = data.get();
		int high = data.get();
		return (low & 0xFF) + ((high & 0xFF) << 8);
	}

	/**
	 * Holds the reason for the last failed load, or OK after a load that succeeded.
	 */
	GameLoaderErrorCode getErrorCode() {
		return this.m_errorCode;
	}
}
