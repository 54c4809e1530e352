/*
 * Pull-parses a UTF-8 area XML stream into a list of Category2 provinces, each named from its
 * tag's attribute at index 1 and added to the list when its closing tag is reached.
 */
package com.selroza.wenwan.ui.utils;

import android.util.Xml;

import com.selroza.wenwan.model.Category;
import com.selroza.wenwan.model.Category2;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AreaXmlParser
{
  public static ArrayList<Category2> parseAreas(InputStream inputStream)
    throws Exception
  {
    // Stays null until the START_DOCUMENT event creates it; a parser just given its input reports
    // that event first, so the list exists before any tag is handled.
    ArrayList<Category2> provinceList = null;
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(inputStream, "UTF-8");
    int event = parser.getEventType();
    Category2 province = null;
    Category city = null;
    // 1 = END_DOCUMENT
    while (event != 1)
    {
      switch (event)
      {
      // START_DOCUMENT
      case 0:
        provinceList = new ArrayList<Category2>();
        break;
      // START_TAG
      case 2:
        if ("province".equals(parser.getName()))
        {
          province = new Category2();
          province.setName(parser.getAttributeValue(1));
        }
        if ("city".equals(parser.getName()))
        {
          city = new Category();
          city.setName(parser.getAttributeValue(1));
        }
        break;
      // END_TAG
      case 3:
        if ("province".equals(parser.getName()))
        {
          provinceList.add(province);
        }
        break;
      }

      event = parser.next();
    }
    return provinceList;
  }
}
