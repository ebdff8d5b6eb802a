package neo.xredsys.content.section;

import java.math.BigDecimal;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.SectionImpl;
import neo.xredsys.api.VirtualSection;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.SectionManager;

import org.apache.log4j.Category;

/**
 * This executor cares about setting up and maintaining the SectionHierarchy
 * table, which stores the sections as nested sets (left and right borders).
 *  
 */
public class SectionHierarchy {

	/**
	 * single instance of this class
	 */
	private static SectionHierarchy mInstance = new SectionHierarchy();
	
	/**
	 * logger instance
	 */
	private static final Category LOGGER =
			Category.getInstance(SectionHierarchy.class);
			
	/**
	 * step border for left and right nodes in hierarchical model
	 */
	private static final int STEP = 5000;
	
	/**
	 * number of sections in each level, used when inserting a node to
	 * calculate its right border
	 */
	private static final int AVERAGE_SECTION_LEVEL_SIZE = 20;
	
	/**
	 * default constructor
	 */
	private SectionHierarchy() {

	}

	/**
	 * gets single instance of this object
	 */
	public static SectionHierarchy getInstance() {
		// Created eagerly when the class loads; every caller shares this one instance.
		return mInstance;
	}
	
	/**
	 * Create the section hierarchy in the section hierarchy database.
	 * 
	 * @throws SQLException an error was occured during update
	 */
	@SuppressWarnings("unchecked")
	public void createSectionHierarchy()
		throws SQLException 
	{
		// SQLException is unwrapped below, so callers see the original exception. Any other
		// wrapped exception is only logged, and the method returns normally.
		try 
		{
	        // we need to call transaction with special permissions
	        AccessController.doPrivileged(
	            new PrivilegedExceptionAction()
		        {
		            public Object run()
		              throws SQLException 
		            {
		                CreateSectionHierarchyAction action = 
		                	new CreateSectionHierarchyAction();
		                // Runs in a transaction of its own, unlike the overload below, which joins
		                // the caller's.
		                ContentManager.getContentManager().doTransaction(action);
		                return null;
		            }
		        }
	        );
		} 
		catch(PrivilegedActionException pae) 
		{
	        if (pae.getException() instanceof SQLException) 
	        {
	            throw (SQLException)pae.getException();
	        }
	        // unexpected exception
	        LOGGER.warn("Unexpected" + "exception: " + pae);
	        if (LOGGER.isDebugEnabled()) 
	        {
	            LOGGER.debug("", pae);
	        }
		}
	}
	
	/**
	 * Create the section hierarchy in the section hierarchy database.
	 * 
	 * @param t
	 *            transaction instance
	 * @throws SQLException
	 *             an error was occured during update
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void createSectionHierarchy(final Transaction t)
		throws SQLException 
	{
		try 
		{
	        // we need to call transaction with special permissions
	        AccessController.doPrivileged(
	            new PrivilegedExceptionAction()
		        {
		            public Object run()
		              throws SQLException 
		            {
		                CreateSectionHierarchyAction action = 
		                	new CreateSectionHierarchyAction();
		                action.execute(t);
		                return null;
		            }
		        }
	        );
		} 
		catch(PrivilegedActionException pae) 
		{
	        if (pae.getException() instanceof SQLException) 
	        {
	            throw (SQLException)pae.getException();
	        }
	        // unexpected exception
	        LOGGER.warn("Unexpected" + "exception: " + pae);
	        if (LOGGER.isDebugEnabled()) 
	        {
	            LOGGER.debug("", pae);
	        }
		}
	}

	/**
	 * insert one new section node in a existing hierarchy.
	 * 
	 * @param pSection 	section object to insert 
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void insertSection(final Section pSection)
		throws SQLException 
	{
		final InsertSectionAction action = new InsertSectionAction(pSection);
		ContentManager.getContentManager().doTransaction(action);
	}

	/**
	 * Recursive insert Section in a existing hierarchy. -> inserts SubSections
	 * too.
	 * 
	 * @param pSection section to insert
	 * @param pIncludeSubNodes true means include sub nodes of the given section
	 * @throws SQLException an error was occured during update
	 * 
	 */
	public void insertSection(final Section pSection,
									   final boolean pIncludeSubNodes) 
		throws SQLException 
	{
		insertSectionRecursive(pSection, pIncludeSubNodes);		
	}

