/*
 * Converts categories in light form only: a RIO map of type 15 becomes an ECSCategory, and a GUI
 * object of type 44 becomes a RIO map carrying just its id and the CATEGORY type. Both full
 * conversions throw UnsupportedOperationException.
 */
package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.ECSCategory;
import neo.client.gui.ioObjects.IOObject;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public class CategoryConverter implements IOObjectConverter {
  private static Category logger = Category.getInstance(CategoryConverter.class);

  public CategoryConverter() {
  }

  public IOObject createFullObject(RIOObjectMap full) throws InternalClientException {
    throw new UnsupportedOperationException("Method createFullObject() not yet implemented.");
  }

  /**
   * A null argument throws NullPointerException and a type mismatch throws InternalClientException
   * before any object is built.
   */
  public IOObject createLightObject(RIOObjectMap light) throws InternalClientException {
    ConverterUtil.checkIfParameterIsNotNull(light,"CategoryConverter","createLightObject");
	ConverterUtil.checkTypeMatch(light.getType(), 15, "CategoryConverter","createLightObject");
	return new ECSCategory(light);
  }

  public RIOObjectMap createFullObject(IOObject full) throws InternalClientException {
    throw new UnsupportedOperationException("Method createFullObject() not yet implemented.");
  }

  public RIOObjectMap createLightObject(IOObject light) throws InternalClientException {
	ConverterUtil.checkIfParameterIsNotNull(light,"CategoryConverter","createLightObject");
	ConverterUtil.checkTypeMatch(light.getType(), 44, "CategoryConverter","createFullObject");
	if(logger.isDebugEnabled())logger.debug(light.toString());
	// Only the id and type are written; no other field of the GUI object reaches the map.
	RIOObjectMap category = new RIOObjectMapImpl();
	category.setId(light.getId());
	category.setType(RIOTypeConstants.CATEGORY);
    return  category;
  }
}
