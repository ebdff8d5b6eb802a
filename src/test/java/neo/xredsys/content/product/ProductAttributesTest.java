/*
 * Creates a product the way the product import does, with one attribute under "weight" and one
 * under the empty key. The empty-keyed value is made unique with System.nanoTime. The test then
 * counts the ProductAttribute rows holding that value directly in the database and expects none.
 * Through Assume it is skipped, not failed, unless ServerStartTest reports ports 5432 and 389
 * listening.
 */
package neo.xredsys.content.product;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import neo.nursery.GlobalBus;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ProductImpl;
import neo.xredsys.api.ProductTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

/**
 * A product created as the product import creates one (lock, attributes, create in the root
 * catalog). Needs the PostgreSQL and LDAP of scripts/setup-services.sh.
 */
public class ProductAttributesTest {

    @Test
    public void anAttributeWithAnEmptyKeyIsNotStored() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("insert into ProductType (codeID, codeText) values (900, 'gadget') on conflict do nothing")) {
            s.execute();
        }
        // Both properties are set before the GlobalBus lookups below.
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", getClass().getResource("/auth/server.policy").toString());
        GlobalBus.lookup("/ServerConfig");
        GlobalBus.lookup("/io/api/API");
        // A value unique to this run means the final count sees only this run's row, even if
        // earlier runs left attribute rows behind.
        String value = "orphan" + System.nanoTime();
        // Locking a new ProductImpl gives the transaction object that takes the writes; it is
        // released after create.
        ProductTransaction product = (ProductTransaction) new ProductImpl().lock(null);
        product.setName("Widget");
        product.setProductType(IOAPI.getAPI().getTypeManager().getType(Type.ProductType, "gadget"));
        Hashtable attributes = new Hashtable();
        attributes.put("weight", "3");
        attributes.put("", value);
        product.setAttributes(attributes);
        // The product is created under the root Product catalog of publication 1.
        product.create(IOAPI.getAPI().getObjectLoader().getRootCatalog("Product", 1).getId());
        product.release();
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("select count(*) from ProductAttribute where value = ?")) {
            s.setString(1, value);
            ResultSet r = s.executeQuery();
            r.next();
            // A count of zero means the attribute with the empty key left no row, while the test
            // does not look at the "weight" row.
            assertEquals(0, r.getInt(1));
        }
    }
}
