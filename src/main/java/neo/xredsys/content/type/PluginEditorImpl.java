/*
 * Plain settable description of a custom editor: type, class name, page and a parameter map. The
 * map is copied on the way in and on the way out, so callers never hold the stored instance.
 */
package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PluginEditorImpl implements PluginEditor, Serializable{
    
    private String type;
    private String className;
    private HashMap params = new HashMap();
    private String page;
    
    public void setType(String s ) {
        this.type=s;
    }

    public void setClassName(String name) {
        this.className=name;
    }
    
    public void setParams(Map par) {
        // A null map throws NullPointerException from the HashMap constructor.
        this.params=new HashMap(par);
    }

    public String getType() {
        return this.type;
    }
    
    public String getClassName() {
        return this.className;
    }

    public Map getParams() {
        // A fresh copy each call; changing the returned map does not change this editor.
        return new HashMap(this.params);
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("PluginEditor:");
        buffer.append(" class:"+getClassName());
        buffer.append(" page:"+getPage());
        buffer.append(" type:"+getType());
        buffer.append(" Params:"+params);
        return buffer.toString();
    }
    
}
