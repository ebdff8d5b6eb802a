/*
 * Provides German labels for the same keys as SmartTableConfiguratorBundle. The constructor hands
 * the superclass the base bundle name and then registers the table with put. The texts cover
 * column headers, user and contact fields, state and date columns, and the configure-button
 * tooltip.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle_de_DE extends ECSResourceBundle
{
    public SmartTableConfiguratorBundle_de_DE()
    {
        // The superclass receives the base bundle name with no locale suffix, as in the Danish,
        // Norwegian and Swedish variants.
        super("SmartTableConfiguratorBundle");

        // Runs after the contents initializer, so the full array is passed.
        put(contents);
    }

    /**
     * icon and object-icon both map to Symbol here, so the two columns get the same heading in
     * this locale. They remain separate keys and can be changed independently.
     */
    final Object[][] contents = {
        { "id", "ID" },
        { "title", "Titel" },
        { "thumbnail", "Kleines Bild" },
        { "pixel", "Pixel" },
        { "kb", "KB" },
        { "lock", "Gesperrt" },
        { "type", "Typ" },
        { "photograph", "Fotograf" },
        { "author", "Autor" },
        { "description", "Darstellung" },
        { "state", "Status" },
        { "section", "Ressort" },
        { "catalog", "Katalog" },
        { "firstName", "Vorname" },
        { "surName", "Nachname" },
        { "userName", "Benutzername" },
        { "phoneMobile", "Tel.-Mobil" },
        { "phoneWork", "Tel.-Arbeit" },
        { "email", "E-Mail" },
        { "name", "Name" },
        { "value", "Wert" },
        { "icon", "Symbol" },
        { "object-icon", "Symbol" },
        { "field", "Feld" },
        { "priority", "Priorität" },
        { "publication", "Ausgabe" },
        { "clipboard.name", "Titel/Name" },
        { "originator", "Absender" },
        { "twoway_relation", "Doppel-Beziehung" },
        { "date", "Datum" },
        { "publishdate", "Publiziert" },
        { "creationDate", "Erstelldatum" },
        { "lastChange", "Letzte Änderung" },
        { "lastChecked", "Letzte Prüfung" },
        { "lastOk", "Letztes OK" },
        { "clock", "Zeit" },
        { "activateDate", "Aktivierungsdatum" },
        { "expireDate", "Ablaufdatum" },
        { "template", "Vorlage" },
        { "link", "Link" },
        { "tooltip.smarttable.configbutton", "Tabelle konfigurieren" }
    };
}
