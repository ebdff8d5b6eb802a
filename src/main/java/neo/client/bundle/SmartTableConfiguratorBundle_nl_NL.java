/*
 * Provides Dutch labels for the same keys as SmartTableConfiguratorBundle: column headers, contact
 * fields, date columns, and the configure-button tooltip. The constructor registers the table with
 * put.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle_nl_NL extends ECSResourceBundle
{
    /**
     * Calls the superclass's no-argument constructor implicitly, since no super call with a bundle
     * name appears here, unlike the Danish, German, Norwegian and Swedish variants.
     */
    public SmartTableConfiguratorBundle_nl_NL()
    {
        // The field initializer for contents has run by this point, so the table passed is
        // complete.
        put(contents);
    }

    /**
     * Several texts here are the same as the English defaults, for example Thumbnail, Originator,
     * Two-way and Element template. They are still listed, so every key has a row in this table.
     */
    final Object[][] contents = {
        { "id", "ID" },
        { "title", "Titel" },
        { "thumbnail", "Thumbnail" },
        { "pixel", "Pixels" },
        { "kb", "kB" },
        { "lock", "Vergrendeld" },
        { "type", "Type" },
        { "photograph", "Fotograaf" },
        { "author", "Auteur" },
        { "description", "Omschrijving" },
        { "state", "Status" },
        { "section", "Sectie" },
        { "catalog", "Catalogus" },
        { "firstName", "Voornaam" },
        { "surName", "Achternaam" },
        { "userName", "Gebruikersnaam" },
        { "phoneMobile", "Mobiel" },
        { "phoneWork", "Werk" },
        { "email", "Email" },
        { "name", "Naam" },
        { "value", "Waarde" },
        { "icon", "Pictogram" },
        { "object-icon", "Item" },
        { "field", "Veld" },
        { "priority", "Prioriteit" },
        { "publication", "Publicatie" },
        { "clipboard.name", "Titel/naam" },
        { "originator", "Originator" },
        { "twoway_relation", "Two-way" },
        { "date", "Datum" },
        { "publishdate", "Gepubliceerd" },
        { "creationDate", "Aangemaakt" },
        { "lastChange", "Laatst gewijzigd" },
        { "lastChecked", "Laatst gecontroleerd" },
        { "lastOk", "Laatst werkend" },
        { "clock", "Tijd" },
        { "activateDate", "Activatie" },
        { "expireDate", "Expiratie" },
        { "template", "Element template" },
        { "link", "Link" },
        { "tooltip.smarttable.configbutton", "Configureer tabel" }
    };
}
