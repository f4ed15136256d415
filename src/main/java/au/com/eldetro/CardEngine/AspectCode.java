/*
 * Callback that runs code for a given aspect ratio.
 */
package au.com.eldetro.CardEngine;

public interface AspectCode
{
	void					run (AspectRatio aspect);
}
