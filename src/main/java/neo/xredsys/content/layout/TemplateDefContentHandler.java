package neo.xredsys.content.layout;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import neo.util.Log4j;
import neo.xredsys.Section;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class is the SAX content handler for the template file. <br>
 *
 */
public class TemplateDefContentHandler implements ContentHandler {
	
	private Locator locator;			
	private Stack stack;
	private int pubID;
        private TemplateManager tempMgr;
        private StringBuffer mPcData = new StringBuffer();
	private static final Category XMLLOGGER = Category.getInstance(TemplateDefContentHandler.class.getName());

    static {
        //don't remove this line. it will initialize the log category..
        Log4j.initialize();
    }

    /**
     * The publication id scopes every lookup and every new layout object made while parsing.
     */
    public TemplateDefContentHandler(int publicationID, TemplateManager templateManager) {
            pubID = publicationID;
            tempMgr = templateManager;
        }

	/**
	 * <i>Internal handler method.</i><br>
	 * Set's the document locator for input streams.
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator; 
	}

	/**
	 * <i>Internal handler method.</i><br>
	 * Called at the beginning of a document
	 */
	public void startDocument() throws SAXException {
		// A fresh stack per document lets the handler run over more than one parse.
		stack = new Stack();
	}

	/**
	 * <i>Internal handler method.</i><br>
	 * Called at the end of the document
	 */
	public void endDocument() throws SAXException {
	}

	/**
	 * <i>Internal handler method.</i><br>
	 *
	 * Called if someone defines a processing instruction
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * <i>Internal handler method.</i><br>
	 * Defines a namespace
	 */
	public void startPrefixMapping(String prefix, String uri) {
	}

	/**
	 * <i>Internal handler method.</i><br>
	 * Ends a namespace configuration
	 */
	public void endPrefixMapping(String prefix) {
	}

