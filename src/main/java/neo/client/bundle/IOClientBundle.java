/*
 * Supplies the English texts for the main client window: the frame title, descriptions for the
 * shortcut keys of each container, messages for lost and restored server connections, exit
 * warnings, status bar labels and the auto-update dialog. Like the error bundles, it stores
 * key/text pairs in an instance-level contents table and loads them into the ECSResourceBundle
 * base from its constructor. Several texts are built from literals joined with + and contain <br>
 * or <p> tags to break lines. Values such as "Connected to: " and "Size: " end in a space, so they
 * read as prefixes to which a caller can add a value.
 */
package neo.client.bundle;

/**
 * Internationalisation of ioclient.
 */
public class IOClientBundle extends ECSResourceBundle
{
	/** 
	 * The Strings, grouped by Object and key.
	 **/
	final Object[][] contents =
	{
		{ "frame.title",																"Drasatia Content Studio" }, 
		{ "archivecontainer.shortkeytitle",												"Archive"},
		{ "taskcontainer.shortkeytitle",												"Task"},
		{ "mainframe.shortkeytitle",													"Universal"},
		{ "shortkey.traversefocus.description",											"Browse through search/editors/clipboard"},
		{ "shortkey.clipfocus.description",												"Places focus on the clipboard"},
		{ "shortkey.taskfocus.description",												"Places focus on the editor" },
		{ "shortkey.archivefocus.description",											"Places focus on the search window"},
		{ "shortkey.traverseEditors.description",										"Browse through the editor" },
		{ "shortkey.newArticle.description",											"New article"},
		{ "shortkey.gotoArticlesearch.description",										"Go to article search"},
		{ "shortkey.gotosearch.description",											"Go to active search window"},
		{ "shortkey.preview.description",												"Preview" },
		{ "shortkey.save.description",													"Save"},
		{ "shortkey.search.description",												"Search / refresh search"},
		{ "shortkey.closeEditor.description",											"Close editor"},
		{ "shortkey.moveToClipboard.description",										"Copy selected editor to clipboard"},
		{ "shortkey.setInitialFocus.description",										"Set initial focus in editor" },
		{ "shortkey.insert.inlinelink",													"Insert in-line link" },
		{ "shortkey.focus.sectiontable.article",										"Focus to sections in article"},
		{ "shortkey.expand_collapse.mainframe",											"Expand/collapse search-/editor window"},
		{ "archivecontainer.shortkey.next.description",									"Go to the next search window"},
		{ "archivecontainer.shortkey.previous.description",								"Go to the previous search window"},
		{ "archivecontainer.shortkey.showShortkey.description",							"Show shortcut keys for active window"},
		{ "taskcontainer.shortkey.next.description",									"Go to next editor"},
		{ "taskcontainer.shortkey.previous.description",								"Go to the previous editor"},
		{ "taskcontainer.shortkey.showShortkey.description",							"Show shorcut keys for active window"},
		
		
		{ "error.fatalServerError.desc",												"A serious error occurred while communicating with the server." +
																						" The program will terminate."},
		{ "error.fatalServerError.title",												"Error"},
		{ "error.fatalServerError.button",												"Cancel"},
		{ "error.lostconnection.title",													"Lost connection to server"},
		{ "error.lostconnection.message",												"Content Studio has lost connection with server!" +
																						"<br>You will be notified when the connection is reestablished!"},
		{ "reconnected.title",															"Connection to server reestablished"},
		{ "reconnected.message",														"Content Studio has reestablished the connection to the server!" +
													 																	"<br>It is recommended that you save your work and restart Content Studio" +
																						" before you continue."},

		{ "ok",																			"Ok" }, 
		{ "exitWindow.title",															"Warning!" },
		{ "exitWindow.message",															"You have changed one or more fields!"+
																						"<br>Do you want to close without saving?" },
		{ "exitWindow.cancel",															"Cancel" }, 
		{ "exitWindow.ok",																"Quit" },
		{ "dialog.button.yes",															"Yes" },
		{ "dialog.button.no",															"No" },
		{ "dialog.button.cancel",														"Cancel" },
		{ "dialog.button.yes.mnemonic",													"Y" },
		{ "dialog.button.no.mnemonic",													"N" },
		{ "dialog.button.cancel.mnemonic",												"C" },
		{ "exitWarning.title",															"Warning!" },
		{ "exitWarning.message",														"The program ended with locked fields!" },
		{ "statusbar.writeprotected",													"write-protected" }, 
		{ "statusbar.no.open",															"<no open objects>"},
		{ "statusbar.server.connected",													"Connected to: "},
		{ "statusbar.server.disconnected",												"no connection to server"},
		{ "autoupdate.dialog.title",													"Drasatia Content Studio: Update" }, 
		{ "autoupdate.dialog.message",													"Drasatia Content Studio has updates available. " +
																						"<br>It is recommended that you update!" +
																						"<p>Do you want to update?"},
		{ "autoupdate.dialog.update",													"Drasatia Content Studio is updating components<br>Please wait!"},
		{ "autoupdate.dialog.download",													"Updating component: "},
		{ "autoupdate.dialog.sizelabel",												"Size: "},
		{ "autoupdate.dialog.downloadlabel",											"Upgrading file: "},
		{ "autoupdate.dialog.restart",													"Drasatia Content Studio is updated<br>Please restart Studio!"},
		{ "autoupdate.please.wait", 													"Please wait! "},
		{ "autoupdate.takes.time", 														"This task may take a few minutes! "},
		{ "autoupdate.failed.title",													"Drasatia Content Studio: Update"},
		{ "autoupdate.failed.message",													"Drasatia Content Studio auto-update failed.<br>" +
																						"Could not establish connection with server.<br>" +
																						"The URL is misspelled or the update-server isn't running."}

	};

	/**
	 * Constructor which puts the contents into the bundle.
	 **/
	public IOClientBundle()
	{
		// Uses the base class's no-argument constructor, whereas the error bundles pass the name
		// "ErrorBundle"; what the base does with or without a name is not shown here. As in the
		// other bundles, contents is assigned only after this call returns.
		super();
		// Passes the table, filled by the field initializer, to the base class. Mnemonics follow
		// the first letter of each label, so Yes gives Y, No gives N and Cancel gives C. Neither
		// "ok" nor "exitWindow.ok" has a mnemonic row. The "statusbar.no.open" value is wrapped in
		// angle brackets but has no leading <html>.
		put(contents);
	}
}
