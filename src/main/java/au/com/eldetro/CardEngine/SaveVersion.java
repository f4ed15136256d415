/*
 * Names save-format versions as shared constants, each wrapping an int that is read back through
 * toInt(). The constructor is public, so values outside the listed set can also be built.
 */
package au.com.eldetro.CardEngine;

public class SaveVersion {

	private int enumVal;
	public SaveVersion(int _newVal)
	{
		enumVal = _newVal;
	}
	
	public int toInt()
	{
		return enumVal;
	}
	
	/**
	 * Value 0 sits below every numbered version, so comparing toInt() results places it first.
	 */
	public static final SaveVersion PRE_VERSIONING = new SaveVersion(0);
	public static final SaveVersion SAVEVERSION_1 = new SaveVersion(1);
	public static final SaveVersion SAVEVERSION_2 = new SaveVersion(2);
	public static final SaveVersion SAVEVERSION_3 = new SaveVersion(3);
	public static final SaveVersion SAVEVERSION_4 = new SaveVersion(4);
	public static final SaveVersion SAVEVERSION_5 = new SaveVersion(5);
	public static final SaveVersion SAVEVERSION_6 = new SaveVersion(6);
	public static final SaveVersion SAVEVERSION_7 = new SaveVersion(7);
	public static final SaveVersion SAVEVERSION_8 = new SaveVersion(8);
	public static final SaveVersion SAVEVERSION_9 = new SaveVersion(9);
	public static final SaveVersion SAVEVERSION_10 = new SaveVersion(10);	
	public static final SaveVersion SAVEVERSION_11 = new SaveVersion(11);	
	public static final SaveVersion SAVEVERSION_12 = new SaveVersion(12);	
	public static final SaveVersion SAVEVERSION_13 = new SaveVersion(13);
	/**
	 * Holds the same value as SAVEVERSION_13 but is a separate object, so compare versions with
	 * toInt() rather than ==. Adding a new version means adding a constant and raising this value
	 * to match.
	 */
	public static final SaveVersion LATEST_VERSION = new SaveVersion(13);
}
