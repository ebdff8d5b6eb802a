package neo.xredsys.presentation;

import java.io.PrintStream;
import java.util.Iterator;

import neo.nursery.GlobalBus;
import neo.xredsys.api.NoSuchObjectException;

/**
 * Does what a section page template does: loads a section and the articles of its active pool
 * through the presentation managers and prints them. It runs in its own JVM on the server's
 * configuration, whose bus makes the API and the presentation managers on first use:
 * <pre>java -cp ... neo.xredsys.presentation.SectionPrinter &lt;sectionId&gt;</pre>
 */
public class SectionPrinter {

    public static void main(String[] args) {
        // Beside a running server its registry port is taken: this JVM exports its remote services on a free port
        System.setProperty("com.drasatia.rmi.port", System.getProperty("com.drasatia.rmi.port", "0"));
        // The database kind and the publication settings (URLs, folders), which the server makes at boot
        GlobalBus.lookupSafe("/ServerConfig");
        GlobalBus.lookupSafe("/neo/publications/GenericPublication");
        try {
            print(PresentationLoader.getInstance().getPresentationSection(Integer.parseInt(args[0])), System.out);
        } catch (NoSuchObjectException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }

    static void print(PresentationSection pSection, PrintStream pOut) {
        pOut.println(pSection.getName() + " " + pSection.getUrl());
        for (Iterator i = pSection.getPresentationArticles().iterator(); i.hasNext();) {
            PresentationArticle article = (PresentationArticle) i.next();
            pOut.println("  " + article.getTitle() + " " + article.getUrl());
        }
    }
}