	/**
	 * <i>Internal handler method.</i><br>
	 * Called if a new element is entered
	 */
	public void startElement( String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		ElementLayout el;
		LayoutGroup lg;
		GridLayout gl;
		GridElement ge;
		GridElementGroup geg;
                                
		if(localName.equals("elementLayout")) {
                    // An existing layout with this name is reused and updated rather than
                    // replaced, so a second parse keeps the same object. A new one is registered.
                    el = tempMgr.getElementLayout(pubID, atts.getValue("name"));
                    if (el == null) {
                        el = new ElementLayout(pubID, atts.getValue("name"));						
                        tempMgr.addElementLayout(pubID, el.getName(), el);
                    }
                    el.setLabel(atts.getValue("label"));
                    stack.push(el);
						
            } else if(localName.equals("icon")) {
                ((AbstractLayoutComponent)stack.peek()).setIcon(atts.getValue("name"));
                stack.push(null);
						
            } else if( localName.equals("desc") ) {
                // desc
                mPcData.setLength(0);
                // This marker string is matched in endElement, which copies the collected text
                // into the enclosing component's description.
                stack.push("desc");
						
            } else if( localName.equals("layoutGroup") ) {
                // layout group
                lg = new LayoutGroup(pubID, atts.getValue("name"), atts.getValue("type"));
                tempMgr.addLayoutGroup(pubID, lg.getName(), lg);
                stack.push(lg);
		
                } else if( localName.equals("layout") ) {	
                // layout
                AbstractLayoutComponent layout;
					
                // The enclosing group's type decides whether the name is looked up among element
                // layouts or grid layouts.
                if ( ((LayoutGroup)stack.peek()).getType().equals("element") ) {
                    layout = tempMgr.getElementLayout(pubID, atts.getValue("name"));
				}	else {	
					layout = tempMgr.getGridLayout(pubID, atts.getValue("name"));	
				}
				((LayoutGroup)(stack.peek())).getLayoutsHash().put(atts.getValue("name"), layout);
				stack.push(null);
						
			}	else if( localName.equals("gridLayout") ) {
				// grid layout
				gl = tempMgr.getGridLayout(pubID, atts.getValue("name"));
				if (gl == null) {
					gl = new GridLayout(pubID, atts.getValue("name"), 
										Integer.parseInt(atts.getValue("elementCount")));
					tempMgr.addGridLayout(pubID, gl.getName(), gl);
				}
				else {
					gl.setElementCount(Integer.parseInt(atts.getValue("elementCount")));
				}
				gl.setLabel(atts.getValue("label"));
                
				String placementMode = atts.getValue("placementMode");
				// The comparison is case-sensitive, and any other value, including a missing
				// attribute, gives fixed placement.
				if ( "dynamic".equals(placementMode) ) {
					gl.setPlacementMode(GridLayout.PLACEMENT_MODE_DYNAMIC);
				} else {
					gl.setPlacementMode(GridLayout.PLACEMENT_MODE_FIXED);
				}
				
				String interval = atts.getValue("interval");
				// Interval values are matched case-insensitively. Spec intervals carry no size, so
				// -1 is stored.
				if ( "spec".equalsIgnoreCase(interval) ) {
					gl.setInterval(GridLayout.INTERVAL_SPEC);
					gl.setIntervalSize(-1);
				} else if ( "auto".equalsIgnoreCase(interval) ) {
					gl.setInterval(GridLayout.INTERVAL_AUTO);
					gl.setIntervalSize(getOptionalIntAttribute(atts, "intervalSize", 50));
				} else {
					// in case of invalid parameter, default to "auto"
					gl.setInterval(GridLayout.INTERVAL_AUTO);
					gl.setIntervalSize(50);
				}
				
                stack.push(gl);
                
                        } else if( localName.equals("gridElement") ) {
                // grid element
			ge = new GridElement(pubID, atts.getValue("name"));			
			((GridLayout)(stack.peek())).getGridElementsList().add(ge);
			((GridLayout)(stack.peek())).getGridElementsHash().put(atts.getValue("name"), ge);
			stack.push(ge);
			
		} else if( localName.equals("defaultTemplate") ) {
			// default template
			((GridElement)(stack.peek())).setDefaultTemplate(atts.getValue("name"));
			stack.push(null);
			
		} else if( localName.equals("allowedGroup") ) {
			// allowed Group
			((GridElement)(stack.peek())).setAllowedTemplateGroup(atts.getValue("name"));
			stack.push(null);
			
		} else if( localName.equals("elementGroup") ) {
			// element group
			// stack must be a grid layout			
			geg = new GridElementGroup(pubID, atts.getValue("name"));
			
			gl = (GridLayout)(stack.peek());
			if (gl.getInterval() == GridLayout.INTERVAL_AUTO) {
				int numberOfGroups = gl.getElementGroupsList().size();
				// Auto intervals give each group a consecutive priority block in document order.
				// With intervalSize 50 and two groups already present, this group gets minPrio 101
				// and maxPrio 150.
				geg.setMinPrio(numberOfGroups * gl.getIntervalSize() + 1);
				geg.setMaxPrio(geg.getMinPrio() + gl.getIntervalSize() - 1);
			} else {	
				// if INTERVAL_SPEC
				geg.setMinPrio( getOptionalIntAttribute(atts, "minPrio", -1) );
				geg.setMaxPrio( getOptionalIntAttribute(atts, "maxPrio", -1) );
				// A missing bound stays at -1. It is logged, but the group is still added to the
				// layout.
				if ( -1 == geg.getMinPrio() || -1 == geg.getMaxPrio() ) {
					XMLLOGGER.log(Priority.ERROR,
									"maxPrio or minPrio was not correctly set");
				}
			}

			gl.getElementGroupsList().add(geg);
			stack.push(geg);
			
		} else if( localName.equals("element") ) {
			// element
			// stack must be an element group
			geg = (GridElementGroup)stack.pop();
			Object element = ((GridLayout)(stack.peek())).getGridElementsHash().get(atts.getValue("name"));
                        geg.getElementsList().add(element);
			stack.push(geg);
			stack.push(null);
			
		} else if( localName.equals("gridLayoutUsage") ) {
			// grid layout usage
			                        
			stack.push(new Vector());

		} else if( localName.equals("section") ) {
			// section
			// stack must be vector with sections
			// lookup sectionID by id or by means of section's name
                        int sectionID = 0;
                        Section section = null;
                        // A non-empty id wins over name. An unparsable id becomes 0, and a section
                        // that cannot be looked up is skipped.
                        if ( (atts.getValue("id") != null) && (atts.getValue("id").length() > 0) ) {
                            try {
				sectionID =
					Integer.parseInt(atts.getValue("id"));
                            }
                            catch (Exception e) {
				sectionID =
					0;
                            }
                        }
                        else if ( (atts.getValue("name") != null) && (atts.getValue("name").length() > 0) ) {
                            sectionID = SectionUniqueMap.getInstance().getSectionID(pubID, atts.getValue("name"));
                        }

			try {
				section = SectionManager.getSectionManager().getSection(sectionID);
			}
			catch (Exception e) {
				section =
					null;
			}
			
			if( section != null ) {
				if( "true".equals(atts.getValue("subsections")) ) {
					try {
                                            // Exceptions from addAllSections on the collected
                                            // vector are ignored.
                                            section.addAllSections((Vector)(stack.peek()));
					}
					catch (Exception e) {
					}
					
				} else {
					((Vector)(stack.peek())).addElement(section);
				}
			}
			stack.push(null);
		
		} else if( localName.equalsIgnoreCase("use") ) {
			// use
			// stack must be vector with sections
			AbstractLayoutComponent[] layouts = new GridLayout[1];			
			// The layout attribute takes precedence over layoutGroup. "eceAllTemplates" selects
			// every grid layout of the publication.
			if ( atts.getValue("layout") != null ) {
				if ( tempMgr.getGridLayout(pubID, atts.getValue("layout")) != null) {
					layouts[0] = tempMgr.getGridLayout(pubID, atts.getValue("layout"));	
					// Only sections collected by earlier section tags in the enclosing
					// gridLayoutUsage are affected.
					use(layouts, ((Vector)(stack.peek())));
				}				
			} else if ( atts.getValue("layoutGroup") != null ) {
				if ( atts.getValue("layoutGroup").equals("eceAllTemplates") ) {
					layouts = tempMgr.getGridLayouts(pubID);		
					use(layouts, ((Vector)(stack.peek())));
				} else {
					LayoutGroup group = tempMgr.getLayoutGroup(pubID, atts.getValue("layoutGroup"));			
                                        if ( group != null ) {
                                            layouts = group.getLayouts();
                                            use(layouts, ((Vector)stack.peek()));
                                        }
				}				
			}
			stack.push(null);	
			
		} else if( localName.equalsIgnoreCase("dontUse") ) {
			// dontUse
			// stack must be vector with sections
			AbstractLayoutComponent[] layouts = new GridLayout[1];
			if ( atts.getValue("layout") != null ) {
				if ( tempMgr.getGridLayout(pubID, atts.getValue("layout")) != null) {
					layouts[0] = tempMgr.getGridLayout(pubID, atts.getValue("layout"));	
					dontUse(layouts, ((Vector)(stack.peek())));
				}				
			} else if ( atts.getValue("layoutGroup") != null ) {
				if ( atts.getValue("layoutGroup").equals("eceAllTemplates") ) {
					layouts = tempMgr.getGridLayouts(pubID);		
					dontUse(layouts, ((Vector)(stack.peek())));
				} else {
					LayoutGroup group = tempMgr.getLayoutGroup(pubID, atts.getValue("layoutGroup"));			
                                        if ( group != null ) {
                                            layouts = group.getLayouts();
					dontUse(layouts, ((Vector)(stack.peek())));
                                        }
				}				
			}
			stack.push(null);
			
		} else {
			// Every start tag pushes exactly one entry, using null when nothing needs keeping, so
			// the single pop in endElement always matches its own element.
			stack.push(null);
		}
	}
	
