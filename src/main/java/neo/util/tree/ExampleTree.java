/*
 * Builds a fixed sample category tree in memory and answers the four primitives AbstractTree needs
 * from it. Field initializers run in declaration order, and each Node constructor appends itself
 * to its parent, so declaration order sets child order: root gets tech, life and news, in that
 * order.
 */
package neo.util.tree;

import java.util.ArrayList;
import java.util.List;

class ExampleTree extends AbstractTree
{
	Node root = new Node();	
	Node tech = new Node("Teknologi", root);
	Node comp = new Node("Data & Nett", tech);
	Node mobile = new Node("Mobil", tech);
	Node photo = new Node("Foto", tech);
	Node life = new Node("Livsstil", root);
	Node news = new Node("Nyheter", root);
	Node domestic = new Node("Innenriks", news);
	Node international = new Node("Utenriks", news);
	Node economics = new Node("Økonomi", news);
	Node local = new Node("Lokal", domestic);
	Node politics = new Node("Politikk", domestic);
	Node sports = new Node("Sport", domestic);
	Node boler = new Node("Bøler", local);
	Node oslo = new Node("Gamle Oslo", local);
	Node helsfyr = new Node("Helsfyr/Sinsen", local);
	Node bydelen = new Node("Bydelen", helsfyr);
	Node pol = new Node("Politikk", helsfyr);
	Node helth = new Node("Helse/Sosial", helsfyr);
	Node soccer = new Node("Fotball", sports);
	Node hand = new Node("Håndball", sports);
	Node friidrett = new Node("Friidrett", sports);
	public ExampleTree()
	{
	}

	public Object getRoot()
	{
		return root;
	}

	/**
	 * Items must be Node objects; anything else fails the cast with ClassCastException. The root's
	 * parent is null.
	 */
	public Object getParentOf(Object pNode)
	{
		return ((Node)pNode).getParent();
	}

	public Object getChildOf(Object pNode, int pIndex)
	{
		return ((Node)pNode).getChildren().get(pIndex);
	}

	public int getChildCount(Object pNode)
	{
		return ((Node)pNode).getChildren().size();
	}
	
	public String toString()
	{
		return root.toString();
	}

	/**
	 * Node keeps Object's identity equals, so the two nodes named Politikk stay distinct in
	 * child-index scans and views.
	 */
	public class Node
	{

		private Node parent;
		private ArrayList children;
		private String name;

		public Node()
		{
			name = "FrontPage";
			parent = null;
			children = new ArrayList();
		}

		public Node(String pName, Node pParent)
		{
			name = pName;
			parent = pParent;
			children = new ArrayList();
			// Registering with the parent here is what builds the tree; a null parent throws, so
			// only the no-argument constructor makes a root.
			parent.addChild(this);
		}

		public Node getParent()
		{
			return parent;
		}

		public List getChildren()
		{
			return children;
		}

		private void addChild(Node pChild)
		{
			children.add(pChild);
		}

		public String getName()
		{
			return name;
		}

		/**
		 * Nests the child lists; for example, sports prints as Sport: [Fotball, Håndball,
		 * Friidrett].
		 */
		public String toString()
		{
			StringBuffer result = new StringBuffer();

			result.append(getName());

			if (children.size() > 0)
			{
				result.append(": ");
				result.append(children.toString());
			}
			return result.toString();
		}
	}
}
