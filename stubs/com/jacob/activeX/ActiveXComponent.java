package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for jacob's ActiveXComponent. There is no COM and no MS Word on this machine, so the
 * one component it makes is a stand-in for Word 2000 (clsid 000209FF-..., Version "9.0") that lets
 * the Word integration run its whole path: Documents.Open(file) acts as a user who opens the
 * document and saves it unchanged at once (event sinks get DocumentBeforeSave, then the file is
 * written back), and Quit sends Quit. NormalTemplate.Path is the folder named by the system
 * property "word.templates", by default Templates in the user's home.
 */
public class ActiveXComponent extends Dispatch {

    private static final String WORD = "clsid:000209FF-0000-0000-C000-000000000046";

    private final Map properties = new HashMap();

    public ActiveXComponent(String progId) {
        if (!WORD.equalsIgnoreCase(progId)) {
            throw new UnsupportedOperationException("no component " + progId);
        }
        properties.put("Application", new Variant(this));
        properties.put("Documents", new Variant(new Dispatch() {
            protected Variant method(String name, Object[] args) {
                return "Open".equals(name) ? open(new File((String) args[0])) : super.method(name, args);
            }
        }));
        properties.put("NormalTemplate", new Variant(new Dispatch() {
            protected Variant method(String name, Object[] args) {
                return "Path".equals(name) ? new Variant(System.getProperty("word.templates",
                        new File(System.getProperty("user.home"), "Templates").getPath())) : super.method(name, args);
            }
        }));
    }

    public Variant getProperty(String name) {
        return (Variant) properties.get(name);
    }

    public void setProperty(String name, Variant value) {
        properties.put(name, value);
    }

    public Dispatch getObject() {
        return this;
    }

    public Variant invoke(String name, Variant[] args) {
        return method(name, args);
    }

    protected Variant method(String name, Object[] args) {
        if ("Version".equals(name)) {
            return new Variant("9.0");
        } else if ("Quit".equals(name)) {
            fire("Quit", new Variant[0]);
            return new Variant(null);
        }
        return super.method(name, args);
    }

    private Variant open(File file) {
        fire("DocumentBeforeSave", new Variant[] {new Variant(file.getPath()), new Variant(false), new Variant(false)});
        try {
            long opened = file.lastModified();
            Files.write(file.toPath(), Files.readAllBytes(file.toPath()));
            // a save always gets a later time than the opened file, even within one millisecond
            file.setLastModified(Math.max(System.currentTimeMillis(), opened + 1));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new Variant(file.getPath());
    }
}
