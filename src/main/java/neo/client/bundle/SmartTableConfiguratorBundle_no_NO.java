/*
 * Provides Norwegian labels for the same keys as SmartTableConfiguratorBundle. The constructor
 * gives the superclass the base bundle name, then registers the table with put. The rows cover
 * column headers, person and contact fields, date columns, and the configure-button tooltip.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle_no_NO extends ECSResourceBundle
{
    public SmartTableConfiguratorBundle_no_NO()
    {
        // The base bundle name is passed without the locale suffix, following the pattern of the
        // other locale classes.
        super("SmartTableConfiguratorBundle");

        // contents is filled before this call, because instance initializers run right after
        // super.
        put(contents);
    }

    /**
     * originator and twoway_relation come before clipboard.name here, while the base bundle has
     * the reverse order. Every key still appears exactly once, so check for the key itself, not
     * its position, when comparing with the base bundle.
     */
    final Object[][] contents = {
        { "id", "ID" },
        { "title", "Tittel" },
        { "thumbnail", "Miniatyrbilde" },
        { "pixel", "Piksler" },
        { "kb", "kb" },
        { "lock", "Låst" },
        { "type", "Type" },
        { "photograph", "Fotograf" },
        { "author", "Forfatter" },
        { "description", "Beskrivelse" },
        { "state", "Status" },
        { "section", "Seksjon" },
        { "catalog", "Katalog" },
        { "firstName", "Fornavn" },
        { "surName", "Etternavn" },
        { "userName", "Brukernavn" },
        { "phoneMobile", "Mobil" },
        { "phoneWork", "Arbeid" },
        { "email", "Mail" },
        { "name", "Navn" },
        { "value", "Verdi" },
        { "icon", "Ikon" },
        { "object-icon", "Element" },
        { "field", "Felt" },
        { "priority", "Prioritet" },
        { "publication", "Publikasjon" },
        { "originator", "Opphavsperson" },
        { "twoway_relation", "Toveis" },
        { "clipboard.name", "Tittel/Navn" },
        { "date", "Dato" },
        { "publishdate", "Publisert" },
        { "creationDate", "Opprettet" },
        { "lastChange", "Sist endret" },
        { "lastChecked", "Sist sjekket" },
        { "lastOk", "Sist ok" },
        { "clock", "Tidspunkt" },
        { "activateDate", "Aktiveres" },
        { "expireDate", "Utløper" },
        { "template", "Elementmal" },
        { "link", "Lenke" },
        { "tooltip.smarttable.configbutton", "Konfigurer tabellen" }
    };
}
