package obvatia.bl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import obvatia.bl.customer.Language;
import org.junit.jupiter.api.Test;

/**
 * Checks how an object with descriptions in several languages picks one: by language, with
 * fallbacks, leaving one language out, and when copied. The product holds an English, a Dutch and
 * a language-free description, all flagged 'U'.
 */
class PersistentObjectDescTest {

  static class Product extends PersistentObjectDesc {
  }

  private final Language english = new Language(1L);
  private final Language dutch = new Language(2L);

  private Product product() {
    Product p = new Product();
    p.addDescription(new DescriptionObject('U', english, "Towel"));
    p.addDescription(new DescriptionObject('U', dutch, "Handdoek"));
    p.addDescription(new DescriptionObject('U', null, "TWL"));
    return p;
  }

  @Test
  void descriptionInTheUsersLanguage() {
    Product p = product();
    // A new Language with ID 2 finds the Dutch text, so the match goes by language and not by the
    // same object; a null language finds the language-free text.
    assertEquals("Handdoek", p.getDescription(new Language(2L)).getDescription());
    assertEquals("TWL", p.getDescription((Language) null).getDescription());
    assertNull(p.getDescription(new Language(9L)));
    assertNull(new Product().getDescription(english));
  }

  @Test
  void bestCaseDescriptionFallsBackInOrder() {
    Product p = product();
    // With true the language-free text comes before the user's; with false the user's comes first,
    // and an unknown language falls back to the language-free one.
    assertEquals("TWL", p.getDescriptionBestCasePossible(true, dutch));
    assertEquals("Handdoek", p.getDescriptionBestCasePossible(false, dutch));
    assertEquals("TWL", p.getDescriptionBestCasePossible(false, new Language(9L)));

    Product plain = new Product();
    plain.setDescription("Plain");
    plain.addDescription(new DescriptionObject('U', english, ""));
    // The empty English text counts as none, so the object's own description is taken.
    assertEquals("Plain", plain.getDescriptionBestCasePossible(false, english));

    Product onlyForeign = new Product();
    onlyForeign.addDescription(new DescriptionObject('U', english, "Towel"));
    // With no language-free text, a text in another language is taken rather than nothing.
    assertEquals("Towel", onlyForeign.getDescriptionBestCasePossible(true, dutch));
  }

  @Test
  void foreignDescriptionsLeaveOutTheLanguage() {
    Collection<DescriptionObject> foreign = product().getForeignDescriptions(english);
    List<String> texts = new ArrayList<>();
    foreign.forEach(d -> texts.add(d.getDescription()));
    assertEquals(List.of("Handdoek", "TWL"), texts);
    assertNull(new Product().getForeignDescriptions(english));
  }

  @Test
  void copiedDescriptionsAreFlaggedForInsert() {
    Product p = product();
    p.setID(10L);
    Product copy = (Product) p.makeCopy();
    assertNotSame(p, copy);
    assertEquals(10L, copy.getID());
    for (DescriptionObject d : copy.getAllDescriptions())
      assertEquals('I', d.getDbFlag());
    assertNotNull(new Product().makeCopy());
  }
}
