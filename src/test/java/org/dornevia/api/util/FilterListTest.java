/*
 * Checks a filtering list view and Util's XML include step. The first test stacks two filters that
 * must both hold for an element to show, and checks that adding and removing are refused while a
 * filter is set, that hide and unHide override the filters per element, and that clearing the
 * filters shows the whole list again. The other two tests check that an Include element is
 * replaced by the root of the file it names, and that a missing file is rejected.
 */
package org.dornevia.api.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterListTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void filtersCombineWithAndAndRefuseChangesWhileActive() {
    FilterList<Integer> list = new FilterList<>(Arrays.asList(1, 2, 3, 4));
    // With both filters set, only 4 passes: it is even and greater than 2.
    list.addFilter(e -> e % 2 == 0);
    list.addFilter(e -> e > 2);
    assertEquals(Arrays.asList(4), list);
    // While filters are active, add returns false and remove returns null.
    assertFalse(list.add(5));
    assertNull(list.remove(0));
    // unHide shows 2 although it fails the second filter; 7 is not in the list, so unHide gives
    // false. The unhidden element follows the filtered ones, giving [4, 2].
    assertTrue(list.unHide(2));
    assertFalse(list.unHide(7));
    assertEquals(Arrays.asList(4, 2), list);
    assertTrue(list.hide(4));
    assertEquals(Arrays.asList(2), list);
    // Clearing also drops the earlier hide of 4, so all four show.
    list.clearFilters();
    assertEquals(Arrays.asList(1, 2, 3, 4), list);
    assertTrue(list.add(5));
    assertEquals(5, list.size());
    assertTrue(list.unHide(3)); // with no filter the view is the whole list
    assertTrue(list.hide(1));
    assertEquals(Arrays.asList(2, 3, 4, 5), list);
  }

  @Test
  public void xmlExtendReplacesIncludeByTheIncludedRoot() throws Exception {
    File inc = tmp.newFile("inc.xml");
    try (FileWriter w = new FileWriter(inc)) {
      w.write("<DataTypeConfiguration><AccessType type=\"x\"/></DataTypeConfiguration>");
    }
    // The file attribute holds the absolute path of the temporary file.
    String xml = "<DorneVia><Main/><Include file=\"" + inc.getAbsolutePath() + "\"/></DorneVia>";
    Document doc = Util.xmlExtend(new SAXBuilder().build(new java.io.StringReader(xml)));
    Element root = doc.getRootElement();
    assertNull(root.getChild("Include"));
    assertEquals("x", root.getChild("DataTypeConfiguration").getChild("AccessType").getAttributeValue("type"));
    // Main plus the included root, so the Include element leaves no extra child.
    assertEquals(2, root.getChildren().size());
  }

  @Test(expected = IllegalArgumentException.class)
  public void xmlExtendRefusesAMissingFile() throws Exception {
    // No file of that name exists in the temporary folder.
    String xml = "<DorneVia><Include file=\"" + tmp.getRoot() + "/none.xml\"/></DorneVia>";
    Util.xmlExtend(new SAXBuilder().build(new java.io.StringReader(xml)));
  }
}
