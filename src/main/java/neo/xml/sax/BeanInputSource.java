/*
 * Wraps one or more bean objects, with an optional root name and doctype string, as a SAX
 * InputSource so they can be passed where an InputSource is expected. The indexed accessors return
 * class names, introspected BeanInfo or the beans themselves, and the forms without an index use
 * index 0.
 */
package neo.xml.sax;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

import org.xml.sax.InputSource;

public class BeanInputSource extends InputSource {
    
    private Object[] mBeans = null;
    private String mRoot = null;
    private String mDoctype = null;


    public BeanInputSource(Object[] pBeans) {
        mBeans = pBeans;
    }

    /**
     * A single bean is stored in a one-element array, so getLength returns 1.
     */
    public BeanInputSource(Object pBean) {
        mBeans = new Object[1];
        mBeans[0] = pBean;
    }

    public void setDoctype(String pDoctype) {
        mDoctype = pDoctype;
    }

    public String getDoctype() {
        return mDoctype;
    }

    public void setRoot(String pRoot) {
        mRoot = pRoot;
    }

    public String getRoot() {
        return mRoot;
    }

    public int getLength() {
        return mBeans.length;
    }

    public String getName(int i) {
        return mBeans[i].getClass().getName();
    }

    public String getName() {
        return getName(0);
    }

    public BeanInfo getBeanInfo(int i) throws IntrospectionException {
        return Introspector.getBeanInfo(mBeans[i].getClass());
    }

    public BeanInfo getBeanInfo() throws IntrospectionException {
        return getBeanInfo(0);
    }

    public Object getBean(int i) {
        return mBeans[i];
    }

    public Object getBean() {
        return getBean(0);
    }

    /**
     * Clears the slot without shrinking the array, so getLength is unchanged, and getName or
     * getBeanInfo on that index then throws NullPointerException.
     */
    public void remove(int i) {
        mBeans[i] = null;
    }
}