	/**
	 * recursive section insert
	 *  
	 * @param pSection section to insert
	 * @param pIncludeSubNodes include sub nodes
	 * @return true if the hierarchy had to be rebuilt
	 * @throws SQLException	and error occured while executing sql statement
	 */
	private boolean insertSectionRecursive(final Section pSection,
											final boolean pIncludeSubNodes) 
		throws SQLException
	{
		boolean stopped = false;
		
		final InsertSectionAction action = new InsertSectionAction(pSection);
		// Each section is inserted in its own transaction, before its sub-sections. So a child's
		// insert finds its parent's row already present.
		ContentManager.getContentManager().doTransaction(action);
		
		// A rebuild recreated the whole table, so the remaining sub-section inserts are skipped.
		// Returning true also stops every caller up the recursion.
		if(action.mRebuild)
		{
			return true;
		}
		
		if(pIncludeSubNodes)
		{
			final Section[] sections = pSection.getSubSections();
			
			for(int i=0;i<sections.length;i++)
			{
				stopped = insertSectionRecursive(sections[i], pIncludeSubNodes);
				
				if(stopped)
				{
					break;
				}
			}
		}
		
		return stopped;
	}

	/**
	 * insert one new section node in a existing hierarchy.
	 * 
	 * @param t transaction object
	 * @param pSection 	section object to insert 
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void insertSection(final Transaction t,
									   final Section pSection) 
		throws SQLException 
	{
		final InsertSectionAction action = new InsertSectionAction(pSection);
		action.execute(t);
	}	
	
	/**
	 * insert one new section node in a existing hierarchy.
	 * 
	 * @param pSectionID	section id to insert
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void insertSection(final int pSectionID)
		throws SQLException 
	{
		// A null transaction makes the overload below open its own.
		insertSection(null, pSectionID);
	}

	/**
	 * insert one new section node in a existing hierarchy.
	 * @param t transaction object, may be null
	 * @param pSectionID	section id to insert
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void insertSection(final Transaction t, final int pSectionID)
		throws SQLException 
	{
		// retrieve section object by id
		final SectionManager sm = SectionManager.getSectionManager();

		neo.xredsys.Section s = null;

		// With a transaction, the section is read inside it, so a section created earlier in that
		// same transaction can be found.
		if (t != null)
		{
			s = sm.getSection(t, pSectionID);
		}
		else
		{
			s = sm.getSection(pSectionID);
		}

		final Section section = new SectionImpl(s);

		final InsertSectionAction action = new InsertSectionAction(section);

		if (t == null)
		{
			ContentManager.getContentManager().doTransaction(action);
		}
		else
		{
			action.execute(t);
		}
	}
	
	/**
	 * delete one node in the hierarchy defined by input parameter pSection
	 * 
	 * @param pSection	arguments to delete action
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void deleteSection(final Section pSection)
		throws SQLException 
	{
		deleteSection(pSection, false);
	}
	
	/**
	 * delete one node in the hierarchy defined by input parameter pSection
	 * 
	 * @param pSection	arguments to delete action
	 * @param pIncludeSubNodes	delete all sub nodes too
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void deleteSection(final Section pSection,
									   final boolean pIncludeSubNodes) 
		throws SQLException 
	{
		final DeleteSectionAction action = 
			new DeleteSectionAction(pSection, pIncludeSubNodes);
		ContentManager.getContentManager().doTransaction(action);
	}

	/**
	 * delete one node in the hierarchy defined by input parameter pSection
	 * 
	 * @param t transaction object
	 * @param pSection	arguments to delete action
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public void deleteSection(final Transaction t,
									   final Section pSection)
		throws SQLException 
	{
		deleteSection(t, pSection, false);
	}

	/**
	 * delete one node in the hierarchy defined by input parameter pSection
	 * 
	 * @param t transaction object
	 * @param pSection arguments to delete action
	 * @param pIncludeSubNodes delete all sub nodes too
	 * @throws SQLException an error was occured during update
	 * 
	 */
	public void deleteSection(final Transaction t,
			 				   final Section pSection,
			 				   final boolean pIncludeSubNodes) 
		throws SQLException 
	{
		final DeleteSectionAction action =
			new DeleteSectionAction(pSection, pIncludeSubNodes);
		action.execute(t);
	}