	/**
	 * <i>Internal handler method.</i><br>
	 * Called at the end of an element
	 */
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {	
            Object o;

            // A "desc" marker means the component under it receives the text gathered since the
            // desc tag opened.
            o = stack.pop();
            // a closed desc element sets the description of the enclosing layout component
            if ( (o instanceof String) && ((String)o).equals("desc") ) {
                ((AbstractLayoutComponent)stack.peek()).setDescription(mPcData.toString());
            }
	}

	/**
	 * <i>Internal handler method.</i>
	 */
	public void characters(char[] ch, int start, int end) throws SAXException {
            String s = new String(ch, start, end);
            // All character data is appended, but the buffer is cleared only when a desc opens, so
            // only text after that start tag reaches the description.
            mPcData.append(s);
	}

	/**
	 * <i>Internal handler method.</i>
	 */
	public void ignorableWhitespace(char[] ch, int start, int end) throws SAXException {
            String s = new String(ch, start, end);
	}

    @Override
	/**
	 * <i>Internal handler method.</i>
	 */
	public void skippedEntity(String name) throws SAXException {
	}


	/*********************** Helper Methods *******************************/
	
	/**
	 *  Adds the given layouts to the grid layouts of the given sections.
	 *
	 */	
	private void use( AbstractLayoutComponent[] pLayouts, Vector pSections ) {
		Vector templates;
		for(int i=0;i<pSections.size();i++) {
			// Look up the grid layouts already assigned to the section
			templates = (Vector)tempMgr.mGridLayoutsBySection.get(new Integer(((Section)pSections.elementAt(i)).getSectionID()));
			if( templates == null ) {
                            // The first time a section is touched, its list is seeded with every
                            // grid layout of the publication. Later use and dontUse tags then edit
                            // that list, so their order in the file matters.
                            templates = new Vector(((HashMap) tempMgr.mGridLayouts.get(new Integer(pubID))).values());
                            tempMgr.mGridLayoutsBySection.put(new Integer(((Section)pSections.elementAt(i)).getSectionID()), templates);
			}
			
			for(int j=0;j<pLayouts.length;j++) {
				// The contains check keeps a layout from being listed twice for a section.
				if( !templates.contains(pLayouts[j]) )
					templates.addElement(pLayouts[j]);
			}
		}
	}

