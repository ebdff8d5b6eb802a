/*
 * Provides Danish labels for the same keys as SmartTableConfiguratorBundle: table column names,
 * person and contact fields, date columns, and the configure-button tooltip. The constructor first
 * gives the superclass the base bundle name, then registers the table with put. A key left out of
 * this array is simply absent from this class's table.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle_da_DK extends ECSResourceBundle
{
    public SmartTableConfiguratorBundle_da_DK()
    {
        // Passes the base bundle name, without the da_DK suffix, to the superclass before any rows
        // are registered.
        super("SmartTableConfiguratorBundle");

        // contents is already initialized here, because field initializers run right after the
        // super call.
        put(contents);
    }

    /**
     * Rows pair each key with its Danish text. The order follows the base bundle, which makes the
     * two easy to compare line by line.
     */
    final Object[][] contents = {
        { "id", "Id" },
        { "title", "Titel" },
        { "thumbnail", "Miniaturer" },
        { "pixel", "Pixels" },
        { "kb", "KB" },
        { "lock", "Skrivebeskyttet" },
        { "type", "Type" },
        { "photograph", "Fotograf" },
        { "author", "Forfatter" },
        { "description", "Beskrivelse" },
        { "state", "Status" },
        { "section", "Sektion" },
        { "catalog", "Katalog" },
        { "firstName", "Fornavn" },
        { "surName", "Efternavn" },
        { "userName", "Brugernavn" },
        { "phoneMobile", "Mobil" },
        { "phoneWork", "Arbejde" },
        { "email", "E-mail" },
        { "name", "Navn" },
        { "value", "Værdi" },
        { "icon", "Ikon" },
        { "object-icon", "Objekt" },
        { "field", "Felt" },
        { "priority", "Prioritet" },
        { "publication", "Publikation" },
        { "clipboard.name", "Titel / Navn" },
        { "originator", "Ophavsmand" },
        { "twoway_relation", "Tovejs" },
        { "date", "Dato" },
        { "publishdate", "Publiceret" },
        { "creationDate", "Oprettet" },
        { "lastChange", "Sidst ændret" },
        { "lastChecked", "Sidst kontrolleret" },
        { "lastOk", "Sidst ok" },
        { "clock", "Tid" },
        { "activateDate", "Aktiveres" },
        { "expireDate", "Udløber" },
        { "template", "Elementskabelon" },
        { "link", "Link" },
        { "tooltip.smarttable.configbutton", "Tilpas tabel" }
    };
}