	/**
	 * Delete one node in the hierarchy defined by input parameter pSectionId
	 * within the given transaction.
	 * 
	 * @param t transaction object
	 * @param pIncludeSubNodes delete all sub nodes too
	 * @param pSectionId section id
	 * 
	 */
	public void deleteSection(final Transaction t, final int pSectionId,
							  final boolean pIncludeSubNodes) throws SQLException
	{
		final DeleteSectionAction action = new DeleteSectionAction(pSectionId,
																   pIncludeSubNodes);
		action.execute(t);

	}


	/**
	 * get all sub sections (sub nodes/ children) for given section.
	 * 
	 * @param pSection
	 *            section
	 * @return an array of integers containing section ids
	 * @throws SQLException
	 *             an error was occured during update
	 * 
	 */
	public int[] getSubSections(final Section pSection)
		throws SQLException 
	{
		final GetSubSectionsAction action =
			new GetSubSectionsAction(pSection);
		ContentManager.getContentManager().doTransaction(action);
		return action.ids;
	}

	/**
	 * get all sub sections (sub nodes/ children) for given section id.
	 * 
	 * @param pSectionID	section id
	 * @param pPublicationID	publication id
	 * @return an array of integers containing section ids
	 * @throws SQLException 	an error was occured during update
	 * 
	 */
	public int[] getSubSections(final int pSectionID, final int pPublicationID)
		throws SQLException 
	{
		final GetSubSectionsAction action = new GetSubSectionsAction(pSectionID,
																	 pPublicationID);
		ContentManager.getContentManager().doTransaction(action);
		return action.ids;
	}
	
	/**
	 * get all sub sections (sub nodes/ children) for given section.
	 * 
	 * @param t		transaction object
	 * @param pSection	section
	 * @return	an array of integers containing section ids
	 * @throws SQLException	an error was occured during update
	 * 
	 */
	public int[] getSubSections(final Transaction t,
											final Section pSection)
		throws SQLException 
	{
		final GetSubSectionsAction action =
			new GetSubSectionsAction(pSection);
		action.execute(t);
		return action.ids;		
	}

	/**
	 * generate sql select statement with a section id parameter
	 * 
	 * @return a sql statement string
	 */
	public static String getSubSectionSql()
	{
		// The borders are inclusive, so the section itself is in the result. nodeVirtual yields a
		// virtual section's source id rather than its own.
		return "select distinct h2.nodeVirtual from SectionHierarchy h1, SectionHierarchy h2 where h1.node=? and " +
			   "h2.left_nbr >= h1.left_nbr and h2.left_nbr <= h1.right_nbr";
	}

	/**
	 * generate sql select statement for given paramters.
	 * 
	 * @param pSectionList
	 *            comma separated list o section ids
	 * @return a sql statement string to insert as value into criteria object
	 * 
	 * 
	 * 
	 */
	public static String getNodeSql(final String pSectionList)
	{
		return getNodeSql(pSectionList, true);
	}
	
	/**
	 * generate sql select statement for given paramters.
	 * 
	 * @param pSectionList      comma separated list o section ids
	 * @param pIncludeSubSections      include sub sections in result
	 * @return a sql statement string to insert as value into criteria object
	 * 
	 * 
	 */
	public static String getNodeSql(final String pSectionList,
									final boolean pIncludeSubSections)
	{
		StringBuffer sql = new StringBuffer(200);
		if(pIncludeSubSections)				
		{
			sql.append("select distinct h2.nodeVirtual from SectionHierarchy h1, SectionHierarchy h2 where h1.node in ");
		}else
		{
			sql.append("select nodeVirtual from SectionHierarchy where node in ");			
		}
		// The list is inserted verbatim after "in ". It must already be a parenthesised list of
		// ids such as "(1,2,3)".
		sql.append(pSectionList);
		if(pIncludeSubSections)				
		{
			sql.append(" and h2.left_nbr >= h1.left_nbr and h2.left_nbr <= h1.right_nbr");			
		}
		return sql.toString();
	}
	
