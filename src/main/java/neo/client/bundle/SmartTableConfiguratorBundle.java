/*
 * Holds the default English labels for the columns and fields of a configurable table, keyed by
 * short identifiers such as firstName or publishdate, plus the tooltip for the table's configure
 * button. The constructor registers the 41-row table with the superclass through put. The
 * locale-specific classes in this package use the same keys with translated texts.
 */
package neo.client.bundle;

public class SmartTableConfiguratorBundle extends ECSResourceBundle
{
    /**
     * Uses the superclass's no-argument constructor, unlike most locale variants, which pass the
     * name SmartTableConfiguratorBundle. The contents initializer has already run when put is
     * called.
     */
    public SmartTableConfiguratorBundle()
    {
        put(contents);
    }

    /**
     * Keys mix naming styles (object-icon, twoway_relation, clipboard.name, camelCase) and must be
     * written exactly as callers look them up. A renamed key here would no longer line up with the
     * translated rows in the locale classes.
     */
    final Object[][] contents = {
        { "id", "ID" },
        { "title", "Title" },
        { "thumbnail", "Thumbnail" },
        { "pixel", "Pixels" },
        { "kb", "kb" },
        { "lock", "Locked" },
        { "type", "Type" },
        { "photograph", "Photographer" },
        { "author", "Author" },
        { "description", "Description" },
        { "state", "Status" },
        { "section", "Section" },
        { "catalog", "Catalog" },
        { "firstName", "First name" },
        { "surName", "Surname" },
        { "userName", "User name" },
        { "phoneMobile", "Mobile" },
        { "phoneWork", "Work" },
        { "email", "Email" },
        { "name", "Name" },
        { "value", "Value" },
        { "icon", "Icon" },
        { "object-icon", "Item" },
        { "field", "Field" },
        { "priority", "Priority" },
        { "publication", "Publication" },
        { "clipboard.name", "Title/Name" },
        { "originator", "Originator" },
        { "twoway_relation", "Two-way" },
        { "date", "Date" },
        { "publishdate", "Published" },
        { "creationDate", "Created" },
        { "lastChange", "Last changed" },
        { "lastChecked", "Last checked" },
        { "lastOk", "Last Ok" },
        { "clock", "Time" },
        { "activateDate", "Activates" },
        { "expireDate", "Expires" },
        { "template", "Element template" },
        { "link", "Link" },
        { "tooltip.smarttable.configbutton", "Configure table" }
    };
}
