/*
 * Holds the Swedish texts for the main client window: window and container titles,
 * keyboard-shortcut descriptions, server error and reconnection notices, the exit dialogs, dialog
 * buttons with their mnemonics, status bar labels and the automatic-update dialogs. The
 * constructor passes the base name "IOClientBundle" to ECSResourceBundle and then hands every
 * key-value row of the contents table to put.
 */
package neo.client.bundle;

/**
 * The name is the base name its constructor passes up plus the _sv_SE locale suffix, the pattern
 * Java resource bundles use for locale variants.
 */
public class IOClientBundle_sv_SE  extends ECSResourceBundle {
  /**
   * The order of steps matters here. Java runs the super call first, then the instance field
   * initializers, then the rest of the body, so contents is already built when put receives it. If
   * put were reached from inside the superclass constructor instead, the array would still be
   * null.
   */
  public IOClientBundle_sv_SE() {
    super("IOClientBundle");
    // All rows go to put in a single call. Because contents is an instance field, each new bundle
    // object builds its own copy of the array and passes that copy on.
    put(contents);
  }

  final Object[][]contents = {
          {"frame.title" ,"Drasatia Content Studio"},

          {"archivecontainer.shortkeytitle"         ,"Arkiv"},
          {"taskcontainer.shortkeytitle"            ,"Arbetsyta"},
          {"mainframe.shortkeytitle"                ,"Allmänna"},

          {"shortkey.traversefocus.description"     ,"Bläddra mellan sökning/arbetsyta/klippbord"},
          {"shortkey.clipfocus.description"         ,"Sätt fokus på klippbordet"},
          {"shortkey.taskfocus.description"         ,"Sätt fokus på arbetsyta"},
          {"shortkey.archivefocus.description"      ,"Sätt fokus på sökning"},
          {"shortkey.traverseEditors.description"   ,"Bläddra genom arbetsytans flikar"},
          {"shortkey.newArticle.description"        ,"Ny artikel"},
          {"shortkey.gotoArticlesearch.description" ,"Gå till sök artiklar"},
          {"shortkey.gotosearch.description"        ,"Gå till aktivt sökfönster"},
          {"shortkey.preview.description"           ,"Granska"},
          {"shortkey.save.description"              ,"Spara"},
          {"shortkey.search.description"            ,"Sök / uppdatera sökning"},
          {"shortkey.closeEditor.description"       ,"Stäng "},
          {"shortkey.moveToClipboard.description"   ,"Kopiera till klippbordet"},
          {"shortkey.setInitialFocus.description"   ,"Sätt fokus på arbetsyta"},
          {"shortkey.insert.inlinelink"             ,"Infoga extern länk"},
          {"shortkey.focus.sectiontable.article"    ,"Sätt fokus på sektioner i artikel"},
          {"shortkey.expand_collapse.mainframe"     ,"Expand/collapse search-/editor window"},

          {"archivecontainer.shortkey.next.description"       ,"Gå till nästa sökfönster"},
          {"archivecontainer.shortkey.previous.description"   ,"Gå till föregående sökfönster"},
          {"archivecontainer.shortkey.showShortkey.description","Visa kortkommandon"},
          {"taskcontainer.shortkey.next.description"          ,"Gå till nästa flik på arbetsyta"},
          {"taskcontainer.shortkey.previous.description"      ,"Gå till föregående flik på arbetsyta"},
          {"taskcontainer.shortkey.showShortkey.description"  ,"Visa kortkommandon"},

          //errors
          {"error.fatalServerError.desc"  ,"Ett allvarligt fel uppstod vid kommunikationen med servern. Programmet avslutas"},
          {"error.fatalServerError.title" ,"Fel"},
          {"error.fatalServerError.button","Avbryt"},

          {"error.lostconnection.title"  ,"Kontakten med servern bröts"},
          {"error.lostconnection.message","Content Studio har tappat kontakten med servern!<br>Du kommer att få besked när förbindelsen är tillbaka!"},
          {"reconnected.title"           ,"Kontakten med servern är tillbaka"},
          {"reconnected.message"         ,"Kontakten med servern har återupptagits!<br>Du rekommenderas att spara ditt arbete och starta om Content Studio innan du fortsätter!"},

          {"ok","OK"},

          //exitwindow
          {"exitWindow.title"   ,"Varning!"},
          {"exitWindow.message" ,"Du har ändrat ett eller flera fält.<br>Vill du spara?"},
          {"exitWindow.cancel"  ,"Avbryt"},
          {"exitWindow.ok"      ,"Avsluta"},

          //Dialog buttons
          {"dialog.button.yes"                   , "Ja"},
          {"dialog.button.no"                    , "Nej"},
          {"dialog.button.cancel"                , "Avbryt"},

          //Mnemonics for dialog buttons
          {"dialog.button.yes.mnemonic"          ,"J"},
          {"dialog.button.no.mnemonic"           ,"N"},
          {"dialog.button.cancel.mnemonic"       ,"A"},

          //ExitWarning
          {"exitWarning.title"  ,"Varning!"},
          {"exitWarning.message","Programmet avslutas med låsta fält!"},

          //statusbar
          {"statusbar.writeprotected"    ,"skrivskyddat"},
          {"statusbar.no.open"           ,"<inga öppna objekt>"},
          {"statusbar.server.connected"  ,"Ansluten till:"},
          {"statusbar.server.disconnected"  ,"Ingen kontakt med servern"},

          //Autoupdate dialogs
          {"autoupdate.dialog.title"        ,"Drasatia Content Studio: Uppdatering"},
          {"autoupdate.dialog.message"      ,"Det finns uppdateringar för Drasatia Content Studio <br>som du rekommenderas att installera <p>Vill du uppdatera nu?"},
          {"autoupdate.dialog.update"       ,"Drasatia Content Studio laddar hem uppdateringar<br>Var god vänta!"},
          {"autoupdate.dialog.download"     ,"Uppdaterar komponent:"},
          {"autoupdate.dialog.sizelabel"    ,"Storlek:"},
          {"autoupdate.dialog.downloadlabel","Uppdaterar fil:"},
          {"autoupdate.dialog.restart"      ,"Drasatia Content Studio har uppdaterats<br>Var god starta om Content Studio!"},
          {"autoupdate.please.wait"         ,"Var god vänta!"},
          {"autoupdate.takes.time"          ,"Detta kan ta några minuter!"},
          {"autoupdate.failed.title"        ,"Drasatia Content Studio: Uppdatering"},
          {"autoupdate.failed.message"      ,"Drasatia Content Studio kunde inte autouppdateras. <br>Uppdateringsservern kan vara nere eller url-adressen kan vara felaktig."}
  };
}
