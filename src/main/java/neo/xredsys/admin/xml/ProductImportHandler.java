/*
 * Builds or updates a product from each product element of a SAX-parsed import. The product start
 * tag tries, in order, dbid, the source and sourceid pair, and the productNumber attribute, or
 * else starts a new product. It then locks the product, picks the named catalog or else the root
 * catalog, and sets the product type. attribute children collect name and value pairs. Other
 * children fill a text buffer that endElement stores as url, description, name or productNumber.
 * The closing product tag applies the attributes, creates the product in the catalog or updates
 * it, and releases the lock.
 */
package neo.xredsys.admin.xml;

import java.util.Hashtable;

import neo.util.StringUtil;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Product;
import neo.xredsys.api.ProductImpl;
import neo.xredsys.api.ProductTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ProductImportHandler extends ImportHandlerBase {
  private StringBuffer mBuffer = null;
  private ProductTransaction mProduct = null;
  private boolean mUpdate = false;
  private Catalog mCatalog = null;

  /**
   * Holds name to value pairs from attribute child elements; they are applied to the product in
   * one call at its closing tag and cleared at each product start. An attribute element lacking a
   * name or value makes Hashtable.put throw NullPointerException.
   */
  private Hashtable mAttributes = new Hashtable();

  /**
   * The url, description and name read so far, by element name, for a productNumber element that
   * switches to another product.
   */
  private Hashtable mValues = new Hashtable();

  protected String acceptsElement() {
    return "product";
  }

  /**
   * Releases the lock of the product in progress when its element is aborted.
   */
  public void rollback() {
    if (mProduct != null && mProduct.isLocked()) {
      try {
        mProduct.release();
      } catch (Exception e) {
      }
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    if (mBuffer != null)
      mBuffer.append(ch, start, length);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    // Null when locking failed at the start tag, in which case the whole element is ignored.
    if (mProduct == null)
      return;

    if (isDebug())
      logDebug(new StringBuffer().append("endElement: ").append(qName)
          .toString());

    try {
      if ("product".equals(qName)) {
        try {
          // Attributes are applied just before the save, so attribute elements anywhere inside the
          // product take effect.
          mProduct.setAttributes(mAttributes);

          if (!mUpdate) {
            // New products are created in mCatalog. If both catalog lookups failed it is null, and
            // the resulting exception goes to fatalError below.
            mProduct.create(mCatalog.getId());

            if (isDebug()) {
              logDebug("Inserting new product: ");
              logDebug(new StringBuffer().append("Inserting into catalog ")
                  .append(mCatalog.getName()).toString());
            }
          } else {
            mProduct.update();

            if (isDebug())
              logDebug("Updating product: ");
          }

          addRealId(mProduct);
        } catch (Exception e) {
          e.printStackTrace();
          fatalError("Error while inserting/updating product.", e);
        } finally {
          // The release is in finally, so the lock is freed even when create or update fails.
          mProduct.release();
        }
      } else if ("url".equals(qName)) {
        mProduct.setUrl(mBuffer.toString());
        // Each value is also kept in mValues so that a later productNumber switch can reapply it.
        mValues.put(qName, mBuffer.toString());
      } else if ("description".equals(qName)) {
        mProduct.setDescription(mBuffer.toString());
        mValues.put(qName, mBuffer.toString());
      } else if ("name".equals(qName)) {
        mProduct.setName(mBuffer.toString());
        mValues.put(qName, mBuffer.toString());
      } else if ("productNumber".equals(qName)) {
        // A productNumber matching an existing product releases the current lock and switches to
        // updating that product, which takes over the source, type and values set before this
        // element. With no match, NoSuchObjectException keeps the current one.
        try {
          Product p = IOAPI.getAPI().getObjectLoader().getProduct(
              mBuffer.toString(), mPublicationID);

          if (isDebug())
            logDebug("Copying product");

          // read keeps the old transaction so that its source, sourceid and type can still be read
          // after it is released.
          ProductTransaction read = mProduct;
          mProduct.release();
          mUpdate = true;
          mProduct = (ProductTransaction) p.lock(null);
          mProduct.setSourceName(read.getSourceName());
          mProduct.setSourceId(read.getSourceId());
          mProduct.setProductType(read.getProductType());
          if (mValues.containsKey("url"))
            mProduct.setUrl((String) mValues.get("url"));
          if (mValues.containsKey("description"))
            mProduct.setDescription((String) mValues.get("description"));
          if (mValues.containsKey("name"))
            mProduct.setName((String) mValues.get("name"));
        } catch (NoSuchObjectException nsoe) {
        }

        // Set in both cases: on the switched product, or on the current one when no match was
        // found.
        mProduct.setProductNumber(mBuffer.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
      error(new StringBuffer().append("Error while setting attribute ").append(
          qName).append(".").toString(), e);
    }
  }

  public void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {
    if (isDebug())
      logDebug(new StringBuffer().append("startElement: ").append(qName)
          .toString());

    // Resets all per-product state, including both tables, before the lookups.
    if ("product".equals(qName)) {
      mUpdate = false;
      mCatalog = null;
      mProduct = null;
      mBuffer = null;
      mAttributes.clear();
      mValues.clear();

      String idStr = atts.getValue("dbid");
      String source = atts.getValue("source");
      String sourceID = atts.getValue("sourceid");
      String productNumber = atts.getValue("productNumber");

      Product p = null;
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

      try {
        // A missing or non-numeric dbid throws here and moves on to the source lookup.
        int id = Integer.parseInt(idStr);

        p = ol.getProduct(id, mPublicationID);

        if (isDebug())
          logDebug(new StringBuffer().append("Getting product with id=").append(
              id).toString());

        if (p != null)
          mUpdate = true;
      } catch (Exception e) {
        p = null;
      }

      if (p == null && !StringUtil.isEmpty(source)
          && !StringUtil.isEmpty(sourceID))
        try {
          // Unlike the person import, this lookup passes no entity type.
          p = (Product) ol.getReferenceEntity(source, sourceID, mPublicationID);

          if (p != null)
            mUpdate = true;
        } catch (Exception e) {
          p = null;
        }

      if (p == null && !StringUtil.isEmpty(productNumber))
        try {
          Type productType = IOAPI.getAPI().getTypeManager().getType(
              Type.EntityType, "Product");
          // Takes the first entity found for the product number. An empty array throws on index 0,
          // and a null result throws too; both are caught and treated as no match.
          p = (Product) ol.getReferenceEntities(productNumber, productType,
              mPublicationID, false)[0];

          if (p != null)
            mUpdate = true;
        } catch (Exception e) {
          p = null;
        }

      if (p == null) {
        p = new ProductImpl();

        if (isDebug())
          logDebug("Creating new product");
      }

      try {
        mProduct = (ProductTransaction) p.lock(null);

        if (isDebug())
          logDebug("Locking product");
      } catch (Exception e) {
        fatalError("Error while locking product object.", e);
        mProduct = null;

        return;
      }

      // Add source reference and product number.
      try {
        mProduct.setSourceName(source);
        mProduct.setSourceId(sourceID);
        // productNumber is set only when the attribute is present, while source and sourceid are
        // set even when absent.
        if (productNumber != null)
          mProduct.setProductNumber(productNumber);
      } catch (Exception e) {
        warning("Error while setting source/sourceId.", e);
      }

      // Get catalog.

      String catalogName = atts.getValue("catalog");

      // A named catalog that fails to load only logs a warning, and mCatalog then falls back to
      // the root catalog.
      if (!StringUtil.isEmpty(catalogName)) {
        try {
          mCatalog = ol.getCatalog(catalogName, "Product", mPublicationID);
        } catch (Exception e) {
          warning(new StringBuffer().append(
              "Error while getting catalog=").append(catalogName).toString(),
              e);
        }
      }

      // Get root catalog.

      if (mCatalog == null)
        try {
          // Failing to get the root catalog is reported as a fatal error.
          mCatalog = ol.getRootCatalog("Product", mPublicationID);
        } catch (Exception e) {
          fatalError("Error while getting root catalog.", e);
        }

      String type = atts.getValue("type");

      System.out.println(new StringBuffer().append("productType=").append(type)
          .toString());

      // A missing type only logs a warning here. The type lookup below still runs with it.
      if (StringUtil.isEmpty(type))
        logWarning("The type attribute is not set.");

      try {
        TypeManager typeManager = IOAPI.getAPI().getTypeManager();
        Type pType = typeManager.getType(Type.ProductType, type);

        // An unknown type throws SAXParseException with the handler's locator. Neither catch below
        // handles it, so it propagates out of startElement.
        if (pType == null)
          throw new SAXParseException(new StringBuffer().append(
              "No product with type=").append(type).toString(), mLocator);

        mProduct.setProductType(pType);

        System.out.println(new StringBuffer().append("type=").append(pType)
            .toString());

      } catch (PersistentStoreException e) {
        // Store and lookup failures for the type are only printed, and the product keeps no type
        // from this start tag.
        e.printStackTrace();
      } catch (NoSuchObjectException nsoe) {
        nsoe.printStackTrace();
      }

    } else if ("attribute".equals(qName))
      mAttributes.put(atts.getValue("name"), atts.getValue("value"));
    else
      mBuffer = new StringBuffer();
  }
}