	/**
	 * generate sql select statement for given paramters
	 * 
	 * @param pSection section
	 * @return a sql statement string
	 * 
	 * 
	 */
	public String getNodeSql(final Section pSection)
	{
		return getNodeSql(pSection.getId(), true);
	}

	/**
	 * generate sql select statement for given paramters
	 * 
	 * @param pSectionId    section id
	 * @return a sql statement string
	 * 
	 * 
	 */
	public String getNodeSql(final int pSectionId)
	{
		return getNodeSql(pSectionId, true);
	}
	
	/**
	 * generate sql select statement for given paramters
	 * 
	 * @param pSectionId    section id
	 * @param pIncludeSubSections	include sub section in result
	 * @return a sql statement string
	 * 
	 * 
	 */
	public String getNodeSql(final int pSectionId, final boolean pIncludeSubSections)
	{
		StringBuffer sql = new StringBuffer(200);
		if(pIncludeSubSections)		
		{
			sql.append("select distinct h2.nodeVirtual from SectionHierarchy h1, SectionHierarchy h2 where h1.node=");
		}
		else
		{
			sql.append("select nodeVirtual from SectionHierarchy where node= ");
		}
		// An int needs no quoting, so the id is appended directly instead of bound.
		sql.append(pSectionId);

		if(pIncludeSubSections)		
		{
			sql.append(" and h2.left_nbr >= h1.left_nbr and h2.left_nbr <= h1.right_nbr");	
		}
		
		return sql.toString();
	}
	
	/**
	 * This Action get all sub sections ( also sub sub sections and so on) of
	 * the root section element given in constructor of the sections within the
	 * section hierarchy.
	 *
	 */
	public class GetSubSectionsAction implements TransactionOperation
	{
		int mSectionID = -1; 
		int mPublicationID = -1;
		/**
		 * Stays an empty array, never null, until execute fills it.
		 */
		int[] ids = new int[0];
		
		/**
		 * constructor
		 *  
		 * @param pSection section object whose sub sections are read
		 */
		public GetSubSectionsAction(final Section pSection)
		{
			mSectionID = pSection.getId();
			mPublicationID = pSection.getOwnerPublicationId();
		}
		
		public GetSubSectionsAction(final int pSectionID, final int pPublicationID)
		{
			mSectionID = pSectionID;
			mPublicationID = pPublicationID;
		}

		public void execute(final Transaction t) 
			throws SQLException 
		{
			// Strict borders exclude the section itself. The referenceID filter limits the result
			// to the given publication.
			final String childNodes = "select distinct h2.nodeVirtual from SectionHierarchy h1, SectionHierarchy h2 " + 
			              "where h1.node=? and h2.left_nbr > h1.left_nbr and h2.left_nbr < h1.right_nbr and h1.referenceID=?";
			
			PreparedStatement stmt = null;
			try
			{
				// A scrollable result set is required for last() and beforeFirst() below.
				stmt = t.getConnection().prepareStatement(childNodes, ResultSet.TYPE_SCROLL_INSENSITIVE, 
							  ResultSet.CONCUR_READ_ONLY);
							  
				stmt.setBigDecimal(1, new BigDecimal(mSectionID));
				stmt.setBigDecimal(2, new BigDecimal(mPublicationID));
				final ResultSet rs = stmt.executeQuery();
				// we need to walk through the resultset 2 times, so we first
				// need to create the array to fill
				rs.last();
				// The number of the last row equals the row count. When there are no rows,
				// getRow() returns 0 and ids ends up empty.
				final int size = rs.getRow();
				ids = new int[size];
				rs.beforeFirst();
				
				int i = 0;
				while(rs.next())
				{
					ids[i++] = rs.getInt(1);
				}
			}
			finally
			{
				// Closing the statement also closes its result set.
				if(stmt != null) stmt.close();			
			}			
		}
	}	
	
	/**
	 * this action delete one or more sections  from a hierarchy
	 * 
	 *
	 */
	public class DeleteSectionAction implements TransactionOperation
	{
		/** section id to delete*/
		int mSectionId = -1;
		/** true means all sub nodes are to delete */
		boolean mIncludeSubNodes = false;
		