	/**
	 *  Removes the given layouts from the grid layouts of the given sections.
	 *
	 */	
	private void dontUse( AbstractLayoutComponent[] pLayouts, Vector pSections) {
		Vector templates;
		for(int i=0;i<pSections.size();i++) {
			templates = (Vector)tempMgr.mGridLayoutsBySection.get(new Integer(((Section)pSections.elementAt(i)).getSectionID()));
			if( templates == null ) {
                            templates = new Vector(((HashMap) tempMgr.mGridLayouts.get(new Integer(pubID))).values());
                            tempMgr.mGridLayoutsBySection.put(new Integer(((Section)pSections.elementAt(i)).getSectionID()), templates);
			}
				for(int j=0;j<pLayouts.length;j++) {
					if( templates.contains(pLayouts[j]) )
						templates.removeElement(pLayouts[j]);
				}
		}
	}
	
	/**
	 *  Reads an optional attribute as an int.<br>
	 *  If the attribute is missing, the default value is returned.
	 */	
	private int getOptionalIntAttribute(Attributes pAttrs, String pName, int pDefault) {
		String s = pAttrs.getValue(pName);
		if ( null == s ) {
			return (pDefault);
		}
		// A present but non-numeric value throws NumberFormatException rather than falling back to
		// the default.
		int result = Integer.parseInt(s);
		return (result);
	}
	
	
}
