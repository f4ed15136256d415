/*
 * Reads a menu XML resource and records each item's title and id in two parallel lists, without
 * building an Android Menu. inflate opens the resource parser and hands it to parseMenu, which
 * walks the tags and calls itself for submenus, so their items land in the same lists in document
 * order. Callers then read titles with getTitles, map a list position back to an id with
 * getResourceIDForIndex, or replace titles by id. Each inflate call adds to the lists and never
 * clears them.
 */
package au.com.eldetro.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleMenuInflater
{
  private Context mContext;

  /** Menu tag name in XML. */
  private static final String XML_MENU = "menu";

  /** Group tag name in XML. */
  private static final String XML_GROUP = "group";

  /** Item tag name in XML. */
  private static final String XML_ITEM = "item";

  /** Item "no id" attribute value in XML. */
  private static final int NO_ID = 0;

  /**
  * Constructs a menu inflater.
  */
  public SimpleMenuInflater(Context context)
  {
    mContext = context;
  }

  /**
   * mTitles and mMenuIds always grow together, so the same index names the same item in both.
   */
  private ArrayList<CharSequence> mTitles = new ArrayList<CharSequence>();
  private ArrayList<Integer> mMenuIds = new ArrayList<Integer>();

  public void inflate(int menuRes)
  {
    XmlResourceParser parser = null;
    try
    {
      // getLayout gives an XML parser for any compiled XML resource, menus included.
      parser = mContext.getResources().getLayout(menuRes);
      AttributeSet attrs = Xml.asAttributeSet(parser);

      parseMenu(parser, attrs);
    }
    catch (XmlPullParserException e)
    {
      throw new InflateException("Error inflating menu XML", e);
    } catch (IOException e)
    {
      throw new InflateException("Error inflating menu XML", e);
    } finally
    {
      // Closes the parser on success and on failure alike.
      if (parser != null) parser.close();
    }
  }

  /**
  * Called internally to collect the item titles and ids. If a sub menu is
  * seen, it will call this recursively.
  */
  private void parseMenu(XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException
  {
    // The first loop moves to the first start tag and throws unless it is a menu. A document with
    // no start tag ends the loop at END_DOCUMENT, and the main loop then throws.
    int eventType = parser.getEventType();
    String tagName;
    String skippedTag = null;

    // This loop will skip to the menu start tag
    do
    {
      if (eventType == XmlPullParser.START_TAG)
      {
        tagName = parser.getName();
        if (tagName.equals(XML_MENU))
        {
          // Go to next tag
          eventType = parser.next();
          break;
        }

        throw new RuntimeException("Expecting menu, got " + tagName);
      }
      eventType = parser.next();
    } while (eventType != XmlPullParser.END_DOCUMENT);

    boolean reachedEndOfMenu = false;
    while (!reachedEndOfMenu) {
      switch (eventType)
      {
        case XmlPullParser.START_TAG:
          // While inside an unknown element, start tags within it are ignored until that element's
          // end tag clears skippedTag.
          if (skippedTag != null)
          {
            break;
          }

          tagName = parser.getName();
          if (tagName.equals(XML_GROUP))
          {
            // Groups are ignored
          }
          else if (tagName.equals(XML_ITEM))
          {
            TypedArray menuItemTypedArray =
            mContext.obtainStyledAttributes(attrs, new int[]{android.R.attr.title} , 0, 0);

            TypedArray menuAttributesTypedArray =
            mContext.obtainStyledAttributes(attrs, new int[]{android.R.attr.id}, 0, 0);

            // getText returns null for an item with no title, so the titles array can hold nulls.
            mTitles.add(menuItemTypedArray.getText(0));
            // An item with no id is recorded as 0, the NO_ID value.
            mMenuIds.add(menuAttributesTypedArray.getResourceId(0, 0));
          }
          else if (tagName.equals(XML_MENU))
          {
            // A menu start tag denotes a submenu for an item
            parseMenu(parser, attrs);
          }
          else
          {
            skippedTag = tagName;
          }
          break;

        case XmlPullParser.END_TAG:
          tagName = parser.getName();
          if (skippedTag != null && tagName.equals(skippedTag))
          {
            skippedTag = null;
          }
          else if (tagName.equals(XML_GROUP))
          {
            // Groups are ignored
          }
          else if (tagName.equals(XML_ITEM))
          {
            // Items are recorded at their start tag
          }
          else if (tagName.equals(XML_MENU))
          {
            reachedEndOfMenu = true;
          }
          break;

        case XmlPullParser.END_DOCUMENT:
          // A document that ends before this level's closing menu tag is rejected.
          throw new RuntimeException("Unexpected end of document");
      }

      eventType = parser.next();
    }
  }

  public CharSequence[] getTitles()
  {
    // toArray fills the presized array, so callers get their own array rather than the list.
    CharSequence[] t = new CharSequence[mTitles.size()];
    t = mTitles.toArray(t);

    return t;
  }

  public int getResourceIDForIndex(int index)
  {
    // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
    return mMenuIds.get(index);
  }

  public void overrideTitleForResource(int id, String newString)
  {
    // Every entry with a matching id changes: with ids [5, 7, 5], overriding 5 replaces the titles
    // at positions 0 and 2.
    for (int i = 0; i < mMenuIds.size(); i++)
    {
      if (mMenuIds.get(i) == id)
      {
        mTitles.set(i, newString);
      }
    }
  }
}
