/*
 * Builds the menu for creating articles, with one item per article type. Each item runs a
 * new-article action for its type and carries the type's small icon when one exists.
 */
package neo.client.gui.components.menu;

import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import neo.client.action.NewArticleAction;
import neo.client.gui.util.bugfix.BugFixes;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.util.images.IconUtil;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.ArticleTypeComparator;

public class MenuUtil {

	public static JMenu getNewArticlesMenu(String menuTitle) {

		ArticleType[] types = new ArticleType[0];

		// Any failure while reading the language or loading or sorting the types is printed and
		// swallowed. If loading fails, the menu is built with no items.
		try {
			String lang = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
			types = ArticleTypeManagerImpl.getInstance().getArticleTypesAsArray();
			Arrays.sort(types, new ArticleTypeComparator(lang));

		} catch (Exception ie) {
			ie.printStackTrace();
		}

		JMenu menu = new JMenu(menuTitle);
		// 2 is the article task type
		if (!AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(2)) {
			menu.setEnabled(false);
		}

		// Labels use the same language property that ordered the types, read again for each item.
		for (int i = 0; i < types.length; i++)
			menu.add(getNewArticleItem(types[i].getName(), types[i].getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"))));

		return menu;
	}

	public static JMenuItem getNewArticleItem(String articleType, String label) {
		// The icon is requested at 16 by 16 pixels and may be null. In that case no small icon is
		// set on the action here.
		Icon icon = IconUtil.getSmallArticleIcon(articleType, 16, 16);
		Action action = new NewArticleAction(articleType, label);
		if (icon != null)
			action.putValue(Action.SMALL_ICON, icon);

		JMenuItem item = new JMenuItem(action);

		BugFixes.fixMenuItemMargins(item);

		return item;
	}

}
