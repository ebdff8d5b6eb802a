package neo.xredsys.services.externalcontent;

import java.io.Serializable;

/**
 * A cookie (name and value) to send along when external content is fetched.
 */
public class Cookie implements Serializable {

    private String name;
    private String value;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
