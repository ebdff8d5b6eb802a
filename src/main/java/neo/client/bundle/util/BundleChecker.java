/*
 * Scans the bundle source directory for base bundle class names and loads each bundle once per
 * listed locale through ECSResourceBundle. It then reports every key of the first locale's bundles
 * that resolves, in another locale, to a value starting and ending with "??". The JVM default
 * locale is switched before each round of loading, so the getECSBundle calls run under each locale
 * in turn. All the work runs inside the constructor, and main only creates an instance.
 */
package neo.client.bundle.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.util.Log4j;

/**
 * This class checks bundles for missing keys.
 */
public class BundleChecker
{
    /**
     * The first entry is the reference locale: bundles loaded under index 0 provide the keys that
     * every later locale is checked against.
     */
    private static Locale[] locales =
        new Locale[]{new Locale("en", "EN"), 
                     new Locale("no", "NO"), 
                     new Locale("sv", "SE"),
                     new Locale("da", "DK"),
                     new Locale("de", "DE"),
                     new Locale("nl", "NL")};

    public BundleChecker()
    {
        Log4j.initialize();
        
        System.out.println("Checking language bundles for missing keys.\nFollowing locales are checked:  ");
        System.out.println("-----------------------------------------------------------------");
        int k = 1;
        for (int i = 0; i < locales.length; i++)
        {
            System.out.println(locales[i]);
        }
        System.out.println("-----------------------------------------------------------------\n");

        Collection classes = new ArrayList();

        Map orgBundles = new HashMap();
        Map otherBundles = new HashMap();

        // The path is relative to the working directory; if it is not a directory, no classes are
        // collected and the run reports no errors.
        File f = new File("java/neo/client/bundle");
        if (f.isDirectory())
        {
            File[] files = f.listFiles();
            for (int i = 0 ; i < files.length; i++)
            {
                if (files[i].isDirectory())
                    continue;

                // Names containing an underscore are locale-specific variants and are skipped, so
                // only base classes remain; "Labels.java" becomes "Labels" by cutting at the first
                // dot.
                if (files[i].getName().indexOf("_") < 0 &&
                    files[i].getName().endsWith(".java")) 
                {
                    classes.add(files[i].getName().substring(0, files[i].getName().indexOf(".")));
                }
            }

            // The loader class lives in the same directory but is not itself a bundle to check.
            classes.remove("ECSResourceBundle");
        }


        for (int i = 0; i < locales.length; i++)
        {
            // This changes the default for the whole JVM, and it stays at the last locale after
            // the loop.
            Locale.setDefault(locales[i]);

            for (Iterator it = classes.iterator(); it.hasNext(); )
            {
                String bName = String.valueOf(it.next());
                ResourceBundle bundle = ECSResourceBundle.getECSBundle(bName);
                if (i == 0)
                {
                    orgBundles.put(bName, bundle);
                }
                else
                {
                    // The map key joins the bundle name and the locale text, e.g. "Labels" with
                    // sv_SE gives "Labelssv_SE"; the lookup below rebuilds the key the same way.
                    otherBundles.put(bName + locales[i].toString(), bundle);
                }                
            }
        }


        Iterator it = orgBundles.keySet().iterator();
        int errorCount = 0;

        while (it.hasNext())
        {
            String bName = (String) it.next();
            ResourceBundle orgBundle = (ResourceBundle) orgBundles.get(bName);

            // Only keys present in the reference bundle are checked, so keys that exist only in
            // other locales are never reported.
            Enumeration enumartion = orgBundle.getKeys();
            while (enumartion.hasMoreElements())
            {                        
                String key = (String) enumartion.nextElement();
                for (int i = 0; i < locales.length; i++)
                {
                    ResourceBundle otherBundle;
                    String value;
                    // Index 0 is skipped because the reference bundle is not compared with itself.
                    if (i > 0)
                    {
                        otherBundle = (ResourceBundle) otherBundles.get( bName + locales[i].toString ());

                        // A value wrapped in "??", such as "??title??", is treated as a missing
                        // translation and counted once for each bundle, key and locale.
                        value = String.valueOf(otherBundle.getObject(key));                        
                        if (value.startsWith("??") && value.endsWith("??"))
                        {
                            System.out.println("#Missing key: " + bName + "_" + locales[i] + "\tKey: " + key);
                            errorCount++;
                        }
                    }                                                            
                }
            }
        }

        if (errorCount == 0)
        {
            System.out.println(":-)  No errors found!");
        }
        else
        {        
            System.out.println("\n" + errorCount + " missing keys where found.");
        }

        System.out.println("-----------------------------------------------------------------");
    }
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        new BundleChecker();
    }
}
