/*
 * Provides Swedish labels for the same keys as SmartTableConfiguratorBundle: column headers, user
 * and contact fields, date columns, and the configure-button tooltip. The constructor gives the
 * superclass the base bundle name and then registers the table with put.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle_sv_SE extends ECSResourceBundle
{
    public SmartTableConfiguratorBundle_sv_SE()
    {
        // Names the base bundle without the sv_SE suffix, before put is called.
        super("SmartTableConfiguratorBundle");

        // Runs after the contents initializer, so the whole array is passed.
        put(contents);
    }

    /**
     * Some texts are short forms, such as Px for pixel and Prio for priority, and expireDate maps
     * to Tas bort rather than a literal word for expiry. Change them here only, because the keys
     * are shared with every other locale.
     */
    final Object[][] contents = {
        { "id", "ID" },
        { "title", "Titel" },
        { "thumbnail", "Bild" },
        { "pixel", "Px" },
        { "kb", "kb" },
        { "lock", "Låst" },
        { "type", "Typ" },
        { "photograph", "Fotograf" },
        { "author", "Författare" },
        { "description", "Beskrivning" },
        { "state", "Status" },
        { "section", "Sektion" },
        { "catalog", "Katalog" },
        { "firstName", "Förnamn" },
        { "surName", "Efternamn" },
        { "userName", "Användare" },
        { "phoneMobile", "Mobil" },
        { "phoneWork", "Arbete" },
        { "email", "E-post" },
        { "name", "Namn" },
        { "value", "Värde" },
        { "icon", "Ikon" },
        { "object-icon", "Objekt" },
        { "field", "Fält" },
        { "priority", "Prio" },
        { "publication", "Publikation" },
        { "clipboard.name", "Titel/Namn" },
        { "originator", "Upphovsman" },
        { "twoway_relation", "Tvåvägs" },
        { "date", "Datum" },
        { "publishdate", "Publicerad" },
        { "creationDate", "Skapad" },
        { "lastChange", "Senast ändrad" },
        { "lastChecked", "Senast kollad" },
        { "lastOk", "Senast OK" },
        { "clock", "Tid" },
        { "activateDate", "Aktiveras" },
        { "expireDate", "Tas bort" },
        { "template", "Puffmall" },
        { "link", "Länk" },
        { "tooltip.smarttable.configbutton", "Ändra vy" }
    };
}