		/**
		 * constructor
		 *  
		 * @param pSection section object to delete 
		 * @param pIncludeSubNodes delete also all sub nodes
		 */
		public DeleteSectionAction(final Section pSection, final boolean pIncludeSubNodes)
		{
			mSectionId = pSection.getId();
			mIncludeSubNodes = pIncludeSubNodes;
		}
		
		/**
		 * constructor
		 *  
		 * @param pSectionId section id
		 * @param pIncludeSubNodes delete also all sub nodes
		 */
		public DeleteSectionAction(final int pSectionId, final boolean pIncludeSubNodes)
		{
			mSectionId = pSectionId;
			mIncludeSubNodes = pIncludeSubNodes;
		}
		
		public void execute(final Transaction t)
			throws SQLException
		{
			String delete = null;
			
			// delete one section only
			if(!mIncludeSubNodes)
			{
				// Only this row is removed. Rows of its sub-sections keep their borders and are
				// not renumbered.
				delete = "delete from SectionHierarchy where node=?";
			}else
			{
				// MySQL refuses a delete whose subquery reads the same table, hence the
				// multi-table form here.
				if("MySQL".equals(System.getProperty("databaseProductName")))
				{
					// MySQL multi-table delete syntax
					delete = "delete from h2 " + 
		                     "Using SectionHierarchy AS h1, SectionHierarchy AS h2 " +
		                     "where h1.node=? and h2.left_nbr >= h1.left_nbr and h2.left_nbr <= h1.right_nbr";
				}
				else
				{					
					// delete as one set 
					delete = "delete from SectionHierarchy where node in (" +
					"select distinct h2.node from SectionHierarchy h1, SectionHierarchy h2 " +
					"where h1.node=? and h2.left_nbr >= h1.left_nbr and h2.left_nbr <= h1.right_nbr)";				
				}
			}
			
			PreparedStatement stmt = null;
			try
			{
				stmt = t.getConnection().prepareStatement(delete);
				stmt.setBigDecimal(1, new BigDecimal(mSectionId));
				final int deleted = stmt.executeUpdate();
				if (LOGGER.isDebugEnabled()) 
				{
					LOGGER.debug("Deleted " + deleted + " row(s).");
				}
			}
			finally
			{
				if(stmt != null) stmt.close();							
			}
			
		}
	}
	
	/**
	 * this action inserts one section into section hierarchy. The new node
	 * will be inserted after the last child (if there are) or after the 
	 * parent. If there is no space left, the whole hierarchy is recreated.
	 * 
	 */
	public class InsertSectionAction implements TransactionOperation
	{
		Section mSection = null;
		boolean mRebuild = false;
		/**
		 * constructor
		 * @param pSection section object to insert
		 */
		public InsertSectionAction(final Section pSection)
		{
			mSection = pSection;
		}
		
