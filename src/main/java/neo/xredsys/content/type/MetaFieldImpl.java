package neo.xredsys.content.type;

import java.io.Serializable;

/**
 * A field of a meta-list, known by its name only.
 */
public class MetaFieldImpl implements MetaField, Serializable {

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String pName) {
    name = pName;
  }

  public String toString() {
    return "MetaField:" + name;
  }

}
