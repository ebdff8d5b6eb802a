/*
 * Adapts a schedule editing panel to the field editor framework and relays its input to registered
 * InputListeners. The constructor builds the panel and registers itself with it as input notifier.
 * createEditor then copies the field's schedule parameters into the panel and wraps it. Text and
 * event instances pass straight through to the panel, while document changes go out through
 * fireInputEvent.
 */
package neo.client.gui.components.editor;

import java.awt.FlowLayout;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.util.StringUtil;
import neo.util.article.ScheduleUtil;

public class ScheduleEditor extends AbstractFieldEditor implements
        DocumentListener, InputNotifier
{

	private InputListener inputL;

	/**
	 * Created lazily on the first dispatch and reused for every later one until cleanUp clears it.
	 */
	private InputEvent ie;

	private EventListenerList listenerList;

	private ResourceBundle bundle = ECSResourceBundle
			.getECSBundle("ArticleEditorBundle");

	private ScheduleEditorPanel editor;

	public ScheduleEditor()
	{
		listenerList = new EventListenerList();
		editor = new ScheduleEditorPanel(MainFrame.getInstance());
		editor.addInputNotifier(this);

	}

	public void setEditable(boolean editable)
	{
		editor.setEditable(editable);
	}

	public JPanel createEditor()
	{

		String tmp = getField().getParameter(
				"com.drasatia.schedule.recurrence");
		// The recurrence parameter is turned by ScheduleUtil into the panel's maximum occurrence
		// count.
		editor.setMaxOccurence(ScheduleUtil.getScheduleMaxOccurenceCount(tmp));
		tmp = getField().getParameter(
				"com.drasatia.schedule.recurforever");
		// The second argument is the fallback, so recurring forever is off unless the field says
		// otherwise; the end date flag below falls back to true.
		editor.setRecurForever(StringUtil.getBoolean(tmp, false));

		tmp = getField().getParameter("com.drasatia.schedule.enddate");
		editor.setUseEnddate(StringUtil.getBoolean(tmp, true));

		// A left-aligned FlowLayout with no gaps keeps the panel at its preferred size, and
		// transparency lets the parent background show.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(editor);
		p.setOpaque(false);

		return p;
	}

	public String getText()
	{
		return editor.getText();
	}

	public void setText(String text)
	{
		editor.setText(text);
	}

	public int getLength()
	{
		// No character count applies here, so -1 is reported.
		return -1;
	}

	public void setInitialFocus(int pos)
	{
	}

	public void addInputListener(InputListener input)
	{
		// cleanUp nulls the list, so adding afterwards recreates it.
		if (listenerList == null)
		{
			listenerList = new EventListenerList();
		}
		listenerList.add(InputListener.class, input);
	}

	public void removeInputListener(InputListener input)
	{
		// After cleanUp the list is null and the failing removal is swallowed.
		try
		{
			listenerList.remove(InputListener.class, input);
		}
		catch (Exception e)
		{
			// Intentionally ignored
		}
	}

	public void cleanUp()
	{
		listenerList = null;
		editor.removeInputNotifier(this);
		editor.cleanUp();
		ie = null;
	}

	public void insertUpdate(DocumentEvent e)
	{
		fireInputEvent();
	}

	public void removeUpdate(DocumentEvent e)
	{
		fireInputEvent();
	}

	public void changedUpdate(DocumentEvent e)
	{
		fireInputEvent();
	}

	public void fireInputEvent()
	{
		Object[] listeners = listenerList.getListenerList();
		// The array alternates class and listener, so stepping back by two from the last pair
		// notifies the newest listener first; with two listeners, i is 2 then 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == InputListener.class)
			{
				if (ie == null)
				{
					ie = new InputEvent(this, getKey());
				}
				InputListener il = (InputListener) listeners[i + 1];
				// Listeners that ask for it hear every change; the rest only while the field is
				// not locked.
				if (il.notifyWhenLocked())
				{
					il.inputEventOccured(ie);
				} 
				else
				{
					// lock status 1: field is locked
					if (getLockStatus() != 1)
					{
						il.inputEventOccured(ie);
					}
				}
			}
		}
	}

	public Collection getChangedEventInstances()
	{
		return editor.getChangedEventInstances();
	}

	public void setEventInstances(Collection instances)
	{
		editor.setEventInstances(instances);
	}

}