		public void execute(final Transaction t)
			throws SQLException
		{
			// The section is reloaded within this transaction to obtain its parent.
			final neo.xredsys.Section s =
				SectionManager.getSectionManager().getSection(t, mSection.getId());
			
			// get parent node
			final neo.xredsys.Section parent = s.getParent(t);
			
			int right = -1;
			int left = -1;
			
			PreparedStatement stmt = null;
			try
			{
				// get the right border of the last child if
				// there are any children in this parent section
				if(parent != null)
				{
					// This returns all descendants, not only direct children. A child's right
					// border encloses its descendants' borders, so the first row still holds the
					// highest border used inside the parent.
					final String childNodes = "select h2.node, h2.left_nbr, h2.right_nbr " +
											 "from SectionHierarchy h1, SectionHierarchy h2 " + 
					"where h1.node=? and h2.left_nbr > h1.left_nbr and h2.left_nbr < h1.right_nbr " + 
					"order by h2.right_nbr desc";
				
					final String parentNode = "select node, left_nbr, right_nbr " +
						"from SectionHierarchy where node=?";
					
					// check for children if there are any
					stmt = t.getConnection().prepareStatement(childNodes);
					stmt.setBigDecimal(1, new BigDecimal(parent.getSectionID()));
					
					// children are ordered by right border, highest first
					ResultSet rs = stmt.executeQuery();
					
					if(rs.next())
					{
						// just set left = to the right border of the last child
						left = rs.getInt(3);
					}			
					
					stmt.close();
					
					// select the parent node within hierarchy table
					stmt = t.getConnection().prepareStatement(parentNode);
					stmt.setBigDecimal(1,new BigDecimal(parent.getSectionID()));
					rs = stmt.executeQuery();				
					
					// If the parent has no row in the table, right stays -1. Then left++ gives 0,
					// and the check below forces a rebuild.
					while(rs.next())
					{
						if(left == -1)
						{
							// no sibling found, left will be parent's left
							left = rs.getInt(2);
						} 
						right = rs.getInt(3);
					}
		
					if(LOGGER.isDebugEnabled())
					{
						LOGGER.debug("section=" + mSection.getId() + ", left=" + left + ", right=" + right );
					}				
					// check if there is still enough space to insert without 
					// rebuilding
				
					left++;				
					// The new node takes about 1/20 of the free span and leaves the rest for later
					// siblings. For example, left 10002 and right 15001 give right = 15001 -
					// (19*4999)/20 = 15001 - 4749 = 10252.
					if(right - left > AVERAGE_SECTION_LEVEL_SIZE)
					{
						// if there is enough space move right border of new node 
						right-=((AVERAGE_SECTION_LEVEL_SIZE-1)*(right-left))/AVERAGE_SECTION_LEVEL_SIZE;
					}else if(right <= left + 1)
					{
						if(LOGGER.isInfoEnabled())
						{
							LOGGER.info("Could not insert new node. Recreating section hierarchy." );
						}
						SectionHierarchy.this.createSectionHierarchy(t);
						mRebuild = true;
						return;
					}else
					{
						// still enough place for one children
						right = left + 1;
					}
					stmt.close();
				}				
				else
				{
					// get all root nodes
					final String rootNodes = 
						"select right_nbr from SectionHierarchy where parent is null order by right_nbr desc";
					
					stmt = t.getConnection().prepareStatement(rootNodes);
					final ResultSet rs = stmt.executeQuery();
					
					if(rs.next())
					{
						// With an empty table, left stays -1 and becomes 0, giving the span [0,
						// 50000].
						left = rs.getInt(1);
					}
					// insert on next publication level  
					left++;
					// A new root gets a span of 10 * STEP, which is 50000.
					right = left + (STEP*10);
					stmt.close();
				}
				
				if(LOGGER.isDebugEnabled())
				{
					LOGGER.debug("left=" + left + ", right=" + right);
				}
				
				final String insert = "insert into SectionHierarchy " +
					"(node, nodeVirtual, parent, left_nbr, right_nbr, referenceID) values " +
					"(?,?,?,?,?,?)";
				
				stmt = t.getConnection().prepareStatement(insert);
				int id = mSection.getId();
				// node keeps the section's own id. nodeVirtual gets the source id of a virtual
				// section, and the sub-section queries return that column.
				if (mSection instanceof VirtualSection) 
				{
					id = ((VirtualSection)mSection).getVirtualSource();
				}
				stmt.setBigDecimal(1, new BigDecimal(mSection.getId()));
				stmt.setBigDecimal(2, new BigDecimal(id));
				if(parent != null)
				{
					stmt.setBigDecimal(3, new BigDecimal(parent.getSectionID()));
				}else
				{
					// A root section is stored with a null parent, which the root query above
					// relies on.
					stmt.setNull(3, Types.NUMERIC);
				}
				stmt.setInt(4, left);
				stmt.setInt(5, right);		
				stmt.setBigDecimal(6, new BigDecimal(mSection.getOwnerPublicationId()));
				stmt.executeUpdate();			
			}
			finally
			{
				if(stmt != null) stmt.close();			
			}		
		}
	}
	
