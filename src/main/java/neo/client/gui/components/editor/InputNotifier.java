package neo.client.gui.components.editor;

import java.util.EventListener;

/**
 * Diese Klasse dient zum weiterleiten von InputEvents genauso wie der InputEvent selbst.
 * Sie sollte aber nur dann verwendet werden, wenn ein Interface ben?tigt wird, ansonsten sollte man direkt
 * auf dem InputListener arbeiten.
 *
 * In diesem Interface wird nur methode definiert die im Listener die Events dann
 * weitersenden.
 *
 */
public interface InputNotifier extends EventListener {
    /**
     * Wenn diese Methode aufgerufen wird, m?ssen alle Listener das Event weiter verarbeiten.
     *
     */
    public void fireInputEvent();

}