	/**
	 * Inner class which is called by ContentManager's doTransaction.
	 * This will create the section hierarchy in a table called
	 * SectionHierarchy.  This call will blow away all information already
	 * present in the SectionHierarchy table, and rebuild it from the start. 
	 *  
	 */
	public class CreateSectionHierarchyAction 
		implements TransactionOperation
	{
		/**
		 * counter to generate the left and right borders in hierarchy structure
		 * 
		 * @see STEP
		 * @see insertHierarchy()
		 */
		private int counter = 1;
				
		/**
		 * recursive function to generate hierarchy structure for all sections
		 * in one publication. Note this function calls
		 * <code>Section::getSubSections()</code> and works only
		 * if this method is implemented consistently. 
		 *  
		 * @param stmt	prepared statement for insert into database 
		 * @param root	section to insert 
		 * @param parentID	parent section id
		 * @param refID	reference id
		 * @throws SQLException an sql exception occured during insertion 
		 */
		private void insertHierarchy(final PreparedStatement stmt,
								 Section root, 
								 final int parentID,
								 final int refID)
			throws SQLException
		{
			// Gaps of STEP are left around each node for later inserts. For example, a root with
			// one leaf child starting at counter 1 gives the child [5001, 10001] and the root [1,
			// 15001], and counter ends at 15001.
			final int left = counter;
			
			final Section subs[] = root.getSubSections();
			
			for(int i=0;i<subs.length;i++)
			{
				// Moving counter before each child gives the child a left border above its
				// parent's and above its previous sibling's right border.
				counter+=STEP;
				insertHierarchy(stmt, subs[i], root.getId(), refID);				
			}
		
			int id = root.getId();
			if (root instanceof VirtualSection) 
			{
				id = ((VirtualSection)root).getVirtualSource();
			}			

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("inserting: " +
						root.getId() + ", " +
						id + ", " +
						parentID + ", " +
						left + ", " +
						(counter + STEP) + ", " +
						refID);
			}
			
			stmt.setBigDecimal(1, new BigDecimal(root.getId()));
			stmt.setBigDecimal(2, new BigDecimal(id));
			
			// if parentID = -1 then there is no parent - this is the main page
			if(parentID != -1)
			{
				stmt.setBigDecimal(3, new BigDecimal(parentID));
			}
			else
			{
				stmt.setNull(3, Types.NUMERIC);
			}
			
			// set left and right nbr
			stmt.setInt(4, left);
			// The right border is taken above all descendants' borders and before counter
			// advances, so it encloses every child.
			stmt.setInt(5, counter + STEP);
			
			stmt.setBigDecimal(6, new BigDecimal(refID));
			stmt.executeUpdate();
			// The next sibling starts from here, so its range follows this node's range.
			counter+=STEP;
		}		
		
		public void execute(final Transaction t) throws SQLException 
		{
			// drop all sections
			final String truncate = "delete from SectionHierarchy";
			PreparedStatement st = null;
			try
			{
				st = t.getConnection().prepareStatement(truncate);
				// Every existing row is removed inside the same transaction before the rebuild.
				st.execute();
			}
			finally
			{
				if(st != null) st.close();
			}
				
			try
			{
			  	final ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
				final Publication pubs[] = ol.getPublications();
				
				// prepare insert of section hierarchy left and right numbers
				final String insert = "insert into SectionHierarchy (node, nodeVirtual, parent, " +
					"left_nbr, right_nbr, referenceID) values (?,?,?,?,?,?)";
				// One prepared statement is reused for every row inserted by the recursion.
				st = t.getConnection().prepareStatement(insert);

				for(int i=0; i < pubs.length ; i++)
				{
					try
					{
						final Section root = pubs[i].getRootSection();
						// Both the root tree and the "all" section tree are inserted with no
						// parent, so each becomes a root. referenceID carries the publication id.
						insertHierarchy(st, root, -1, pubs[i].getId());				
						// also insert the tree of the publication's "all" section
						insertHierarchy(st, pubs[i].getAllSection(), -1, pubs[i].getId());				
					}
					catch(Exception e)
					{
						if(e instanceof SQLException)
						{
							throw (SQLException)e;
						}
						LOGGER.warn("Error while creating section hierarchy for " +
				    			"publication " + pubs[i].getName() + "(" + pubs[i].getId() + ").");
						if(LOGGER.isDebugEnabled())
						{
							LOGGER.debug("",e);
						}
					}
				}				
			}
			finally
			{
				if(st != null) st.close();			
			}
		}
	}
}
